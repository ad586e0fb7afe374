/*
 * Read-only view of a banner record backed by a JSON object, with one getter per KEY_ constant and
 * no caching. Strings go through getProperty and dates through getDate, while priority and the two
 * flags are converted with Gson's getAsInt and getAsBoolean.
 */
package com.quavotor.baas.scheme.social;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class SocialBanner extends Entity {

    public static final String KEY_POSITION = "position";
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_NAME = "name";
    public static final String KEY_MEMO = "memo";
    public static final String KEY_PHOTO_LINK = "photoLink";
    public static final String KEY_LINK_TYPE = "linkType";
    public static final String KEY_LINK = "link";
    public static final String KEY_START_AT = "startAt";
    public static final String KEY_END_AT = "endAt";
    public static final String KEY_HAS_EXIT_BTN = "hasExitBtn";
    public static final String KEY_IS_VALID = "isValid";
    public static final String KEY_CREATED = "created";

    public SocialBanner(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getPosition() {
        return getProperty(KEY_POSITION);
    }

    /**
     * There is no presence check here, so a JSON null priority makes getAsInt throw.
     */
    public int getPriority() {
        return get(KEY_PRIORITY).getAsInt();
    }

    public String getName() {
        return getProperty(KEY_NAME);
    }

    public String getMemo() {
        return getProperty(KEY_MEMO);
    }

    public String getPhotoLink() {
        return getProperty(KEY_PHOTO_LINK);
    }

    public String getLinkType() {
        return getProperty(KEY_LINK_TYPE);
    }

    public String getLink() {
        return getProperty(KEY_LINK);
    }

    public Date getStartAt() {
        return getDate(KEY_START_AT);
    }

    public Date getEndAt() {
        return getDate(KEY_END_AT);
    }

    public Date getCreated() {
        return getDate(KEY_CREATED);
    }

    /**
     * Reads the hasExitBtn key; a JSON null value makes getAsBoolean throw rather than return
     * false.
     */
    public boolean isHasExit() {
        return get(KEY_HAS_EXIT_BTN).getAsBoolean();
    }

    public boolean isValid() {
        return get(KEY_IS_VALID).getAsBoolean();
    }
}
