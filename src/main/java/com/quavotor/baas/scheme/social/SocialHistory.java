/*
 * Wraps a history record that links a user id to one piece of content, along with creation and
 * update dates. The embedded content is wrapped as a SocialContent on first request and cached.
 */
package com.quavotor.baas.scheme.social;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class SocialHistory extends Entity{

    public static final String KEY_USER_ID = "userId";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_CREATED = "created";
    public static final String KEY_UPDATED = "updated";

    public SocialHistory(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getUserId(){

        return getProperty(KEY_USER_ID);
    }
    public SocialContent getContent() {
        // Returns null when content is absent or not an object, and then checks again on each
        // call.
        if (mSocialContent == null && get(KEY_CONTENT) != null && get(KEY_CONTENT).isJsonObject()) {
            mSocialContent = new SocialContent(get(KEY_CONTENT).getAsJsonObject());
        }

        return mSocialContent;
    }
    private SocialContent mSocialContent;

    public Date getCreated(){
        return getDate(KEY_CREATED);
    }

    public Date getUpdated(){
        return getDate(KEY_UPDATED);
    }


}
