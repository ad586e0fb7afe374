/*
 * Wraps one posted content record from a JSON object and exposes its author, media, text, tags,
 * categories, attached question, counters, flags, dates and coordinates. Nested objects and arrays
 * are parsed on first request and cached in fields. Guarded getters return null, false, 0 or an
 * empty list when a key is absent or JSON null. Unguarded counters and flags throw from Gson when
 * the value is JSON null.
 */
package com.quavotor.baas.scheme.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.metime.MetimeQuestion;
import com.quavotor.baas.scheme.user.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SocialContent extends Entity {

    public static final String KEY_AUTHOR = "author";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TEXT = "text";
    public static final String KEY_MEDIAS = "medias";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_HASHTAGS = "hashtags";
    public static final String KEY_CATEGORIES = "categories";
    public static final String KEY_VIEW_COUNT = "viewCount";
    public static final String KEY_LIKE_COUNT = "likeCount";
    public static final String KEY_CREATED = "created";
    public static final String KEY_COMMENT_COUNT = "commentCount";
    public static final String KEY_IS_VALID = "isValid";
    public static final String KEY_IS_ANONYMITY = "isAnonymity";
    public static final String KEY_IS_HIDDEN = "isHidden";
    public static final String KEY_IS_FEATURED = "isTopFeatured";
    public static final String KEY_EXPIRE_AT = "expireAt";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_NTH = "nth";
    public static final String KEY_REPORTED_COUNT = "reportedCount";
    public static final String KEY_IS_BLOCKED = "isBlocked";
    public static final String KEY_IS_READONLY = "isReadonly";
    public static final String KEY_EXIT_INFO = "exitInfo";
    public static final String KEY_AD_LINK = "adLink";
    public static final String KEY_EXERCISE = "exercise";
    public static final String KEY_MEAL = "meal";

    public SocialContent(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Requires author to be a JSON object, so a non-object value or null leaves the result null; a
     * null result is not cached and the checks repeat on each call.
     */
    public User getAuthor(){
        if(mAuthor == null && has(KEY_AUTHOR) && !get(KEY_AUTHOR).isJsonNull() && get(KEY_AUTHOR).isJsonObject()){
            mAuthor = new User(get(KEY_AUTHOR).getAsJsonObject());
        }
        return mAuthor;
    }
    private User mAuthor;


    /**
     * Always returns a list, which stays empty when medias is absent, JSON null or not an array.
     */
    public List<SocialMedia> getMedias() {
        if (mSocialMedias == null) {
            mSocialMedias = new ArrayList<>();

            if (has(KEY_MEDIAS) && !get(KEY_MEDIAS).isJsonNull() && get(KEY_MEDIAS).isJsonArray()) {
                JsonArray array = get(KEY_MEDIAS).getAsJsonArray();

                for (JsonElement item: array) {
                    mSocialMedias.add(new SocialMedia(item.getAsJsonObject()));
                }

            }
        }
        return mSocialMedias;
    }
    private List<SocialMedia> mSocialMedias;


    public String getTitle(){
        return getProperty(KEY_TITLE);
    }

    public String getText(){
        return getProperty(KEY_TEXT);
    }

    public void setText(String text) {
        setProperty(KEY_TEXT, text);
    }

    public String getLanguage(){
        return getProperty(KEY_LANGUAGE);
    }

    /**
     * Reads the nth key; a JSON null value makes getAsInt throw.
     */
    public int getNthCount() {
        return get(KEY_NTH).getAsInt();
    }

    /**
     * Checked more strictly than in SocialComment: absent, null or non-array values yield an empty
     * list, and each element is read with getAsString.
     */
    public List<String> getHashtags(){

        if (mHashtags == null) {
            mHashtags = new ArrayList<>();

            if (has(KEY_HASHTAGS) && !get(KEY_HASHTAGS).isJsonNull() && get(KEY_HASHTAGS).isJsonArray()) {
                JsonArray array = get(KEY_HASHTAGS).getAsJsonArray();

                for (JsonElement item: array) {
                    mHashtags.add(item.getAsString());
                }

            }
        }
        return mHashtags;
    }
    private List<String> mHashtags;


    /**
     * Reads the isTopFeatured key; an absent key means false, but a present JSON null makes
     * getAsBoolean throw.
     */
    public boolean isFeatured () {
        if (has(KEY_IS_FEATURED)) {
            return get(KEY_IS_FEATURED).getAsBoolean();
        }

        return false;
    }
    /**
     * Builds a MetimeQuestion only when question is a JSON object; otherwise it returns null and
     * checks again on the next call.
     */
    public MetimeQuestion getQuestion() {
        if (mQuestion == null && has(KEY_QUESTION) && !get(KEY_QUESTION).isJsonNull() && get(KEY_QUESTION).isJsonObject()) {
            mQuestion = new MetimeQuestion(get(KEY_QUESTION).getAsJsonObject());
        }

        return mQuestion;
    }
    private MetimeQuestion mQuestion;



    /**
     * Only presence is checked, so a present categories value must be an array of objects.
     */
    public List<SocialCategory> getCategories(){

        if(mCategories == null) {
            mCategories = new ArrayList<>();


            if (has(KEY_CATEGORIES)) {
                JsonArray array = get(KEY_CATEGORIES).getAsJsonArray();
                for (JsonElement item : array) {
                    mCategories.add(new SocialCategory(item.getAsJsonObject()));
                }
            }
        }
        return mCategories;
    }

    private List<SocialCategory> mCategories;




    public int getViewCount(){

        return get(KEY_VIEW_COUNT).getAsInt();

    }



    public int getLikeCount(){

        return get(KEY_LIKE_COUNT).getAsInt();

    }

    public Date getCreated(){
        return getDate(KEY_CREATED);
    }

    public int getCommentCount(){

        return get(KEY_COMMENT_COUNT).getAsInt();

    }


    /**
     * isValid, isAnonymity and isHidden have no guard, so a JSON null value makes getAsBoolean
     * throw.
     */
    public boolean isValid(){

        return get(KEY_IS_VALID).getAsBoolean();

    }


    public boolean isAnonymity(){

        return get(KEY_IS_ANONYMITY).getAsBoolean();

    }


    public boolean isHidden(){

        return get(KEY_IS_HIDDEN).getAsBoolean();

    }

    /**
     * Returns false when the key is absent or JSON null; the short-circuit order keeps
     * getAsBoolean away from missing values.
     */
    public boolean isReadonly() {
        return (has(KEY_IS_READONLY) && !get(KEY_IS_READONLY).isJsonNull() && get(KEY_IS_READONLY).getAsBoolean());
    }

    public Date getExpireAt(){
        return getDate(KEY_EXPIRE_AT);
    }


    public int getReportedCount(){

        return get(KEY_REPORTED_COUNT).getAsInt();

    }

    public boolean getIsBlocked(){

        return (has(KEY_IS_BLOCKED) && !get(KEY_IS_BLOCKED).isJsonNull() && get(KEY_IS_BLOCKED).getAsBoolean());

    }


    /**
     * Returns 0 when latitude is absent or null, so a missing coordinate cannot be told apart from
     * a real 0.0 latitude; getLongitude follows the same rule.
     */
    public double getLatitude(){
        if (has(KEY_LATITUDE) && !get(KEY_LATITUDE).isJsonNull()) {
            return get(KEY_LATITUDE).getAsDouble();
        }

        return 0;
    }



    public double getLongitude(){

        if (has(KEY_LONGITUDE) && !get(KEY_LONGITUDE).isJsonNull()) {
            return get(KEY_LONGITUDE).getAsDouble();
        }

        return 0;
    }


    public String getAdLink() {
        return getProperty(KEY_AD_LINK);
    }
}
