/*
 * Wraps a Gson JsonObject as a property bag that the typed schema classes read and write by key.
 * The typed getters turn a missing or unconvertible value into a default ("", 0, false) instead of
 * throwing, and the setters write straight into the shared object. Dates pass through one static
 * formatter, and localized text is stored as an object keyed by language code. Java serialization
 * carries the JSON as its string form, since the object field itself is transient.
 */
package com.quavotor.baas.scheme;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Entity implements Serializable {
    public final static String KEY_ID = "_id";

    /**
     * The quoted 'Z' is a literal and no time zone is set, so dates are written and parsed in the
     * device's default zone.
     */
    public static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Keeps the caller's object itself, so setters change it and subclasses read from it directly.
     */
    public Entity(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public Entity() {
        mJsonObject = new JsonObject();
    }

    public JsonObject getJsonObject() {
        return mJsonObject;
    }

    /**
     * Transient; writeObject and readObject carry it as JSON text instead.
     */
    transient private JsonObject mJsonObject;

    /**
     * A missing key gives a null element; that, or a value Gson cannot turn into a string, ends in
     * the catch and returns "".
     */
    public String getProperty(String propertyName) {
        JsonElement jsonElement = mJsonObject.get(propertyName);
        try {
            return jsonElement.getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns 0 when the key is missing or the value is not numeric; for example, the string "abc"
     * fails to parse and reads as 0.
     */
    public double getDouble(String propertyName) {
        JsonElement jsonElement = mJsonObject.get(propertyName);
        try {
            return jsonElement.getAsDouble();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A string such as "yes" parses to false without throwing, and a missing key yields false
     * through the catch.
     */
    public boolean getBoolean(String propertyName) {
        JsonElement jsonElement = mJsonObject.get(propertyName);
        try {
            return jsonElement.getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    public int getInt(String propertyName) {
        JsonElement jsonElement = mJsonObject.get(propertyName);
        try {
            return jsonElement.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A null value removes the key instead of storing JSON null, so has() returns false
     * afterwards.
     */
    public void setProperty(String propertyName, String propertyValue) {
        if (propertyValue == null) mJsonObject.remove(propertyName);
        else mJsonObject.addProperty(propertyName, propertyValue);
    }

    public void setProperty(String propertyName, JsonElement propertyValue) {
        mJsonObject.add(propertyName, propertyValue);
    }

    public void setProperty(String propertyName, int propertyValue) {
        mJsonObject.addProperty(propertyName, propertyValue);
    }

    public void setProperty(String propertyName, boolean propertyValue) {
        mJsonObject.addProperty(propertyName, propertyValue);
    }

    public JsonElement get(String propertyName) {
        return mJsonObject.get(propertyName);
    }

    /**
     * Gives null for a missing key, and subclasses pass that straight to their wrappers'
     * constructors.
     */
    public JsonObject getAsJsonObject(String propertyName) {
        return mJsonObject.getAsJsonObject(propertyName);
    }

    public JsonArray getAsJsonArray(String propertyName) {
        return mJsonObject.getAsJsonArray(propertyName);
    }

    public boolean has(String propertyName) {
        return mJsonObject.has(propertyName);
    }

    public String getId() {
        return getProperty(KEY_ID);
    }

    public void setDate(String property, Date value) {
        setProperty(property, mFormatter.format(value));
    }

    /**
     * A missing or malformed value prints the stack trace and falls back to the current time.
     */
    public Date getDate(String propertyName) {
        String dateStr = getProperty(propertyName);
            try {
                return mFormatter.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new Date();
    }

    public String getString(String propertyName) {
        return getString(propertyName, Locale.getDefault().getLanguage());
    }

    public String getString(String propertyName, String language) {
        // A missing key or a non-object value reads as an empty object, so the result is "".
        JsonObject jsonObject = has(propertyName) && get(propertyName).isJsonObject()
                ? get(propertyName).getAsJsonObject() : new JsonObject();
        String ret = "";
        try {
            // An empty or null language reads the "en" entry directly.
            if (TextUtils.isEmpty(language)) {
                ret = jsonObject.get("en").getAsString();
            } else {
                language = language.toLowerCase();
                // Chinese is split by device country: "zh" with country CN looks up "cn", and any
                // other country looks up "tw".
                if ("zh".equalsIgnoreCase(language)) {
                    if ("cn".equalsIgnoreCase(Locale.getDefault().getCountry())) {
                        language = "cn";
                    } else {
                        language = "tw";
                    }
                }
                // Falls back to "en", so "fr" with no "fr" key reads "en"; if "en" is missing too,
                // get returns null, the catch swallows the exception, and ret stays "".
                if (jsonObject.has(language)) {
                    ret = jsonObject.get(language).getAsString();
                } else {
                    ret = jsonObject.get("en").getAsString();
                }
            }
        } catch (Exception e) {

        }
        // Html.fromHtml strips markup and decodes entities, so "a &amp; b" becomes "a & b".
        return Html.fromHtml(ret).toString();
    }

    /**
     * Writes the JSON as a single String object, which readObject reads back.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.writeObject(mJsonObject.toString());
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        mJsonObject = new Gson().fromJson((String) ois.readObject(), JsonObject.class);
    }


}
