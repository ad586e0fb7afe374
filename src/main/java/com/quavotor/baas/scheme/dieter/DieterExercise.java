/*
 * Wraps one exercise definition held as JSON. The "type", "parts" and "fields" string arrays are
 * copied into lists on first access and cached. The intensity and criteria ranges are read from
 * nested objects with "min" and "max" keys, and each falls back to 0 when it cannot be read.
 */
package com.quavotor.baas.scheme.dieter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DieterExercise extends Entity {
    /**
     * Lazy caches for the three string arrays, each null until its getter first runs.
     */
    private List<String> mType;
    private List<String> mParts;
    private List<String> mFields;

    public DieterExercise(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getName() {
        return getProperty("name");
    }

    /**
     * getParts and getFields follow the same pattern. getAsString throws on an element that is an
     * object or array. Because the list is assigned before reading, a failure leaves an empty or
     * partial list, and later calls return that list.
     */
    public List<String> getType() {
        if(mType == null) {
            mType = new ArrayList<>();

            JsonArray types = get("type").getAsJsonArray();
            for (JsonElement element : types) {
                mType.add(element.getAsString());
            }

        }

        return mType;
    }

    public List<String> getParts() {
        if(mParts == null) {
            mParts = new ArrayList<>();
            JsonArray parts = get("parts").getAsJsonArray();

            for (JsonElement element : parts) {
                mParts.add(element.getAsString());
            }
        }

        return mParts;
    }

    public List<String> getFields() {
        if(mFields == null) {
            mFields = new ArrayList<>();
            JsonArray fields = get("fields").getAsJsonArray();

            for (JsonElement element : fields) {
                mFields.add(element.getAsString());
            }
        }

        return mFields;
    }

    /**
     * Any exception while reading intensity.min is swallowed and 0 is returned, such as a missing
     * object or key or a non-numeric value. For {"intensity":{"min":2.5}} the result is 2.5; with
     * no "intensity" key it is 0, the same as a stored 0.
     */
    public double getMinIntensity() {
        double val = 0;

        try {
            val = getAsJsonObject("intensity").get("min").getAsDouble();
        } catch (Exception e) {

        }

        return val;
    }

    public double getMaxIntensity() {
        double val = 0;

        try {
            val = getAsJsonObject("intensity").get("max").getAsDouble();
        } catch (Exception e) {

        }

        return val;
    }

    /**
     * Same fallback to 0 as the intensity getters, but read from the "criteria" object.
     */
    public double getMinCriteria() {
        double val = 0;

        try {
            val = getAsJsonObject("criteria").get("min").getAsDouble();
        } catch (Exception e) {

        }

        return val;
    }

    public double getMaxCriteria() {
        double val = 0;

        try {
            val = getAsJsonObject("criteria").get("max").getAsDouble();
        } catch (Exception e) {

        }

        return val;
    }

    public Date getCreated() {
        return getDate("created");
    }
}
