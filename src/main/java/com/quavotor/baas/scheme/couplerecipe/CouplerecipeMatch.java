/*
 * Wraps a match record from JSON and gives typed reads of its flags, counters and dates. Each
 * guarded getter first checks that the field exists and is not JSON null. Missing, null or
 * unreadable fields fall back to false, 0, null or the current local time instead of throwing, and
 * the exception is printed; only getPartner reads without this guard. Fields ending in _p hold the
 * partner's copy of the same value. The like-again checks and getPurchaseDateString share one rule
 * built on getServerTime: a day starts at 18:00 server time, so earlier hours belong to the
 * previous calendar date.
 */
package com.quavotor.baas.scheme.couplerecipe;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.user.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CouplerecipeMatch extends Entity {

	public CouplerecipeMatch(JsonObject object) {
		super(object);
	}

	/**
	 * Returns the raw 'ds' string without parsing it; null when the field is absent, JSON null, or
	 * reading it throws.
	 */
	public String getMatchDateString() {
		try {
			if (has("ds") && !get("ds").isJsonNull()) {
				return getProperty("ds");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps the nested 'partner' object in a User with no presence check and no try block, so any
	 * exception from reading it reaches the caller.
	 */
	public User getPartner() {
		return new User(getAsJsonObject("partner"));
	}

	/**
	 * The boolean getters below share one shape: they return the stored value only when the field
	 * is present and not JSON null; otherwise they return false, and any exception is printed
	 * rather than thrown.
	 */
	public boolean getIsOpen() {
		try {
			if (has("open") && !get("open").isJsonNull()) {
				return getBoolean("open");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsOpenPartner() {
		try {
			if (has("open_p") && !get("open_p").isJsonNull()) {
				return getBoolean("open_p");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsLike()   {
		try {
			if (has("like") && !get("like").isJsonNull()) {
				return getBoolean("like");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsLikePartner()   {
		try {
			if (has("like_p") && !get("like_p").isJsonNull()) {
				return getBoolean("like_p");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns 0 when 'round' is absent, null or unreadable, so that case cannot be told apart from
	 * a stored 0.
	 */
	public int getRound() {
		try {
			if (has("round") && !get("round").isJsonNull()) {
				return getInt("round");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getRoundPartner() {
		try {
			if (has("round_p") && !get("round_p").isJsonNull()) {
				return getInt("round_p");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * True only when 'likeagain' names the current business day, which runs from 18:00 to 18:00
	 * server time; every other case returns false, including a missing field.
	 */
	public boolean getIsLikeAgain() {
		try {
			if (has("likeagain") && !get("likeagain").isJsonNull()) {
				// The field is read as text and parsed; a non-numeric value throws
				// NumberFormatException, which the catch turns into false.
				int likeagainDate = Integer.valueOf(getProperty("likeagain")); 
				// Splits an eight-digit yyyyMMdd number. For 12345678 it gives year 1234, month
				// 5678 / 100 = 56 and day 78, so an out-of-range part simply never matches.
				int year = likeagainDate/10000;
				int month = (likeagainDate%10000)/100;
				int date = (likeagainDate%10000)%100;
				Calendar nowCal = Calendar.getInstance();
				nowCal.setTime(getServerTime());
				int nowYear = nowCal.get(Calendar.YEAR);
				int nowMonth = nowCal.get(Calendar.MONTH)+1;
				int nowDate = nowCal.get(Calendar.DAY_OF_MONTH);
				// Before 18:00 the previous date counts as today: 17:59 on the 10th compares
				// against the 9th, while 18:00 on the 10th compares against the 10th. Calendar.add
				// handles month and year rollover, which is why all three fields are read again
				// afterwards.
				if(nowCal.get(Calendar.HOUR_OF_DAY)<18){
					nowCal.add(Calendar.DAY_OF_MONTH, -1);
					nowYear = nowCal.get(Calendar.YEAR);
					nowMonth = nowCal.get(Calendar.MONTH)+1;
					nowDate = nowCal.get(Calendar.DAY_OF_MONTH);
				}
				if(nowYear == year && nowMonth == month && nowDate == date)	{
					return true;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same 18:00-cutoff date check as getIsLikeAgain, applied to the partner's 'likeagain_p'
	 * value.
	 */
	public boolean getIsLikeAgainPartner() {
		try {
			if (has("likeagain_p") && !get("likeagain_p").isJsonNull()) {
				int likeagainDate = Integer.valueOf(getProperty("likeagain_p")); 
				int year = likeagainDate/10000;
				int month = (likeagainDate%10000)/100;
				int date = (likeagainDate%10000)%100;
				Calendar nowCal = Calendar.getInstance();
				nowCal.setTime(getServerTime());
				int nowYear = nowCal.get(Calendar.YEAR);
				int nowMonth = nowCal.get(Calendar.MONTH)+1;
				int nowDate = nowCal.get(Calendar.DAY_OF_MONTH);
				if(nowCal.get(Calendar.HOUR_OF_DAY)<18){
					nowCal.add(Calendar.DAY_OF_MONTH, -1);
					nowYear = nowCal.get(Calendar.YEAR);
					nowMonth = nowCal.get(Calendar.MONTH)+1;
					nowDate = nowCal.get(Calendar.DAY_OF_MONTH);
				}
				if(nowYear == year && nowMonth == month && nowDate == date)	{
					return true;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsContactOpen() {
		try {
			if (has("contactopen") && !get("contactopen").isJsonNull()) {
				return getBoolean("contactopen");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsContactOpenPartner() {
		try {
			if (has("contactopen_p") && !get("contactopen_p").isJsonNull()) {
				return getBoolean("contactopen_p");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean getIsLikeOpen() {
		try {
			if (has("likeopen") && !get("likeopen").isJsonNull()) {
				return getBoolean("likeopen");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsLikeOpenPartner() {
		try {
			if (has("likeopen_p") && !get("likeopen_p").isJsonNull()) {
				return getBoolean("likeopen_p");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsPlus() {
		try {
			if (has("plus") && !get("plus").isJsonNull()) {
				return getBoolean("plus");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the key 'todayLikedCnt' (spelled with a 'd') and returns 0 when it is absent, null or
	 * unreadable.
	 */
	public int getTodayLikeCnt() {
		try {
			if (has("todayLikedCnt") && !get("todayLikedCnt").isJsonNull()) {
				return getInt("todayLikedCnt");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public boolean getIsIlikeyou() {
		try {
			if (has("ilikeyou") && !get("ilikeyou").isJsonNull()) {
				return getBoolean("ilikeyou");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsIlikeyouPartner() {
		try {
			if (has("ilikeyou_p") && !get("ilikeyou_p").isJsonNull()) {
				return getBoolean("ilikeyou_p");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsWholikeme() {
		try {
			if (has("wholikeme") && !get("wholikeme").isJsonNull()) {
				return getBoolean("wholikeme");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getIsWholikemePartner() {
		try {
			if (has("wholikeme_p") && !get("wholikeme_p").isJsonNull()) {
				return getBoolean("wholikeme_p");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean getIsProfilePhotoOpen() {
		try {
			if (has("profileopen") && !get("profileopen").isJsonNull()) {
				return getBoolean("profileopen");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean getIsProfilePhotoOpenPartner() {
		try {
			if (has("profileopen_p") && !get("profileopen_p").isJsonNull()) {
				return getBoolean("profileopen_p");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Parses 'now' as yyyyMMddHHmmss in the JVM default time zone. A missing, null or unparseable
	 * field yields the current local time instead, so the result is never null.
	 */
	public Date getServerTime() {
		try {
			if (has("now") && !get("now").isJsonNull()) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String nowString = get("now").getAsString();
				return formatter.parse(nowString);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();
	}
	
	/**
	 * Builds today's business-day key as a zero-padded eight-digit yyyyMMdd string, the same form
	 * getIsLikeAgain decodes. It uses the same 18:00 cutoff against server time, so before 18:00
	 * it returns the previous date.
	 */
	public String getPurchaseDateString() {
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(getServerTime());
		int nowYear = nowCal.get(Calendar.YEAR);
		int nowMonth = nowCal.get(Calendar.MONTH)+1;
		int nowDate = nowCal.get(Calendar.DAY_OF_MONTH);
		if(nowCal.get(Calendar.HOUR_OF_DAY)<18){
			nowCal.add(Calendar.DAY_OF_MONTH, -1);
			nowYear = nowCal.get(Calendar.YEAR);
			nowMonth = nowCal.get(Calendar.MONTH)+1;
			nowDate = nowCal.get(Calendar.DAY_OF_MONTH);
		}
		String nowTime = String.format("%04d%02d%02d", nowYear,nowMonth,nowDate);
		return nowTime;
	}

}
