/*
 * Typed view of a timeline feed holding two arrays, "answers" and "myRandomAnswers". Each array is
 * turned into a SocialContent list on first access and cached. Both getters catch failures, so a
 * missing or malformed array yields whatever was built before the error.
 */
package com.quavotor.baas.scheme.metime;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.social.SocialContent;

import java.util.ArrayList;
import java.util.List;

public class MetimeTimelineFeed extends Entity {
    private List<SocialContent> mAnswers;
    private List<SocialContent> mMyRandomAnswers;

    public MetimeTimelineFeed(JsonObject jsonObject) {
        super(jsonObject);
    }

    public List<SocialContent> getAnswers() {
        if (mAnswers == null) {
            mAnswers = new ArrayList<>();
            try {
                // If the key is missing, get returns null and the catch leaves an empty list. An
                // element that is not an object stops the loop early, and the partial list stays
                // cached without being rebuilt.
                for (JsonElement answerElement : get("answers").getAsJsonArray()) {
                    mAnswers.add(new SocialContent(answerElement.getAsJsonObject()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mAnswers;
    }

    public List<SocialContent> getMyRandomAnswers() {
        if (mMyRandomAnswers == null) {
            mMyRandomAnswers = new ArrayList<>();
            try {
                // Same handling as getAnswers, for the "myRandomAnswers" key.
                for (JsonElement answerElement : get("myRandomAnswers").getAsJsonArray()) {
                    mMyRandomAnswers.add(new SocialContent(answerElement.getAsJsonObject()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mMyRandomAnswers;
    }
}
