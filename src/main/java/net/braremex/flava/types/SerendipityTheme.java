/*
 * Computes theme bit flags for an event time. getFlags ORs together results from the Christmas,
 * meal-hour, weekend and birthday checks, which use java.util.Date fields in the default time
 * zone. The birthday check reads the cached profile, so it needs a Context. isMealTime instead
 * tests the SPOON icon-tag bit.
 */
package net.braremex.flava.types;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.util.Logger;

public enum SerendipityTheme {
	NONE(FlagsType.NONE.getFlag(), 0), 
	MEALTIME(FlagsType.MEALTIME.getFlag(), 9), 
	BIRTH_DAY(FlagsType.BIRTHDAY.getFlag(), 8),
	X_MAS(FlagsType.XMAS.getFlag(), 7), 	
	WEEKEND(FlagsType.WEEKEND.getFlag(), 6)
	
	;

	/**
	 * Month 11 is December because Date.getMonth counts from 0.
	 */
	static int xmasMonth = 11; // 0~11 (1월~12월)
	static int xmasEveDay = 24; // 1~31
	static int xmasDay = 25; // 1~31
	static int lunchStartHour = 12;
	static int lunchEndHour = 14;
	static int dinnerStartHour = 16;
	static int dinnerEndHour = 20;

	/**
	 * Each check adds its bit independently. Example: a Saturday 25 December at 13:00 gets the
	 * X_MAS, MEALTIME and WEEKEND bits.
	 */
	public static long getFlags(Context context, long eventTime) {
		long flags = 0;
		Date date = new Date(eventTime);
		if (inXmas(date)) {
			Logger.p("add xmas tag");
			flags = flags | X_MAS.getFlag();
		}
		
		if (isLunchTime(date)) {
			Logger.p("add mealtime tag");
			flags = flags | MEALTIME.getFlag();
		}
		
		
		if (isWeekend(date)) {
			Logger.p("add weekend tag");
			flags = flags | WEEKEND.getFlag();
		}
		
		if (isBirthDay(context, date)) {
			Logger.p("add birthday tag");
			flags = flags | BIRTH_DAY.getFlag();
		}

		return flags;
	}

	public static boolean inXmas(Date date) {

		// Matches only the 24th or 25th of December, in any year.
		if (date.getMonth() == xmasMonth && (date.getDate() == xmasDay || date.getDate() == xmasEveDay))
			return true;
		return false;
	}

	public static boolean isBirthDay(Context context, Date date) {

		String birthday = FlavaCacheManager.getInstance(context).getProfile().strBirthDay; // yyyyMMdd

		// Requires exactly 8 characters in yyyyMMdd form. Shorter, longer or unparseable values
		// give false.
		if (birthday == null || birthday.length() != 8)
			return false;

		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		Date birthdate;
		try {
			birthdate = format1.parse(birthday);
		} catch (ParseException e) {
			return false;
		}

		// Compares month and day only, so the birth year never matters.
		if (birthdate.getMonth() == date.getMonth() && birthdate.getDate() == date.getDate())
			return true;
		return false;
	}

	public static boolean isLunchTime(Date date) {

		// Bounds are inclusive on the hour: 14:59 and 20:59 match, while 15:00 and 21:00 do not.
		if ((date.getHours() >= lunchStartHour && date.getHours() <= lunchEndHour)
		|| (date.getHours() >= dinnerStartHour && date.getHours() <= dinnerEndHour))
			return true;
		return false;
	}

	public static boolean isMealTime(long tagFlags) {
		// SPOON is carried by TAG28, so fromTag returns a constant here. This tests icon-tag
		// flags, not the MEALTIME theme flag.
		long flag = IconTagType.fromTag("SPOON").getFlag();
		return ((tagFlags & flag) == flag);
	}

	public static boolean isWeekend(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Uses Calendar in the default locale and time zone.
		if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY)
			return true;
		return false;
	}

	private long flag;
	private int priority;

	private SerendipityTheme(long flag, int priority) {
		this.flag = flag;
		this.priority = priority;
	}

	public long getFlag() {
		return flag;
	}

	public int getPriority() {
		return priority;
	}

}
