/*
 * Describes the 64 icon tags as single-bit flags in one long, so a set of tags fits in one long
 * value. There are 10 weather slots, 15 emotion slots and 39 icon slots, and only some slots carry
 * a tag string and drawable ids. fromFlags and fromFlagsToTags decode a combined long in ordinal
 * order. isContainFlag tests single membership, and fromTag resolves a tag string to its constant
 * by linear scan. getWeatherIconTag builds on fromTag and isContainFlag to pick one weather tag.
 * Every lookup reads the mutable fields of the shared constants, so the setters change what later
 * lookups return.
 */
package net.braremex.flava.types;

import java.util.ArrayList;

import net.braremex.flava.R;

public enum IconTagType {
	/**
	 * Constructor arguments run flag, category, tag, icon, darkIcon, selectedIcon,
	 * timelineIndicatorIcon, which is not the field declaration order. In each row the second
	 * drawable lands in darkIcon and the third in selectedIcon. New rows must follow the parameter
	 * order.
	 */
	TAG01(0x0000000000000001L, IconTag.CATEGORY_WEATHER, IconTag.SUNNY,    R.drawable.c0_emoticon00,  R.drawable.c0_emoticon00_2,  R.drawable.c0_emoticon00s,  R.drawable.c0_emoticon00s2),
	TAG02(0x0000000000000002L, IconTag.CATEGORY_WEATHER, IconTag.CLOUDY,   R.drawable.c0_emoticon01,  R.drawable.c0_emoticon01_2,  R.drawable.c0_emoticon01s,  R.drawable.c0_emoticon01s2),
	TAG03(0x0000000000000004L, IconTag.CATEGORY_WEATHER, IconTag.RAINY,    R.drawable.c0_emoticon02,  R.drawable.c0_emoticon02_2,  R.drawable.c0_emoticon02s,  R.drawable.c0_emoticon02s2),
	TAG04(0x0000000000000008L, IconTag.CATEGORY_WEATHER, IconTag.SNOWY,    R.drawable.c0_emoticon03,  R.drawable.c0_emoticon03_2,  R.drawable.c0_emoticon03s,  R.drawable.c0_emoticon03s2),
	TAG05(0x0000000000000010L, IconTag.CATEGORY_WEATHER, IconTag.STORMY,   R.drawable.c0_emoticon04,  R.drawable.c0_emoticon04_2,  R.drawable.c0_emoticon04s,  R.drawable.c0_emoticon04s2),
	/**
	 * Placeholder rows have a null tag and -1 for every icon id. fromTag never returns them, but
	 * fromFlags does when their bit is set.
	 */
	TAG06(0x0000000000000020L, IconTag.CATEGORY_WEATHER, null, -1,-1,-1,-1),
	TAG07(0x0000000000000040L, IconTag.CATEGORY_WEATHER, null, -1,-1,-1,-1),
	TAG08(0x0000000000000080L, IconTag.CATEGORY_WEATHER, null, -1,-1,-1,-1),
	TAG09(0x0000000000000100L, IconTag.CATEGORY_WEATHER, null, -1,-1,-1,-1),
	TAG10(0x0000000000000200L, IconTag.CATEGORY_WEATHER, null, -1,-1,-1,-1),

	/**
	 * The emotion block starts at ordinal 10, which is the value C1_INDEX relies on.
	 */
	TAG11(0x0000000000000400L, IconTag.CATEGORY_EMOTION, IconTag.GOOD,     R.drawable.c1_emoticon00,  R.drawable.c1_emoticon00_2,  R.drawable.c1_emoticon00s,  R.drawable.c1_emoticon00s2),
	TAG12(0x0000000000000800L, IconTag.CATEGORY_EMOTION, IconTag.NORMAL,   R.drawable.c1_emoticon01,  R.drawable.c1_emoticon01_2,  R.drawable.c1_emoticon01s,  R.drawable.c1_emoticon01s2),
	TAG13(0x0000000000001000L, IconTag.CATEGORY_EMOTION, IconTag.SURPRISE, R.drawable.c1_emoticon02,  R.drawable.c1_emoticon02_2,  R.drawable.c1_emoticon02s,  R.drawable.c1_emoticon02s2),
	TAG14(0x0000000000002000L, IconTag.CATEGORY_EMOTION, IconTag.SAD,      R.drawable.c1_emoticon03,  R.drawable.c1_emoticon03_2,  R.drawable.c1_emoticon03s,  R.drawable.c1_emoticon03s2),
	TAG15(0x0000000000004000L, IconTag.CATEGORY_EMOTION, IconTag.ANGRY,    R.drawable.c1_emoticon04,  R.drawable.c1_emoticon04_2,  R.drawable.c1_emoticon04s,  R.drawable.c1_emoticon04s2),
	TAG16(0x0000000000008000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),
	TAG17(0x0000000000010000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),
	TAG18(0x0000000000020000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),
	TAG19(0x0000000000040000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),
	TAG20(0x0000000000080000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),
	TAG21(0x0000000000100000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),
	TAG22(0x0000000000200000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),
	TAG23(0x0000000000400000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),
	TAG24(0x0000000000800000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),
	TAG25(0x0000000001000000L, IconTag.CATEGORY_EMOTION, null, -1,-1,-1,-1),

	/**
	 * The icon block starts at ordinal 25, which is the value C2_INDEX relies on.
	 */
	TAG26(0x0000000002000000L, IconTag.CATEGORY_ICON,    IconTag.HEART,    R.drawable.c2_emoticon00,  R.drawable.c2_emoticon00_2,  R.drawable.c2_emoticon00s,  R.drawable.c2_emoticon00s2),
	TAG27(0x0000000004000000L, IconTag.CATEGORY_ICON,    IconTag.STAR,     R.drawable.c2_emoticon01,  R.drawable.c2_emoticon01_2,  R.drawable.c2_emoticon01s,  R.drawable.c2_emoticon01s2),
	TAG28(0x0000000008000000L, IconTag.CATEGORY_ICON,    IconTag.SPOON,    R.drawable.c2_emoticon02,  R.drawable.c2_emoticon02_2,  R.drawable.c2_emoticon02s,  R.drawable.c2_emoticon02s2),
	TAG29(0x0000000010000000L, IconTag.CATEGORY_ICON,    IconTag.TEA,      R.drawable.c2_emoticon03,  R.drawable.c2_emoticon03_2,  R.drawable.c2_emoticon03s,  R.drawable.c2_emoticon03s2),
	TAG30(0x0000000020000000L, IconTag.CATEGORY_ICON,    IconTag.INFO,     R.drawable.c2_emoticon04,  R.drawable.c2_emoticon04_2,  R.drawable.c2_emoticon04s,  R.drawable.c2_emoticon04s2),
	TAG31(0x0000000040000000L, IconTag.CATEGORY_ICON,    IconTag.BABY,     R.drawable.c2_emoticon05,  R.drawable.c2_emoticon05_2,  R.drawable.c2_emoticon05s,  R.drawable.c2_emoticon05s2),
	TAG32(0x0000000080000000L, IconTag.CATEGORY_ICON,    IconTag.PLAY,     R.drawable.c2_emoticon06,  R.drawable.c2_emoticon06_2,  R.drawable.c2_emoticon06s,  R.drawable.c2_emoticon06s2),
	TAG33(0x0000000100000000L, IconTag.CATEGORY_ICON,    IconTag.AIRPLANE, R.drawable.c2_emoticon07,  R.drawable.c2_emoticon07_2,  R.drawable.c2_emoticon07s,  R.drawable.c2_emoticon07s2),
	TAG34(0x0000000200000000L, IconTag.CATEGORY_ICON,    IconTag.HANGER,   R.drawable.c2_emoticon08,  R.drawable.c2_emoticon08_2,  R.drawable.c2_emoticon08s,  R.drawable.c2_emoticon08s2),
	TAG35(0x0000000400000000L, IconTag.CATEGORY_ICON,    IconTag.HOSPITAL, R.drawable.c2_emoticon09,  R.drawable.c2_emoticon09_2,  R.drawable.c2_emoticon09s,  R.drawable.c2_emoticon09s2),
	TAG36(0x0000000800000000L, IconTag.CATEGORY_ICON,    IconTag.CART,     R.drawable.c2_emoticon10,  R.drawable.c2_emoticon10_2,  R.drawable.c2_emoticon10s,  R.drawable.c2_emoticon10s2),
	TAG37(0x0000001000000000L, IconTag.CATEGORY_ICON,    IconTag.PET,      R.drawable.c2_emoticon11,  R.drawable.c2_emoticon11_2,  R.drawable.c2_emoticon11s,  R.drawable.c2_emoticon11s2),
	TAG38(0x0000002000000000L, IconTag.CATEGORY_ICON,    IconTag.WORK,     R.drawable.c2_emoticon12,  R.drawable.c2_emoticon12_2,  R.drawable.c2_emoticon12s,  R.drawable.c2_emoticon12s2),
	TAG39(0x0000004000000000L, IconTag.CATEGORY_ICON,    IconTag.HEALTH,   R.drawable.c2_emoticon13,  R.drawable.c2_emoticon13_2,  R.drawable.c2_emoticon13s,  R.drawable.c2_emoticon13s2),
	TAG40(0x0000008000000000L, IconTag.CATEGORY_ICON,    IconTag.COOK,     R.drawable.c2_emoticon14,  R.drawable.c2_emoticon14_2,  R.drawable.c2_emoticon14s,  R.drawable.c2_emoticon14s2),
	TAG41(0x0000010000000000L, IconTag.CATEGORY_ICON,    IconTag.FASHION,  R.drawable.c2_emoticon15,  R.drawable.c2_emoticon15_2,  R.drawable.c2_emoticon15s,  R.drawable.c2_emoticon15s2),
	TAG42(0x0000020000000000L, IconTag.CATEGORY_ICON,    IconTag.HOME,     R.drawable.c2_emoticon16,  R.drawable.c2_emoticon16_2,  R.drawable.c2_emoticon16s,  R.drawable.c2_emoticon16s2),
	TAG43(0x0000040000000000L, IconTag.CATEGORY_ICON,    IconTag.CAR,      R.drawable.c2_emoticon17,  R.drawable.c2_emoticon17_2,  R.drawable.c2_emoticon17s,  R.drawable.c2_emoticon17s2),

	TAG44(0x0000080000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG45(0x0000100000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG46(0x0000200000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG47(0x0000400000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG48(0x0000800000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG49(0x0001000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG50(0x0002000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG51(0x0004000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG52(0x0008000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG53(0x0010000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG54(0x0020000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG55(0x0040000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG56(0x0080000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG57(0x0100000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG58(0x0200000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG59(0x0400000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG60(0x0800000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG61(0x1000000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG62(0x2000000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	TAG63(0x4000000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	/**
	 * Bit 63 is the sign bit, so this flag is negative as a long. The bitwise tests still work
	 * because they compare bit patterns, not magnitudes.
	 */
	TAG64(0x8000000000000000L, IconTag.CATEGORY_ICON,    null, -1,-1,-1,-1),
	
	
	;

	/**
	 * These are the ordinals of the first constant in each category: TAG01 is 0, TAG11 is 10 and
	 * TAG26 is 25. Inserting or reordering constants shifts the ordinals, and these values do not
	 * follow.
	 */
	public static final int C0_INDEX = 0;
	public static final int C1_INDEX = 10;
	public static final int C2_INDEX = 25;
	
	/**
	 * String keys used by the constants. fromTag matches tag names with case-sensitive equals.
	 */
	public static class IconTag {
		public static final String CATEGORY_WEATHER = "c0";
		public static final String CATEGORY_EMOTION = "c1";
		public static final String CATEGORY_ICON    = "c2";

		public static final String SUNNY    = "SUNNY";
		public static final String CLOUDY   = "CLOUDY";
		public static final String RAINY    = "RAINY";
		public static final String SNOWY    = "SNOWY";
		public static final String STORMY   = "STORMY";
		
		public static final String GOOD     = "GOOD";
		public static final String NORMAL   = "NORMAL";
		public static final String SURPRISE = "SURPRISE";
		public static final String SAD      = "SAD";
		public static final String ANGRY    = "ANGRY";
		
		public static final String HEART = "HEART";
		public static final String STAR = "STAR";
		public static final String SPOON = "SPOON";
		public static final String TEA = "TEA";
		public static final String INFO = "INFO";
		public static final String BABY = "BABY";
		public static final String PLAY = "PLAY";
		public static final String AIRPLANE = "AIRPLANE";
		public static final String HANGER = "HANGER";
		public static final String HOSPITAL = "HOSPITAL";
		public static final String CART = "CART";
		public static final String PET = "PET";
		public static final String WORK = "WORK";
		public static final String HEALTH = "HEALTH";
		public static final String COOK = "COOK";
		public static final String FASHION = "FASHION";
		public static final String HOME = "HOME";
		public static final String CAR = "CAR";

		/**
		 * No constant carries SCRAP, so fromTag(SCRAP) returns null.
		 */
		public static final String SCRAP = "SCRAP";
	}
	
	/**
	 * The five weather tags are tested in a fixed order and the first one present wins. For
	 * example, 0x6 has both the CLOUDY and RAINY bits, and it returns CLOUDY. Bits from the
	 * weather placeholders, such as 0x20, are never tested, so such input yields null.
	 */
	public static IconTagType getWeatherIconTag(long flag) {
		if (isContainFlag(flag, fromTag(IconTag.SUNNY)))
			return fromTag(IconTag.SUNNY);
		else if (isContainFlag(flag, fromTag(IconTag.CLOUDY)))
			return fromTag(IconTag.CLOUDY);
		else if (isContainFlag(flag, fromTag(IconTag.RAINY)))
			return fromTag(IconTag.RAINY);
		else if (isContainFlag(flag, fromTag(IconTag.SNOWY)))
			return fromTag(IconTag.SNOWY);
		else if (isContainFlag(flag, fromTag(IconTag.STORMY)))
			return fromTag(IconTag.STORMY);
		return null;
	}
	
	/**
	 * True when every bit of the type's flag is also set in flag. Example: flag 0x5 with TAG03
	 * (0x4) gives 0x5 & 0x4 = 0x4, so the result is true. A null iconTagType throws
	 * NullPointerException, which is what happens when an unknown tag's fromTag result is passed
	 * in.
	 */
	public static boolean isContainFlag(long flag, IconTagType iconTagType) {
		return ((iconTagType.getFlag() & flag)==iconTagType.getFlag()); 
	}
	
	/**
	 * Walks values() in ordinal order, so the list is ordered by bit position. Example: 0x401
	 * gives [TAG01, TAG11]. Each flag is nonzero, so flags 0 gives an empty list. Placeholder bits
	 * are included like any other bit.
	 */
	public static ArrayList<IconTagType> fromFlags(long flags) {
		ArrayList<IconTagType> iconTagTypes = new ArrayList<IconTagType>();
		for (IconTagType iconTagType : values()) {
			if ((iconTagType.getFlag() & flags)==iconTagType.getFlag()) {
				iconTagTypes.add(iconTagType);
			}
		}
		return iconTagTypes;
	}
	
	/**
	 * Entries with a null tag are skipped before equals is called. An unknown string or a null
	 * tagStr returns null.
	 */
	public static IconTagType fromTag(String tagStr) {
		for (IconTagType iconTagType : values()) {
			if (iconTagType.getTag()!=null && iconTagType.getTag().equals(tagStr))
				return iconTagType;
		}
		return null;
	}
	
	/**
	 * Keeps the order of fromFlags. Placeholder entries have null tags, so 0x21 gives ["SUNNY",
	 * null].
	 */
	public static ArrayList<String> fromFlagsToTags(long flags) {
		ArrayList<String> iconTagTypeStrs = new ArrayList<String>();
		for (IconTagType type : fromFlags(flags)) {
			iconTagTypeStrs.add(type.getTag());
		}
		
		return iconTagTypeStrs;
	}
	
	public long getFlag() {
		return flag;
	}
	/**
	 * Enum constants are single shared instances. Changing flag here changes what isContainFlag,
	 * fromFlags and getWeatherIconTag see for every caller afterwards.
	 */
	public void setType(long flag) {
		this.flag = flag;
	}
	/**
	 * These fields are package-private and mutable, so code in this package can change them
	 * without going through the setters.
	 */
	long flag;
	String category;
	String tag;
	int icon;
	int selectedIcon;
	int darkIcon;
	int timelineIndicatorIcon;
	private IconTagType(long flag, String category, String tag, int icon, int darkIcon, int selectedIcon, int timelineIndicatorIcon) {
		this.flag = flag;
		this.category = category;
		this.tag = tag;
		this.icon = icon;
		this.darkIcon = darkIcon;
		this.selectedIcon = selectedIcon;
		this.timelineIndicatorIcon = timelineIndicatorIcon;
	}
	public String getCategory() {
		return category;
	}
	public int getDarkIcon() {
		return darkIcon;
	}
	public int getIcon() {
		return icon;
	}
	public int getSelectedIcon() {
		return selectedIcon;
	}
	public String getTag() {
		return tag;
	}
	/**
	 * Like setType, each setter mutates the shared constant for the whole process.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	public void setDarkIcon(int darkIcon) {
		this.darkIcon = darkIcon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public void setSelectedIcon(int selectedIcon) {
		this.selectedIcon = selectedIcon;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getTimelineIndicatorIcon() {
		return timelineIndicatorIcon;
	}
	
}
