/*
 * Wraps the D-day endpoints of the backend. Each static method builds a small JSON body that
 * always carries the current user's id, posts it with MalangAPI.postJson, and turns the string
 * reply into a value for the caller's MalangCallback. Replies share one shape: a boolean "result"
 * field, plus a payload field that is read only when result is true. Methods that fetch a payload
 * turn a false result into onException with code 0 and a null exception. Methods that answer with
 * a Boolean hand the result flag itself to onResponse. Calls do not depend on each other's order,
 * and the shared static Gson does both encoding and decoding.
 */
package com.quavotor.baas.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.dday.DdayAuthorizeToken;
import com.quavotor.baas.scheme.dday.DdayLog;
import com.quavotor.baas.scheme.user.User;

import java.text.SimpleDateFormat;

/** DDAY 관련 서비스를 제공합니다.
 *
 */
public class DdayService extends BaseService {

    /**
     * Shared by every request here, and reachable from subclasses because it is protected static;
     * it serializes request bodies and parses replies into JsonObject trees.
     */
    protected static Gson mGson = new Gson();
    /**
     * The pattern quotes T and Z, so Z is written as a literal character rather than a zone
     * offset, and times are rendered in the formatter's time zone, which is the JVM default unless
     * one is set on it.
     */
    protected static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


    /**
     * Sends edits for an existing log, identified only by log.getId(). The dateString and text
     * values go to the server unchanged, and isPrivate is sent as a JSON boolean. On success the
     * caller receives a new DdayLog built from the reply's "log" object. This method only reads
     * the id of the passed instance and does not update it.
     */
    public static void updateLog(final DdayLog log, final String dateString, final String text, final boolean isPrivate, final MalangCallback<DdayLog> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dday/updateLog";
        JsonObject param = new JsonObject();
        // A signed-in user is required. getCurrentUser() is dereferenced without a null check, so
        // a null there throws NullPointerException right away, before any request is sent; the
        // same holds for every method in this class.
        param.addProperty("userId", UserService.getCurrentUser().getId());
        param.addProperty("log", log.getId());
        param.addProperty("dateString", dateString);
        param.addProperty("text", text);
        param.addProperty("isPrivate", isPrivate);
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();

                // The "result" flag picks the branch, and the "log" payload is read only when the
                // flag is true.
                if (result) {
                    listener.onResponse(new DdayLog(json.get("log").getAsJsonObject()));
                } else {
                    // A false result is reported through onException with code 0 and a null
                    // exception, not as a response, so callers see it on the same path as
                    // transport errors.
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int errorCode, Exception e) {
                // Transport-level failures are forwarded untouched, keeping the original code and
                // exception.
                listener.onException(errorCode, e);
            }
        });
    }


    /**
     * Dday 로그를 삭제합니다.
     * @param log 삭제할 로그입니다.
     * @param listener 응답을 받을 콜백입니다.
     */
    public static void removeLog(final DdayLog log, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dday/removeLog";
        JsonObject param = new JsonObject();
        param.addProperty("userId", UserService.getCurrentUser().getId());
        // The server gets only the log's id, so any other field of the passed DdayLog has no
        // effect on what is removed.
        param.addProperty("log", log.getId());
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();
                // The result flag itself is the answer. A false result arrives through onResponse
                // rather than onException, so callers must check the Boolean value.
                listener.onResponse(result);
            }

            @Override
            public void onException(int errorCode, Exception e) {
                listener.onException(errorCode, e);
            }
        });
    }

    /**
     * Dday 인증키를 생성합니다.
     * @param listener 인증키를 받을 콜백입니다.
     */
    public static void createAuthorizeToken(final MalangCallback<DdayAuthorizeToken> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dday/createAuthorizeToken";
        JsonObject param = new JsonObject();
        param.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();

                if(result) {
                    // The token details come from the nested "token" object and are wrapped in a
                    // DdayAuthorizeToken.
                    listener.onResponse(new DdayAuthorizeToken(json.get("token").getAsJsonObject()));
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
     * Dday 인증키 존재 여부를 확인합니다.
     * @param listener 인증키 여부를 받을 콜백입니다.
     */
    public static void isAuthorizeTokenExist(final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dday/isAuthroizeTokenExist";
        JsonObject param = new JsonObject();
        param.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();

                // Two flags are in play: result says whether the query succeeded, and isExist says
                // whether a token is present. A successful query with no token yields
                // onResponse(false), while a failed query yields onException(0, null).
                if(result) {
                    listener.onResponse(json.get("isExist").getAsBoolean());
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
     * Dday 인증키를 확인합니다.
     * @param token 인증키입니다.
     * @param listener 응답을 받을 콜백입니다.
     */
    public static void checkAuthorizeToken(final String token, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dday/checkAuthorizeToken";
        JsonObject param = new JsonObject();
        param.addProperty("userId", UserService.getCurrentUser().getId());
        param.addProperty("token", token);
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();
                // Validity is read straight from result, so an invalid token and a refused request
                // both reach the listener as onResponse(false) and cannot be told apart here.
                listener.onResponse(result);
            }

            @Override
            public void onException(int errorCode, Exception e) {
                listener.onException(errorCode, e);
            }
        });
    }

    /**
     * 파트너 정보를 가져옵니다.
     * @param listener 파트너 정보를 확인할 콜백입니다.
     */
    public static void getPartnerInfo(final MalangCallback<User> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dday/getPartnerInfo";
        JsonObject param = new JsonObject();
        param.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();

                if(result) {
                    // The partner arrives as a User built from the reply's "partner" object.
                    listener.onResponse(new User(json.get("partner").getAsJsonObject()));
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
     * 처음만난 날을 수정합니다.
     * @param year 년도
     * @param month 월
     * @param day 일
     * @param listener 응답을 받을 콜백입니다.
     */
    public static void updateFirstMeetDate(final int year, final int month, final int day, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dday/updateFirstMeetDate";
        JsonObject param = new JsonObject();
        param.addProperty("userId", UserService.getCurrentUser().getId());
        // The parts are joined as a zero-padded four-digit year followed by two-digit month and
        // day, with no separators, so a single-digit month or day gains a leading zero. The month
        // is sent exactly as passed, with no offset applied. A year above 9999 makes the string
        // longer than eight characters.
        param.addProperty("date", String.format("%04d%02d%02d", year, month, day));
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();
                // As with removeLog, a false result reaches the caller as onResponse(false), not
                // as an exception.
                listener.onResponse(result);
            }

            @Override
            public void onException(int errorCode, Exception e) {
                listener.onException(errorCode, e);
            }
        });
    }


    /**
     * 처음만난 날을 가져옵니다.
     * @param listener 날짜를 받을 콜백입니다.
     */
    public static void getFirstMeetDate(final MalangCallback<String> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dday/getFirstMeetDate";
        JsonObject param = new JsonObject();
        param.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();

                if (result) {
                    // The date is handed back as the raw "firstMeetDate" string with no parsing,
                    // so its format is whatever the server sends.
                    listener.onResponse(json.get("firstMeetDate").getAsString());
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
     * devorce 유저 정보를 가져옵니다.
     * @param listener 유저 정보를 받을 콜백입니다.
     */
    public static void getDevorce(final MalangCallback<User> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/dday/getDevorce";
        JsonObject param = new JsonObject();
        param.addProperty("userId", UserService.getCurrentUser().getId());
        MalangAPI.postJson(url, mGson.toJson(param), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject json = mGson.fromJson(response, JsonObject.class);
                boolean result = json.get("result").getAsBoolean();

                if (result) {
                    // The user is built from the reply's "user" field. A false result goes to
                    // onException(0, null), as in the other lookups.
                    listener.onResponse(new User(json.get("user").getAsJsonObject()));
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
