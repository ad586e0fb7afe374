/*
 * Wraps one reward event banner held as JSON, exposing its image and link addresses as strings
 * read under the two KEY_ constants.
 */
package com.quavotor.baas.scheme.reward;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class RewardEvent extends Entity {
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_LINK_URL = "linkUrl";

    public RewardEvent(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getImageUrl() {
        return getProperty(KEY_IMAGE_URL);
    }

    public String getLinkUrl() {
        return getProperty(KEY_LINK_URL);
    }
}
