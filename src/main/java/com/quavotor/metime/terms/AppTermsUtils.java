/*
 * Tracks a user's consent to app terms, marketing push and third-party terms. It keeps one JSON
 * object per category in the default SharedPreferences and asks MetimeService for the server's
 * state. checkTermsAndConditions fetches the terms and caches the reply under the anonymous or
 * auth category. It then either launches AppTermsActivity for an anonymous user missing
 * terms-of-service or privacy consent, or may offer AppTermsPushDialog for marketing push. When a
 * user id is null, a generated id stored in the common category is sent instead. Every read and
 * write goes through getProperty and setProperty, which share one preference key prefix.
 */
package com.quavotor.metime.terms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.service.MetimeService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import net.braremex.flava.R;

public class AppTermsUtils {

    public static final String KEY_CATEGORY_ANONYMOUS = "anonymous";
    public static final String KEY_CATEGORY_AUTH = "auth";
    public static final String KEY_CATEGORY_COMMON = "common";
    /**
     * Every preference key is this prefix, an underscore and a category, e.g.
     * "keyAppTermsOfConditions_common".
     */
    private static final String KEY_APP_TERMS_AND_CONDITIONS = "keyAppTermsOfConditions";
    /**
     * Key inside the common JSON, suffixed with category and user id, whose value is the
     * millisecond time the push dialog was last recorded as shown.
     */
    public static final String KEY_COMMON_PUSH_DIALOG_TIME = "PUSH_DIALOG_TIME";
    public static final String KEY_COMMON_TEMP_UUID = "TEMP_UUID";
    /**
     * Suffixed with the user id inside the common JSON; the key's presence alone marks third-party
     * agreement, and its value is the agreement time.
     */
    public static final String KEY_COMMON_3RD_PART_TIME = "KEY_COMMON_3RD_PART_TIME";
    /**
     * These names serve as intent extra keys read by updateTermsAndConditions; MARKETING is also
     * looked up as a sub-object with a "created" timestamp in the cached category JSON.
     */
    public static final String KEY_0_SUB_TERMS_OF_USE = "TOS";
    public static final String KEY_1_SUB_PRIVACY_AND_POLICY = "PRIVACY";
    public static final String KEY_2_SUB_LOCATION_SERVICE = "LOCATION";
    public static final String KEY_3_SUB_MARKETING_RECEIVE = "MARKETING";
    public static final String KEY_4_SUB_NIGHT_PUSH_RECEIVE = "NIGHT";

    /**
     * Passed to startActivityForResult when checkTermsAndConditions launches AppTermsActivity.
     */
    public static final int REQUSET_CODE_TERMS_AGREE = 7724;
    public static final int REQUEST_CODE_3RD_PART_TERMS = 7725;
    public static final String TERMS_OF_USE_URL_KO = "https://docs.google.com/document/d/e/2PACX-1vTYC6PfY071KJYQ2rEsR-xs6-nXt7nBRAcbs3jJ8uSDVZw2NfHEcpsW_Ay-fnuPwuSLgnDmpNIBYKUW/pub?embedded=true";
    public static final String PRIVACY_POLICY_URL_KO = "https://docs.google.com/document/d/e/2PACX-1vST0Yb-zGwBXq2eYfidjbCFLsxOPB2NVb-rgOLTzVUh0I5ZfXuEChbpgf3jeayJl46Gu8tR5HmLEhG7/pub?embedded=true";

    /**
     * Returns the id used for users without an account, creating it on first use: a random UUID
     * with its four dashes removed, so 36 characters become 32.
     */
    public static String getTempUserId(Context context) {
        JsonObject json = getProperty(context, KEY_CATEGORY_COMMON);
        String _id = json.has(KEY_COMMON_TEMP_UUID) ? json.get(KEY_COMMON_TEMP_UUID).getAsString() : null;

        // Missing or empty triggers generation; once saved, later calls return the same value, so
        // requests for anonymous users keep using one id.
        if (TextUtils.isEmpty(_id)) {
            _id = UUID.randomUUID().toString();
            _id = _id.replace("-", "");
            json.addProperty(KEY_COMMON_TEMP_UUID, _id);
            setProperty(context, KEY_CATEGORY_COMMON, json);
        }
        return _id;
    }

    // Decides whether the marketing push dialog should be shown and records when it was shown.
    private static boolean isShowPushDialog(Context context, String userId, String category) {
        boolean flag = false;
        try {
            JsonObject json = getProperty(context, KEY_CATEGORY_COMMON);
            // Per-category, per-user key, so anonymous and authenticated histories stay apart,
            // e.g. "PUSH_DIALOG_TIME" + "auth" + "u1" gives "PUSH_DIALOG_TIMEauthu1".
            String _key = KEY_COMMON_PUSH_DIALOG_TIME + category + userId;
            Calendar now = Calendar.getInstance();

            // Once a time is recorded, the dialog is shown again only on day 1 of a month that
            // differs from the recorded month (years are not compared), e.g. recorded on March 15:
            // April 1 returns true and re-records, March 1 or April 2 returns false.
            if (json.has(_key)) {
                if (now.get(Calendar.DATE) == 1) {
                    Calendar started = Calendar.getInstance();
                    started.setTimeInMillis(json.get(_key).getAsLong());
                    if (now.get(Calendar.MONTH) != started.get(Calendar.MONTH)) {
                        json.addProperty(_key, System.currentTimeMillis());
                        setProperty(context, KEY_CATEGORY_COMMON, json);
                        flag = true;
                    }
                }
            } else {
                // No record yet: consult the category JSON cached by checkTermsAndConditions;
                // without a marketing entry the dialog is shown at once and the time recorded.
                json = getProperty(context, category);
                if (!json.has(KEY_3_SUB_MARKETING_RECEIVE)) {
                    json = getProperty(context, KEY_CATEGORY_COMMON);
                    json.addProperty(_key, System.currentTimeMillis());
                    setProperty(context, KEY_CATEGORY_COMMON, json);
                    return true;
                }

                Calendar started = Calendar.getInstance();
                // Compare today with the marketing entry's "created" time by month and day of
                // month: created May 3 gives false on May 3 and true on May 4 or June 3.
                json = json.get(KEY_3_SUB_MARKETING_RECEIVE).getAsJsonObject();
                started.setTimeInMillis(json.get("created").getAsLong());
                if (now.get(Calendar.MONTH) != started.get(Calendar.MONTH)) {
                    flag = true;
                } else {
                    flag = now.get(Calendar.DATE) != started.get(Calendar.DATE);
                }
                if (true == flag) {
                    // Re-reads the common JSON because json now holds the marketing sub-object,
                    // not the common one.
                    json = getProperty(context, KEY_CATEGORY_COMMON);
                    json.addProperty(_key, System.currentTimeMillis());
                    setProperty(context, KEY_CATEGORY_COMMON, json);
                }
            }
        } catch (Exception e) {
            // Missing fields or non-numeric values land here and give false, so the dialog is not
            // shown.
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * True when the common JSON has the agreement key for this user, or for the generated id when
     * userId is null; the stored value is not checked.
     */
    public static boolean isAgreeThirdPartTerms(Context context, final String userId) {
        boolean flag = false;
        try {
            final String id = (null == userId) ? getTempUserId(context): userId;
            JsonObject infoJson = getProperty(context, KEY_CATEGORY_COMMON);
            if(infoJson.has(KEY_COMMON_3RD_PART_TIME + id)) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Records agreement only on the device; setThirdPartAppTermsInfo is the separate call that
     * informs the server.
     */
    public static void agreeThirdPartTerms(Context context, final String userId) {
        try {
            final String id = (null == userId) ? getTempUserId(context): userId;
            JsonObject infoJson = getProperty(context, KEY_CATEGORY_COMMON);
            infoJson.addProperty(KEY_COMMON_3RD_PART_TIME + id, System.currentTimeMillis());
            setProperty(context, KEY_CATEGORY_COMMON, infoJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener gets onResponse(true) on every path after a successful fetch, including when
     * the terms activity is launched or a local step throws; onException is passed on only when
     * the fetch itself fails.
     */
    public static void checkTermsAndConditions(final Activity activity, final String userId, final MalangCallback<Boolean> listener) {
        final String requestId = (null == userId) ? getTempUserId(activity): userId;
        final String category = (null == userId) ? KEY_CATEGORY_ANONYMOUS : KEY_CATEGORY_AUTH;
        getAppTermsInfo(activity, requestId, new MalangCallback<AppTerms>() {

            @Override
            public void onResponse(final AppTerms response) {
                try {
                    // Caches the whole reply so isShowPushDialog can read its MARKETING entry.
                    setProperty(activity, category, response.mJsonObject);
                    // Only anonymous users are sent to the terms screen here; authenticated users
                    // go straight to the marketing check even if terms or privacy are false.
                    if (KEY_CATEGORY_ANONYMOUS.equals(category) && (false == response.isTos() || false == response.isPrivacy())) {
                        final Intent intent = new Intent(activity, AppTermsActivity.class);
                        intent.putExtra("INTENT_STRING_CATEGORY", KEY_CATEGORY_ANONYMOUS);
                        activity.startActivityForResult(intent, REQUSET_CODE_TERMS_AGREE);
                    } else if (false == response.isMarketing()) {
                        final boolean isShow = isShowPushDialog(activity, requestId, category);
                        if (isShow) {
                            AppTermsPushDialog dialog = new AppTermsPushDialog(activity, response.isNightPush(), new AppTermsPushDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(AppTermsPushDialog dialog, boolean night, boolean marketing) {
                                    // Resubmits with terms and privacy set to true and location
                                    // false, taking marketing and night push from the dialog's
                                    // choices.
                                    setAppTermsInfo(activity, requestId, true, true, false, marketing, night, new MalangCallback<AppTerms>() {

                                        @Override
                                        public void onResponse(AppTerms response2) {
                                            setProperty(activity, category, response2.mJsonObject);
                                            if (response2.isMarketing()) {
                                                String message = activity.getString(R.string.app_marketing_push_dialog_complete_noti);
                                                // The night-specific message is used only when night
                                                // push was off in the first reply and is on after
                                                // this save.
                                                if (! response.isNightPush() && response2.isNightPush()) {
                                                    message = activity.getString(R.string.app_marketing_and_nightly_push_dialog_complete_noti);
                                                }

                                                // Appends the marketing consent time as "
                                                // (yyyy-MM-dd HH:mm:ss)"; Locale.ENGLISH keeps the
                                                // digits the same whatever the device locale.
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                                Calendar calendar = Calendar.getInstance();
                                                long time = response2.createdMarketing();
                                                calendar.setTimeInMillis(time);
                                                String format_calendar = format.format(calendar.getTime());
                                                message += " ("+format_calendar+")";
                                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                            }
                                            if (null != listener) {
                                                listener.onResponse(true);
                                            }
                                        }

                                        @Override
                                        public void onException(int code, Exception ex) {
                                            if (null != listener) {
                                                listener.onResponse(true);
                                            }
                                        }
                                    });
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // Skips the listener call below; it is made instead from the
                            // setAppTermsInfo callback once the user clicks in the dialog.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(null != listener) {
                    listener.onResponse(true);
                }
            }

            @Override
            public void onException(int code, Exception ex) {
                if (null != listener) {
                    listener.onException(code, ex);
                }
            }
        });
    }

    /**
     * Sends the choices returned by AppTermsActivity; location is always sent false and missing
     * extras default to false. With null data nothing is sent and the listener is never called.
     */
    public static void updateTermsAndConditions(Activity activity, final String userId, Intent data, final MalangCallback<AppTerms> listener) {
        try {
            final String requestId = (null == userId) ? getTempUserId(activity) : userId;
            if(null != data) {
                setAppTermsInfo(activity, requestId,
                        data.getBooleanExtra(KEY_0_SUB_TERMS_OF_USE, false),
                        data.getBooleanExtra(KEY_1_SUB_PRIVACY_AND_POLICY, false),
                        false,
                        data.getBooleanExtra(KEY_3_SUB_MARKETING_RECEIVE, false),
                        data.getBooleanExtra(KEY_4_SUB_NIGHT_PUSH_RECEIVE, false),
                        listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the three wrappers below, it swaps a null userId for the generated id and hands the
     * call and listener to MetimeService unchanged.
     */
    public static void getAppTermsInfo(final Context context, String userId, final MalangCallback<AppTerms> listener) {
        final String requestId = (null == userId) ? getTempUserId(context): userId;
        MetimeService.getAppTermsInfo(context, requestId, listener);
    }

    public static void getThirdPartAppTermsInfo(final Context context, String userId, final MalangCallback<Boolean> listener) {
        final String requestId = (null == userId) ? getTempUserId(context): userId;
        MetimeService.getThirdPartAppTermsInfo(context, requestId, listener);
    }

    public static void setAppTermsInfo(final Context context, final String userId, boolean tos, boolean privacy, boolean location, boolean marketing, boolean night, final MalangCallback<AppTerms> listener) {
        final String requestId = (null == userId) ? getTempUserId(context): userId;
        MetimeService.setAppTermsInfo(context, requestId, tos, privacy, location, marketing, night, listener);
    }

    public static void setThirdPartAppTermsInfo(final Context context, String userId, final MalangCallback<Boolean> listener) {
        final String requestId = (null == userId) ? getTempUserId(context): userId;
        MetimeService.setThirdPartAppTermsInfo(context, requestId, listener);
    }

    /**
     * Returns an empty JsonObject when nothing is stored or parsing throws, so callers can call
     * has and addProperty directly.
     */
    private static JsonObject getProperty(Context context, String category) {
        JsonObject json = new JsonObject();
        try {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String info = pref.getString(KEY_APP_TERMS_AND_CONDITIONS + "_" + category, null);
            if (false == TextUtils.isEmpty(info)) {
                json = new Gson().fromJson(info, JsonObject.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void setProperty(Context context, String category, JsonObject json) {
        try {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(KEY_APP_TERMS_AND_CONDITIONS + "_" + category, json.toString());
            // commit writes to disk before returning, unlike apply.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
