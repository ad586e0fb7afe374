/*
 * Wraps a stored authorization token record and reads its id, token string, author and creation
 * time from the fields named by the KEY_ constants.
 */
package com.quavotor.baas.scheme.dday;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class DdayAuthorizeToken extends Entity {
	
	public static final String KEY_ID = "_id";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_CREATED = "created";
	
	public DdayAuthorizeToken(JsonObject object) {
		super(object);
	}
	
	/**
	 * Overrides the base getId to read the '_id' key.
	 */
	@Override
	public String getId() {
		return getProperty(KEY_ID);
	}
	
	public String getAuthor() {
		return getProperty(KEY_AUTHOR);
	}
	
	public String getToken() {
		return getProperty(KEY_TOKEN);
	}
	
	/**
	 * The creation time is converted through the inherited getDate.
	 */
	public Date getCreated() {
		return getDate(KEY_CREATED);
	}
	
}
