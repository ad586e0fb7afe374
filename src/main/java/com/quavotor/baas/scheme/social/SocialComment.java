/*
 * Wraps one comment record from a JSON object. Scalar fields are read on each call, while the
 * author, media list, hashtags and sub-comments are parsed once and cached in fields. Sub-comments
 * are themselves SocialComment instances, so a reply thread is walked one level at a time, and
 * each level parses lazily. The sub and sibling counts fall back to 0 on failure, while likeCount
 * and reportedCount must hold numbers.
 */
package com.quavotor.baas.scheme.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.user.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SocialComment extends Entity{

    public static final String KEY_CONTENT_ID = "contentId";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_MEDIAS = "medias";
    public static final String KEY_TEXT = "text";
    public static final String KEY_HASHTAGS = "hashtags";
    public static final String KEY_PARENT_COMMENT_ID = "parentCommentId";
    public static final String KEY_CREATED = "created";
    public static final String KEY_LIKE_COUNT = "likeCount";
    public static final String KEY_IS_VALID = "isValid";
    public static final String KEY_SUB_COMMENTS = "subComments";
    public static final String KEY_SUB_COMMENTS_COUNT = "subCommentsCount";
    public static final String KEY_SIBLING_COMMENTS_COUNT = "siblingCommentsCount";
    public static final String KEY_REPORTED_COUNT = "reportedCount";
    public static final String KEY_IS_BLOCKED = "isBlocked";



    public SocialComment(JsonObject jsonObject) {
        super(jsonObject);
    }



    public String getContentId(){

        return getProperty(KEY_CONTENT_ID);

    }



    /**
     * Returns null when author is absent or JSON null; a null result is not cached, so the check
     * runs again on each call.
     */
    public User getAuthor(){

        if(mAuthor == null && has(KEY_AUTHOR) && !get(KEY_AUTHOR).isJsonNull()) {
            mAuthor = new User(get("author").getAsJsonObject());
        }
        return mAuthor;

    }

    private User mAuthor;


    /**
     * Always returns a list, which is empty when medias is absent, null or not an array; each
     * element must be a JSON object or getAsJsonObject throws.
     */
    public List<SocialMedia> getMedias() {


        if(mSocialMedias == null) {
            mSocialMedias = new ArrayList<>();



            if (has(KEY_MEDIAS) && !get(KEY_MEDIAS).isJsonNull() && get(KEY_MEDIAS).isJsonArray()) {
                JsonArray array = get(KEY_MEDIAS).getAsJsonArray();

                for (JsonElement item : array) {
                    mSocialMedias.add(new SocialMedia(item.getAsJsonObject()));
                }

            }
        }
        return mSocialMedias;

    }

    private List<SocialMedia> mSocialMedias;

    public String getText(){

        return getProperty(KEY_TEXT);

    }



    /**
     * Only presence is checked here, so the value must be an array of strings; a JSON null would
     * make getAsJsonArray throw.
     */
    public List<String> getHashtags(){

        if (mHashtags == null) {
            mHashtags = new ArrayList<>();


            if (has(KEY_HASHTAGS)) {
                JsonArray array = get(KEY_HASHTAGS).getAsJsonArray();
                for (JsonElement item: array) {
                    mHashtags.add(item.getAsString());
                }
            }
        }
        return mHashtags;


    }

    private List<String> mHashtags;



    public String getParentCommentId(){

        return getProperty(KEY_PARENT_COMMENT_ID);

    }

    public Date getCreated(){
        return getDate(KEY_CREATED);
    }

    public int getLikeCount(){

        return get(KEY_LIKE_COUNT).getAsInt();

    }

    public boolean isValid(){

        return get(KEY_IS_VALID).getAsBoolean();

    }



    /**
     * Each element becomes a nested SocialComment, so replies of replies are reached through that
     * child's own getSubComments. As with hashtags, only the presence of the key is checked.
     */
    public List<SocialComment> getSubComments() {

        if (mSubComments == null) {
            mSubComments = new ArrayList<>();

            if (has(KEY_SUB_COMMENTS)) {
                JsonArray array = get(KEY_SUB_COMMENTS).getAsJsonArray();
                for (JsonElement item: array) {
                    mSubComments.add(new SocialComment(item.getAsJsonObject()));
                }
            }


        }
        return mSubComments;
    }

    private List<SocialComment> mSubComments;

    /**
     * Any failure, such as a missing, null or non-numeric value, is printed and turned into 0, so
     * callers cannot tell an absent count from a real zero.
     */
    public int getSubCommentsCount(){

        try {
            return get(KEY_SUB_COMMENTS_COUNT).getAsInt();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getSiblingCommentsCount(){
        try {
            return get(KEY_SIBLING_COMMENTS_COUNT).getAsInt();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
    public int getReportedCount(){


        return get(KEY_REPORTED_COUNT).getAsInt();

    }

    /**
     * The conditions short-circuit left to right, so getAsBoolean runs only on a present, non-null
     * value; otherwise the comment counts as not blocked.
     */
    public boolean getIsBlocked(){

        return (has(KEY_IS_BLOCKED) && !get(KEY_IS_BLOCKED).isJsonNull() && get(KEY_IS_BLOCKED).getAsBoolean());

    }



}
