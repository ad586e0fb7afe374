/*
 * Wraps a purchasable item record from JSON and reads its pid, price, validity flag and memo. The
 * PID_ constants are the pid strings that getPid results can be compared against.
 */
package com.quavotor.baas.scheme.couplerecipe;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class CouplerecipeMuffineItem extends Entity {

	/**
	 * These are plain strings with no link to the JSON; getPid returns a pid not listed here
	 * unchanged.
	 */
	public static final String PID_MATCH_RANDOM= "matchrandom";
	public static final String PID_MATCH_BEST= "matchbest";
	public static final String PID_CONTACT_OPEN= "contactopen";
	public static final String PID_OPEN_PROFILE= "openprofile";
	public static final String PID_CARD_OPEN= "cardopen";
	public static final String PID_LIKE= "like";
	public static final String PID_LIKE_AGAIN= "likeagain";
	public static final String PID_I_LIKE_YOU = "ilikeyou";
	public static final String PID_WHO_LIKE_ME = "wholikeme";
	public static final String PID_WHO_LIKE_ME_HISTORY = "wholikemehistory";
	public static final String PID_MATCH_LIVE = "matchlive";
	public static final String PID_I_LIKE_YOU_MORE = "ilikeyoumore";




	public CouplerecipeMuffineItem(JsonObject object) {
		super(object);
	}

	public String getPid() {
		return getProperty("pid");
	}

	/**
	 * Unlike CouplerecipeMatch, these getters have no presence check and no try block, so a
	 * missing or mistyped field raises whatever getInt or getBoolean raises.
	 */
	public int getPrice() {
		return getInt("price");
	}
	
	public boolean getIsVaild() {
		return getBoolean("isValid");
	}
	
	public String getMemo() {
		return getProperty("memo");
	}
		
}
