/*
 * Wraps a store product record from JSON. Every field is returned as a raw string, including
 * price, amount and bonus; only the validity flag is read as a boolean.
 */
package com.quavotor.baas.scheme.couplerecipe;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class CouplerecipeProductItem extends Entity {

	public CouplerecipeProductItem(JsonObject object) {
		super(object);
	}

	public String getPlatformKey() {
		return getProperty("platformKey");
	}
	
	public String getPid() {
		return getProperty("pid");
	}
	
	public String getName() {
		return getProperty("name");
	}
	
	/**
	 * Price comes back as text, not as a number, so callers must parse it themselves.
	 */
	public String getPrice() {
		return getProperty("price");
	}
	
	public String getAmount() {
		return getProperty("amount");
	}
	
	public String getBonus() {
		return getProperty("bonus");
	}

	public boolean getIsValid() {
		return getBoolean("isValid");
	}


}
