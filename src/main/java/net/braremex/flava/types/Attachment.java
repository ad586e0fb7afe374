package net.braremex.flava.types;

import java.io.Serializable;

/**
 * Attachment 객체를 정의한 소스 파일
 */
public class Attachment implements Serializable {

	/**
	 * Changing this value makes Attachment data serialized earlier unreadable, since Java
	 * serialization checks it when loading.
	 */
	private static final long serialVersionUID = 1081237500343384248L;

	/** Attachment의 타입을 나타내는 값 (PHOTO/MUSIC/BOOK/...) */
	public AttachmentType type;
	/** Attachment의 제목을 나타내는 String 값 */
	public String title;
	/** Attachment의 썸네일을 나타내는 String 값 */
	public String thumb;
	/** Attachment의 thumb 값의 기준 가로 길이 */
	public String thumb_size;
	/** Attachment의 원본 Source를 나타내는 String 값 */
	public String file;
	/** Attachment의 본문, 주석 등을 나타내는 String 값 */
	public String info;
	/** Attachment의 상세화면에서의 뷰를 나타내는 String */
	public String preview;
	
	/**
	 * Latitude and longitude are kept as strings. The three-argument constructor sets only these
	 * and the type.
	 */
	public String latitude;
	public String longitude;
	
	/** Attachment의 제작자, 저자, 등을 나타내는 String 값 */
	public String author;
	/** 관련된 URL을 나타내는 String 값 */
	public String url;
	/** url의 타입을 나타내는 String 값 */
	public String urltype;
	/** 썸네일 이미지들의 사이즈를 나타내는 String 값 */
	public String thumbs_size;
	/** 이미지들의 사이즈들을 나타내는 String 값 (images_size1,...) */
	public String images_size;
	/** 썸네일의 url을 나타내는 String 값 */
	public String thumb_small_url;
	
	public Attachment()
	{
		
	}
	
	/**
	 * Copies field by field, and the argument must not be null. Each non-null string gets a new
	 * String instance with the same text, while type and urltype share the source's references.
	 * Fields that are null in the source stay null.
	 */
	public Attachment(Attachment attachment) {
        type = attachment.type;
        title = (attachment.title == null) ? null : new String(attachment.title);
        thumb = (attachment.thumb == null) ? null : new String(attachment.thumb);
        thumb_size =(attachment.thumb_size == null) ? null : new String(attachment.thumb_size);
        info = (attachment.info == null) ? null : new String(attachment.info);
        file = (attachment.file == null) ? null : new String(attachment.file);
        preview = (attachment.preview == null) ? null : new String(attachment.preview);
        latitude = (attachment.latitude == null) ? null : new String(attachment.latitude);
        longitude = (attachment.longitude == null) ? null : new String(attachment.longitude);
        url = (attachment.url == null) ? null : new String(attachment.url);
        urltype = attachment.urltype;
        author = (attachment.author == null) ? null : new String(attachment.author);
        images_size = (attachment.images_size == null) ? null : new String(attachment.images_size);
        thumbs_size = (attachment.thumbs_size == null) ? null : new String(attachment.thumbs_size);
        thumb_small_url =(attachment.thumb_small_url == null) ? null : new String(attachment.thumb_small_url);
    }
	
	public Attachment(AttachmentType type, String latitude, String longitude) {
	    this.type = type;
	    this.latitude= latitude;
	    this.longitude = longitude;
	}
	
	/**
	 * Sets the title-related fields only. thumb_size, file, url, urltype and the location fields
	 * stay null.
	 */
	public Attachment(AttachmentType type, String title, String thumb, String author, String preview, String info){
		this.type = type;
		this.title=title;
		this.thumb=thumb;
		this.author=author;
		this.preview=preview;
		this.info=info;
	}

	@Override
	public String toString() {
		return "Attachment [type=" + type + ", title=" + title + ", thumb=" + thumb + ", thumb_size=" + thumb_size + ", info=" + info + ", file=" + file
				+ ", preview=" + preview + ", latitude=" + latitude + ", longitude=" + longitude + ", url=" + url + ", author=" + author
				+ ", urltype=" + urltype + ", images_size=" + images_size + ", thumbs_size=" + thumbs_size + ", thumb_small_size=" + thumb_small_url
				+ "]";
	}

}
