/*
 * Wraps one logged exercise entry held as JSON. Its numbers and timestamps come from Entity
 * readers, and the nested "exercise" object is wrapped as a DieterExercise on first request, with
 * that same wrapper returned afterwards.
 */
package com.quavotor.baas.scheme.dieter;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class DieterDailyExercise extends Entity {
    /**
     * Cached wrapper for the nested "exercise" object; null until getExercise finds that key.
     */
    private DieterExercise mDieterExercise;

    public DieterDailyExercise(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Overrides getId to read the "_id" key.
     */
    @Override
    public String getId() {
        return getProperty("_id");
    }

    public String getDateString() {
        return getProperty("dateString");
    }

    /**
     * Returns null while "exercise" is absent. Once built, the cached wrapper is returned on every
     * later call. A JSON null under the key makes getAsJsonObject throw.
     */
    public DieterExercise getExercise() {
        if (get("exercise") != null) {
            if(mDieterExercise == null) {
                mDieterExercise = new DieterExercise(get("exercise").getAsJsonObject());
            }
        }

        return mDieterExercise;
    }

    public double getDistance() {
        return getDouble("distance");
    }

    public double getCount() {
        return getDouble("cnt");
    }

    public double getSetCount() {
        return getDouble("setCnt");
    }

    public double getWeight() {
        return getDouble("weight");
    }

    public double getMinute() {
        return getDouble("minute");
    }

    public double getCalorie() {
        return getDouble("calorie");
    }

    public Date getCreated() {
        return getDate("created");
    }

    public Date getUpdated() {
        return getDate("updateAt");
    }
}
