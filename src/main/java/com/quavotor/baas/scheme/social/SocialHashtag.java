/*
 * Read-only view of a hashtag statistics record: the tag, creation date, content count and view
 * count, read from the wrapped JSON object on each call.
 */
package com.quavotor.baas.scheme.social;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class SocialHashtag extends Entity {

    public static final String KEY_TAG = "_tag";
    public static final String KEY_VIEW_COUNT = "viewCount";
    public static final String KEY_CONTENT_COUNT = "contentCount";
    public static final String KEY_CREATED = "created";

    public SocialHashtag(JsonObject jsonObject) {
        super(jsonObject);
    }


    public String getHashtag(){

        return getProperty(KEY_TAG);
    }


    public Date getCreated(){
        return getDate(KEY_CREATED);
    }


    /**
     * Both counts use getAsInt with no guard, so a JSON null value throws.
     */
    public int getContentCount() {

        return get(KEY_CONTENT_COUNT).getAsInt();
    }

    public int getViewCount() {

        return get(KEY_VIEW_COUNT).getAsInt();
    }




}
