/*
 * Typed view of a feed detail: the "answer" object wrapped as SocialContent and the "answerCount"
 * number.
 */
package com.quavotor.baas.scheme.metime;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.social.SocialContent;

/**
 * Entity Part Definition
 *
 *        + answer
 *        + answerCount
 */
public class MetimeFeedDetail extends Entity {
    public MetimeFeedDetail(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Builds a new wrapper on each call, sharing the underlying JSON object.
     */
    public SocialContent getAnswer() {
        return new SocialContent(getAsJsonObject("answer"));
    }

    public int getAnswerCount() {
        return getInt("answerCount");
    }

}
