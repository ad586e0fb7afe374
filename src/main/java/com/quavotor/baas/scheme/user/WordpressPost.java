/*
 * Wraps a post JSON object, exposing its id, title, content and publish date.
 */
package com.quavotor.baas.scheme.user;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WordpressPost extends Entity {
    /**
     * The "+09:00" suffix is quoted literal text, so only dates ending in exactly that text parse,
     * and the time is read in the JVM's default time zone.
     */
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+09:00'");

    public WordpressPost(JsonObject item) {
        super(item);
    }

    public int getPostId(){
        return get("ID").getAsInt();
    }

    public String getTitle(){
        return getProperty("title");
    }

    public String getContent(){
        return getProperty("content");
    }

    /**
     * Falls back to the current time when the date is missing or does not match the pattern.
     */
    public Date getDate() {
        String dateStr = getProperty("date");
        try {
            return mFormatter.parse(dateStr);
        } catch (Exception e){
            e.printStackTrace();
        }
        return new Date();
    }
}
