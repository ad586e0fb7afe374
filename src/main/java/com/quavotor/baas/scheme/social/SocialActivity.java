/*
 * Wraps one activity record from a JSON object and exposes its fields through the inherited Entity
 * accessors. The sender, read time, attached content and attached comment are parsed on first
 * request and cached in fields. Content and comment both come from the nested extraValue object.
 * getType returns a raw int meant to be compared with the ACTIVITY_TYPE constants.
 */
package com.quavotor.baas.scheme.social;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.user.User;

import java.util.Date;

public class SocialActivity extends Entity{


    public static final int ACTIVITY_TYPE_0 = 0;


    public static final int ACTIVITY_TYPE_1 = 1;


    public static final int ACTIVITY_TYPE_2 = 2;
    public static final int ACTIVITY_TYPE_3 = 3;
    public static final int ACTIVITY_TYPE_4 = 4;
    public static final int ACTIVITY_TYPE_5 = 5;


    public SocialActivity(JsonObject jsonObject){
        super(jsonObject);
    }

    /**
     * Builds the sender on first call and reuses it afterwards; a JSON null sender makes
     * getAsJsonObject throw, and nothing is cached in that case.
     */
    public User getSender(){

        if(mSender == null) {

            mSender = new User(get("sender").getAsJsonObject());
        }

        return mSender;

    }

    private User mSender;

    public int getType(){

        return get("type").getAsInt();

    }

    public String getText() {

        return getString("text");



    }

    public Date getCreated(){
        return getDate("created");
    }

    public Date getReadAt() {
        // A failed parse leaves the field null, so each later call retries the read instead of
        // caching the failure.
        if(mReadAt == null){
            try {
                mReadAt = getDate("readAt");
            } catch (Exception e){
                // missing or malformed date is left as null
            }
        }

        return mReadAt;
    }

    private Date mReadAt;

    public SocialContent getContent(){ //미들 콘텐틍 정보
        if(mSocialContent == null){
            try {
                // Any break along extraValue then content, such as an absent key or a non-object
                // value, throws and is swallowed, so the method returns null and tries again on
                // the next call.
                mSocialContent = new SocialContent(get("extraValue").getAsJsonObject().getAsJsonObject("content"));
            } catch (Exception e){
                // no content attached to this activity
            }

        }

        return mSocialContent;

    }



    private SocialContent mSocialContent;

    public SocialComment getComment(){ //미들 크멘트


        if(mSocialComment == null){
            try {
                mSocialComment = new SocialComment(get("extraValue").getAsJsonObject().getAsJsonObject("comment"));
            } catch (Exception e){
                // no comment attached to this activity
            }

        }

        return mSocialComment;
    }

    private SocialComment mSocialComment;



}
