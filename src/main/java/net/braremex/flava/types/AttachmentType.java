/*
 * Describes each kind of note attachment as a constant holding a bitmask flag, a sort order, a
 * text tag, an optional search category, string resource ids for generated titles and bodies, and
 * drawable ids for the icons and backgrounds used on different screens. Static helpers turn a
 * stored bitmask into the list of tags it contains, turn a tag back into its constant, and map a
 * NoteType to the constant of the same name. isContainFlag is the single bit test that
 * fromFlagsToTags relies on. The setters change fields on the shared enum constants, so a new
 * value is seen by every caller for the rest of the process.
 */
package net.braremex.flava.types;

import com.gm.common.model.SearchType;

import java.util.ArrayList;
import java.util.Random;

import net.braremex.flava.R;

/**
 * 노트의 타입을 나타내는 Attachment 객체의 Type을 Enum 타입으로 정의한 소스 파일
 * 
 * 생성시 지정값
 * flag, order, tag, searchType, 제목/본문 리소스, 아이콘 resourceid, background, dummy
 * 
 * 임의 지정값
 * dummy, background, 선택 아이콘 resourceid
 */
public enum AttachmentType {
    /** 사진 노트 값 1 */
    PHOTO(1L, 0, "PHOTO", null, 
                    new int[] {R.string.st_prefix_photo_title_00}, 
                    new int[]{R.string.st_prefix_photo_body_00}, 
                     R.drawable.attachedtype_icon01,            // attached 버튼에서의 아이콘
                     R.drawable.attached_type_icon01_s,         // 선택된 아이템 영역에서의 아이콘 
                     R.drawable.attached_type_icon01_s2,        // 타임라인에서 선택된 아이템 영역에서의 아이콘 
                     R.drawable.attached_type_icon01_s2,        // 상세뷰에서 선택된 아이템 영역에서의 아이콘 
                     R.drawable.cell_bg01_1_n,                  // 노트의 backgound 이미지
                     R.drawable.attached_type_icon01s,          // 타임라인의 커버타입 아이콘
                     -1),
    /** 동영상 노트 값 2 */
    VIDEO(2L, 1, "VIDEO", null, 
                    new int[] {R.string.st_prefix_photo_title_00}, 
                    new int[]{R.string.st_prefix_video_body_00}, 
                     R.drawable.attachedtype_icon02,
                     R.drawable.attached_type_icon02_s, 
                     R.drawable.attached_type_icon02_s2, 
                     R.drawable.attached_type_icon02_d, 
                     R.drawable.cell_bg02_n, 
                     R.drawable.attached_type_icon02s,
                     -1),        
    /** 음성 노트 값 8 */
    VOICE(8L, 3, "VOICE", null, 
                    new int[] {R.string.st_prefix_photo_title_00}, 
                    new int[]{R.string.st_prefix_voice_body_00}, 
                     R.drawable.attachedtype_icon03,
                     R.drawable.attached_type_icon03_s, 
                     R.drawable.attached_type_icon03_s3, 
                     R.drawable.attached_type_icon03_s2, 
                     R.drawable.cell_bg03_n, 
                     R.drawable.attached_type_icon03s, 
                     -1),
                     
    /** 음악 노트 값 4 */
    MUSIC(4L, 2, "MUSIC", SearchType.MUSIC, 
                    new int[] {R.string.st_prefix_music_title_00}, 
                    null, // no body
                     R.drawable.attachedtype_icon04, 
                     R.drawable.attached_type_icon04_s, 
                     R.drawable.attached_type_icon04_s2, 
                     R.drawable.attached_type_icon04_s2, 
                     R.drawable.cell_bg04_n, 
                     R.drawable.attached_type_icon04s, 
                     R.drawable.dummy_song),
    
    /** 영화 노트 값 32 */
    MOVIE(32L, 5, "MOVIE", SearchType.MOVIE, 
                    new int[] {R.string.st_prefix_movie_title_00}, 
                    null, // no body
                     R.drawable.attachedtype_icon05, 
                     R.drawable.attached_type_icon05_s, 
                     R.drawable.attached_type_icon05_s2, 
                     R.drawable.attached_type_icon05_b,
                     R.drawable.cell_bg05_n, 
                     R.drawable.attached_type_icon05s,
                     R.drawable.dummy_movie), 
                     
    /** 책 노트 값 16 */
    BOOK(16L, 4, "BOOK", SearchType.BOOK, 
                    new int[] {R.string.st_prefix_book_title_00}, 
                    null, // no body
                     R.drawable.attachedtype_icon06, 
                     R.drawable.attached_type_icon06_s, 
                     R.drawable.attached_type_icon06_s2,                    
                     R.drawable.attached_type_icon06_b,
                     R.drawable.cell_bg06_n, 
                     R.drawable.attached_type_icon06s, 
                     R.drawable.dummy_book),

    /** 장소 노트 값 64 */
    PLACE(64L, 6, "PLACE", null, 
                    new int[] {R.string.st_prefix_place_title_00}, 
                    null, // no body
                     R.drawable.attachedtype_icon07, 
                     R.drawable.attached_type_icon07_s, 
                     R.drawable.attached_type_icon07_s2, 
                     R.drawable.attached_type_icon07_s2,
                     R.drawable.cell_bg07_n, 
                     R.drawable.attached_type_icon07s,
                     -1),
        
    /** 웹 노트 값 128 */
    WEBLINK(128L, 7, "WEBLINK", null, 
                    new int[] {R.string.st_prefix_weblink_title_00}, 
                    null, // no body
                     R.drawable.attachedtype_icon08, 
                     R.drawable.attached_type_icon08_s, 
                     R.drawable.attached_type_icon08_s2, 
                     R.drawable.attached_type_icon08_b,
                     R.drawable.cell_bg08_n, 
                     R.drawable.attached_type_icon08s,
                     -1), 
                     
    /** 이모티콘 */
    EMOTICON(999L, 99, "EMOTICON", null, 
                    null, // no title
                    null, // no body
                     R.drawable.attachedtype_icon98, 
                     R.drawable.attached_type_icon98_s, 
                     R.drawable.attached_type_icon98_s, 
                     R.drawable.attached_type_icon98_s, 
                     0, // not using
                     R.drawable.attached_type_icon98_s, 
                     -1),
                     
    /** 태그 */
    TAG(999L, 99, "TAG", null, 
                    null, // no title
                    null, // no body
                     R.drawable.attachedtype_icon99, 
                     R.drawable.attached_type_icon99_s, 
                     R.drawable.attached_type_icon99_s, 
                     R.drawable.attached_type_icon99_s, 
                     0, // not using
                     R.drawable.attached_type_icon99_s,
                     -1);

    /**
     * 노트의 값<br> 
     * DB 저장을 위한 비트마스크 값<br> 
     * Attachment 타입 선언시 지정됨
     */
    long flag;     
    /** 노트 정렬 순서 값 */
    public int order;     
    
    /** 노트의 태그<br> Attachment 타입 선언시 지정됨 */
    String tag;   

    /**
     * Search category for lookups; only MUSIC, MOVIE and BOOK pass one, and every other constant
     * passes null.
     */
    SearchType searchType;

    /**
     * String resource ids that getRandomTitle picks from; null for EMOTICON and TAG, and exactly
     * one element for every other constant.
     */
    int[] titleIds;
    /**
     * Body text resource ids read by getRandomContents; only PHOTO, VIDEO and VOICE have one, and
     * the rest pass null.
     */
    int[] contentIds;
    
    /**
     * The -1 initializers are always replaced, because the constructor assigns every one of these
     * fields. Some constants pass -1 or 0 where they have no drawable of that kind, such as dummy
     * for PHOTO or background 0 for EMOTICON and TAG.
     */
    int iconResourceId = -1;
    int background = -1; 
    int selectedIcon = -1; 
    int selectedIcon2 = -1;
    /**
     * Receives the fourth drawable argument of each constant, the one the PHOTO entry labels as
     * the detail-view icon.
     */
    int timelineDummy = -1;
    int timelineIndicatorIcon = -1;
    /**
     * Only MUSIC, MOVIE and BOOK pass a drawable here, and the others pass -1. setDummy can
     * replace it at run time.
     */
    int dummy = -1;
    
    /** 각 타입의 flag, 순서, 태그, 검색 타입, 리소스 id 지정 */
    private AttachmentType(long flag, 
                         int order,
                         String tag, 
                         SearchType searchType,
                         int[] titleIds,
                         int[] contentIds,
                         int iconResourceId, 
                         int selectedIcon, 
                         int selectedIcon2,
                         int timelineDummy, 
                         int background, 
                         int timelineIndicatorIcon,
                         int dummy) {
        // Arguments arrive in the order icon, selected icon, selected icon 2, timeline dummy,
        // background, timeline indicator icon, dummy, and the assignments below are grouped
        // differently. Each parameter goes to the field of the same name, so reorder the
        // declarations above only together with the parameter list.
        this.flag = flag;
        this.order = order;
        this.searchType = searchType;
        this.tag = tag;
        this.iconResourceId = iconResourceId;
        this.selectedIcon = selectedIcon;
        this.selectedIcon2 = selectedIcon2;
        this.timelineDummy = timelineDummy;
        this.background = background;
        this.timelineIndicatorIcon = timelineIndicatorIcon;
        this.titleIds = titleIds;
        this.contentIds = contentIds;
        this.dummy = dummy;
    }
    
    /**
     * Returns the tag of every constant whose flag bits are all present in flags, in declaration
     * order rather than flag order. For example, flags 37 (1|4|32) gives [PHOTO, MUSIC, MOVIE],
     * and flags 0 gives an empty list. EMOTICON and TAG share flag 999, so a mask yields both of
     * their tags or neither.
     */
    public static ArrayList<String> fromFlagsToTags(long flags)
    {
        ArrayList<String> result = new ArrayList<String>();
        
        for (AttachmentType a  : AttachmentType.values())
        {
            if(isContainFlag(flags, a))
            {
                result.add(a.getTag());
            }
        }
        
        return result;
    }
    
    /**
     * Returns the first constant whose tag equals the argument exactly, or null when none does:
     * "BOOK" gives BOOK but "book" gives null. The argument must not be null, since isMatchWithTag
     * calls equals on it.
     */
    public static AttachmentType fromTag(String tag)
    {
        AttachmentType result = null;
        
        for (AttachmentType a  : AttachmentType.values())
        {
            if(a.isMatchWithTag(tag))
            {
                result = a;
                // Every declared tag is distinct, so stopping at the first match skips no other
                // candidate.
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Maps each of the eight media NoteTypes to the AttachmentType of the same name. Any other
     * value, such as NoteType.TEXT, or null falls through to null, and EMOTICON and TAG are never
     * returned.
     */
    public static AttachmentType getAttachmentType(NoteType type)
    {
        AttachmentType result = null;
        
        if(type == NoteType.BOOK)
        {
            result = AttachmentType.BOOK;
        } 
        else if (type == NoteType.MOVIE)
        {
            result = AttachmentType.MOVIE;
        }
        else if (type == NoteType.MUSIC)
        {
            result = AttachmentType.MUSIC;
        }
        else if (type == NoteType.PHOTO)
        {
            result = AttachmentType.PHOTO;
        }
        else if (type == NoteType.VIDEO)
        {
            result = AttachmentType.VIDEO;
        }
        else if (type == NoteType.WEBLINK)
        {
            result = AttachmentType.WEBLINK;
        }
        else if (type == NoteType.VOICE)
        {
            result = AttachmentType.VOICE;
        }
        else if (type == NoteType.PLACE)
        {
            result = AttachmentType.PLACE;
        }

        return result;
    }
    
    /**
     * 해당 타입의 flag 값이 flags에 포함되는지 여부
     * @param flags
     * @param coverType
     * @return
     */
    public static boolean isContainFlag(long flags, AttachmentType coverType) {  
        // True only when every bit of the type's flag is set in flags; extra bits in flags are
        // ignored. For example, flags 20 (16|4) contains BOOK because 16 & 20 == 16, but not PHOTO
        // because 1 & 20 == 0.
        return (coverType.getFlag() & flags) == coverType.getFlag();  
    }
    
    /** @return the flag */
    public long getFlag() {
        return flag;
    }

    /** @return the icon resource id */
    public int getIconResourceId() {
        return iconResourceId;
    }
    
    /** @return the selected icon */
    public int getSelectedIcon() {
        return selectedIcon;
    }

    /**
     * Overwrites the value on the shared enum constant, so getSelectedIcon returns the new id
     * everywhere in the process until it is set again.
     */
    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    /** @return the background */
    public int getBackground() {
        return background;
    }

    /**
     * Like the other setters, this replaces the declared value for the whole process, not for a
     * single note.
     */
    public void setBackground(int background) {
        this.background = background;
    }
    
    /**
     * Returns a title string resource id, or -1 when the type has no titles (EMOTICON and TAG).
     */
    public int getRandomTitle()
    {
        int result = -1;
        
        if(titleIds != null)
        {
            // A one-element array is read directly because nextInt(0) would throw
            // IllegalArgumentException. Every constant declared here has either one element or
            // null, so for them this branch is the one taken.
            if(titleIds.length == 1)
            {
                result = titleIds[0];
            } else
            {
                // Arrays with more than one element draw their index from a Random created for
                // this call.
                int r = new Random().nextInt(titleIds.length - 1);
                
                result = titleIds[r];
            }
        }
        
        return result;
    }
    
    /**
     * Uses the same selection as getRandomTitle, over the body ids. It returns -1 for every type
     * except PHOTO, VIDEO and VOICE.
     */
    public int getRandomContents()
    {
        int result = -1;
        
        if(contentIds != null)
        {
            if(contentIds.length == 1)
            {
                result = contentIds[0];
            } else
            {
                int r = new Random().nextInt(contentIds.length - 1);
                
                result = contentIds[r];
            }
        }
        
        return result;
    }
    
    public boolean isMatchWithTag(String tag)
    {
        // The argument is the receiver of equals, so a null argument throws NullPointerException.
        // The declared constants all have a non-null tag.
        return tag.equals(this.tag);
    }

    public void setSelectedIcon2(int selectedIcon2) {
        this.selectedIcon2 = selectedIcon2;
    }

    public int getSelectedIcon2() {
        return selectedIcon2;
    }

    public void setDummy(int dummy) {
        this.dummy = dummy;
    }

    /**
     * Returns -1 for types declared without a drawable here, unless setDummy has changed the
     * value.
     */
    public int getDummy() {
        return dummy;
    }    

    /** @return the timeline dummy */
    public int getTimelineDummy() {
        return timelineDummy;
    }
    
    /**
     * Returns the sixth drawable argument, which the PHOTO entry labels as the cover-type icon on
     * the timeline.
     */
    public int getTimelineIndicatorIcon() {
        return timelineIndicatorIcon;
    }
    
    /** @return the tag */
    public String getTag() {
        return tag;
    }
    
    /**
     * Returns null for every type except MUSIC, MOVIE and BOOK.
     */
    public SearchType getSearchType() {
        return searchType;
    }

    @Override
    public String toString() {
        // The tag equals name() for every declared constant, so string concatenation shows for
        // example PHOTO, and fromTag accepts this output back.
        return tag;
    }
}
