/*
 * Note kinds, each with a stored numeric flag and an icon. Attachment types or stored numbers map
 * back to a kind, with TEXT as the fallback.
 */
package net.braremex.flava.types;

import net.braremex.flava.R;

public enum NoteType {
	/**
	 * Flags do not follow declaration order: VOICE is 4, MUSIC 3, MOVIE 6 and BOOK 5. ordinal()
	 * and getFlag() therefore differ for these four.
	 */
	TEXT("TEXT", 0, R.drawable.notetype_icon_00),
	PHOTO("PHOTO", 1, R.drawable.notetype_icon_01), 
	VIDEO("VIDEO", 2, R.drawable.notetype_icon_02),
	VOICE("VOICE", 4, R.drawable.notetype_icon_03),
	MUSIC("MUSIC", 3, R.drawable.notetype_icon_04),
	MOVIE("MOVIE", 6, R.drawable.notetype_icon_05),
	BOOK("BOOK", 5, R.drawable.notetype_icon_06),
	PLACE("PLACE", 7, R.drawable.notetype_icon_07),
	WEBLINK("WEBLINK", 8, R.drawable.notetype_icon_08);
	
	String name;
	int flag;
	int icon;
	
	private NoteType(String name, int flag, int icon) {
		this.name = name;
		this.flag = flag;
		this.icon = icon;
	}
	
	/**
	 * Any attachment type without a branch here, including null, falls through to TEXT.
	 */
	public static NoteType getCoverType(AttachmentType attachmentType) {
		if (attachmentType == AttachmentType.PHOTO)
			return PHOTO;
		else if (attachmentType == AttachmentType.VIDEO)
			return VIDEO;
		else if (attachmentType == AttachmentType.MUSIC)
			return MUSIC;
		else if (attachmentType == AttachmentType.VOICE)
			return VOICE;		
		else if (attachmentType == AttachmentType.BOOK)
			return BOOK;	
		else if (attachmentType == AttachmentType.MOVIE)
			return MOVIE;	
		else if (attachmentType == AttachmentType.PLACE)
			return PLACE;	
		else if (attachmentType == AttachmentType.WEBLINK)
			return WEBLINK;		
		return TEXT;
	}
	
	/**
	 * Inverse of getFlag, so 3 gives MUSIC and 4 gives VOICE. Values outside 0..8 give TEXT, the
	 * same as 0.
	 */
	public static NoteType getCoverType(int type) {
		NoteType ret = TEXT;
		switch (type) {
		case 0:
			ret = TEXT;
			break;
		case 1:
			ret = PHOTO;
			break;
		case 2:
			ret = VIDEO;
			break;
		case 3:
			ret = MUSIC;
			break;
		case 4:
			ret = VOICE;
			break;
		case 5:
			ret = BOOK;
			break;
		case 6:
			ret = MOVIE;
			break;
		case 7:
			ret = PLACE;
			break;
		case 8:
			ret = WEBLINK;
			break;
		default:
			break;
		}
		return ret;
	}
	
	public int getFlag() {
		return flag;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

}
