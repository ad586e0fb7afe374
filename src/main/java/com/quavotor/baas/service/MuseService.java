/*
 * Fetches lists of users for the muse screens: top users with optional filters, featured users
 * split into two groups, and a ranking chosen by type. Each method builds a JSON body, posts it
 * with MalangAPI.postJson and turns each element of the reply's user arrays into a User. A true
 * "result" delivers the list or lists through onResponse. A false result becomes onException(0,
 * null), and transport failures pass through unchanged. Where userId is sent, a missing current
 * user is allowed, because that field is added only when getCurrentUser() is non-null.
 */
package com.quavotor.baas.service;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback2;
import com.quavotor.baas.scheme.user.User;

import java.util.ArrayList;
import java.util.List;

public class MuseService extends SocialService {

    public static final String RANKING_TYPE_LIKE = "like";

    /**
     * Each filter is optional and is left out of the body when absent. When afterUser is given,
     * its recentContentUpdateAt property is sent as afterAt; with null, no afterAt is sent.
     */
    public static void getMuseTopUserList(User afterUser, String sort, String gender, boolean isSubscribe, final MalangCallback<List<User>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/muse/getTopUserList";
        JsonObject param = new JsonObject();
        if (UserService.getCurrentUser() != null) {
            param.addProperty("userId", UserService.getCurrentUser().getId());
        }
        if (afterUser != null) {
            param.addProperty("afterAt", afterUser.getProperty("recentContentUpdateAt"));
        }
        // TextUtils.isEmpty skips both null and "", so an empty sort is never sent.
        if (!TextUtils.isEmpty(sort)) {
            param.addProperty("sort", sort);
        }
        // Only null is filtered here, so an empty gender string is still sent.
        if (gender != null) {
            param.addProperty("gender", gender);
        }
        // The subscription filter is sent as the string "true", not a JSON boolean. A false value
        // leaves the key out entirely.
        if (isSubscribe) {
            param.addProperty("subscribe", "true");
        }
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();

                if (result) {
                    List<User> list = new ArrayList<>();
                    // Users are added in the order of the "users" array, so the list keeps the
                    // server's ordering.
                    for (JsonElement element : json.getAsJsonArray("users")) {
                        list.add(new User(element.getAsJsonObject()));
                    }
                    listener.onResponse(list);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception e) {
                listener.onException(errorCode, e);
            }
        });
    }

    /**
     * Both lists are built before the single two-argument onResponse call. The caller gets the
     * users from "topFeatured" as the first argument and those from "featured" as the second.
     */
    public static void getMuseFeaturedUserList(final MalangCallback2<List<User>, List<User>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/muse/getFeaturedUserList";
        JsonObject param = new JsonObject();
        if (UserService.getCurrentUser() != null) {
            param.addProperty("userId", UserService.getCurrentUser().getId());
        }
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();

                if (result) {
                    List<User> topFeaturedList = new ArrayList<>();
                    for (JsonElement element : json.getAsJsonArray("topFeatured")) {
                        topFeaturedList.add(new User(element.getAsJsonObject()));
                    }
                    List<User> featuredList = new ArrayList<>();
                    for (JsonElement element : json.getAsJsonArray("featured")) {
                        featuredList.add(new User(element.getAsJsonObject()));
                    }
                    listener.onResponse(topFeaturedList, featuredList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception e) {
                listener.onException(errorCode, e);
            }
        });
    }

    /**
     * Unlike the other queries, the body carries only type and no userId. The type is sent as
     * given, for example RANKING_TYPE_LIKE.
     */
    public static void getMuseRankingList(String type, final MalangCallback<List<User>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/muse/getRankingList";
        JsonObject param = new JsonObject();
        param.addProperty("type", type);

        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();

                if (result) {
                    List<User> list = new ArrayList<>();
                    for (JsonElement element : json.getAsJsonArray("users")) {
                        list.add(new User(element.getAsJsonObject()));
                    }
                    // Users come from the "users" array in received order, the same as in
                    // getMuseTopUserList.
                    listener.onResponse(list);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception e) {
                listener.onException(errorCode, e);
            }
        });
    }
}
