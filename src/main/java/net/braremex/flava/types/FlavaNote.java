package net.braremex.flava.types;

import java.io.Serializable;

/**
 * Note 정보를 모아 놓은 객체
 */
public class FlavaNote implements Serializable {

    /**
     * Changing this value makes FlavaNote data serialized earlier unreadable when loading.
     */
    private static final long serialVersionUID = 1489649478754614508L;

    /** 노트의 animationInfo */
    private int animationType = 0;
    
    /** Client DB의 인덱스 정보 */
    public int idx = -1;
    
    /** cover type 정보 */
    public NoteType cover_type = NoteType.TEXT;
    /** Server의 고유 번호 */
    public String pid;
    /** 생성 시간(millis) */
    public long created_date;
    /** 업데이트된 시간(millis) */
    public long modified_date;
    /** 노트의 제목 */
    public String title;
    /** 노트의 기본 메세지 */
    public String contents;
    /** 노트의 부가 내용 */
    public String contents_ext;

    /** 노트 작성 위치 - 위도 */
    public double user_latitude = 360;
    /** 노트 작성 위치 - 경도 */
    public double user_longitude = 360;
    
    /** 노트에 사용된 오디오, 텍스트 등 Attach된 내용을 담고 있는 값 */
    public long attached_contents_flags;

    /** Attach 타입이 포토일 경우 각 값들 */
    public Attachment photo;
    /** Attach 타입이 동영상일 경우 각 값들 */
    public Attachment video;
    /** Attach 타입이 음악일 경우 각 값들 */
    public Attachment music;
    /** Attach 타입이 책일 경우 각 값들 */
    public Attachment book; 
    /** Attach 타입이 영화일 경우 각 값들 */
    public Attachment movie;
    /** Attach 타입이 음성일 경우 각 값들 */
    public Attachment voice;
    /** Attach 타입이 장소일 경우 각 값들 */
    public Attachment place;
    /** Attach 타입이 웹링크일 경우 각 값들 */
    public Attachment weblink;

    /** 노트의 아이콘 태그 값 */
    public long icon_tags;
    /** 노트 텍스트 태그 */
    public String text_tags;
        
    /** 노트의 특수 정보 */
    public long flags;

    public FlavaNote() {
        
    }
    
    /**
     * A null source leaves every field at its default. animationType is not copied and stays 0.
     * pid shares the source reference, while the other strings get new instances.
     */
    public FlavaNote(FlavaNote source)
    {
        if(source != null)
        {
            this.idx = source.idx;
            this.cover_type = source.cover_type;
            this.pid = (source.pid == null) ? null : source.pid;
            this.created_date = source.created_date;
            this.modified_date = source.modified_date;
            this.title = (source.title == null) ? null : new String(source.title);
            this.contents = (source.contents == null) ? null : new String(source.contents);
            this.contents_ext = (source.contents_ext == null) ? null : new String(source.contents_ext);
            this.user_latitude = source.user_latitude;
            this.user_longitude = source.user_longitude;
            this.flags = source.flags;
            this.icon_tags = source.icon_tags;
            this.text_tags = (source.text_tags == null) ? null : new String(source.text_tags);
            this.attached_contents_flags = source.attached_contents_flags;
            // All eight attachments in source must be non-null, because the Attachment copy
            // constructor reads its argument's fields. The copies are always non-null.
            this.photo = new Attachment(source.photo);
            this.video = new Attachment(source.video);
            this.book = new Attachment(source.book);
            this.movie = new Attachment(source.movie);
            this.music = new Attachment(source.music);
            this.voice = new Attachment(source.voice);
            this.place = new Attachment(source.place);
            this.weblink = new Attachment(source.weblink);
        }
    }

    /**
     * Returns the thumb of the matching attachment, and that field must be non-null. PHOTO, PLACE,
     * EMOTICON, TAG and null all give null.
     */
    public String getThumbnail(AttachmentType type) {
        String result = null;

        if (type == AttachmentType.BOOK) {
            result = book.thumb;
        } else if (type == AttachmentType.MOVIE) {
            result = movie.thumb;
        } else if (type == AttachmentType.MUSIC) {
            result = music.thumb;
        } else if (type == AttachmentType.VOICE) {
            result = voice.thumb;
        } else if (type == AttachmentType.WEBLINK) {
            result = weblink.thumb;
        } else if (type == AttachmentType.VIDEO) {
            result = video.thumb;
        }
        return result;
    }

    public int getAnimationType() {
        return animationType;
    }
    
    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }
}
