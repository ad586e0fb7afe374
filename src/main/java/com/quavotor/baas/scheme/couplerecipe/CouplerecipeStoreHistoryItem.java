/*
 * Wraps one store history entry whose 'type' field names a nested object that holds the entry's
 * name. Reads fall back to the current time or null instead of throwing.
 */
package com.quavotor.baas.scheme.couplerecipe;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class CouplerecipeStoreHistoryItem extends Entity {

	public CouplerecipeStoreHistoryItem(JsonObject object) {
		super(object);
	}
	
	private String getType(){
		return getProperty("type");
	}

	/**
	 * Parses 'created' with the inherited mFormatter; a parse failure is printed and yields the
	 * current time.
	 */
	public Date getDate() {
		String date = getProperty("created");
		try {
			return mFormatter.parse(date);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();
	}
	
	/**
	 * Two-step lookup: for type 'x' it reads the object under key 'x' and returns its 'name'. Any
	 * failure along the way gives null.
	 */
	public String getName() {
		try {
			return getAsJsonObject(getType()).get("name").getAsString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getAmount() {
		try {
			return getProperty("amount");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
