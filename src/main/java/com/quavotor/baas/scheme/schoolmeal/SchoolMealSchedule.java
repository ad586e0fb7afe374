/*
 * Read-only wrapper over a JSON object for one schedule entry, returning its text, day-of-week,
 * day string and link as strings by key.
 */
package com.quavotor.baas.scheme.schoolmeal;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class SchoolMealSchedule extends Entity {
    public SchoolMealSchedule(JsonObject object) {
        super(object);
    }

    public String getText() {
        return getProperty("text");
    }

    public String getDayOfWeek() {
        return getProperty("dayOfWeek");
    }

    public String getDayString() {
        return getProperty("dayString");
    }

    public String getLink() {
        return getProperty("link");
    }
}
