/*
 * Read-only view of a category record in a JSON object, giving its id, label text, creation date,
 * two color codes and a background image link through the inherited Entity accessors.
 */
package com.quavotor.baas.scheme.social;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class SocialCategory extends Entity{

    public static final String KEY_CATEGORY = "_id";
    public static final String KEY_TEXT = "text";
    public static final String KEY_CREATED = "created";
    public static final String KEY_COLOR_CODE = "colorCode";
    public static final String KEY_HIGHLIGHT_COLOR_CODE = "highlightColorCode";
    public static final String KEY_BACKGROUND_IMAGE_LINK = "backgroundImageLink";

    public SocialCategory(JsonObject jsonObject) {
        super(jsonObject);
    }


    /**
     * KEY_CATEGORY maps to the record's _id key, so this returns the category identifier, not its
     * text.
     */
    public String getCategory(){

        return getProperty(KEY_CATEGORY);
    }

    /**
     * Reads the same text key as KEY_TEXT, but through getString rather than getProperty.
     */
    public String getCategoryText() {

        return getString("text");


    }

    public Date getCreated(){
        return getDate(KEY_CREATED);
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
