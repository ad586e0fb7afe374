/*
 * Wraps one subway exit held as JSON. The exit number and selection count sit at the top level,
 * while the station and line names in three languages come from a nested "coord" object.
 */
package com.quavotor.baas.scheme.location;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class SubwayExit extends Entity {

    public SubwayExit(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getExitNum() {
        return getProperty("exitNum");
    }

    /**
     * Each name and line getter reads "coord" again. If a requested key is absent, the nested
     * object's get returns null and getAsString throws a NullPointerException.
     */
    public String getName() {
        return getAsJsonObject("coord").get("name").getAsString();
    }

    public String getNameEn() {
        return getAsJsonObject("coord").get("name_en").getAsString();
    }

    public String getNameJp() {
        return getAsJsonObject("coord").get("name_jp").getAsString();
    }

    public String getLine() {
        return getAsJsonObject("coord").get("line").getAsString();
    }

    public String getLineEn() {
        return getAsJsonObject("coord").get("line_en").getAsString();
    }

    public String getLineJp() {
        return getAsJsonObject("coord").get("line_jp").getAsString();
    }

    public int getSelectedCount() {
        return get("selectedCount").getAsInt();
    }
}
