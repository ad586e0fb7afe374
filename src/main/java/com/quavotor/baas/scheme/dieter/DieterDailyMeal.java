/*
 * Wraps one meal record held as JSON. Nutrient totals, satiety, text and timestamps come straight
 * from Entity readers. The "foods" array and the "media" object are turned into DieterFood and
 * SocialMedia wrappers on first access and cached in fields for later calls.
 */
package com.quavotor.baas.scheme.dieter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.social.SocialMedia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DieterDailyMeal extends Entity {
    /**
     * Meal kind codes 0 to 3, int values of the same kind that getType returns.
     */
    public static final int TYPE_MEAL_BREAKFAST = 0;
    public static final int TYPE_MEAL_LUNCH = 1;
    public static final int TYPE_MEAL_DINNER = 2;
    public static final int TYPE_MEAL_SNACK = 3;

    /**
     * Both caches stay null until their getter first builds them.
     */
    private List<DieterFood> mFoodList;
    private SocialMedia mSocialMedia;

    public DieterDailyMeal(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Overrides getId to read the "_id" key.
     */
    @Override
    public String getId() {
        return getProperty("_id");
    }

    /**
     * Gson's getAsInt throws on a non-numeric value, and a null result from get ends in a
     * NullPointerException.
     */
    public int getType() {
        return get("type").getAsInt();
    }

    public String getText() {
        return getProperty("text");
    }

    public double getSatiety() {
        return getDouble("satiety");
    }

    public double getIntake() {
        return getDouble("intake");
    }

    public double getCalorie() {
        return getDouble("calorie");
    }

    public double getCarbohydrate() {
        return getDouble("carbohydrate");
    }

    public double getProtein() {
        return getDouble("protein");
    }

    public double getFat() {
        return getDouble("fat");
    }

    public double getNatrium() {
        return getDouble("natrium");
    }

    public double getSugars() {
        return getDouble("sugars");
    }

    /**
     * The list is assigned before "foods" is read. If that key is missing or is not an array, the
     * call throws but leaves an empty list behind, and the next call returns it without error. An
     * element that is not an object stops the loop and leaves a partial list.
     */
    public List<DieterFood> getFoods() {
        if(mFoodList == null) {
            mFoodList = new ArrayList<>();

            JsonArray foods = get("foods").getAsJsonArray();
            for ( JsonElement element : foods) {
                mFoodList.add(new DieterFood(element.getAsJsonObject()));
            }
        }

        return mFoodList;
    }

    /**
     * Returns null when "media" is absent or holds JSON null. Otherwise it builds the SocialMedia
     * wrapper once and reuses it.
     */
    public SocialMedia getMedia() {
        if(get("media") != null && !get("media").isJsonNull()) {
            if (mSocialMedia == null) {
                mSocialMedia = new SocialMedia(get("media").getAsJsonObject());
            }
        }

        return mSocialMedia;
    }

    public Date getCreated() {
        return getDate("created");
    }

    public Date getUpdated() {
        return getDate("updateAt");
    }

    /**
     * Reads "dateString" as an int through getInt.
     */
    public int getDateString() {
        return getInt("dateString");
    }
}
