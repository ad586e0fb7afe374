/*
 * Read-only view of a featured hashtag record in a JSON object, exposing its tag and display
 * styling (two color codes and a background image link) through getProperty.
 */
package com.quavotor.baas.scheme.social;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class SocialFeaturedHashtag extends Entity{
    public static final String KEY_TAG = "tag";
    public static final String KEY_COLOR_CODE = "colorCode";
    public static final String KEY_HIGHLIGHT_COLOR_CODE = "highlightColorCode";
    public static final String KEY_BACKGROUND_IMAGE_LINK = "backgroundImageLink";

    public SocialFeaturedHashtag(JsonObject jsonObject) {
        super(jsonObject);
    }


    /**
     * Reads the tag key, whereas SocialHashtag reads its tag from _tag.
     */
    public String getHashtag(){

        return getProperty(KEY_TAG);
    }


    public String getColorCode() {
        return getProperty(KEY_COLOR_CODE);
    }

    public String getHighlightColorCode() {
        return getProperty(KEY_HIGHLIGHT_COLOR_CODE);
    }

    public String getBackgroundImageLink() {
        return getProperty(KEY_BACKGROUND_IMAGE_LINK);
    }


}
