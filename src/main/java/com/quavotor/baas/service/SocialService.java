/*
 * Wraps the backend's social endpoints as static, callback-driven calls: each method builds a Gson
 * JsonObject request body, or a multipart form for uploads, and sends it through MalangAPI. It
 * then parses the reply string back into a JsonObject and converts the payload into scheme objects
 * for the caller's listener. Most requests name the acting user through
 * UserService.getCurrentUser(). Like, unlike, subscribe and unsubscribe replies replace that
 * cached user, which isSubscribed and isContentLiked then read locally. Creating content or
 * comments with a local photo or video runs an upload first and posts the create request only from
 * the upload's success callback.
 */
package com.quavotor.baas.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback4;
import com.quavotor.baas.scheme.social.SocialActivity;
import com.quavotor.baas.scheme.social.SocialBanner;
import com.quavotor.baas.scheme.social.SocialCategory;
import com.quavotor.baas.scheme.social.SocialComment;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.scheme.social.SocialHashtag;
import com.quavotor.baas.scheme.social.SocialHistory;
import com.quavotor.baas.scheme.social.SocialLikeComment;
import com.quavotor.baas.scheme.social.SocialLocalPhoto;
import com.quavotor.baas.scheme.social.SocialLocalVideo;
import com.quavotor.baas.scheme.social.SocialMedia;
import com.quavotor.baas.scheme.user.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: every member is static and shares one Gson instance and one date
 * formatter. Replies carry a boolean result field. Lookup and create calls send a false result to
 * onException(0, null), so status 0 with a null exception marks a refused request. The remove,
 * content/comment report and subscribe calls instead pass the flag itself to onResponse, so their
 * callers must test for false.
 */
public class SocialService extends BaseService {
    /**
     * Values for the optional sort argument of getSocialContentList,
     * getSocialTodayRankContentList, searchSocialContentList and searchSocialHashtagList. A null
     * or empty sort leaves the sort field out of the request entirely.
     */
    public static final String SORT_NEW = "new";
    public static final String SORT_ASC = "+";
    public static final String SORT_DESC = "-";

    /**
     * Sent as the type field next to the serialized targetObject by the report and checkReported
     * calls. reportIt uses a literal USER string instead of a constant.
     */
    public static final String TYPE_REPORT_CONTENT = "CONTENT";
    public static final String TYPE_REPORT_COMMENT = "COMMENT";

    /**
     * Media kind labels. TYPE_MEDIA_CONTENT and TYPE_MEDIA_COMMENT hold the same strings as the
     * two report constants. The upload and getSocialMediaList methods take their type as a plain
     * String, so the caller passes any of these explicitly.
     */
    public static final String TYPE_MEDIA_CONTENT = "CONTENT";
    public static final String TYPE_MEDIA_DAILY_MEAL = "DAILY_MEAL";
    public static final String TYPE_MEDIA_COMMENT = "COMMENT";
    public static final String TYPE_MEDIA_STICKER = "STICKER";
    public static final String TYPE_MEDIA_BODY_PHOTO = "BODY_PHOTO";

    /**
     * Shared by every request and reply: toJson serializes request bodies, fromJson(response,
     * JsonObject.class) parses replies into a tree, and toJsonTree turns string lists into JSON
     * arrays. It is built with default settings, so members holding JSON null are left out when a
     * body is serialized. A null text, query or country therefore does not appear in the request
     * at all.
     */
    protected static Gson mGson = new Gson();
    /**
     * Formats the optional afterAt date of the createSocialContent overloads. The output is
     * year-month-day, a literal T, hours:minutes:seconds.milliseconds and a literal Z. The quoted
     * 'Z' is plain text appended to every result, not a zone the formatter computes.
     */
    protected static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Fetches one content item by id; only getId() of the argument is used. The reply's content
     * object is wrapped in a new SocialContent, and the argument is left unchanged.
     */
    public static void getSocialContent(SocialContent socialContent, final MalangCallback<SocialContent> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getContent";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("contentId", socialContent.getId());

        // The anonymous callback adapts MalangAPI's raw String reply into the listener's typed
        // result, the same shape every request in this class uses.
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Each reply handler starts like this: the body is parsed into a JsonObject, and
                // its result flag picks the path. Gson's get returns null for an absent member, so
                // a body without result throws here, inside the transport callback, instead of
                // reaching listener.onException.
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                    listener.onResponse(socialContent);
                } else {
                    // Status 0 and a null exception stand for a reply whose result was false. No
                    // HTTP status or cause exists at this point.
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                // Transport failures reported by MalangAPI are forwarded unchanged, keeping their
                // status code and exception.
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Loads the signed-in user's activity list. getCurrentUser() is dereferenced without a check,
     * so a current user must exist before calling.
     */
    public static void getSocialActivityList(final MalangCallback<List<SocialActivity>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getActivityList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    // The list is filled in the array's order, and an empty activities array
                    // yields an empty list rather than an error.
                    List<SocialActivity> socialActivityList = new ArrayList<>();
                    JsonArray activities = jsonObject.getAsJsonArray("activities");
                    // Each element must be a JSON object. If activities is missing, getAsJsonArray
                    // returns null and this loop throws.
                    for (JsonElement element : activities) {
                        JsonObject activityObject = element.getAsJsonObject();
                        SocialActivity socialActivity = new SocialActivity(activityObject);
                        socialActivityList.add(socialActivity);
                    }

                    listener.onResponse(socialActivityList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Marks one activity as read, sending its id under the snake_case key activity_id rather than
     * the camelCase keys used elsewhere. On success the listener always receives true, because it
     * is given the same flag just tested; false goes to onException(0, null).
     */
    public static void readSocialActivityList(SocialActivity socialActivity, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/setActivityRead";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("activity_id", socialActivity.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    listener.onResponse(jsonObject.get("result").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Clears the current user's whole activity list. The result flag is forwarded as is, so a
     * refusal arrives as onResponse(false) rather than as an exception, unlike
     * readSocialActivityList.
     */
    public static void removeSocialActivityList(final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/removeActivityList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Cursor-paged content listing with optional filters. Each filter is added only when
     * meaningful: user when non-null, categories when non-empty, hashtag and sort when neither
     * null nor empty. limit is always sent, even if zero or negative. To get the next page, pass
     * the last item already shown as socialBefore.
     */
    public static void getSocialContentList(User user, List<String> categories, String hashTag, SocialContent socialBefore, int limit, String sort, final MalangCallback<List<SocialContent>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getContentList";

        JsonObject jsonObject = new JsonObject();
        // Without a user no userId is sent, so the listing is not limited to one author's content
        // by this method.
        if (user != null)
            jsonObject.addProperty("userId", user.getId());
        if (categories != null && categories.size() > 0)
            jsonObject.add("categories", mGson.toJsonTree(categories));
        if (!TextUtils.isEmpty(hashTag))
            jsonObject.addProperty("hashtag", hashTag);
        if (!TextUtils.isEmpty(sort))
            jsonObject.addProperty("sort", sort);
        // The cursor is the created property of socialBefore, sent as afterAt. A null socialBefore
        // sends no cursor and asks for the first page.
        if (socialBefore != null)
            jsonObject.addProperty("afterAt", socialBefore.getProperty("created"));
        jsonObject.addProperty("limit", limit);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    // A fresh list per reply; SocialContent objects from earlier pages are not
                    // reused or merged here, so the caller appends pages itself.
                    List<SocialContent> socialContentList = new ArrayList<>();
                    JsonArray contentList = jsonObject.getAsJsonArray("contentList");
                    for (JsonElement element : contentList) {
                        JsonObject contentObject = element.getAsJsonObject();
                        SocialContent socialContent = new SocialContent(contentObject);
                        socialContentList.add(socialContent);
                    }

                    listener.onResponse(socialContentList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Same request as the shorter overload plus two category controls. categoryAndQuery carries
     * isAndQuery on every call, even without categories, while excludeCategories is added only for
     * a non-empty list. Example: categories [a, b], isAndQuery true and excluded [c] put
     * categories [a, b], categoryAndQuery true and excludeCategories [c] into the body.
     */
    public static void getSocialContentList(User user, List<String> categories, boolean isAndQuery, List<String> excludedCategories, String hashTag, SocialContent socialBefore, int limit, String sort, final MalangCallback<List<SocialContent>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getContentList";

        JsonObject jsonObject = new JsonObject();
        if (user != null)
            jsonObject.addProperty("userId", user.getId());
        if (categories != null && categories.size() > 0)
            jsonObject.add("categories", mGson.toJsonTree(categories));
        // Sent unconditionally, unlike the list filters around it, so the body always holds an
        // explicit boolean.
        jsonObject.addProperty("categoryAndQuery", isAndQuery);
        if (excludedCategories != null && excludedCategories.size() > 0)
            jsonObject.add("excludeCategories", mGson.toJsonTree(excludedCategories));
        if (!TextUtils.isEmpty(hashTag))
            jsonObject.addProperty("hashtag", hashTag);
        if (!TextUtils.isEmpty(sort))
            jsonObject.addProperty("sort", sort);
        if (socialBefore != null)
            jsonObject.addProperty("afterAt", socialBefore.getProperty("created"));
        jsonObject.addProperty("limit", limit);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialContent> socialContentList = new ArrayList<>();
                    JsonArray contentList = jsonObject.getAsJsonArray("contentList");
                    for (JsonElement element : contentList) {
                        JsonObject contentObject = element.getAsJsonObject();
                        SocialContent socialContent = new SocialContent(contentObject);
                        socialContentList.add(socialContent);
                    }

                    listener.onResponse(socialContentList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Asks the ranking endpoint for the day's list with the same optional categories, hashtag and
     * sort filters. The request carries no user, cursor or limit, so this method offers no paging.
     */
    public static void getSocialTodayRankContentList(List<String> categories, String hashTag, String sort, final MalangCallback<List<SocialContent>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getTodayRankContentList";

        JsonObject jsonObject = new JsonObject();
        if (categories != null && categories.size() > 0)
            jsonObject.add("categories", mGson.toJsonTree(categories));
        if (!TextUtils.isEmpty(hashTag))
            jsonObject.addProperty("hashtag", hashTag);
        if (!TextUtils.isEmpty(sort))
            jsonObject.addProperty("sort", sort);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialContent> socialContentList = new ArrayList<>();
                    JsonArray contentList = jsonObject.getAsJsonArray("contentList");
                    for (JsonElement element : contentList) {
                        JsonObject contentObject = element.getAsJsonObject();
                        SocialContent socialContent = new SocialContent(contentObject);
                        socialContentList.add(socialContent);
                    }

                    listener.onResponse(socialContentList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Lists the content the current user has liked, paged by the created property of the last item
     * passed as socialBefore. limit is always sent.
     */
    public static void getSocialLikeContentList(SocialContent socialBefore, int limit, final MalangCallback<List<SocialContent>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getLikeContentList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("limit", limit);
        if (socialBefore != null)
            jsonObject.addProperty("afterAt", socialBefore.getProperty("created"));

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialContent> socialContentList = new ArrayList<>();
                    // The liked items are read from likeContents, not from contentList as in the
                    // other content listings; a reply without that array throws in the loop below.
                    JsonArray contentList = jsonObject.getAsJsonArray("likeContents");
                    for (JsonElement element : contentList) {
                        JsonObject contentObject = element.getAsJsonObject();
                        SocialContent socialContent = new SocialContent(contentObject);
                        socialContentList.add(socialContent);
                    }

                    listener.onResponse(socialContentList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * History entries are paged by their updated property rather than created. The cursor must be
     * the last history item received, not a content item.
     */
    public static void getSocialHistoryList(SocialHistory socialBefore, int limit, final MalangCallback<List<SocialHistory>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getHistoryList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("limit", limit);
        if (socialBefore != null)
            jsonObject.addProperty("afterAt", socialBefore.getProperty("updated"));

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialHistory> socialHistoryList = new ArrayList<>();
                    JsonArray historyList = jsonObject.getAsJsonArray("historyList");
                    for (JsonElement element : historyList) {
                        JsonObject historyObject = element.getAsJsonObject();
                        SocialHistory socialHistory = new SocialHistory(historyObject);
                        socialHistoryList.add(socialHistory);
                    }

                    listener.onResponse(socialHistoryList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Offset/limit paging for the given user, not necessarily the signed-in one. offset and limit
     * are sent as given, and the method keeps no paging state, so the caller tracks the offset
     * between calls.
     */
    public static void getSocialSubscriptionList(User user, int offset, int limit, final MalangCallback<List<User>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getSubscriptionList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", user.getId());
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("limit", limit);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<User> userList = new ArrayList<>();
                    // A missing or non-array users field yields an empty list rather than an
                    // error, unlike the content listings, which require their array.
                    if(jsonObject.has("users") && jsonObject.get("users").isJsonArray()) {
                        JsonArray userArray = jsonObject.getAsJsonArray("users");
                        for(JsonElement element : userArray) {
                            JsonObject userObject = element.getAsJsonObject();
                            // This local User shadows the method parameter inside the loop. The
                            // parameter is only read while building the request.
                            User user = new User(userObject);
                            userList.add(user);
                        }
                    }
                    listener.onResponse(userList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Same request and reply handling as getSocialSubscriptionList, differing only in the endpoint
     * called.
     */
    public static void getSocialSubscribedList(User user, int offset, int limit, final MalangCallback<List<User>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getSubscribedList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", user.getId());
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("limit", limit);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<User> userList = new ArrayList<>();
                    if(jsonObject.has("users") && jsonObject.get("users").isJsonArray()) {
                        JsonArray userArray = jsonObject.getAsJsonArray("users");
                        for(JsonElement element : userArray) {
                            JsonObject userObject = element.getAsJsonObject();
                            User user = new User(userObject);
                            userList.add(user);
                        }
                    }
                    listener.onResponse(userList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Users who liked one content item, looked up by content id. It uses offset/limit paging and
     * the same tolerant users parsing as the subscription lists.
     */
    public static void getSocialLikedUserList(SocialContent socialContent, int offset, int limit, final MalangCallback<List<User>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getLikedUserList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("contentId", socialContent.getId());
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("limit", limit);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<User> userList = new ArrayList<>();
                    if(jsonObject.has("users") && jsonObject.get("users").isJsonArray()) {
                        JsonArray userArray = jsonObject.getAsJsonArray("users");
                        for(JsonElement element : userArray) {
                            JsonObject userObject = element.getAsJsonObject();
                            User user = new User(userObject);
                            userList.add(user);
                        }
                    }
                    listener.onResponse(userList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Loads the category list for a country string sent as given. A null country becomes JSON
     * null, which mGson drops, so the body is then an empty object.
     */
    public static void getSocialCategoryList(String country, final MalangCallback<List<SocialCategory>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getCategoryList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("country", country);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialCategory> socialCategoryList = new ArrayList<>();
                    // A successful reply must carry categoryList as an array; the conversion keeps
                    // server order.
                    JsonArray categoryList = jsonObject.getAsJsonArray("categoryList");
                    for (JsonElement element : categoryList) {
                        JsonObject categoryObject = element.getAsJsonObject();
                        SocialCategory socialCategory = new SocialCategory(categoryObject);
                        socialCategoryList.add(socialCategory);
                    }

                    listener.onResponse(socialCategoryList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Loads a page of comments on a content item and reports four values: the comments, the
     * totalCommentCount and totalMediaCount integers, and the viewer's like-comment record or
     * null. beforeAt and afterAt come from the created property of the bordering comments.
     * direction is forwarded only when non-null.
     */
    public static void getSocialCommentList(SocialContent socialContent, String direction, SocialComment beforeComment, SocialComment afterComment, int limit, final MalangCallback4<List<SocialComment>, Integer, Integer, SocialLikeComment> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getCommentList";

        JsonObject jsonObject = new JsonObject();
        // userId is optional here, so this call also works when no one is signed in. It then sends
        // only content id, limit and the optional cursors.
        if (UserService.getCurrentUser() != null)
            jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialContent.getId());
        jsonObject.addProperty("limit", limit);
        if (direction != null)
            jsonObject.addProperty("direction", direction);

        // Both cursors may be sent together; each is taken independently from the created property
        // of its comment.
        if (beforeComment != null) {
            jsonObject.addProperty("beforeAt", beforeComment.getProperty("created"));
        }
        if (afterComment != null) {
            jsonObject.addProperty("afterAt", afterComment.getProperty("created"));
        }
        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialComment> socialCommentList = new ArrayList<>();
                    JsonArray commentList = jsonObject.getAsJsonArray("commentList");
                    for (JsonElement element : commentList) {
                        JsonObject commentObject = element.getAsJsonObject();
                        SocialComment socialComment = new SocialComment(commentObject);
                        socialCommentList.add(socialComment);
                    }

                    // Both totals must be present and numeric in a successful reply; getAsInt on
                    // an absent member throws a NullPointerException.
                    int totalCommentCount = jsonObject.get("totalCommentCount").getAsInt();
                    int totalMediaCount = jsonObject.get("totalMediaCount").getAsInt();
                    SocialLikeComment socialLikeComment = null;
                    // The likeComment key must be present. A JSON null means no record and leaves
                    // socialLikeComment null, while an absent key throws here.
                    // getSocialLikeComment tolerates both cases.
                    if (!jsonObject.get("likeComment").isJsonNull())
                        socialLikeComment = new SocialLikeComment(jsonObject.getAsJsonObject("likeComment"));
                    listener.onResponse(socialCommentList, totalCommentCount, totalMediaCount, socialLikeComment);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Same paging and four-value reply as getSocialCommentList, but for replies under one comment.
     * contentId comes from the comment's own getContentId and parentCommentId from its id, so no
     * SocialContent is needed.
     */
    public static void getSubSocialCommentList(SocialComment socialComment, String direction, SocialComment beforeComment, SocialComment afterComment, int limit, final MalangCallback4<List<SocialComment>, Integer, Integer, SocialLikeComment> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getSubCommentList";

        JsonObject jsonObject = new JsonObject();
        if (UserService.getCurrentUser() != null)
            jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        // Both ids come from the parent comment, so it must be a comment already loaded with its
        // content id filled.
        jsonObject.addProperty("contentId", socialComment.getContentId());
        jsonObject.addProperty("parentCommentId", socialComment.getId());
        jsonObject.addProperty("limit", limit);
        if (direction != null)
            jsonObject.addProperty("direction", direction);
        if (beforeComment != null) {
            jsonObject.addProperty("beforeAt", beforeComment.getProperty("created"));
        }
        if (afterComment != null) {
            jsonObject.addProperty("afterAt", afterComment.getProperty("created"));
        }

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialComment> socialCommentList = new ArrayList<>();
                    JsonArray commentList = jsonObject.getAsJsonArray("commentList");
                    for (JsonElement element : commentList) {
                        JsonObject commentObject = element.getAsJsonObject();
                        // This SocialComment shadows the socialComment parameter, which is only
                        // used while building the request.
                        SocialComment socialComment = new SocialComment(commentObject);
                        socialCommentList.add(socialComment);
                    }

                    int totalCommentCount = jsonObject.get("totalCommentCount").getAsInt();
                    int totalMediaCount = jsonObject.get("totalMediaCount").getAsInt();
                    SocialLikeComment socialLikeComment = null;
                    if (!jsonObject.get("likeComment").isJsonNull())
                        socialLikeComment = new SocialLikeComment(jsonObject.getAsJsonObject("likeComment"));
                    listener.onResponse(socialCommentList, totalCommentCount, totalMediaCount, socialLikeComment);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Likes a content item for the current user. On a true result, the reply's user replaces the
     * cached current user, which refreshes the id list isContentLiked checks. The content field is
     * parsed and sent to onResponse whether the result was true or false, so a refusal still
     * reports through onResponse.
     */
    public static void likeSocialContent(SocialContent socialContent, final MalangCallback<SocialContent> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/likeContent";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialContent.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    User user = new User(jsonObject.get("user").getAsJsonObject());
                    // Replacing the cached user, rather than editing its lists, keeps every cached
                    // field in step with the server copy from the same reply.
                    UserService.setCurrentUser(user);
                }

                // Runs on both outcomes of the check above; a reply lacking a content object
                // throws here.
                SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                listener.onResponse(socialContent);
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Mirror of likeSocialContent against the unlike endpoint, with the same cache replacement on
     * success and the same content parsing on both outcomes.
     */
    public static void unlikeSocialContent(SocialContent socialContent, final MalangCallback<SocialContent> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/unlikeContent";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialContent.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    User user = new User(jsonObject.get("user").getAsJsonObject());
                    UserService.setCurrentUser(user);
                }

                SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                listener.onResponse(socialContent);
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Likes a comment; the comment's id and its content id are both sent. Unlike a content like,
     * the cached current user is not touched. The caller gets the updated like-comment record from
     * the reply instead.
     */
    public static void likeSocialComment(SocialComment socialComment, final MalangCallback<SocialLikeComment> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/likeComment";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialComment.getContentId());
        jsonObject.addProperty("commentId", socialComment.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialLikeComment socialLikeComment = new SocialLikeComment(jsonObject.get("likeComment").getAsJsonObject());
                    listener.onResponse(socialLikeComment);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Mirror of likeSocialComment for the unlike endpoint. The successful reply must still carry a
     * likeComment object, since it is read with getAsJsonObject without a null check.
     */
    public static void unlikeSocialComment(SocialComment socialComment, final MalangCallback<SocialLikeComment> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/unlikeComment";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialComment.getContentId());
        jsonObject.addProperty("commentId", socialComment.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialLikeComment socialLikeComment = new SocialLikeComment(jsonObject.get("likeComment").getAsJsonObject());
                    listener.onResponse(socialLikeComment);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Subscribes the current user to the given user. On success, the reply's user replaces the
     * cached current user, refreshing the list isSubscribed reads. The result flag then goes to
     * onResponse as is, so false is a normal response.
     */
    public static void subscribeSocialUser(User user, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/subscribeUser";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("targetUserId", user.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    User user = new User(jsonObject.get("user").getAsJsonObject());
                    UserService.setCurrentUser(user);
                }

                // Reached on both outcomes; the cache update above happens only when the flag is
                // true.
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Same flow as subscribeSocialUser against the unsubscribe endpoint: cache replacement on
     * success and the raw flag passed to onResponse.
     */
    public static void unsubscribeSocialUser(User user, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/unsubscribeUser";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("targetUserId", user.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    User user = new User(jsonObject.get("user").getAsJsonObject());
                    UserService.setCurrentUser(user);
                }

                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Records a view of a content item without reporting back. Both callbacks are empty, so the
     * caller sees neither success nor failure. It works without a signed-in user, in which case no
     * userId is sent.
     */
    public static void viewSocialContent(SocialContent socialContent) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/viewContent";

        JsonObject jsonObject = new JsonObject();
        if (UserService.getCurrentUser() != null)
            jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialContent.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onException(int statusCode, Exception e) {
            }
        });
    }

    /**
     * Fetches the current user's like-comment record for a content item. A successful reply may
     * omit likeComment or set it to null; both give onResponse(null), so null means no record
     * rather than an error.
     */
    public static void getSocialLikeComment(SocialContent socialContent, final MalangCallback<SocialLikeComment> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getLikeComment";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialContent.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialLikeComment socialLikeComment = null;
                    if (jsonObject.has("likeComment") && !jsonObject.get("likeComment").isJsonNull()) {
                        socialLikeComment = new SocialLikeComment(jsonObject.getAsJsonObject("likeComment"));
                    }
                    listener.onResponse(socialLikeComment);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Free-text search over content, paged by the created property of the last result, like
     * getSocialContentList. sort is optional and dropped when empty.
     */
    public static void searchSocialContentList(String query, SocialContent socialBefore, int limit, String sort, final MalangCallback<List<SocialContent>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/searchContentList";

        JsonObject jsonObject = new JsonObject();
        // query and limit are always added; a null query turns into JSON null, which mGson omits
        // from the body.
        jsonObject.addProperty("query", query);
        jsonObject.addProperty("limit", limit);
        if (!TextUtils.isEmpty(sort))
            jsonObject.addProperty("sort", sort);
        if (socialBefore != null)
            jsonObject.addProperty("afterAt", socialBefore.getProperty("created"));

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialContent> socialContentList = new ArrayList<>();
                    JsonArray contentList = jsonObject.getAsJsonArray("contentList");
                    for (JsonElement element : contentList) {
                        JsonObject contentObject = element.getAsJsonObject();
                        SocialContent socialContent = new SocialContent(contentObject);
                        socialContentList.add(socialContent);
                    }

                    listener.onResponse(socialContentList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Hashtag search with offset/limit paging instead of a time cursor. sort is optional and left
     * out when null or empty.
     */
    public static void searchSocialHashtagList(String query, int offset, int limit, String sort, final MalangCallback<List<SocialHashtag>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/searchHashtagList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("query", query);
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("limit", limit);
        if (!TextUtils.isEmpty(sort))
            jsonObject.addProperty("sort", sort);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialHashtag> socialHashtagList = new ArrayList<>();
                    // A successful reply must carry hashtagList as an array; each element becomes
                    // one SocialHashtag in server order.
                    JsonArray hashtagList = jsonObject.getAsJsonArray("hashtagList");
                    for (JsonElement element : hashtagList) {
                        JsonObject hashtagObject = element.getAsJsonObject();
                        SocialHashtag socialHashtag = new SocialHashtag(hashtagObject);
                        socialHashtagList.add(socialHashtag);
                    }

                    listener.onResponse(socialHashtagList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Deletes a content item on behalf of the current user; the result flag goes straight to
     * onResponse.
     */
    public static void removeSocialContent(SocialContent socialContent, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/removeContent";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialContent.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Creates content with an optional local video. With a video, uploadSocialVideo runs first,
     * and the create request is built in its success callback, carrying the uploaded media id
     * under media. An upload failure reaches listener.onException, and no content is created.
     * Without a video, the same body minus media is posted at once.
     */
    public static void createSocialContent(SocialLocalVideo socialLocalVideo, List<SocialCategory> socialCategoryList, String text, boolean isAnonymous, Date afterAt, final MalangCallback<SocialContent> listener) {
        if (socialLocalVideo != null) {
            uploadSocialVideo(socialLocalVideo.getType(), socialLocalVideo.getVideoWidth(), socialLocalVideo.getVideoHeigth(), socialLocalVideo.getVideoPath(), socialLocalVideo.getThumbPath(), new MalangCallback<SocialMedia>() {
                @Override
                public void onResponse(SocialMedia response) {
                    String url = MalangAPI.getBaseUrl() + "/api/v2/social/createContent";

                    JsonObject jsonObject = new JsonObject();
                    // Only each category's getCategory string is sent, so the body holds a plain
                    // string array. socialCategoryList must be non-null because it is iterated.
                    List<String> categoryList = new ArrayList<>();
                    for (SocialCategory category : socialCategoryList)
                        categoryList.add(category.getCategory());

                    // getCurrentUser() is read when the upload finishes, not when
                    // createSocialContent was called. A change of signed-in user in between
                    // therefore changes the author.
                    jsonObject.addProperty("author", UserService.getCurrentUser().getId());
                    jsonObject.addProperty("media", response.getId());
                    jsonObject.addProperty("text", text);
                    jsonObject.addProperty("isAnonymity", isAnonymous);
                    jsonObject.add("categories", mGson.toJsonTree(categoryList));
                    // afterAt is optional; when given, it is turned into text with the shared
                    // mFormatter pattern.
                    if (afterAt != null)
                        jsonObject.addProperty("afterAt", mFormatter.format(afterAt));

                    MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                            if (jsonObject.get("result").getAsBoolean()) {
                                SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                                listener.onResponse(socialContent);
                            } else {
                                listener.onException(0, null);
                            }
                        }

                        @Override
                        public void onException(int statusCode, Exception e) {
                            listener.onException(statusCode, e);
                        }
                    });
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    listener.onException(statusCode, e);
                }
            });
        } else {
            // Branch with no video: the body matches the upload branch except that media is
            // absent.
            String url = MalangAPI.getBaseUrl() + "/api/v2/social/createContent";

            JsonObject jsonObject = new JsonObject();
            List<String> categoryList = new ArrayList<>();
            for (SocialCategory category : socialCategoryList)
                categoryList.add(category.getCategory());

            jsonObject.addProperty("author", UserService.getCurrentUser().getId());
            jsonObject.addProperty("text", text);
            jsonObject.addProperty("isAnonymity", isAnonymous);
            jsonObject.add("categories", mGson.toJsonTree(categoryList));
            if (afterAt != null)
                jsonObject.addProperty("afterAt", mFormatter.format(afterAt));

            MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                @Override
                public void onResponse(String response) {
                    JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                    if (jsonObject.get("result").getAsBoolean()) {
                        SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                        listener.onResponse(socialContent);
                    } else {
                        listener.onException(0, null);
                    }
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    listener.onException(statusCode, e);
                }
            });

        }
    }

    /**
     * Photo counterpart of the video overload. The uploaded photo's id is sent as a one-element
     * medias array, whereas the video overload sends a single media field. The branch without a
     * photo sends neither.
     */
    public static void createSocialContent(SocialLocalPhoto socialLocalPhoto, List<SocialCategory> socialCategoryList, String text, boolean isAnonymous, Date afterAt, final MalangCallback<SocialContent> listener) {
        if (socialLocalPhoto != null) {
            uploadSocialPhoto(socialLocalPhoto.getType(), socialLocalPhoto.getPhotoPath(), new MalangCallback<SocialMedia>() {
                @Override
                public void onResponse(SocialMedia response) {
                    String url = MalangAPI.getBaseUrl() + "/api/v2/social/createContent";

                    JsonObject jsonObject = new JsonObject();
                    List<String> categoryList = new ArrayList<>();
                    for (SocialCategory category : socialCategoryList)
                        categoryList.add(category.getCategory());
                    // Wrapping the single id in a list makes toJsonTree produce a JSON array
                    // holding one string.
                    List<String> mediaList = new ArrayList<>();
                    mediaList.add(response.getId());

                    jsonObject.addProperty("author", UserService.getCurrentUser().getId());
                    jsonObject.add("medias", mGson.toJsonTree(mediaList));
                    jsonObject.addProperty("text", text);
                    jsonObject.addProperty("isAnonymity", isAnonymous);
                    jsonObject.add("categories", mGson.toJsonTree(categoryList));
                    if (afterAt != null)
                        jsonObject.addProperty("afterAt", mFormatter.format(afterAt));

                    MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                            if (jsonObject.get("result").getAsBoolean()) {
                                SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                                listener.onResponse(socialContent);
                            } else {
                                listener.onException(0, null);
                            }
                        }

                        @Override
                        public void onException(int statusCode, Exception e) {
                            listener.onException(statusCode, e);
                        }
                    });
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    listener.onException(statusCode, e);
                }
            });
        } else {
            // Branch with no photo: a text-and-category post with the same optional afterAt, sent
            // without waiting on any upload.
            String url = MalangAPI.getBaseUrl() + "/api/v2/social/createContent";

            JsonObject jsonObject = new JsonObject();
            List<String> categoryList = new ArrayList<>();
            for (SocialCategory category : socialCategoryList)
                categoryList.add(category.getCategory());

            jsonObject.addProperty("author", UserService.getCurrentUser().getId());
            jsonObject.addProperty("text", text);
            jsonObject.addProperty("isAnonymity", isAnonymous);
            jsonObject.add("categories", mGson.toJsonTree(categoryList));
            if (afterAt != null)
                jsonObject.addProperty("afterAt", mFormatter.format(afterAt));

            MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                @Override
                public void onResponse(String response) {
                    JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                    if (jsonObject.get("result").getAsBoolean()) {
                        SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                        listener.onResponse(socialContent);
                    } else {
                        listener.onException(0, null);
                    }
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    listener.onException(statusCode, e);
                }
            });

        }
    }

    /**
     * Creates content from media already uploaded, so no upload step runs. medias is added only
     * when the list has entries, so an empty or null list posts content with text only. Here
     * categories are strings and are serialized as given.
     */
    public static void createSocialContent(List<SocialMedia> socialMediaList, List<String> categories, String text, boolean isAnonymous, Date afterAt, final MalangCallback<SocialContent> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/createContent";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("author", UserService.getCurrentUser().getId());
        jsonObject.addProperty("text", text);
        jsonObject.addProperty("isAnonymity", isAnonymous);
        jsonObject.add("categories", mGson.toJsonTree(categories));
        // Only the media ids are sent; each SocialMedia must already carry the id the server
        // assigned at upload.
        if (socialMediaList != null && socialMediaList.size() > 0) {
            List<String> mediaList = new ArrayList<>();
            for (SocialMedia media : socialMediaList)
                mediaList.add(media.getId());
            jsonObject.add("medias", mGson.toJsonTree(mediaList));
        }
        if (afterAt != null)
            jsonObject.addProperty("afterAt", mFormatter.format(afterAt));

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                    listener.onResponse(socialContent);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Uploads one photo described by a SocialLocalPhoto. It reads the type and path and builds the
     * same request as the String overload further down. The current user's id and the file type
     * become path segments of the address, so both are required.
     */
    public static void uploadSocialPhoto(SocialLocalPhoto socialLocalPhoto, final MalangCallback<SocialMedia> listener) {
        String fileType = socialLocalPhoto.getType();
        String photoPath = socialLocalPhoto.getPhotoPath();

        String url = MalangAPI.getBaseUrl() + "/api/v2/social/uploadPhoto/" + UserService.getCurrentUser().getId() + "/" + fileType;

        // The photo file is the only multipart part, named photo. No text fields go with it, hence
        // the empty string map.
        Map<String, File> photoFileMap = new HashMap<>();
        photoFileMap.put("photo", new File(photoPath));

        MalangAPI.postMultipart(url, new HashMap<String, String>(), photoFileMap, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    // The uploaded medium comes back under photo; its id is what the create
                    // methods send.
                    SocialMedia socialMedia = new SocialMedia(jsonObject.get("photo").getAsJsonObject());
                    listener.onResponse(socialMedia);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Creates a comment, optionally with a local video uploaded first. As in the content
     * overloads, the create request is built only after uploadSocialVideo succeeds and carries the
     * media id under media. A non-null parentSocialComment adds parentCommentId, making this a
     * reply.
     */
    public static void createSocialComment(SocialContent socialContent, SocialLocalVideo socialLocalVideo, String text, SocialComment parentSocialComment, final MalangCallback<SocialComment> listener) {
        if (socialLocalVideo != null) {
            uploadSocialVideo(socialLocalVideo.getType(), socialLocalVideo.getVideoWidth(), socialLocalVideo.getVideoHeigth(), socialLocalVideo.getVideoPath(), socialLocalVideo.getThumbPath(), new MalangCallback<SocialMedia>() {
                @Override
                public void onResponse(SocialMedia response) {
                    String url = MalangAPI.getBaseUrl() + "/api/v2/social/createComment";

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("contentId", socialContent.getId());
                    // The author is read inside the upload callback, so it reflects the signed-in
                    // user when the upload completes.
                    jsonObject.addProperty("author", UserService.getCurrentUser().getId());
                    jsonObject.addProperty("media", response.getId());
                    jsonObject.addProperty("text", text);
                    if (parentSocialComment != null)
                        jsonObject.addProperty("parentCommentId", parentSocialComment.getId());

                    MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                            if (jsonObject.get("result").getAsBoolean()) {
                                SocialComment socialComment = new SocialComment(jsonObject.get("comment").getAsJsonObject());
                                listener.onResponse(socialComment);
                            } else {
                                listener.onException(0, null);
                            }
                        }

                        @Override
                        public void onException(int statusCode, Exception e) {
                            listener.onException(statusCode, e);
                        }
                    });
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    listener.onException(statusCode, e);
                }
            });
        } else {
            // Branch with no video: text, content id and optional parent only, posted immediately.
            String url = MalangAPI.getBaseUrl() + "/api/v2/social/createComment";

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("contentId", socialContent.getId());
            jsonObject.addProperty("author", UserService.getCurrentUser().getId());
            jsonObject.addProperty("text", text);
            if (parentSocialComment != null)
                jsonObject.addProperty("parentCommentId", parentSocialComment.getId());

            MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                @Override
                public void onResponse(String response) {
                    JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                    if (jsonObject.get("result").getAsBoolean()) {
                        SocialComment socialComment = new SocialComment(jsonObject.get("comment").getAsJsonObject());
                        listener.onResponse(socialComment);
                    } else {
                        listener.onException(0, null);
                    }
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    listener.onException(statusCode, e);
                }
            });
        }
    }

    /**
     * Photo counterpart of the video comment overload. Unlike createSocialContent's photo path,
     * the uploaded id goes out as a single media field, not a medias array.
     */
    public static void createSocialComment(SocialContent socialContent, SocialLocalPhoto socialLocalPhoto, String text, SocialComment parentSocialComment, final MalangCallback<SocialComment> listener) {
        if (socialLocalPhoto != null) {
            uploadSocialPhoto(socialLocalPhoto.getType(), socialLocalPhoto.getPhotoPath(), new MalangCallback<SocialMedia>() {
                @Override
                public void onResponse(SocialMedia response) {
                    String url = MalangAPI.getBaseUrl() + "/api/v2/social/createComment";

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("contentId", socialContent.getId());
                    jsonObject.addProperty("author", UserService.getCurrentUser().getId());
                    jsonObject.addProperty("media", response.getId());
                    jsonObject.addProperty("text", text);
                    if (parentSocialComment != null)
                        jsonObject.addProperty("parentCommentId", parentSocialComment.getId());

                    MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                            if (jsonObject.get("result").getAsBoolean()) {
                                SocialComment socialComment = new SocialComment(jsonObject.get("comment").getAsJsonObject());
                                listener.onResponse(socialComment);
                            } else {
                                listener.onException(0, null);
                            }
                        }

                        @Override
                        public void onException(int statusCode, Exception e) {
                            listener.onException(statusCode, e);
                        }
                    });
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    listener.onException(statusCode, e);
                }
            });
        } else {
            // Branch with no photo, identical to the video overload's branch with no video.
            String url = MalangAPI.getBaseUrl() + "/api/v2/social/createComment";

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("contentId", socialContent.getId());
            jsonObject.addProperty("author", UserService.getCurrentUser().getId());
            jsonObject.addProperty("text", text);
            if (parentSocialComment != null)
                jsonObject.addProperty("parentCommentId", parentSocialComment.getId());

            MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
                @Override
                public void onResponse(String response) {
                    JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                    if (jsonObject.get("result").getAsBoolean()) {
                        SocialComment socialComment = new SocialComment(jsonObject.get("comment").getAsJsonObject());
                        listener.onResponse(socialComment);
                    } else {
                        listener.onException(0, null);
                    }
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    listener.onException(statusCode, e);
                }
            });
        }
    }

    /**
     * Comment creation with an already uploaded medium, skipping the upload. The medium is sent as
     * a one-element medias array, not the media field used by the upload overloads.
     */
    public static void createSocialComment(SocialContent socialContent, SocialMedia socialMedia, String text, SocialComment parentSocialComment, final MalangCallback<SocialComment> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/createComment";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("contentId", socialContent.getId());
        jsonObject.addProperty("author", UserService.getCurrentUser().getId());
        if (socialMedia != null) {
            List<String> mediaList = new ArrayList<>();
            mediaList.add(socialMedia.getId());
            jsonObject.add("medias", mGson.toJsonTree(mediaList));
        }
        jsonObject.addProperty("text", text);
        if (parentSocialComment != null)
            jsonObject.addProperty("parentCommentId", parentSocialComment.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialComment socialComment = new SocialComment(jsonObject.get("comment").getAsJsonObject());
                    listener.onResponse(socialComment);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Edits content with string categories and an optional replacement media list. text and
     * categories are always sent, and medias is added only for a non-empty list. An empty list
     * therefore posts no medias field at all rather than an empty array.
     */
    public static void updateSocialContent(SocialContent socialContent, String text, List<String> categories, List<SocialMedia> socialMediaList, final MalangCallback<SocialContent> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/updateContent";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialContent.getId());
        jsonObject.addProperty("text", text);
        jsonObject.add("categories", mGson.toJsonTree(categories));
        if(socialMediaList != null && socialMediaList.size() > 0) {
            List<String> mediaList = new ArrayList<>();
            for(SocialMedia media : socialMediaList)
                mediaList.add(media.getId());
            jsonObject.add("medias", mGson.toJsonTree(mediaList));
        }

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                    listener.onResponse(socialContent);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Variant taking SocialCategory objects, reduced to their category strings. It sends no media,
     * and socialCategoryList must be non-null because it is iterated.
     */
    public static void updateSocialContent(SocialContent socialContent, String text, List<SocialCategory> socialCategoryList, final MalangCallback<SocialContent> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/updateContent";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialContent.getId());
        jsonObject.addProperty("text", text);
        List<String> categoryList = new ArrayList<>();
        for (SocialCategory category : socialCategoryList)
            categoryList.add(category.getCategory());
        jsonObject.add("categories", mGson.toJsonTree(categoryList));

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialContent socialContent = new SocialContent(jsonObject.get("content").getAsJsonObject());
                    listener.onResponse(socialContent);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Edits a comment's text. The content id and comment id both come from the comment object, and
     * the reply's comment is returned as a new object while the argument is left as it was.
     */
    public static void updateSocialComment(SocialComment socialComment, String text, final MalangCallback<SocialComment> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/updateComment";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialComment.getContentId());
        jsonObject.addProperty("commentId", socialComment.getId());
        jsonObject.addProperty("text", text);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialComment socialComment = new SocialComment(jsonObject.get("comment").getAsJsonObject());
                    listener.onResponse(socialComment);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Deletes a comment, identified by its content id and comment id; the result flag goes
     * straight to onResponse.
     */
    public static void removeSocialComment(SocialComment socialComment, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/removeComment";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("contentId", socialComment.getContentId());
        jsonObject.addProperty("commentId", socialComment.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Deletes selected history entries by id. socialHistoryList must be non-null because it is
     * iterated, and an empty list sends an empty ids array.
     */
    public static void removeSocialHistoryList(List<SocialHistory> socialHistoryList, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/removeHistoryList";

        JsonObject jsonObject = new JsonObject();
        List<String> idsList = new ArrayList<>();
        for (SocialHistory socialHistory : socialHistoryList)
            idsList.add(socialHistory.getId());
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        // The ids go out as a JSON string array built from getId of each entry, in list order.
        jsonObject.add("ids", mGson.toJsonTree(idsList));

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Deletes the whole history of the current user; only userId is sent, and the raw flag is
     * passed on.
     */
    public static void removeSocialAllHistoryList(final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/removeAllHistoryList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Reports a content item. The complete JSON of the content from getJsonObject is sent as
     * targetObject, along with the type CONTENT and the message, not just its id.
     */
    public static void reportSocialContent(String message, SocialContent socialContent, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/reportIt";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("type", TYPE_REPORT_CONTENT);
        jsonObject.addProperty("message", message);
        jsonObject.add("targetObject", socialContent.getJsonObject());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Comment counterpart of reportSocialContent, sending the comment's full JSON with type
     * COMMENT.
     */
    public static void reportSocialComment(String message, SocialComment socialComment, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/reportIt";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("type", TYPE_REPORT_COMMENT);
        jsonObject.addProperty("message", message);
        jsonObject.add("targetObject", socialComment.getJsonObject());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Asks whether the current user has already reported this content. Two flags are involved:
     * result must be true, and then isReported is the value passed to onResponse.
     */
    public static void checkReportedSocialContent(SocialContent socialContent, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/checkReported";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("type", TYPE_REPORT_CONTENT);
        jsonObject.add("targetObject", socialContent.getJsonObject());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    // On this path false means not reported, while a failed lookup arrives as
                    // onException(0, null).
                    listener.onResponse(jsonObject.get("isReported").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Comment counterpart of checkReportedSocialContent, using type COMMENT and the comment's full
     * JSON.
     */
    public static void checkReportedSocialComment(SocialComment socialComment, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/checkReported";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("type", TYPE_REPORT_COMMENT);
        jsonObject.add("targetObject", socialComment.getJsonObject());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    listener.onResponse(jsonObject.get("isReported").getAsBoolean());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Answers from the cached current user only, with no request: true when its subscribe list
     * contains the user's id. No current user, or no list, gives false. The cache changes when
     * subscribeSocialUser or unsubscribeSocialUser succeeds.
     */
    public static boolean isSubscribed(User user){
        if(UserService.getCurrentUser() != null && UserService.getCurrentUser().getSubscribeList() != null) {
            return UserService.getCurrentUser().getSubscribeList().contains(user.getId());
        } else {
            return false;
        }
    }

    /**
     * Same local check against the cached content-like id list, which likeSocialContent and
     * unlikeSocialContent refresh on success.
     */
    public static boolean isContentLiked(SocialContent content) {
        if(UserService.getCurrentUser() != null && UserService.getCurrentUser().getContentLikeList() != null) {
            return UserService.getCurrentUser().getContentLikeList().contains(content.getId());
        } else {
            return false;
        }
    }

    /**
     * Uploads a video with its thumbnail as two multipart parts, video and thumb, plus videoWidth
     * and videoHeight as text fields. The returned medium is read from the video member of the
     * reply. The createSocialContent and createSocialComment video overloads call this before
     * posting.
     */
    public static void uploadSocialVideo(String fileType, int videoWidth, int videoHeight, String videoPath, String thumbPath, final MalangCallback<SocialMedia> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/uploadVideo/" + UserService.getCurrentUser().getId() + "/" + fileType;

        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("video", new File(videoPath));
        fileMap.put("thumb", new File(thumbPath));

        Map<String, String> strMap = new HashMap<>();
        // Concatenating with an empty string gives the int's decimal text, which the string map of
        // the form holds. Example: width 1080 and height 1920 are sent as "1080" and "1920".
        strMap.put("videoWidth", "" + videoWidth);
        strMap.put("videoHeight", "" + videoHeight);

        MalangAPI.postMultipart(url, strMap, fileMap, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialMedia socialMedia = new SocialMedia(jsonObject.get("video").getAsJsonObject());
                    listener.onResponse(socialMedia);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Same upload as the SocialLocalPhoto overload, taking the type and path directly. The photo
     * create methods call this one.
     */
    public static void uploadSocialPhoto(String fileType, String photoPath, final MalangCallback<SocialMedia> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/uploadPhoto/" + UserService.getCurrentUser().getId() + "/" + fileType;

        Map<String, File> photoFileMap = new HashMap<>();
        photoFileMap.put("photo", new File(photoPath));

        MalangAPI.postMultipart(url, new HashMap<String, String>(), photoFileMap, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    SocialMedia socialMedia = new SocialMedia(jsonObject.get("photo").getAsJsonObject());
                    listener.onResponse(socialMedia);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Lists the current user's media of one type, paged by the created property of the medium
     * passed as before. type is always added; a null type becomes JSON null and is dropped from
     * the body.
     */
    public static void getSocialMediaList(SocialMedia before, String type, int limit, final MalangCallback<List<SocialMedia>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getMediaList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("limit", limit);
        jsonObject.addProperty("type", type);
        if (before != null)
            jsonObject.addProperty("afterAt", before.getProperty("created"));

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialMedia> mediaList = new ArrayList<>();
                    JsonArray mediaArray = jsonObject.getAsJsonArray("mediaList");
                    for (JsonElement element : mediaArray) {
                        JsonObject mediaObject = element.getAsJsonObject();
                        SocialMedia socialMedia = new SocialMedia(mediaObject);
                        mediaList.add(socialMedia);
                    }

                    listener.onResponse(mediaList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Deletes one medium by id; the result flag goes straight to onResponse.
     */
    public static void removeSocialMedia(SocialMedia socialMedia, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/removeMedia";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.addProperty("mediaId", socialMedia.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Deletes several media by id in one request. mediaList must be non-null because it is
     * iterated, and an empty list sends an empty mediaIdList.
     */
    public static void removeSocialMediaList(List<SocialMedia> mediaList, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/removeMediaList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        List<String> mediaIdList = new ArrayList<>();
        for(SocialMedia socialMedia : mediaList) {
            mediaIdList.add(socialMedia.getId());
        }
        jsonObject.addProperty("userId", UserService.getCurrentUser().getId());
        jsonObject.add("mediaIdList", mGson.toJsonTree(mediaIdList));

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                listener.onResponse(jsonObject.get("result").getAsBoolean());
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Builds the sharing address locally, with no request: the base URL, then /single/, then the
     * content id. Example: id abc gives the base URL followed by /single/abc.
     */
    public static String getSharingUrl(SocialContent socialContent) {
        return MalangAPI.getBaseUrl() + "/single/" + socialContent.getId();
    }

    /**
     * Sends the same address that getSharingUrl builds to the common shortening endpoint under the
     * v1 path. It passes back the reply's url string, or onException(0, null) on a false result.
     */
    public static void getSharingUrlWithShorten(SocialContent socialContent, final MalangCallback<String> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v1/common/getShortenUrl";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", MalangAPI.getBaseUrl() + "/single/" + socialContent.getId());

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    listener.onResponse(jsonObject.get("url").getAsString());
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    public static void getBannerList(String position, final MalangCallback<List<SocialBanner>> listener) {
        // The only GET call here, on the v1 social path. position is appended to the address as
        // given as the position query parameter.
        MalangAPI.get(MalangAPI.getBaseUrl() + "/api/v1/social/getBannerList?position=" + position, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    List<SocialBanner> bannerList = new ArrayList<>();
                    JsonArray bannerArray = jsonObject.getAsJsonArray("bannerList");
                    for (JsonElement element : bannerArray) {
                        JsonObject object = element.getAsJsonObject();
                        SocialBanner socialBanner = new SocialBanner(object);
                        bannerList.add(socialBanner);
                    }

                    listener.onResponse(bannerList);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Reports a user with the literal type USER and the user's full JSON as targetObject. Unlike
     * the content and comment reports, no userId is sent. A true result is signalled as
     * onResponse(true), and false goes to onException(0, null).
     */
    public static void reportIt(User user, String message, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/reportIt";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "USER");
        jsonObject.add("targetObject", user.getJsonObject());
        jsonObject.addProperty("message", message);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    listener.onResponse(true);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }

    /**
     * Sends a free-form inquiry: email, message and the caller-built info object are placed in the
     * body unchanged. A true result gives onResponse(true), and a false one gives onException(0,
     * null).
     */
    public static void inquiryIt(String email, String message, JsonObject info, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/inquiryIt";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("message", message);
        jsonObject.add("info", info);

        MalangAPI.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
                if (jsonObject.get("result").getAsBoolean()) {
                    listener.onResponse(true);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int statusCode, Exception e) {
                listener.onException(statusCode, e);
            }
        });
    }
}
