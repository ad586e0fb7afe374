/*
 * Wraps a JSON object for one day's school meal and turns its nested arrays into typed wrappers.
 * getMealList and getNutrientList build a new list on each call by wrapping every element of the
 * mealList or nutrientInfo array in order. Meal turns numeric allergy codes into names through one
 * static table shared by all instances.
 */
package com.quavotor.baas.scheme.schoolmeal;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolMealMeal extends Entity {
    public SchoolMealMeal(JsonObject object) {
        super(object);
    }

    public String getDateString() {
        return getProperty("dateString");
    }

    public String getMealType() {
        return getProperty("mealType");
    }

    /**
     * Drops entries whose name is empty after trimming, so a name of "  " is skipped while " rice
     * " is kept.
     */
    public List<Meal> getMealList() {
        List<Meal> list = new ArrayList<>();
        for (JsonElement element : getAsJsonArray("mealList")) {
            Meal meal = new Meal(element.getAsJsonObject());
            if (!TextUtils.isEmpty(meal.getName().trim())) {
                list.add(meal);
            }
        }

        return list;
    }

    /**
     * Unlike getMealList, keeps every element with no filtering.
     */
    public List<Nutrient> getNutrientList() {
        List<Nutrient> list = new ArrayList<>();
        for (JsonElement element : getAsJsonArray("nutrientInfo")) {
            list.add(new Nutrient(element.getAsJsonObject()));
        }

        return list;
    }

    public static class Meal extends Entity {
        /**
         * Static and filled once when the class loads; codes 1 through 13 each map to one allergen
         * name.
         */
        private static Map<Integer, String> mAllergyMap = new HashMap<>();
        static {
            mAllergyMap.put(1, "난류");
            mAllergyMap.put(2, "우유");
            mAllergyMap.put(3, "메밀");
            mAllergyMap.put(4, "땅콩");
            mAllergyMap.put(5, "대두");
            mAllergyMap.put(6, "밀");
            mAllergyMap.put(7, "고등어");
            mAllergyMap.put(8, "게");
            mAllergyMap.put(9, "새우");
            mAllergyMap.put(10, "돼지고기");
            mAllergyMap.put(11, "복숭아");
            mAllergyMap.put(12, "토마토");
            mAllergyMap.put(13, "아황산염");
        }

        public Meal(JsonObject object) {
            super(object);
        }

        public String getName() {
            return getProperty("name");
        }

        /**
         * Returns an empty list when the allergy key is absent. Each code is read as an int and
         * looked up, so [2, 5] yields the names for codes 2 and 5, while a code outside 1–13 adds
         * a null entry.
         */
        public List<String> getAllergy() {
            List<String> allergyList = new ArrayList<>();
            if (has("allergy")) {
                for (JsonElement element : getAsJsonArray("allergy")) {
                    allergyList.add(mAllergyMap.get(element.getAsInt()));
                }
            }

            return allergyList;
        }
    }

    public static class Nutrient extends Entity {
        public Nutrient(JsonObject object) {
            super(object);
        }

        public String getType() {
            return getProperty("type");
        }

        public String getValue() {
            return getProperty("value");
        }
    }
}
