/*
 * Provides a static HTTP layer for an Android app on one shared OkHttpClient. init stores the
 * application context, base URL and an unauthorized-callback, fetches the advertising id in the
 * background and sets up the response cache. The request methods build GET, JSON POST or multipart
 * POST requests, attach the signed-in user's id, auth token and a time-based HMAC header, send
 * them asynchronously, and deliver the body or an error code to a MalangCallback on the main
 * thread. A 401 signs the user out and fires the unauthorized-callback on every request path
 * except the prebuilt-Request get. Small helpers read localized strings from JSON and store string
 * preferences.
 */
package com.quavotor.baas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.service.UserService;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.security.Key;
import java.util.Formatter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MalangAPI {
    private final static String HASH_ALGORITHM = "HmacSHA256";

    /**
     * Invoked on the main thread after a 401 reply, once UserService.signOut() has run; requests
     * sent through get(Request, ...) never trigger it.
     */
    public static interface UnauthorizeCallback {
        void onError();
    }

    /**
     * Holds the application context rather than the caller's, so a passed Activity is not kept
     * alive; stays null until an init call with a non-null context.
     */
    private static Context mContext;
    /**
     * Empty until init; getBaseUrl returns it as given, and the request methods here take full
     * URLs without reading it.
     */
    private static String mUrl = "";
    /**
     * Stays empty until the background lookup started in init finishes and its result is posted to
     * the main thread; also stays empty if that lookup throws.
     */
    private static String mAdId = "";

    /**
     * Shared by every request method except the timeout overload of get, so the cache and timeouts
     * set on it apply to all of them.
     */
    private final static OkHttpClient mClient = new OkHttpClient();
    private static MediaType OCTET_STREAM;
    private static MediaType JSON;
    /**
     * Bound to the main looper, so every listener callback and the mAdId write run on the UI
     * thread.
     */
    private static Handler mHandler;
    private static UnauthorizeCallback mAuthorizeCallback;

    static {
        // Default timeouts for the shared client: 10 seconds to connect or write, 30 seconds to
        // read.
        mClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mClient.setWriteTimeout(10, TimeUnit.SECONDS);
        mClient.setReadTimeout(30, TimeUnit.SECONDS);
        OCTET_STREAM = MediaType.parse("application/octet-stream");
        JSON = MediaType.parse("application/json; charset=utf-8");
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void init(Context context, String url, UnauthorizeCallback listener) {
        if (context == null)
            return;
        mContext = context.getApplicationContext();
        mUrl = url;
        mAuthorizeCallback = listener;
        // The advertising id lookup blocks, so it runs on its own thread; the value is handed back
        // through mHandler instead of being written here, so mAdId is only assigned on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String adId = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdId = adId;
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
        // This overload always installs a disk cache of 10 * 1024 * 1024 = 10,485,760 bytes under
        // the app's cache directory when one exists; the other overload can turn caching off.
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File httpCacheDir = new File(cacheDir, "HttpResponseCache");
            mClient.setCache(new Cache(httpCacheDir, 10 * 1024 * 1024));
        }
    }

    /**
     * Same as the other init, except useCache decides whether the shared client gets the disk
     * cache or has any cache removed.
     */
    public static void init(Context context, boolean useCache, String url, UnauthorizeCallback listener) {
        if (context == null)
            return;
        mContext = context.getApplicationContext();
        mUrl = url;
        mAuthorizeCallback = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String adId = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdId = adId;
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
        if (useCache) {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                File httpCacheDir = new File(cacheDir, "HttpResponseCache");
                mClient.setCache(new Cache(httpCacheDir, 10 * 1024 * 1024));
            }
        } else {
            // Removing the cache matters because mClient is static: a cache set by an earlier init
            // call would otherwise stay in place.
            mClient.setCache(null);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getBaseUrl() {
        return mUrl;
    }

    static public String getAdId() {
        return mAdId;
    }

    /**
     * Returns the entry of a language-keyed JSON object for the device locale, falling back to the
     * "en" key, and turns HTML in it into plain text. For locale zh_CN the key is "cn", for zh_TW
     * or zh_HK it is "tw", for fr_FR it is "fr". If the chosen key and "en" are both absent, or
     * the chosen value is not a string, the exception is swallowed and an empty string is
     * returned.
     */
    public static String getString(JsonObject json) {
        Locale loc = Locale.getDefault();
        String ret = "";
        try {
            if (TextUtils.isEmpty(loc.getLanguage())) {
                ret = json.get("en").getAsString();
            } else {
                String lang = loc.getLanguage().toLowerCase();
                // Chinese is keyed by region: "cn" for mainland China, "tw" otherwise
                if ("zh".equalsIgnoreCase(lang)) {
                    String country = Locale.getDefault().getCountry();
                    if ("cn".equalsIgnoreCase(country))
                        lang = "cn";
                    else
                        lang = "tw";
                }
                if (json.has(lang))
                    ret = json.get(lang).getAsString();
                else
                    ret = json.get("en").getAsString();
            }
        } catch (Exception ignored) {
        }
        // Html.fromHtml strips tags and decodes entities, so "Save &amp; exit" becomes "Save &
        // exit".
        return Html.fromHtml(ret).toString();
    }

    /**
     * Reads and writes go to the app's default SharedPreferences, so getProperty sees values
     * stored by setProperty under the same key.
     */
    static public String getProperty(Context context, String property, String defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(property, defaultValue);
    }

    static public void setProperty(Context context, String property, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(property, value);
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        edit.commit();
    }

    /**
     * Sends an authenticated GET on the shared client. The userId, authorization and otp headers
     * are each added only when their value is non-empty, so a request made with no user and no
     * token carries none of them.
     */
    static public void get(String url, final MalangCallback<String> listener) {
        final Request.Builder builder = new Request.Builder()
                .get()
                .url(url);

        String id = "";
        if (UserService.getCurrentUser() != null) {
            id = UserService.getCurrentUser().getId();
        }
        String authorization = UserService.getAuthToken();
        if (!TextUtils.isEmpty(id))
            builder.addHeader("userId", id);
        if (!TextUtils.isEmpty(authorization))
            builder.addHeader("authorization", authorization);

        String otp = MalangAPI.hashMac();
        if (!TextUtils.isEmpty(otp))
            builder.addHeader("otp", otp);

        Request request = builder.build();
        // enqueue returns at once; OkHttp runs the call and these callbacks on a background
        // thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure such as no connection or a timeout is reported with
                        // code 0 and the IOException; HTTP errors use the status code and a null
                        // exception, so listeners can tell the two apart.
                        listener.onException(0, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body is read fully here on OkHttp's thread, because reading it does network
                // I/O that must not happen on the main thread; only the finished string crosses
                // over to mHandler.
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onResponse(body);
                        } else {
                            listener.onException(response.code(), null);
                            // The listener hears about the 401 before the user is signed out and
                            // the app-wide callback fires.
                            if (response.code() == 401) {
                                UserService.signOut();
                                mAuthorizeCallback.onError();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a caller-built request unchanged: no auth or otp headers are added, and a 401 is only
     * passed to the listener, without signing out or calling the unauthorized-callback.
     */
    static public void get(Request request, final MalangCallback<String> listener) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(0, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onResponse(body);
                        } else {
                            listener.onException(response.code(), null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Like the authenticated GET, but sent on its own client whose connect, read and write
     * timeouts are all set to timeout seconds; that client has no cache and does not share the
     * settings of mClient.
     */
    static public void get(String url, long timeout, final MalangCallback<String> listener) {
        final Request.Builder builder = new Request.Builder()
                .get()
                .url(url);
        String id = "";
        if (UserService.getCurrentUser() != null) {
            id = UserService.getCurrentUser().getId();
        }
        String authorization = UserService.getAuthToken();
        if (!TextUtils.isEmpty(id))
            builder.addHeader("userId", id);
        if (!TextUtils.isEmpty(authorization))
            builder.addHeader("authorization", authorization);

        String otp = MalangAPI.hashMac();
        if (!TextUtils.isEmpty(otp))
            builder.addHeader("otp", otp);

        Request request = builder.build();
        // A new client per call: for example, timeout 60 lets a slow endpoint read for 60 seconds
        // instead of the shared 30.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(timeout, TimeUnit.SECONDS);
        client.setReadTimeout(timeout, TimeUnit.SECONDS);
        client.setWriteTimeout(timeout, TimeUnit.SECONDS);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(0, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onResponse(body);
                        } else {
                            listener.onException(response.code(), null);
                            if (response.code() == 401) {
                                UserService.signOut();
                                mAuthorizeCallback.onError();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * POSTs the string as the body with content type application/json; charset=utf-8, sent as is
     * and not checked as JSON. Header, callback and 401 handling match the authenticated GET.
     */
    static public void postJson(String url, String json, final MalangCallback<String> listener) {
        final Request.Builder builder = new Request.Builder()
                .post(RequestBody.create(JSON, json))
                .url(url);
        String id = "";
        if (UserService.getCurrentUser() != null) {
            id = UserService.getCurrentUser().getId();
        }
        String authorization = UserService.getAuthToken();
        if (!TextUtils.isEmpty(id))
            builder.addHeader("userId", id);
        if (!TextUtils.isEmpty(authorization))
            builder.addHeader("authorization", authorization);

        String otp = MalangAPI.hashMac();
        if (!TextUtils.isEmpty(otp))
            builder.addHeader("otp", otp);

        Request request = builder.build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(0, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onResponse(body);
                        } else {
                            listener.onException(response.code(), null);
                            if (response.code() == 401) {
                                UserService.signOut();
                                mAuthorizeCallback.onError();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a multipart/form-data POST in which each file becomes a part named by its map key,
     * with the file's own name as filename and type application/octet-stream, and each string
     * value becomes a plain form field. Either map may be null.
     */
    static public void postMultipart(String url, Map<String, String> values, Map<String, File> files, final MalangCallback<String> listener) {
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        if (files != null) {
            for (String key : files.keySet()) {
                // Files that do not exist on disk are left out without any error, so the server
                // may receive fewer file parts than were passed.
                if (files.get(key).exists()) {
                    builder.addFormDataPart(key, files.get(key).getName(), RequestBody.create(OCTET_STREAM, files.get(key)));
                }
            }
        }
        // Text fields come after all file parts in the body; within each group the order is the
        // map's iteration order.
        if (values != null) {
            for (String key : values.keySet()) {
                builder.addFormDataPart(key, values.get(key));
            }
        }
        RequestBody requestBody = builder.build();
        final Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);
        String id = "";
        if (UserService.getCurrentUser() != null) {
            id = UserService.getCurrentUser().getId();
        }
        String authorization = UserService.getAuthToken();
        if (!TextUtils.isEmpty(id))
            requestBuilder.addHeader("userId", id);
        if (!TextUtils.isEmpty(authorization))
            requestBuilder.addHeader("authorization", authorization);

        String otp = MalangAPI.hashMac();
        if (!TextUtils.isEmpty(otp))
            requestBuilder.addHeader("otp", otp);

        Request request = requestBuilder.build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(0, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onResponse(body);
                        } else {
                            listener.onException(response.code(), null);
                            if (response.code() == 401) {
                                UserService.signOut();
                                mAuthorizeCallback.onError();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Formats each byte as two lowercase hex digits; %02x on a byte yields its unsigned value, so
     * -1 becomes "ff" and 10 becomes "0a". The output is twice as long as the input, e.g. 64
     * characters for a 32-byte HMAC-SHA256.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        Formatter formatter = new Formatter(hex);
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return hex.toString();
    }

    // HMAC of the current 5-minute time slot, keyed with the user id; empty when no user is signed in
    public static String hashMac() {
        String ret = "";
        try {
            // The message is the count of whole 5-minute periods since the epoch as a decimal
            // string: 900,000 ms gives 900000 / 300000 = 3, hashed as "3". The header value
            // therefore changes every 5 minutes, and all requests within one slot send the same
            // value.
            String otp = "" + (long) (System.currentTimeMillis() / (5 * 60 * 1000));
            String key = UserService.getCurrentUser().getId();
            // The key bytes come from the user id in the platform default charset; a null id
            // throws here, which also leaves the result empty.
            Key signingKey = new SecretKeySpec(key.getBytes(), HASH_ALGORITHM);
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(otp.getBytes());
            ret = toHexString(rawHmac);
        } catch (Exception ignore) {
        }
        return ret;
    }
}
