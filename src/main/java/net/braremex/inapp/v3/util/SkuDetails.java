/*
 * Wraps a product listing given as a JSON string: the constructor parses it once with org.json and
 * copies five keys into fields, which the getters return unchanged, while toString echoes the raw
 * JSON kept alongside.
 */
package net.braremex.inapp.v3.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
	String itemType;
	String sku;
	String type;
	String price;
	String title;
	String description;
	String json;

	public SkuDetails(String json) throws JSONException {
		this("inapp", json);
	}

	public SkuDetails(String itemType, String json) throws JSONException {
		this.itemType = itemType;
		this.json = json;
		// A malformed string throws JSONException here; a missing key becomes an empty string via
		// optString instead of failing.
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		type = o.optString("type");
		price = o.optString("price");
		title = o.optString("title");
		description = o.optString("description");
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
