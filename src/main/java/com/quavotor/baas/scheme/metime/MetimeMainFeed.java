/*
 * Typed view of the main feed. It exposes the "question" object as a MetimeQuestion and the
 * "answers" array as a SocialContent list that is cached after the first read. It also holds an
 * "answerCount" that can be read and overwritten.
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
 *
 *        + question - Question
 *        + answers - Answers - list
 *        + answerCount (Option)
 */

public class MetimeMainFeed extends Entity {
    private List<SocialContent> mAnswers;

    private String KEY_ANSWER_COUNT = "answerCount";

    public MetimeMainFeed(JsonObject jsonObject) {
        super(jsonObject);
    }

    public MetimeQuestion getQuestion() {
        return new MetimeQuestion(getAsJsonObject("question"));
    }

    /**
     * Requires "answers" to be present as an array of objects. The list is built once and cached,
     * so later changes to that array are not reflected.
     */
    public List<SocialContent> getAnswers() {
        if (mAnswers == null) {
            mAnswers = new ArrayList<>();
            for (JsonElement question : get("answers").getAsJsonArray()) {
                mAnswers.add(new SocialContent(question.getAsJsonObject()));
            }
        }
        return mAnswers;
    }

    public int getAnswerCount() {
        return getInt(KEY_ANSWER_COUNT);
    }

    /**
     * Writes into the JSON, so getAnswerCount reads the new value back.
     */
    public void setAnswersCount(int answerCount) {
        setProperty(KEY_ANSWER_COUNT, answerCount);
    }

}
