/*
 * Wraps a JSON record with a name and start and end dates, and returns all three as unparsed
 * strings read straight from the fields.
 */
package com.quavotor.baas.scheme.couplerecipe;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class CouplerecipeOldItem extends Entity {

	public CouplerecipeOldItem(JsonObject object) {
		super(object);
	}

	public String getName() {
		return getProperty("name");
	}
	
	public String getStartDate() {
		return getProperty("startDate");
	}
	
	public String getEndDate() {
		return getProperty("endDate");
	}
	
	
}
