/*
 * Wraps one log entry linked to a dday record by its id. The entry holds a date string, text, a
 * privacy flag and a creation time, and the KEY_ constants hold the field names.
 */
package com.quavotor.baas.scheme.dday;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class DdayLog extends Entity {

	public static final String KEY_ID = "_id";
	public static final String KEY_DDAYID = "dday";
	public static final String KEY_DATESTRING = "dateString";
	public static final String KEY_TEXT = "text";
	public static final String KEY_IS_PRIVATE = "isPrivate";
	public static final String KEY_CREATED = "created";

	public DdayLog(JsonObject object) {
		super(object);
	}
	
	@Override
	public String getId() {
		return getProperty(KEY_ID);
	}

	public String getDdayId() {
		return getProperty(KEY_DDAYID);
	}
	
	/**
	 * Returned as stored text; unlike getCreated, it is not parsed into a Date.
	 */
	public String getDatestring() {
		return getProperty(KEY_DATESTRING);
	}
	
	public String getText() {
		return getProperty(KEY_TEXT);
	}

	/**
	 * Read directly with no presence check and no try block, so any exception from a missing or
	 * non-boolean field reaches the caller.
	 */
	public Boolean getIsPrivate() {
		return get(KEY_IS_PRIVATE).getAsBoolean();
	}
	
	public Date getCreated() {
		return getDate(KEY_CREATED);
	}
}
