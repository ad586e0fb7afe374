/*
 * Wraps a JSON object for one body record and exposes its weight, height and two timestamps
 * through the inherited Entity readers; nothing is cached or computed here.
 */
package com.quavotor.baas.scheme.dieter;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class DieterDailyBody extends Entity {

    public DieterDailyBody(JsonObject jsonObject) {
        super(jsonObject);
    }

    public double getWeight() {
        return getDouble("weight");
    }

    public double getHeight() {
        return getDouble("height");
    }

    public Date getCreated() {
        return getDate("created");
    }

    /**
     * The update time is read from the "updateAt" key.
     */
    public Date getUpdated() {
        return getDate("updateAt");
    }
}
