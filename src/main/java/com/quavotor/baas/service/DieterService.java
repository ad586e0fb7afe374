/*
 * Wraps the diet-tracking endpoints as static calls that report back through callbacks. Each
 * method builds a Gson JsonObject, posts it with MalangAPI.postJson to a path under the base URL,
 * and parses the reply into scheme objects for the caller's listener. Most requests carry the id
 * from UserService.getCurrentUser(), so a current user must exist first, and some replies replace
 * that user. A boolean "result" field gates parsing: false becomes onException(0, null), except in
 * the remove calls, which hand the boolean to onResponse. Meal create and update may upload a
 * photo before posting.
 */
package com.quavotor.baas.service;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback2;
import com.quavotor.baas.scheme.dieter.DieterDailyBody;
import com.quavotor.baas.scheme.dieter.DieterDailyExercise;
import com.quavotor.baas.scheme.dieter.DieterDailyMeal;
import com.quavotor.baas.scheme.dieter.DieterDailyWater;
import com.quavotor.baas.scheme.dieter.DieterExercise;
import com.quavotor.baas.scheme.dieter.DieterFood;
import com.quavotor.baas.scheme.dieter.DieterStatusMessage;
import com.quavotor.baas.scheme.social.SocialCategory;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.scheme.social.SocialMedia;
import com.quavotor.baas.scheme.user.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so no instance state is kept. mGson, mFormatter and uploadSocialPhoto
 * are not declared in this class and are reached through the SocialService parent.
 */
public class DieterService extends SocialService {

    //
    // social content
    //

    public static void createSocialContent(List<SocialMedia> medias,
                                           List<DieterDailyExercise> exercises,
                                           List<DieterDailyMeal> meals,
                                           List<SocialCategory> categories,
                                           String text,
                                           boolean isAnonymity,
                                           final Date expireAt,
                                           final MalangCallback<SocialContent> listener) {
        // Posts a social entry made of text, flags and id references. categories is iterated
        // without a null check, so it must be a list, though it may be empty; medias, exercises
        // and meals are optional and may be null.
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/createContent";
        JsonObject jsonObject = new JsonObject();
        List<String> categoryIdList = new ArrayList<>();
        // Only each category's getCategory() value goes into the request, so an empty categories
        // list still sends "categories" as an empty JSON array.
        for (SocialCategory category : categories) {
            categoryIdList.add(category.getCategory());
        }
        // The author is the current user's id; with no current user set this line cannot produce
        // an id.
        jsonObject.addProperty("author", UserService.getCurrentUser().getId());
        jsonObject.addProperty("text", text);
        jsonObject.addProperty("isAnonymity", isAnonymity);
        jsonObject.add("categories", mGson.toJsonTree(categoryIdList));
        // A null list and an empty list are treated alike here: in both cases the "medias" key is
        // left out entirely, unlike "categories".
        if (medias != null && medias.size() > 0) {
            List<String> mediaList = new ArrayList<>();
            for (SocialMedia media : medias) {
                mediaList.add(media.getId());
            }
            jsonObject.add("medias", mGson.toJsonTree(mediaList));
        }
        if (exercises != null && exercises.size() > 0) {
            List<String> exerciseList = new ArrayList<>();
            for (DieterDailyExercise exercise : exercises) {
                exerciseList.add(exercise.getId());
            }
            // Exercise ids go under the singular key "exercise" and meal ids under "meal"; two
            // exercises with ids a and b give "exercise": ["a","b"].
            jsonObject.add("exercise", mGson.toJsonTree(exerciseList));
        }
        if (meals != null && meals.size() > 0) {
            List<String> mealList = new ArrayList<>();
            for (DieterDailyMeal meal : meals) {
                mealList.add(meal.getId());
            }
            jsonObject.add("meal", mGson.toJsonTree(mealList));
        }
        // The expiry time is sent under the key "afterAt", formatted with the inherited
        // mFormatter; when expireAt is null the key is omitted.
        if (expireAt != null) {
            jsonObject.addProperty("afterAt", mFormatter.format(expireAt));
        }
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The reply must carry a boolean "result". On true its "content" object is wrapped
                // as a SocialContent. On false the listener gets code 0 with a null exception,
                // which separates a refusal from failures that postJson itself reports.
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    listener.onResponse(new SocialContent(result.get("content").getAsJsonObject()));
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                // Failures from postJson reach the caller unchanged, with their own code and
                // exception.
                listener.onException(errorCode, exception);
            }
        });
    }

    //
    // food, diary
    //

    public static void createFood(String name,
                                  double calorie,
                                  double weight,
                                  double carbohydrate,
                                  double protein,
                                  double fat,
                                  double sugars,
                                  double natrium,
                                  final MalangCallback<DieterFood> listener) {
        // Registers a food with the current user's id and its nutrient values, sent exactly as
        // given with no unit conversion or range check. Zero or negative numbers reach the server
        // as they are.
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/createFood";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("calorie", calorie);
        jsonObject.addProperty("weight", weight);
        jsonObject.addProperty("carbohydrate", carbohydrate);
        jsonObject.addProperty("protein", protein);
        jsonObject.addProperty("fat", fat);
        jsonObject.addProperty("sugars", sugars);
        jsonObject.addProperty("natrium", natrium);
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                // The caller receives the DieterFood built from the reply's "food" object, not
                // from its own arguments. That object can later go into the foods list of
                // createDailyMeal.
                if (result.get("result").getAsBoolean()) {
                    listener.onResponse(new DieterFood(result.get("food").getAsJsonObject()));
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    public static void searchFood(String query,
                                  int offset,
                                  int limit,
                                  final MalangCallback<List<DieterFood>> listener) {
        // Searches foods by text for the current user. offset and limit are passed through
        // unchanged, so any paging arithmetic is the caller's job.
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/searchFood";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("query", query);
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("limit", limit);
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    // A present but empty "foods" array yields an empty list through onResponse,
                    // not an error; the array itself must be in the reply.
                    List<DieterFood> foods = new ArrayList<>();
                    for (JsonElement element : result.getAsJsonArray("foods")) {
                        foods.add(new DieterFood(element.getAsJsonObject()));
                    }
                    listener.onResponse(foods);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Fetches one month of meal and water records in a single request and returns both lists
     * together through the two-argument MalangCallback2.
     */
    public static void getFoodDiaryList(int year, int month, final MalangCallback2<List<DieterDailyMeal>, List<DieterDailyWater>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/getFoodDiaryList";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        // "%04d%02d" builds a six-digit year-month key: year 2024 and month 3 give "202403".
        // Locale.ENGLISH keeps the digits ASCII under any device locale. The month is written as
        // passed, with no offset or range check.
        jsonObject.addProperty("targetDate", String.format(Locale.ENGLISH, "%04d%02d", year, month));
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                // When result is true, both "dailyMeals" and "dailyWaters" must be present. The
                // listener is called once, after both lists are built.
                if (result.get("result").getAsBoolean()) {
                    List<DieterDailyMeal> meals = new ArrayList<>();
                    for (JsonElement element : result.getAsJsonArray("dailyMeals")) {
                        meals.add(new DieterDailyMeal(element.getAsJsonObject()));
                    }
                    List<DieterDailyWater> waters = new ArrayList<>();
                    for (JsonElement element : result.getAsJsonArray("dailyWaters")) {
                        waters.add(new DieterDailyWater(element.getAsJsonObject()));
                    }
                    listener.onResponse(meals, waters);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Creates a meal record for one day. The nutrient totals are summed here from the given foods,
     * and each full food object is embedded, not just its id. With a non-empty photoPath the photo
     * is uploaded first and the meal is posted only after that upload succeeds; otherwise the meal
     * is posted at once.
     */
    public static void createDailyMeal(int year, int month, int day, final int type, String text, final double satiety, double intake, List<DieterFood> foods, String photoPath /* Nullable */, final MalangCallback<DieterDailyMeal> listener) {
        final String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/createDailyMeal";

        // Declared final because the photo branch's callback adds the "media" field to this same
        // object after the upload answers.
        final JsonObject meal = new JsonObject();

        double calorie = 0.0;
        double carbohydrate = 0.0;
        double protein = 0.0;
        double fat = 0.0;
        double sugars = 0.0;
        double natrium = 0.0;
        JsonArray array = new JsonArray();
        // foods must not be null, while an empty list gives totals of 0.0 and an empty "foods"
        // array. Each total is a plain sum, not scaled by intake or weight: foods of 120 and 80
        // calories give a calorie total of 200.0.
        for (DieterFood food : foods) {
            calorie += food.getCalorie();
            carbohydrate += food.getCarbohydrate();
            protein += food.getProtein();
            fat += food.getFat();
            sugars += food.getSugars();
            natrium += food.getNatrium();
            // getJsonObject() supplies each food's own JSON, so the request carries full food data
            // alongside the totals.
            array.add(food.getJsonObject());
        }
        meal.add("foods", array);
        // "%04d%02d%02d" builds an eight-digit date: 2024, 3, 7 becomes "20240307". Like the month
        // key, month and day are not range-checked.
        meal.addProperty("dateString", String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day));
        meal.addProperty("type", type);
        meal.addProperty("text", text);
        // satiety and intake are sent as given and play no part in the computed nutrient totals.
        meal.addProperty("satiety", satiety);
        meal.addProperty("intake", intake);
        meal.addProperty("calorie", calorie);
        meal.addProperty("carbohydrate", carbohydrate);
        meal.addProperty("protein", protein);
        meal.addProperty("fat", fat);
        meal.addProperty("sugars", sugars);
        meal.addProperty("natrium", natrium);
        // TextUtils.isEmpty counts both null and "" as no photo, so either value takes the
        // direct-post branch.
        if (!TextUtils.isEmpty(photoPath)) {
            // 사진을 먼저 업로드한 뒤 media id 를 붙여 식사 기록을 생성
            DieterService.uploadSocialPhoto("DAILY_MEAL", photoPath, new MalangCallback<SocialMedia>() {
                @Override
                public void onResponse(SocialMedia response) {
                    // Runs only after a successful upload. The current user's id is read here,
                    // when the upload answers, not when createDailyMeal was called.
                    meal.addProperty("media", response.getId());
                    final JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
                    jsonObject.add("meal", meal);
                    MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            JsonObject result = mGson.fromJson(response, JsonObject.class);
                            if (result.get("result").getAsBoolean()) {
                                // Both branches parse "dailyMeal" the same way, so any change to
                                // reply handling has to be made in both places.
                                listener.onResponse(new DieterDailyMeal(result.get("dailyMeal").getAsJsonObject()));
                            } else {
                                listener.onException(0, null);
                            }
                        }

                        @Override
                        public void onException(int errorCode, Exception exception) {
                            listener.onException(errorCode, exception);
                        }
                    });
                }

                @Override
                public void onException(int errorCode, Exception exception) {
                    // If the upload fails, the meal is never posted, and the caller receives the
                    // upload's error code and exception instead.
                    listener.onException(errorCode, exception);
                }
            });
        } else {
            // Without a photo the request is built and posted right away, and no "media" key is
            // sent.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
            jsonObject.add("meal", meal);
            MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                @Override
                public void onResponse(String response) {
                    JsonObject result = mGson.fromJson(response, JsonObject.class);
                    if (result.get("result").getAsBoolean()) {
                        listener.onResponse(new DieterDailyMeal(result.get("dailyMeal").getAsJsonObject()));
                    } else {
                        listener.onException(0, null);
                    }
                }

                @Override
                public void onException(int errorCode, Exception exception) {
                    listener.onException(errorCode, exception);
                }
            });
        }
    }

    /**
     * Builds the request the same way as createDailyMeal but posts to the update endpoint, with
     * "mealId" read from dailyMeal, which must be non-null. Date, type, text and totals all come
     * from the arguments, not from dailyMeal, so every field must be passed again.
     */
    public static void updateDailyMeal(DieterDailyMeal dailyMeal, int year, int month, int day, final int type, String text, final double satiety, double intake, List<DieterFood> foods, String photoPath /* Nullable */, final MalangCallback<DieterDailyMeal> listener) {
        final String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/updateDailyMeal";

        final JsonObject meal = new JsonObject();

        double calorie = 0.0;
        double carbohydrate = 0.0;
        double protein = 0.0;
        double fat = 0.0;
        double sugars = 0.0;
        double natrium = 0.0;
        JsonArray array = new JsonArray();
        // Totals are recomputed from the new food list. Replacing a 200-calorie food with a
        // 150-calorie one sends 150.0, whatever the stored meal held before.
        for (DieterFood food : foods) {
            calorie += food.getCalorie();
            carbohydrate += food.getCarbohydrate();
            protein += food.getProtein();
            fat += food.getFat();
            sugars += food.getSugars();
            natrium += food.getNatrium();
            array.add(food.getJsonObject());
        }
        meal.add("foods", array);
        meal.addProperty("dateString", String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day));
        meal.addProperty("type", type);
        meal.addProperty("text", text);
        meal.addProperty("satiety", satiety);
        meal.addProperty("intake", intake);
        meal.addProperty("calorie", calorie);
        meal.addProperty("carbohydrate", carbohydrate);
        meal.addProperty("protein", protein);
        meal.addProperty("fat", fat);
        meal.addProperty("sugars", sugars);
        meal.addProperty("natrium", natrium);
        if (!TextUtils.isEmpty(photoPath)) {
            // 사진을 먼저 업로드한 뒤 media id 를 붙여 식사 기록을 수정
            DieterService.uploadSocialPhoto("DAILY_MEAL", photoPath, new MalangCallback<SocialMedia>() {
                @Override
                public void onResponse(SocialMedia response) {
                    // The upload's media id is attached only on this path. When photoPath is
                    // empty, neither branch sends a "media" key.
                    meal.addProperty("media", response.getId());
                    final JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
                    // "mealId" sits beside "meal" at the top level of the request, not inside the
                    // meal object.
                    jsonObject.addProperty("mealId", dailyMeal.getId());
                    jsonObject.add("meal", meal);
                    MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            JsonObject result = mGson.fromJson(response, JsonObject.class);
                            if (result.get("result").getAsBoolean()) {
                                listener.onResponse(new DieterDailyMeal(result.get("dailyMeal").getAsJsonObject()));
                            } else {
                                listener.onException(0, null);
                            }
                        }

                        @Override
                        public void onException(int errorCode, Exception exception) {
                            listener.onException(errorCode, exception);
                        }
                    });
                }

                @Override
                public void onException(int errorCode, Exception exception) {
                    // A failed upload means the update request is never sent, and the upload's
                    // error goes to the caller.
                    listener.onException(errorCode, exception);
                }
            });
        } else {
            // No-photo update: the same top-level "userId", "mealId" and "meal" keys as the photo
            // branch, posted at once.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
            jsonObject.addProperty("mealId", dailyMeal.getId());
            jsonObject.add("meal", meal);
            MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                @Override
                public void onResponse(String response) {
                    JsonObject result = mGson.fromJson(response, JsonObject.class);
                    if (result.get("result").getAsBoolean()) {
                        listener.onResponse(new DieterDailyMeal(result.get("dailyMeal").getAsJsonObject()));
                    } else {
                        listener.onException(0, null);
                    }
                }

                @Override
                public void onException(int errorCode, Exception exception) {
                    listener.onException(errorCode, exception);
                }
            });
        }
    }

    /**
     * Deletes a meal record by its id. Unlike create and update, a false result is not turned into
     * an exception; the server's boolean goes to onResponse, so the caller must check the value.
     */
    public static void removeDailyMeal(DieterDailyMeal dailyMeal, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/removeDailyMeal";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mealId", dailyMeal.getId());
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                // true and false both arrive through onResponse; only failures from postJson reach
                // onException.
                listener.onResponse(result.get("result").getAsBoolean());
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Stores the water amount for one date. The date uses the same eight-digit format as meals,
     * for example 2024, 12, 1 gives "20241201", and the amount is sent unchanged.
     */
    public static void setDailyWater(int year, int month, int day, double amount, final MalangCallback<DieterDailyWater> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/setDailyWater";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("dateString", String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day));
        jsonObject.addProperty("amount", amount);
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    // The caller gets the record built from the reply's "dailyWater" object.
                    listener.onResponse(new DieterDailyWater(result.get("dailyWater").getAsJsonObject()));
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    //
    // dailyBody, statusMessage
    //

    /**
     * @param afterAt Nullable.
     *                null 이 아닌 경우 afterAt 의 created 값을 기준으로 조회합니다.
     * @param limit 반환받으려는 체중 기록 리스트의 개수
     * @param listener handler
     *                 처리 결과는 List<DieterDailyBody> 타입으로 반환됩니다.
     */
    public static void getDailyBodyList(DieterDailyBody afterAt, int limit, final MalangCallback<List<DieterDailyBody>> listener) {
        // Lists weight records, sending limit unchanged. When afterAt is null, the request carries
        // only limit and userId.
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/getDailyBodyList";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("limit", limit);
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        if (afterAt != null) {
            // Only the record's "created" property is sent, under the key "afterAt"; none of its
            // other fields affect the query.
            jsonObject.addProperty("afterAt", afterAt.getProperty("created"));
        }
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    List<DieterDailyBody> dailyBodies = new ArrayList<>();
                    // Records are wrapped in the order the reply lists them, and an empty array
                    // gives an empty list.
                    for (JsonElement element : result.getAsJsonArray("dailyBodies")) {
                        dailyBodies.add(new DieterDailyBody(element.getAsJsonObject()));
                    }
                    listener.onResponse(dailyBodies);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Records weight and height for the current user, both sent unchanged. If the reply carries a
     * user, it replaces the cached current user before the listener runs, so code inside
     * onResponse already sees the new profile.
     */
    public static void setDailyBody(double weight, double height, final MalangCallback<DieterDailyBody> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/setDailyBody";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("weight", weight);
        jsonObject.addProperty("height", height);
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    // "user" is optional: without it the cached user stays as it was. "dailyBody"
                    // is read in every successful reply.
                    if (result.has("user")) {
                        User user = new User(result.get("user").getAsJsonObject());
                        UserService.setCurrentUser(user);
                    }
                    listener.onResponse(new DieterDailyBody(result.get("dailyBody").getAsJsonObject()));
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * @param afterAt Nullable.
     *                null 이 아닌 경우 afterAt 의 created 값을 기준으로 조회합니다.
     * @param limit 반환받으려는 상태메시지 리스트의 개수
     * @param listener handler
     *                 처리 결과는 List<DieterStatusMessage> 타입으로 반환됩니다.
     */
    public static void getStatusMessageList(DieterStatusMessage afterAt, int limit, final MalangCallback<List<DieterStatusMessage>> listener) {
        // Requests status messages the same way getDailyBodyList requests weight records: limit,
        // userId, and "afterAt" only when a reference record is given.
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/getStatusMessageList";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("limit", limit);
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        if (afterAt != null) {
            jsonObject.addProperty("afterAt", afterAt.getProperty("created"));
        }
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    List<DieterStatusMessage> statusMessages = new ArrayList<>();
                    // An empty "statusMessages" array yields an empty list rather than an error.
                    for (JsonElement element : result.getAsJsonArray("statusMessages")) {
                        statusMessages.add(new DieterStatusMessage(element.getAsJsonObject()));
                    }
                    listener.onResponse(statusMessages);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Posts a new status message but returns the list parsed from "statusMessages", not a single
     * record.
     */
    public static void setStatusMessage(String statusMessage, final MalangCallback<List<DieterStatusMessage>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/setStatusMessage";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("statusMessage", statusMessage);
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    // The cached user is replaced before the message list is built, so the user
                    // update happens even if list parsing later throws.
                    if (result.has("user")) {
                        User user = new User(result.get("user").getAsJsonObject());
                        UserService.setCurrentUser(user);
                    }
                    List<DieterStatusMessage> statusMessages = new ArrayList<>();
                    for (JsonElement element : result.getAsJsonArray("statusMessages")) {
                        statusMessages.add(new DieterStatusMessage(element.getAsJsonObject()));
                    }
                    listener.onResponse(statusMessages);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Removes a status message by id and, like the other removals, passes the server's boolean to
     * onResponse instead of raising an exception on false.
     */
    public static void removeStatusMessage(DieterStatusMessage dieterStatusMessage, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/removeStatusMessage";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("statusMessageId", dieterStatusMessage.getId());
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                // The user refresh comes before "result" is read, so a reply with result false
                // that still includes a "user" object replaces the current user.
                if (result.has("user")) {
                    User user = new User(result.get("user").getAsJsonObject());
                    UserService.setCurrentUser(user);
                }
                listener.onResponse(result.get("result").getAsBoolean());
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    //
    // exercise, dailyExercise
    //

    /**
     * @param name  운동 이름, Nullable
     * @param type  운동 유형, Nullable
     * @param parts 운동 부위, Nullable
     * @param listener handler
     *                 처리 결과는 List<DieterExercise> 타입으로 반환됩니다.
     */
    public static void getExerciseList(String name, String type, String parts, final MalangCallback<List<DieterExercise>> listener) {
        // Queries exercises by optional filters. Each filter is added only when non-empty, so with
        // all three null or "" the request body is {}, and no user id is sent.
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/getExerciseList";
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(name)) {
            jsonObject.addProperty("name", name);
        }
        if (!TextUtils.isEmpty(type)) {
            jsonObject.addProperty("type", type);
        }
        if (!TextUtils.isEmpty(parts)) {
            jsonObject.addProperty("parts", parts);
        }
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    List<DieterExercise> exercises = new ArrayList<>();
                    // An empty "exercises" array produces an empty list through onResponse.
                    for (JsonElement element : result.getAsJsonArray("exercises")) {
                        exercises.add(new DieterExercise(element.getAsJsonObject()));
                    }
                    listener.onResponse(exercises);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    // 현재 사용자 기준으로 운동 목록 조회
    public static void getRecentExerciseList(final MalangCallback<List<DieterExercise>> listener) {
        // Calls the same getExerciseList endpoint as getExerciseList but sends only the current
        // user's id, with no name, type or parts filter. The reply is parsed the same way.
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/getExerciseList";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    List<DieterExercise> recentExercises = new ArrayList<>();
                    for (JsonElement element : result.getAsJsonArray("exercises")) {
                        recentExercises.add(new DieterExercise(element.getAsJsonObject()));
                    }
                    listener.onResponse(recentExercises);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Fetches one month of daily exercise records using the same year-month key as
     * getFoodDiaryList: 2024 and 11 give "202411".
     */
    public static void getDailyExerciseList(int year, int month, final MalangCallback<List<DieterDailyExercise>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/getDailyExerciseList";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("targetDate", String.format(Locale.ENGLISH, "%04d%02d", year, month));
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    List<DieterDailyExercise> dailyExercises = new ArrayList<>();
                    for (JsonElement element : result.getAsJsonArray("dailyExercises")) {
                        dailyExercises.add(new DieterDailyExercise(element.getAsJsonObject()));
                    }
                    listener.onResponse(dailyExercises);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Logs one exercise session on a day. exercise must be non-null because its id is read without
     * a check. Passing only distance and minute gives a body with those two keys plus calorie,
     * exercise and dateString.
     */
    public static void createDailyExercise(int year, int month, int day, DieterExercise exercise, Double distance, Double count, Double setCount, Double weight, Double minute, Double calorie, final MalangCallback<DieterDailyExercise> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/createDailyExercise";
        JsonObject dailyExercise = new JsonObject();
        if (distance != null) {
            dailyExercise.addProperty("distance", distance);
        }
        if (count != null) {
            // count is sent under the key "cnt", and setCount under "setCnt".
            dailyExercise.addProperty("cnt", count);
        }
        if (setCount != null) {
            dailyExercise.addProperty("setCnt", setCount);
        }
        if (weight != null) {
            dailyExercise.addProperty("weight", weight);
        }
        if (minute != null) {
            dailyExercise.addProperty("minute", minute);
        }
        // Unlike the optional measurements, calorie is added even when null; Gson's addProperty
        // stores a JSON null for a null Number.
        dailyExercise.addProperty("calorie", calorie);
        dailyExercise.addProperty("exercise", exercise.getId());
        dailyExercise.addProperty("dateString", String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        // The exercise id sits under "exercise" inside the nested object, and that nested object
        // is in turn sent under "exercise" at the top level.
        jsonObject.add("exercise", dailyExercise);
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    // On success the reply's "dailyExercise" object becomes the returned
                    // DieterDailyExercise.
                    listener.onResponse(new DieterDailyExercise(result.get("dailyExercise").getAsJsonObject()));
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Builds the same body as createDailyExercise. The first argument identifies the record to
     * change through "exerciseId", and dieterExercise supplies the id inside the body. Every
     * measurement is rebuilt from the arguments, so one passed as null is simply absent from the
     * request.
     */
    public static void updateDailyExercise(DieterDailyExercise exercise, int year, int month, int day, DieterExercise dieterExercise, Double distance, Double count, Double setCount, Double weight, Double minute, Double calorie, final MalangCallback<DieterDailyExercise> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/updateDailyExercise";
        JsonObject dailyExercise = new JsonObject();
        if (distance != null) {
            dailyExercise.addProperty("distance", distance);
        }
        if (count != null) {
            dailyExercise.addProperty("cnt", count);
        }
        if (setCount != null) {
            dailyExercise.addProperty("setCnt", setCount);
        }
        if (weight != null) {
            dailyExercise.addProperty("weight", weight);
        }
        if (minute != null) {
            dailyExercise.addProperty("minute", minute);
        }
        dailyExercise.addProperty("calorie", calorie);
        dailyExercise.addProperty("exercise", dieterExercise.getId());
        dailyExercise.addProperty("dateString", String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        // "exerciseId" is the daily record's id, taken from the first argument, not the id of
        // dieterExercise.
        jsonObject.addProperty("exerciseId", exercise.getId());
        jsonObject.add("exercise", dailyExercise);
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean()) {
                    listener.onResponse(new DieterDailyExercise(result.get("dailyExercise").getAsJsonObject()));
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    /**
     * Removes a daily exercise record by id and passes the server's boolean to onResponse, with no
     * conversion of false into an exception.
     */
    public static void removeDailyExercise(DieterDailyExercise dailyExercise, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dieter/removeDailyExercise";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("exerciseId", dailyExercise.getId());
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(result.get("result").getAsBoolean());
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                listener.onException(errorCode, exception);
            }
        });
    }

    // 현재 사용자의 초기 정보가 모두 입력되어 있으면 true
    public static boolean canUpdateInitialInformation() {
        // Checks locally, with no request, whether the cached current user has every profile field
        // filled in; a current user must be set.
        User user = UserService.getCurrentUser();
        // A single failing condition is enough to return false. A birthday of 0 counts as unset.
        // Height, weight, goal weight and meal amount must be above zero. An exercise level of 0
        // passes, and only negative values fail. The two diet focus dates are checked only for
        // presence. For example, height 170, weight 70, goal 65, level 0 and meal amount 3, with
        // all strings set and both dates present, gives true.
        if (TextUtils.isEmpty(user.getEmail()) || TextUtils.isEmpty(user.getNickName()) ||
                TextUtils.isEmpty(user.getGender()) || user.getBirthday() == 0 ||
                TextUtils.isEmpty(user.getArea()) || user.getHeight() <= 0 || user.getWeight() <= 0 ||
                user.getGoalWeight() <= 0 || TextUtils.isEmpty(user.getDietMode()) ||
                !user.has("dietFocusDateStart") || !user.has("dietFocusDateEnd") ||
                user.getExcerciseLevel() < 0 || user.getMealAmount() <= 0) {
            return false;
        }
        return true;
    }
}
