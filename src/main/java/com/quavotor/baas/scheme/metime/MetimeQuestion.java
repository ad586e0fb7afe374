/*
 * Typed view of a question. Code, category and day are read as plain strings, the text is
 * localized by device language, and the user's answer count comes from "myAnswerCount".
 */
package com.quavotor.baas.scheme.metime;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

/**
 * Entity Part Definition
 *        + code (Question Id)
 *        + category
 *        + day
 *        + text
 *        + myAnswerCount
 */

public class MetimeQuestion extends Entity {

    public MetimeQuestion(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getCode() {
        return getProperty("code");
    }

    /**
     * getString already yields "" for missing or unmatched languages; this catch also covers
     * anything thrown outside getString's own try, returning "".
     */
    public String getText() {
        try {
            return getString("text");
        } catch (Exception e) {
            return "";
        }
    }

    public int getAnswerCount() {
        return getInt("myAnswerCount");
    }

    public String getCategory() {
        return getProperty("category");
    }

    public String getDay() {
        return getProperty("day");
    }
}
