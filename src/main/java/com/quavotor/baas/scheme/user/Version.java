/*
 * Wraps a JsonObject describing an app version record: its number and label, a link type and path,
 * a memo, title and message with optional defaults, and a forced-update flag. Each getter reads
 * its field when called.
 */
package com.quavotor.baas.scheme.user;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class Version extends Entity {

    public Version(JsonObject item) {
        super(item);
    }

    /**
     * Reads directly with getAsInt, so the field must be present and numeric.
     */
    public int getVersionNumber() {
        return get("versionNumber").getAsInt();
    }

    public String getVersionString() {
        return getProperty("versionString");
    }

    public String getLinkType() {
        return getProperty("linkType");
    }

    public String getLinkPath() {
        return getProperty("linkPath");
    }

    public String getMemo() {
        return getProperty("memo");
    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * The fallback for a missing title is handled by Entity's getString overload.
     */
    public String getTitle(String defaultValue) {
        return getString("title", defaultValue);
    }

    public String getMessage() {
        return getString("message");
    }

    public String getMessage(String defaultValue) {
        return getString("message", defaultValue);
    }

    /**
     * Reads the JSON field "isForcedUpdate", whose spelling differs from the method name.
     */
    public boolean isForceUpdate() {
        return get("isForcedUpdate").getAsBoolean();
    }

}
