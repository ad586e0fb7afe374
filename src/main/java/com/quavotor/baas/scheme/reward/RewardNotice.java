/*
 * Wraps one reward notice held as JSON, exposing its image, text, type, link and limit count under
 * the KEY_ constants.
 */
package com.quavotor.baas.scheme.reward;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class RewardNotice extends Entity {
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_TEXT = "text";
    public static final String KEY_TYPE = "type";
    public static final String KEY_LINK_URL = "linkUrl";
    public static final String KEY_LIMIT_CNT = "limitCnt";
    public RewardNotice(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getImageUrl() {
        return getProperty(KEY_IMAGE_URL);
    }

    /**
     * Reads the text through getString rather than getProperty; it is the only getter here that
     * does so.
     */
    public String getText() {
        return getString(KEY_TEXT);
    }

    public String getType() {
        return getProperty(KEY_TYPE);
    }

    public String getLinkUrl() {
        return getProperty(KEY_LINK_URL);
    }

    /**
     * The limit count is returned as a string and is not converted to a number.
     */
    public String getLimitCnt() {
        return getProperty(KEY_LIMIT_CNT);
    }
}
