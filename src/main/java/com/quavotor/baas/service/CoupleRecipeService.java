/*
 * Wraps the backend's couple-matching, muffin, store and account endpoints as static,
 * callback-driven calls, and adds two helpers that build thumbnail links. Most network methods
 * append a fixed path to MalangAPI.getBaseUrl() and send a GET or a JSON POST through MalangAPI.
 * An inner callback then receives the raw response string, parses it into a JsonObject with mGson
 * and checks the boolean "result" field. It either passes a decoded value to the caller's listener
 * or calls onException(0, null). Transport failures reach the listener with their own code and
 * exception, and two profile-updating methods also replace the current user held by UserService.
 */
package com.quavotor.baas.service;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback2;
import com.quavotor.baas.scheme.couplerecipe.CouplerecipeMatch;
import com.quavotor.baas.scheme.couplerecipe.CouplerecipeMuffineItem;
import com.quavotor.baas.scheme.couplerecipe.CouplerecipeOldItem;
import com.quavotor.baas.scheme.couplerecipe.CouplerecipeProductItem;
import com.quavotor.baas.scheme.couplerecipe.CouplerecipeStoreHistoryItem;
import com.quavotor.baas.scheme.user.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static, so callers use the class without creating an instance. mGson, which the
 * response parsers use, is not declared here and is inherited through BaseService.
 */
public class CoupleRecipeService extends BaseService {
    /**
     * Base of every link that getThumbLink builds; the helpers append "/?" and then the query
     * parameters to it.
     */
    public static final String KEY_THUMBNAIL_ENDPOINT = "http://cdn.thumb.app.example";

    /**
     * Scale modes placed in the "mode" parameter of a thumbnail link. The three-argument
     * getThumbLink always uses ADAPT, and the four-argument overload takes any mode string, such
     * as CROP.
     */
    public static final String THUMBLINK_SCALETYPE_ADAPT = "adapt";
    public static final String THUMBLINK_SCALETYPE_CROP = "crop";
    /**
     * One value for the target path segment of uploadFile.
     */
    public static final String TYPE_FILE_TARGET_PROFILE = "profile";

    /**
     * Uploads a local file and reports the server-side file name. Unlike most methods here,
     * success is not decided by a "result" flag but by a non-null "filename" field in the
     * response.
     */
    public static void uploadFile(String filepath, String target, final MalangCallback<String> listener) {
        String url = MalangAPI.getBaseUrl() + "/upload/" + target;

        Map<String, File> files = new HashMap<>();
        // The file is sent as the single multipart part named "file", and no other form fields are
        // sent. The path is not checked here, so a missing file is left to MalangAPI to handle.
        files.put("file", new File (filepath));
         Map<String, String> params = new HashMap<>();

        MalangAPI.postMultipart(url, params, files, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                // A response without "filename", or with it set to JSON null, counts as a failure
                // even though the HTTP call succeeded.
                if (object.has("filename") && !object.get("filename").isJsonNull()) {
                    listener.onResponse(object.get("filename").getAsString());
                } else {
                    // Code 0 with a null exception marks a failure reported by the server, as
                    // opposed to a transport error, which keeps its own code.
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Asks the server to create a one-time password for a phone number. On success the listener
     * receives the "data" field as a string.
     */
    public static void createOTP(String phone, final MalangCallback<String> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/user/createOTP";
        JsonObject object = new JsonObject();
        object.addProperty("phone", phone);

        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("data").getAsString());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Deletes a one-time password identified by the key placed in the URL path.
     */
    public static void removeOTP(String otpkey, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/user/removeOTP/" + otpkey;
        // The POST body is an empty JSON object, "{}", because the key travels in the path.
        JsonObject object = new JsonObject();

        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    // This branch only runs when "result" is true, so the listener only ever
                    // receives true; failures arrive through onException.
                    listener.onResponse(object.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }


    /**
     * Sends the profile fields and a verification code in one JSON POST. A null argument is stored
     * by Gson as JSON null and, by Gson's default, left out of the serialized body.
     */
    public static void updateSecureUserinfo(String nickname, String cellPhone, String gender, String birthday, String code, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/updateSecureUserinfo";
        JsonObject object = new JsonObject();
        object.addProperty("nickname", nickname);
        object.addProperty("cellPhone", cellPhone);
        object.addProperty("gender", gender);
        object.addProperty("birthday", birthday);
        object.addProperty("code", code);

        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                // The current user is replaced whenever the response carries a "data" object, even
                // when "result" is false. Because this happens before the listener runs, the
                // listener already sees the updated user.
                if (object.getAsJsonObject("data") != null) {
                    UserService.setCurrentUser(new User(object.getAsJsonObject("data")));
                }
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Sets the account's suspend flag, sent as a JSON boolean. It refreshes the current user the
     * same way updateSecureUserinfo does.
     */
    public static void updateSuspendStatus(boolean suspend_status, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/updateSuspendStatus";
        JsonObject object = new JsonObject();
        object.addProperty("suspend_status", suspend_status);

        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.getAsJsonObject("data") != null) {
                    UserService.setCurrentUser(new User(object.getAsJsonObject("data")));
                }
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    public static void checkAccountWithCode(String cellphone, String code, String email, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/checkAccountTypeWithCode/" + cellphone + "/" +code + "/" +email;
        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Sets a new password, checked against the phone number and verification code sent in the same
     * JSON body.
     */
    public static void updatePasswordWidhCode(String cellphone, String code, String password, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/updatePasswordWidhCode";
        JsonObject object = new JsonObject();
        object.addProperty("phone", cellphone);
        object.addProperty("code", code);
        object.addProperty("password", password);

        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }


    /**
     * Fetches the user's muffin balance; the listener receives the "data" field as an int.
     */
    public static void getMuffinInfo(final MalangCallback<Integer> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/getMuffinInfo";

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("data").getAsInt());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }


    /**
     * Looks up an account by phone number and verification code, both sent as path segments.
     */
    public static void getAccountWithCode(String cellphone, String code, final MalangCallback2<String, String> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/getAccountWithCode/" + cellphone + "/" +code;

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    // Email and type are read from top-level response fields, not from "data", and
                    // passed to the two-value listener in that order.
                    listener.onResponse(object.get("email").getAsString(), object.get("type").getAsString());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Loads today's suggested partners together with how many likes have been used today.
     */
    public static void getTodayPartnerList( final MalangCallback2<List<CouplerecipeMatch>, Integer> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/getTodayPartnerList";

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                List<CouplerecipeMatch> list = new ArrayList<>();
                // Stays 0 when the response has no "todayLikedCnt" field or has it set to JSON
                // null.
                int likedCnt = 0;

                if (object.get("result").getAsBoolean()) {
                    // The try block wraps the whole loop. If "matches" is missing, the list stays
                    // empty; if one element fails to parse, the items built before it are kept and
                    // the rest are dropped. Either way the call still counts as a success.
                    try {
                        JsonArray matches = object.get("matches").getAsJsonArray();
                        for (JsonElement ele : matches) {
                            list.add(new CouplerecipeMatch(ele.getAsJsonObject()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (object.has("todayLikedCnt") && !object.get("todayLikedCnt").isJsonNull()) {
                        likedCnt = object.get("todayLikedCnt").getAsInt();
                    }
                    // Both values are delivered together. A response with result true and no
                    // matches yields an empty list and a count of 0.
                    listener.onResponse(list, likedCnt);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Loads every match already made. Parsing follows getTodayPartnerList, but the array comes
     * from "data" and no count is returned.
     */
    public static void getMatchedList( final MalangCallback<List<CouplerecipeMatch>> listener) {
        final String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/getMatchedList";

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                List<CouplerecipeMatch> list = new ArrayList<>();
                if (object.get("result").getAsBoolean()) {
                    try {
                        JsonArray matches = object.get("data").getAsJsonArray();
                        for (JsonElement ele : matches) {
                            list.add(new CouplerecipeMatch(ele.getAsJsonObject()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onResponse(list);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Marks one of today's suggested partners as opened, identified by match_id in the JSON body.
     */
    public static void openTodayPartner(String match_id, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/openTodayPartner";
        JsonObject object = new JsonObject();
        object.addProperty("match_id", match_id);

        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Sends a like for one of today's partners; it uses the same request and response shape as
     * openTodayPartner.
     */
    public static void likeTodayPartner(String match_id, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/likeTodayPartner";
        JsonObject object = new JsonObject();
        object.addProperty("match_id", match_id);

        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Loads the muffin item catalogue as a map keyed by each item's pid.
     */
    public static void getItemList( final MalangCallback<HashMap<String,CouplerecipeMuffineItem>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/getItemList";

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                HashMap<String, CouplerecipeMuffineItem> list = new HashMap<>();

                if (object.get("result").getAsBoolean()) {
                    try {
                        JsonArray arr = object.get("data").getAsJsonArray();
                        for (JsonElement ele : arr) {
                            CouplerecipeMuffineItem item = new CouplerecipeMuffineItem(ele.getAsJsonObject());
                            // When two entries share a pid, the later one replaces the earlier, so
                            // the map can hold fewer items than the array did.
                            list.put(item.getPid() , item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // As with the list loaders, a parse failure part-way through still delivers
                    // the items put in before it.
                    listener.onResponse(list);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Buys an item with muffins. match_id is optional, and dateString falls back to today's date
     * when it is empty.
     */
    public static void purchaseItem(String pid, String match_id, String dateString, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/purchaseItem";
        JsonObject object = new JsonObject();
        object.addProperty("pid", pid);
        // match_id is left out of the body entirely when it is null or empty, rather than being
        // sent as an empty value.
        if (!TextUtils.isEmpty(match_id)) {
            object.addProperty("match_id", match_id);
        }

        // A non-empty caller value is sent unchanged. Otherwise today's date is used in the
        // device's default time zone.
        if (!TextUtils.isEmpty(dateString)) {
            object.addProperty("dateString", dateString);
        } else {
            // The pattern gives eight digits, year then month then day. Locale.US keeps the digits
            // ASCII whatever the device language is.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String result = format.format(new Date());
            object.addProperty("dateString", result);
        }

        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Pages through the purchase history. For example, skip 20 and limit 10 give
     * "?skip=20&limit=10", which is the third page of ten.
     */
    public static void getPurchaseList(int skip, int limit, final MalangCallback<List<CouplerecipeStoreHistoryItem>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/getPurchaseList?skip=" + skip + "&limit=" +limit;

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                List<CouplerecipeStoreHistoryItem> list = new ArrayList<>();
                if (object.get("result").getAsBoolean()) {
                    try {
                        JsonArray arr = object.get("data").getAsJsonArray();
                        for (JsonElement ele : arr) {
                            list.add(new CouplerecipeStoreHistoryItem(ele.getAsJsonObject()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onResponse(list);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Loads earlier items as a list from "data", with the same tolerance for a partial parse as
     * the other list loaders.
     */
    public static void getPreviousItemList(final MalangCallback<List<CouplerecipeOldItem>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/getPreviousItemList";

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                List<CouplerecipeOldItem> list = new ArrayList<>();
                if (object.get("result").getAsBoolean()) {
                    try {
                        JsonArray arr = object.get("data").getAsJsonArray();
                        for (JsonElement ele : arr) {
                            list.add(new CouplerecipeOldItem(ele.getAsJsonObject()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onResponse(list);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Loads purchasable products. The platform is fixed in the query string, so the server returns
     * only that platform's catalogue.
     */
    public static void getProductList(final MalangCallback<List<CouplerecipeProductItem>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/getProductList?platform=google";

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                List<CouplerecipeProductItem> list = new ArrayList<>();
                if (object.get("result").getAsBoolean()) {
                    try {
                        JsonArray arr = object.get("data").getAsJsonArray();
                        for (JsonElement ele : arr) {
                            list.add(new CouplerecipeProductItem(ele.getAsJsonObject()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onResponse(list);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Fetches a single match by id, which is placed in the path without encoding.
     */
    public static void getMatchInfo(String matchId, final MalangCallback<CouplerecipeMatch> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/getMatchInfo/" + matchId;

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    // The "data" object is handed to CouplerecipeMatch as is. This call has no try
                    // block, unlike the list loaders.
                    listener.onResponse(new CouplerecipeMatch(object.getAsJsonObject("data")));
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Reports a completed store purchase to the server so it can check the receipt. The platform
     * field is fixed, and the other three values come from the caller.
     */
    public static void purchaseProduct(String receipt, String productId, String packageName, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/purchaseProduct";
        JsonObject object = new JsonObject();
        object.addProperty("platform", "google");
        object.addProperty("receipt", receipt);
        object.addProperty("product_id", productId);
        object.addProperty("package_name", packageName);

        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);
                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(object.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Checks whether the gift with this id can be received. The id is sent in the query string,
     * and the listener gets true on success.
     */
    public static void checkReceiveMuffine(String gift_id, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/checkReceiveMuffine?gift_id=" + gift_id;

        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject object = mGson.fromJson(response, JsonObject.class);

                if (object.get("result").getAsBoolean()) {
                    listener.onResponse(true);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * Claims a gift by id. There is no listener, so the caller learns nothing about success or
     * failure.
     */
    public static void receiveMuffine(String gift_id) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/couplerecipe/receiveMuffine";
        JsonObject object = new JsonObject();
        object.addProperty("gift_id", gift_id);

        // Both callbacks are empty, so the response and any error are discarded.
        MalangAPI.postJson(url, mGson.toJson(object), new MalangCallback<String>() {

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onException(int code, Exception e) {

            }
        });
    }

    /**
     * Builds a thumbnail URL for an image in the default adapt mode. A null imgURL is returned as
     * null, and no link is built for it.
     */
    public static String getThumbLink(int width, int height, String imgURL) {
        if( imgURL != null ){
            // A URL on one host is rewritten to another before encoding, so the thumbnail service
            // receives the rewritten address.
            if (imgURL.indexOf("http://cdn.app.example") >= 0) {
                imgURL = imgURL.replace("http://cdn.app.example", "http://s3-ap-northeast-1.amazonaws.com/sample-backend");
            }

            StringBuilder strb = new StringBuilder();
            strb.append( KEY_THUMBNAIL_ENDPOINT + "/?");
            strb.append( "mode=" + THUMBLINK_SCALETYPE_ADAPT );
            // A width or height of 0 or less leaves the value empty instead of leaving the
            // parameter out. For example, width 200 and height 0 give
            // "mode=adapt&w=200&h=&url=..." followed by the encoded image URL.
            strb.append( "&w=" + (width>0?width:""));
            strb.append( "&h=" + (height>0?height:""));
            // The image URL is encoded and appended as the last parameter.
            strb.append( "&url=" + Uri.encode(imgURL));

            imgURL = strb.toString();
        }
        // This returns either the built thumbnail link or, when the input was null, null.
        return imgURL;
    }

    /**
     * Same as the three-argument overload, but the caller chooses the mode, usually one of the
     * THUMBLINK_SCALETYPE constants.
     */
    public static String getThumbLink( int width, int height, String scalType, String imgURL ) {
        if( imgURL != null ){
            if (imgURL.indexOf("http://cdn.app.example") >= 0) {
                imgURL = imgURL.replace("http://cdn.app.example", "http://s3-ap-northeast-1.amazonaws.com/sample-backend");
            }

            StringBuilder strb = new StringBuilder();
            strb.append( KEY_THUMBNAIL_ENDPOINT + "/?");
            // The mode string is inserted without encoding, so it must already be safe to use in a
            // query string.
            strb.append( "mode=" + scalType );
            strb.append( "&w=" + (width>0?width:""));
            strb.append( "&h=" + (height>0?height:""));
            strb.append( "&url=" + Uri.encode(imgURL));

            imgURL = strb.toString();
        }
        return imgURL;
    }

}
