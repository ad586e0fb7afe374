/*
 * Typed view of a timeline detail: one "answer" object, the "myAnswerCount" number, and the
 * "myAnswers" array converted once into a cached SocialContent list.
 */
package com.quavotor.baas.scheme.metime;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.social.SocialContent;

import java.util.ArrayList;
import java.util.List;

public class MetimeTimelineFeedDetail extends Entity {
    private List<SocialContent> mMyAnswers;

    public MetimeTimelineFeedDetail(JsonObject jsonObject) {
        super(jsonObject);
    }

    public SocialContent getAnswer() {
        return new SocialContent(getAsJsonObject("answer"));
    }

    public int getMyAnswerCount() {
        return getInt("myAnswerCount");
    }

    /**
     * "myAnswers" must hold an array of objects, or this throws. Because mMyAnswers is already
     * assigned before the loop, a later call returns the partial list without retrying.
     */
    public List<SocialContent> getMyAnswers() {
        if (mMyAnswers == null) {
            mMyAnswers = new ArrayList<>();
            for (JsonElement question : get("myAnswers").getAsJsonArray()) {
                mMyAnswers.add(new SocialContent(question.getAsJsonObject()));
            }
        }
        return mMyAnswers;
    }
}
