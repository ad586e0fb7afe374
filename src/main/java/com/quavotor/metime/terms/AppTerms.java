/*
 * Wraps a JSON object of consent entries keyed TOS, PRIVACY, LOCATION, MARKETING and NIGHT. Each
 * entry is read as an object holding a "status" boolean, and MARKETING and NIGHT also hold a
 * "created" number read as a long. Every typed getter catches any parse failure, prints the stack
 * trace, and falls back to false or 0L, so a malformed entry reads the same as a missing one. Raw
 * access goes through get, has and getProperty.
 */
package com.quavotor.metime.terms;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AppTerms {
    /**
     * Public and mutable; the getters read it at each call, so replacing it changes later results.
     */
    public JsonObject mJsonObject;

    public AppTerms(JsonObject object) {
        this.mJsonObject = object;
    }

    /**
     * Returns null when the key is absent. Unlike the typed getters, this method catches nothing.
     */
    public String getProperty(String key) {
        JsonElement jsonElement = mJsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }
        return jsonElement.getAsString();
    }

    public JsonElement get(String key) {
        return mJsonObject.get(key);
    }

    public boolean has(String key) {
        return mJsonObject.has(key);
    }

    /**
     * For example, {"TOS":{"status":true}} gives true, while {"TOS":true} fails in
     * getAsJsonObject, is caught, and gives false.
     */
    public boolean isTos() {
        try {
            if (mJsonObject.has("TOS")) {
                return mJsonObject.get("TOS").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPrivacy() {
        try {
            if (mJsonObject.has("PRIVACY")) {
                return mJsonObject.get("PRIVACY").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isLocation() {
        try {
            if (mJsonObject.has("LOCATION")) {
                return mJsonObject.get("LOCATION").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMarketing() {
        try {
            if (mJsonObject.has("MARKETING")) {
                return mJsonObject.get("MARKETING").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0L both when the entry is absent and when it cannot be parsed, so 0 does not tell a
     * missing value from a stored zero.
     */
    public long createdMarketing() {
        try {
            if (mJsonObject.has("MARKETING")) {
                return mJsonObject.get("MARKETING").getAsJsonObject().get("created").getAsLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public boolean isNightPush() {
        try {
            if (mJsonObject.has("NIGHT")) {
                return mJsonObject.get("NIGHT").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public long createdNightPush() {
        try {
            if (mJsonObject.has("NIGHT")) {
                return mJsonObject.get("NIGHT").getAsJsonObject().get("created").getAsLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }
}
