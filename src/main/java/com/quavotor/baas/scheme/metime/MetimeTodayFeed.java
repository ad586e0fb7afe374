/*
 * Typed view of today's feed: the question, the user's own answer, a count of the user's answers,
 * and two answer lists. The single-object getters check for presence and JSON null and return null
 * instead of a wrapper, so callers must null-check. The two lists are built from their arrays on
 * first access and then cached, and they require both arrays to be present.
 */
package com.quavotor.baas.scheme.metime;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.social.SocialContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity Part Definition
 *        + question - Question
 *        + myAnswer - MyAnswer
 *        + myAnswerCount
 *        + otherAnswers - list
 *        + myRandomAnswers - list
 */
public class MetimeTodayFeed extends Entity {
    private List<SocialContent> mOtherAnswers;
    private List<SocialContent> mMyRandomAnswers;

    public MetimeTodayFeed(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Both checks are needed: has is true for an explicit null value, which getAsJsonObject cannot
     * cast to an object.
     */
    public MetimeQuestion getQuestion() {
        if (has("question") && !get("question").isJsonNull())
            return new MetimeQuestion(getAsJsonObject("question"));
        return null;
    }

    public SocialContent getMyAnswer() {
        if (has("myAnswer") && !get("myAnswer").isJsonNull())
            return new SocialContent(getAsJsonObject("myAnswer"));
        return null;
    }

    /**
     * Requires "otherAnswers" to be an array of objects; the result is cached like
     * getMyRandomAnswers.
     */
    public List<SocialContent> getOtherAnswers() {
        if (mOtherAnswers == null) {
            mOtherAnswers = new ArrayList<>();
            for (JsonElement question : get("otherAnswers").getAsJsonArray()) {
                mOtherAnswers.add(new SocialContent(question.getAsJsonObject()));
            }
        }
        return mOtherAnswers;
    }

    public List<SocialContent> getMyRandomAnswers() {
        if (mMyRandomAnswers == null) {
            mMyRandomAnswers = new ArrayList<>();
            for (JsonElement question : get("myRandomAnswers").getAsJsonArray()) {
                mMyRandomAnswers.add(new SocialContent(question.getAsJsonObject()));
            }
        }
        return mMyRandomAnswers;
    }

    public int getMyAnswerCount() {
        return getInt("myAnswerCount");
    }
}
