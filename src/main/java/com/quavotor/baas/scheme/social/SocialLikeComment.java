/*
 * Wraps a record of which comments one user liked under one content id. The likes array of comment
 * ids is parsed once into a cached string list, and isLikedComment answers membership against that
 * list.
 */
package com.quavotor.baas.scheme.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SocialLikeComment extends Entity{

    public static final String KEY_USER_ID = "userId";
    public static final String KEY_CONTENT_ID = "contentId";
    public static final String KEY_LIKES = "likes";
    public static final String KEY_CREATED = "created";

    public SocialLikeComment(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getUserId(){

        return getProperty(KEY_USER_ID);
    }


    public String getContentId(){

        return getProperty(KEY_CONTENT_ID);
    }



    /**
     * Never returns null, and the list is empty when likes is absent. Only presence is checked, so
     * a present value must be an array of strings.
     */
    public List<String> getCommentLikeList() {

        if (mCommentLikeList == null) {
            mCommentLikeList = new ArrayList<>();

            if (has(KEY_LIKES)) {
                JsonArray array = get(KEY_LIKES).getAsJsonArray();
                for (JsonElement item: array) {
                    mCommentLikeList.add(item.getAsString());
                }
            }
        }

        return mCommentLikeList;
    }

    private List<String> mCommentLikeList;



    /**
     * Matches with String.equals through List.contains, a linear scan: for likes ["a","b"],
     * isLikedComment("b") is true and isLikedComment("c") is false.
     */
    public boolean isLikedComment(String commentId){
        if(getCommentLikeList() != null){
            return getCommentLikeList().contains(commentId);
        }
        return false;
    }


    public Date getCreated(){
        return getDate(KEY_CREATED);
    }



}
