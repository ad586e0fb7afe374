/*
 * Static methods that call the Metime and social endpoints of the backend and hand parsed results
 * back through callbacks. Each request method builds a JsonObject body, serializes it with the
 * class's Gson, and posts it (or, for terms, GETs it) to a path under MalangAPI.getBaseUrl(). The
 * anonymous MalangCallback<String> parses the reply into a JsonObject, checks its boolean
 * "result", wraps the payload in a scheme object, and calls the caller's listener. Several replies
 * also carry a "user" object that replaces UserService's cached current user before the listener
 * runs. A false result is usually reported as onException(0, null). A transport failure is passed
 * on with its own code and exception.
 */
package com.quavotor.baas.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback4;
import com.quavotor.baas.callback.MalangCallback5;
import com.quavotor.baas.scheme.metime.MetimeFeedDetail;
import com.quavotor.baas.scheme.metime.MetimeMainFeed;
import com.quavotor.baas.scheme.metime.MetimeTimelineCalendarInfo;
import com.quavotor.baas.scheme.metime.MetimeTimelineFeed;
import com.quavotor.baas.scheme.metime.MetimeTimelineFeedDetail;
import com.quavotor.baas.scheme.metime.MetimeTodayFeed;
import com.quavotor.baas.scheme.social.SocialComment;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.scheme.social.SocialLikeComment;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.metime.terms.AppTerms;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Metime 을 위한 서비스
 */

public class MetimeService extends BaseService {

    /**
     * Redeclared here, so code in this class uses this Gson and not the one inherited from
     * BaseService; the two are built the same way.
     */
    protected static Gson mGson = new Gson();
    /**
     * Also hides the inherited formatter, and every Date sent by this class is formatted with this
     * pattern; the trailing Z is a quoted literal in the pattern, not a zone field.
     */
    protected static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * 콘텐츠 생성하기
     */
    public static void createSocialContent(String questionId,
                                           String text,
                                           String language,
                                           boolean isPrivate,
                                           final MalangCallback<MetimeTodayFeed> listener) {
        // Needs a signed-in user: getCurrentUser() is dereferenced with no null check, so calling
        // this before a current user is set throws here, before any request is sent.
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/createContent";

        JsonObject obj = new JsonObject();
        // The creator is sent under the key author, while updateSocialContent sends the same id
        // under userId.
        obj.addProperty("author", UserService.getCurrentUser().getId());
        obj.addProperty("questionId", questionId);
        obj.addProperty("text", text);
        obj.addProperty("language", language);
        obj.addProperty("isPrivate", isPrivate);

        // The reply arrives asynchronously in the anonymous callback, which turns it into a call
        // to one of the listener's two methods.
        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                // A reply whose result is false reaches the listener as onException with code 0
                // and a null exception, so listeners must accept a null Exception argument.
                if (resObj.get("result").getAsBoolean()) {
                    // If the server returns the updated user, it replaces the cached current user
                    // before the listener runs, so the listener already sees the refreshed state
                    // through UserService.
                    if (resObj.has("user")) {
                        UserService.setCurrentUser(new User(resObj.get("user").getAsJsonObject()));
                    }
                    // On success the reply is expected to hold todayFeed as a JSON object, which
                    // becomes the listener's result.
                    MetimeTodayFeed todayFeed = new MetimeTodayFeed(resObj.get("todayFeed").getAsJsonObject());
                    listener.onResponse(todayFeed);
                } else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                // Transport-level failures pass the original code and exception through unchanged.
                listener.onException(code, e);
            }
        });
    }

    /**
     * 콘텐츠 업데이트하기
     */
    public static void updateSocialContent(SocialContent content,
                                           String text,
                                           String language,
                                           boolean isHidden,
                                           final MalangCallback<MetimeTodayFeed> listener) {
        // Same reply handling as createSocialContent: it returns the refreshed today feed and may
        // refresh the cached user. It also needs a current user, because getId() is called on it
        // directly.
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/updateContent";

        JsonObject obj = new JsonObject();
        obj.addProperty("userId", UserService.getCurrentUser().getId());
        // Only the content's id is sent; no other field of the passed SocialContent goes into the
        // request.
        obj.addProperty("contentId", content.getId());
        obj.addProperty("text", text);
        obj.addProperty("language", language);
        obj.addProperty("isHidden", isHidden);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                if (resObj.get("result").getAsBoolean()) {
                    if (resObj.has("user")) {
                        UserService.setCurrentUser(new User(resObj.get("user").getAsJsonObject()));
                    }
                    MetimeTodayFeed todayFeed = new MetimeTodayFeed(resObj.get("todayFeed").getAsJsonObject());
                    listener.onResponse(todayFeed);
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
     * 금일의 피드 정보 가져오기
     */
    public static void getTodayFeed(Date datetime,
                                    String country,
                                    String language,
                                    final MalangCallback<MetimeTodayFeed> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/getTodayFeed";

        JsonObject obj = new JsonObject();
        // The date goes out as text in the mFormatter pattern, not as epoch milliseconds.
        obj.addProperty("datetime", mFormatter.format(datetime));
        obj.addProperty("country", country);
        obj.addProperty("language", language);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                if (resObj.get("result").getAsBoolean()) {
                    // Like the create and update calls, fetching the today feed can also refresh
                    // the cached current user.
                    if (resObj.has("user")) {
                        UserService.setCurrentUser(new User(resObj.get("user").getAsJsonObject()));
                    }
                    MetimeTodayFeed todayFeed = new MetimeTodayFeed(resObj.get("todayFeed").getAsJsonObject());
                    listener.onResponse(todayFeed);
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
     * 메인 피드 가져오기
     */
    public static void getMainFeed(Date datetime,
                                   String country,
                                   String language,
                                   String sort,
                                   int page,
                                   final MalangCallback<MetimeMainFeed> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/getMainFeed";

        JsonObject obj = new JsonObject();
        // The main feed request sends the same three fields as getTodayFeed, plus sort and page,
        // which are passed through without checks.
        obj.addProperty("datetime", mFormatter.format(datetime));
        obj.addProperty("country", country);
        obj.addProperty("language", language);
        obj.addProperty("sort", sort);
        obj.addProperty("page", page);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                if (resObj.get("result").getAsBoolean()) {
                    // This reply reads mainFeed only and does not touch the cached user, unlike
                    // getTodayFeed.
                    MetimeMainFeed mainFeed = new MetimeMainFeed(resObj.get("mainFeed").getAsJsonObject());
                    listener.onResponse(mainFeed);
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
     * 타임라인 피드 가져오기
     */
    public static void getTimelineFeed(Date startdate,
                                       int page,
                                       final MalangCallback5<MetimeTimelineFeed> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/getTimelineFeed";

        // Declared final because the failure callback serializes this same request body again and
        // hands it to the listener.
        final JsonObject obj = new JsonObject();
        obj.addProperty("startdate", mFormatter.format(startdate));
        obj.addProperty("page", page);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                if (resObj.get("result").getAsBoolean()) {
                    MetimeTimelineFeed timelineFeed = new MetimeTimelineFeed(resObj.get("timelineFeed").getAsJsonObject());
                    listener.onResponse(timelineFeed);
                } else {
                    // MalangCallback5's failure method takes three values; a false result passes
                    // null for both the request text and the exception.
                    listener.onException(0, null, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                // On transport failure the listener gets the request JSON that was sent, for
                // example {"startdate":"…","page":2}, together with the code and exception, so the
                // failing request can be logged or retried.
                listener.onException(code, mGson.toJson(obj), e);
            }
        });
    }

    /**
     * 타임라인 캘린더 정보 가져오기
     */
    public static void getTimelineCalendarInfo(final MalangCallback<MetimeTimelineCalendarInfo> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/getTimelineCalendarInfo";

        // The request carries no fields, so the posted body is the text {}.
        JsonObject obj = new JsonObject();

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                if (resObj.get("result").getAsBoolean()) {
                    MetimeTimelineCalendarInfo timelineCalendarInfo = new MetimeTimelineCalendarInfo(resObj.get("timelineCalendarInfo").getAsJsonObject());
                    listener.onResponse(timelineCalendarInfo);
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
     * 상세 정보 가져오기
     */
    public static void getFeedDetail(String contentId,
                                     final MalangCallback<MetimeFeedDetail> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/getFeedDetail";

        JsonObject obj = new JsonObject();
        obj.addProperty("contentId", contentId);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                if (resObj.get("result").getAsBoolean()) {
                    // The feed detail is read from the feedDetail key and wrapped as
                    // MetimeFeedDetail.
                    MetimeFeedDetail detail = new MetimeFeedDetail(resObj.get("feedDetail").getAsJsonObject());
                    listener.onResponse(detail);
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
     * 타임라인 상세 정보 가져오기
     */
    public static void getTimelineFeedDetail(String contentId,
                                             final MalangCallback<MetimeTimelineFeedDetail> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/getTimelineFeedDetail";

        JsonObject obj = new JsonObject();
        obj.addProperty("contentId", contentId);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                if (resObj.get("result").getAsBoolean()) {
                    // Reads the same feedDetail key as getFeedDetail but wraps it in
                    // MetimeTimelineFeedDetail instead.
                    MetimeTimelineFeedDetail detail = new MetimeTimelineFeedDetail(resObj.get("feedDetail").getAsJsonObject());
                    listener.onResponse(detail);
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
     * 코멘트 리스트 가져오기
     */
    public static void getSocialCommentList(SocialContent content,
                                            int offset,
                                            int limit,
                                            final MalangCallback4<List<SocialComment>, Integer, Integer, SocialLikeComment> listener) {
        // This uses the social comment endpoint rather than a metime one, but the request and
        // reply follow the same JSON pattern.
        String url = MalangAPI.getBaseUrl() + "/api/v2/social/getCommentList";

        JsonObject obj = new JsonObject();
        // userId is optional here: with no current user the request leaves it out, whereas the
        // create and update calls need a user.
        if (UserService.getCurrentUser() != null) {
            obj.addProperty("userId", UserService.getCurrentUser().getId());
        }
        obj.addProperty("contentId", content.getId());
        obj.addProperty("offset", offset);
        obj.addProperty("limit", limit);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                if (resObj.get("result").getAsBoolean()) {
                    List<SocialComment> commentList = new ArrayList<>();
                    // Each element of commentList becomes a SocialComment, kept in the server's
                    // order; an empty array gives an empty list, not null.
                    for (JsonElement item: resObj.getAsJsonArray("commentList")) {
                        SocialComment comment = new SocialComment(item.getAsJsonObject());
                        commentList.add(comment);
                    }
                    // Both counts are read as sent by the server and are kept apart from the size
                    // of commentList. For example, limit 10 may return 10 comments while
                    // totalCommentCount is larger.
                    int totalCommentCount = resObj.get("totalCommentCount").getAsInt();
                    int totalMediaCount = resObj.get("totalMediaCount").getAsInt();

                    // likeComment stays null when the server sends JSON null. The key itself must
                    // be present, because Gson's get() returns null for a missing key and
                    // isJsonNull() would then throw.
                    SocialLikeComment likeComment = null;
                    if (!resObj.get("likeComment").isJsonNull()) {
                        likeComment = new SocialLikeComment(resObj.getAsJsonObject("likeComment"));
                    }

                    listener.onResponse(commentList, totalCommentCount, totalMediaCount, likeComment);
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
     * 피드백 생성하기
     */
    public static void createFeedback(String email,
                                      String text,
                                      JsonObject deviceInfo,
                                      final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/createFeedback";

        // No user id is sent, only the given email and text.
        JsonObject obj = new JsonObject();
        obj.addProperty("email", email);
        obj.addProperty("text", text);
        // deviceInfo is added as a nested JSON object with add(), not as a string.
        obj.add("deviceInfo", deviceInfo);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                // The result flag goes straight to the listener, so a false result arrives as
                // onResponse(false) and not as onException.
                listener.onResponse(resObj.get("result").getAsBoolean());
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * 프라이버시 토글
     */
    public static void togglePrivacy(boolean isPrivate,
                                     final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/togglePrivacy";

        JsonObject obj = new JsonObject();
        // Only the desired privacy state is sent; the request body carries no user id.
        obj.addProperty("isPrivate", isPrivate);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);

                // The cached user is replaced only when the call succeeded and a user object came
                // back; in every case the listener then receives the result flag.
                if (resObj.get("result").getAsBoolean() && resObj.has("user")) {
                    UserService.setCurrentUser(new User(resObj.get("user").getAsJsonObject()));
                }

                listener.onResponse(resObj.get("result").getAsBoolean());
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * 유저 차단하기
     */
    public static void blockUser(String blockUserId,
                                 final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/metime/blockUser";

        JsonObject obj = new JsonObject();
        obj.addProperty("blockUserId", blockUserId);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject resObj = mGson.fromJson(response, JsonObject.class);

                // As with createFeedback, a server-side refusal shows up as onResponse(false).
                listener.onResponse(resObj.get("result").getAsBoolean());
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * 공유 URL 생성하기
     */
    public static String createShareURL(SocialContent content) {
        // Builds the share link locally, with no request. For content id abc the result is the
        // base URL followed by /shared/metime?contentId=abc, with the id appended as is.
        return MalangAPI.getBaseUrl() + "/shared/metime?contentId=" + content.getId();
    }

    /**
     * 서비스 약관 정보 가져오기
     */
    public static void getAppTermsInfo(Context context, String country, final MalangCallback<AppTerms> listener) {
        // country becomes a path segment, so kr gives /api/v1/tos/kr/. The same URL is read with
        // GET here and written with POST in the setters below.
        String url = MalangAPI.getBaseUrl() + "/api/v1/tos/" + country + "/";

        // A plain GET with no request body.
        MalangAPI.get(url, new MalangCallback<String>(){
            @Override
            public void onResponse(String response) {
                // Parsing is inside try, so a malformed reply or a missing field becomes
                // onException(0, null) instead of escaping the callback; the stack trace is
                // printed first.
                try {
                    JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                    // Success needs both a true result and a tos entry; anything else is reported
                    // as onException(0, null).
                    if (resObj.get("result").getAsBoolean() && resObj.has("tos")) {
                        AppTerms terms = new AppTerms(resObj.get("tos").getAsJsonObject());
                        listener.onResponse(terms);
                    } else {
                        listener.onException(0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * third part 약관 정보 가져오기
     */
    public static void getThirdPartAppTermsInfo(Context context, String country, final MalangCallback<Boolean> listener) {
        // Calls the same terms URL as getAppTermsInfo but extracts only the OFFERWALL entry's
        // status flag.
        String url = MalangAPI.getBaseUrl() + "/api/v1/tos/" + country + "/";

        MalangAPI.get(url, new MalangCallback<String>(){
            @Override
            public void onResponse(String response) {
                try {
                    JsonObject resObj = mGson.fromJson(response, JsonObject.class);

                    // A false result, a missing tos, or a missing OFFERWALL yields
                    // onResponse(false) rather than an error. Within this handler, only a thrown
                    // exception goes to onException, for example when OFFERWALL has no boolean
                    // status.
                    if (resObj.get("result").getAsBoolean() &&
                            resObj.has("tos") &&
                            resObj.get("tos").getAsJsonObject().has("OFFERWALL"))
                    {
                        listener.onResponse(resObj.get("tos").getAsJsonObject().get("OFFERWALL").getAsJsonObject().get("status").getAsBoolean());
                    } else {
                        listener.onResponse(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
     * 서비스 약관 정보 설정하기
     */
    public static void setAppTermsInfo(Context context,
                                       String country,
                                       boolean TOS,
                                       boolean PRIVACY,
                                       boolean LOCATION,
                                       boolean MARKETING,
                                       boolean NIGHT,
                                       final MalangCallback<AppTerms> listener) {
        // Posts the five consent flags to the terms URL for the country; the reply's tos object
        // comes back to the listener as AppTerms.
        String url = MalangAPI.getBaseUrl() + "/api/v1/tos/" + country + "/";

        JsonObject obj = new JsonObject();
        // Keys go out in upper case exactly as named, so TOS true and NIGHT false become
        // "TOS":true and "NIGHT":false in the body.
        obj.addProperty("TOS", TOS);
        obj.addProperty("PRIVACY", PRIVACY);
        obj.addProperty("LOCATION", LOCATION);
        obj.addProperty("MARKETING", MARKETING);
        obj.addProperty("NIGHT", NIGHT);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JsonObject resObj = mGson.fromJson(response, JsonObject.class);

                    if (resObj.get("result").getAsBoolean() && resObj.has("tos")) {

                        // Unlike the getters, this method accepts a null listener: every listener
                        // call below is guarded, so it can be called without waiting for a result.
                        if(listener != null){
                            AppTerms terms = new AppTerms(resObj.get("tos").getAsJsonObject());
                            listener.onResponse(terms);
                        }

                    } else {
                        if(listener != null){
                            listener.onException(0, null);
                        }
                    }

                } catch (Exception e) {
                    // Any parse error, such as a tos value that is not an object, ends up here as
                    // onException(0, null) if a listener was given.
                    e.printStackTrace();
                    if(listener != null){
                        listener.onException(0, null);
                    }
                }
            }

            @Override
            public void onException(int code, Exception e) {
                if(listener != null){
                    listener.onException(code, e);
                }
            }
        });
    }

    /**
     * third part 서비스 약관 정보 설정하기
     */
    public static void setThirdPartAppTermsInfo(Context context,
                                                String country,
                                                final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v1/tos/" + country + "/";

        JsonObject obj = new JsonObject();
        // The body always sets OFFERWALL to true; this method has no parameter for sending false.
        obj.addProperty("OFFERWALL", true);

        MalangAPI.postJson(url, mGson.toJson(obj), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonObject resObj = mGson.fromJson(response, JsonObject.class);
                    // Reply handling matches getThirdPartAppTermsInfo and returns the stored
                    // OFFERWALL status. It adds the null-listener guards used in setAppTermsInfo.
                    if (resObj.get("result").getAsBoolean() && resObj.has("tos") && resObj.get("tos").getAsJsonObject().has("OFFERWALL")) {
                        if(listener != null){
                            listener.onResponse(resObj.get("tos").getAsJsonObject().get("OFFERWALL").getAsJsonObject().get("status").getAsBoolean());
                        }
                    } else {
                        if(listener != null){
                            listener.onResponse(false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null){
                        listener.onException(0, null);
                    }
                }
            }

            @Override
            public void onException(int code, Exception e) {
                if(listener != null){
                    listener.onException(code, e);
                }
            }
        });
    }
}
