/*
 * Wraps one water intake record held as JSON, exposing the amount, two timestamps and the
 * "dateString" key, which is read as an int.
 */
package com.quavotor.baas.scheme.dieter;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class DieterDailyWater extends Entity {

    public DieterDailyWater(JsonObject jsonObject) {
        super(jsonObject);
    }

    public double getAmount() {
        return getDouble("amount");
    }

    public Date getCreated() {
        return getDate("created");
    }

    public Date getUpdated() {
        return getDate("updateAt");
    }

    public int getDateString() {
        return getInt("dateString");
    }
}
