package com.quavotor.baas.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback2;
import com.quavotor.baas.scheme.reward.RewardAdItem;
import com.quavotor.baas.scheme.reward.RewardCoupon;
import com.quavotor.baas.scheme.reward.RewardEvent;
import com.quavotor.baas.scheme.reward.RewardGift;
import com.quavotor.baas.scheme.reward.RewardNotice;
import com.quavotor.baas.scheme.reward.RewardPointHistory;
import com.quavotor.baas.scheme.reward.RewardShop;
import com.quavotor.baas.scheme.user.User;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RewardService 리워드 아이템 관련 기능을 구현한 클래스
 */
public class RewardService {

    /**
     * Single-letter codes for the sex-targeting option of ads.
     */
    public static final String AD_TARGETING_SEX_MALE = "M";
    public static final String AD_TARGETING_SEX_FEMALE = "F";

    /**
     * Set by init and held in a static field, so it lives as long as the class stays loaded.
     */
    private static Context mContext = null;
    /**
     * Sent as "unitId" by participateAd and completeAd. Until init runs, those requests carry this
     * initial value.
     */
    private static String mUnitId = "";
    /**
     * A single Gson instance shared by every method and callback here. It serializes request
     * JsonObjects and parses each response into a JsonObject tree.
     */
    private static Gson mGson = new Gson();

    /**
     * Call this before any ad participation or completion. Calling it again overwrites both static
     * fields for all later requests.
     */
    public static void init(Context context, String unitId) {
        mContext = context;
        mUnitId = unitId;
    }

    /**
     * 광고 아이템을 가져옵니다.
     * @param carrier
     * @param listener
     */
    public static void getAdItemList(String carrier, final MalangCallback<JsonObject> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/getAdList";
        User user = UserService.getCurrentUser();
        JsonObject request = new JsonObject();
        // This is the only user-bound request that checks for a missing user. With nobody signed
        // in it still sends a request, with an empty id, instead of failing.
        request.addProperty("id", user == null ? "" : user.getId());
        request.addProperty("carrier", carrier);
        request.addProperty("osType", "Android");

        // Every method in this class follows the same response pattern. When "result" is true, the
        // payload is handed on; when it is false, the caller gets onException(0, null). Code 0
        // with no exception marks a failure reported by the server, while transport failures pass
        // through with their own code and exception.
        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    // The whole response object is passed on unchanged, so callers read the ad
                    // list fields themselves.
                    listener.onResponse(result);
                }
                else {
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
     * 광고 아이템 참여(install) 기록 (그 결과로 랜딩URL이 반환됨)
     * @param item
     * @param ifa
     * @param imei
     * @param listener
     */
    public static void participateAd(RewardAdItem item, String ifa, String imei, final MalangCallback<String> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/participateAd";
        JsonObject request = new JsonObject();
        // Requires a signed-in user, because getId() is called directly on the result of
        // getCurrentUser(). The body joins that user, the unit id from init, the ad id and the two
        // device identifiers.
        request.addProperty("userId", UserService.getCurrentUser().getId());
        request.addProperty("unitId", mUnitId);
        request.addProperty("adId", item.getId());
        request.addProperty("ifa", ifa);
        request.addProperty("imei", imei);
        request.addProperty("osType", "Android");

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    // Only the "landingUrl" string reaches the caller; the rest of the response is
                    // dropped.
                    listener.onResponse(result.get("landingUrl").getAsString());
                }
                else {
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
     * 광고 아이템 완료 기록 및 리워드 획득
     * @param item
     * @param ifa
     * @param imei
     * @param listener
     */
    public static void completeAd(RewardAdItem item, String ifa, String imei, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/completeAd";
        JsonObject request = new JsonObject();
        // Unlike participateAd, no user id is sent. Completion is identified by unit id, ad id and
        // the device identifiers alone.
        request.addProperty("unitId", mUnitId);
        request.addProperty("adId", item.getId());
        request.addProperty("ifa", ifa);
        request.addProperty("imei", imei);
        request.addProperty("osType", "Android");

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                // The flag is forwarded as it is, so a refusal reaches the caller as
                // onResponse(false), not through onException.
                listener.onResponse(result.get("result").getAsBoolean());
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * 환급 요청
     * @param bankName
     * @param bankNumber
     * @param name
     * @param amount
     * @param listener
     */
    public static void requestRefund(String bankName, String bankNumber, String name, int amount, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/requestRefund";
        JsonObject request = new JsonObject();
        // Requires a current user. The amount goes out as a JSON number, not as a string.
        request.addProperty("id", UserService.getCurrentUser().getId());
        request.addProperty("bankName", bankName);
        request.addProperty("bankNumber", bankNumber);
        request.addProperty("name", name);
        request.addProperty("amount", amount);

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                // As in completeAd, success and refusal both arrive through onResponse as a
                // boolean.
                listener.onResponse(result.get("result").getAsBoolean());
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * 리워드 포인트 획득 및 사용 내역을 가져옵니다.
     * @param listener
     */
    public static void getPointHistory(final MalangCallback<List<RewardPointHistory>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/getPointHistory";
        JsonObject request = new JsonObject();
        // The user is sent under "id" here, while the coupon and gift endpoints use "userId".
        request.addProperty("id", UserService.getCurrentUser().getId());

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    List<RewardPointHistory> historyList = new ArrayList<RewardPointHistory>();
                    // Each element of "histories" becomes one RewardPointHistory, in server order.
                    // An empty array gives an empty list, which is a success, not an error.
                    JsonArray array = result.getAsJsonArray("histories");
                    for (JsonElement element : array) {
                        RewardPointHistory history = new RewardPointHistory(element.getAsJsonObject());
                        historyList.add(history);
                    }
                    listener.onResponse(historyList);
                }
                else {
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
     * 환급요청 가능 금액을 가져옵니다.
     * @param listener
     */
    public static void requestRefundAmount(final MalangCallback<Integer> listener) {
        // The endpoint path is getRefundAmount, even though the method is named
        // requestRefundAmount. It sends only the user id.
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/getRefundAmount";
        JsonObject request = new JsonObject();
        request.addProperty("id", UserService.getCurrentUser().getId());

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    // The amount is read with getAsInt, so a fractional value in the reply would
                    // be truncated by Gson.
                    listener.onResponse(result.get("amount").getAsInt());
                }
                else {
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
     * 현재 교환 가능한 기프티콘 리스트를 가져옵니다.
     * @param listener
     */
    public static void getGiftList(MalangCallback<RewardShop> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/getGiftList";
        // A plain GET with no body and no user id, so this works even when nobody is signed in.
        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    // Built in two passes. The categories come first and fix both the display
                    // order and the map keys; the gifts are then sorted into those buckets. For
                    // example, categories [A, B] with gifts in A, C and B give A:[first],
                    // B:[third], and the gift in C is dropped.
                    List<String> giftCategoryList = new ArrayList<>();
                    Map<String, List<RewardGift>> giftListMap = new HashMap<>();

                    JsonArray categories = result.getAsJsonArray("categories");
                    for (JsonElement element : categories) {
                        giftCategoryList.add(element.getAsJsonObject().get("name").getAsString());
                        // Every category starts with an empty list. If a name repeats, it appears
                        // twice in giftCategoryList, but the map keeps a single key for it.
                        giftListMap.put(element.getAsJsonObject().get("name").getAsString(), new ArrayList<RewardGift>());
                    }

                    JsonArray gifts = result.getAsJsonArray("gifts");
                    for (JsonElement element : gifts) {
                        RewardGift gift = new RewardGift(element.getAsJsonObject());
                        // A gift whose category name is missing from "categories" is skipped
                        // without notice.
                        if (giftListMap.containsKey(gift.getCategoryName()) == true) {
                            List<RewardGift> list = giftListMap.get(gift.getCategoryName());
                            list.add(gift);
                        }
                    }

                    // RewardShop receives the ordered names together with the map of lists.
                    RewardShop shop = new RewardShop(giftCategoryList, giftListMap);
                    listener.onResponse(shop);
                }
                else {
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
     * 사용자가 가진 기프티콘 리스트를 가져옵니다.
     * @param listener
     */
    public static void getCouponList(final MalangCallback<List<RewardCoupon>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/getCouponList";
        JsonObject request = new JsonObject();
        // Requires a current user. Coupons are returned in the order the server lists them.
        request.addProperty("userId", UserService.getCurrentUser().getId());

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    List<RewardCoupon> couponList = new ArrayList<RewardCoupon>();
                    JsonArray array = result.getAsJsonArray("coupons");
                    for (JsonElement element : array) {
                        RewardCoupon coupon = new RewardCoupon(element.getAsJsonObject());
                        couponList.add(coupon);
                    }
                    listener.onResponse(couponList);
                }
                else {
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
     * 기프티콘 구매(교환)를 구현합니다.
     * @param gift
     * @param listener
     */
    public static void purchaseGift(RewardGift gift, final MalangCallback<RewardCoupon> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/purchaseGift";
        JsonObject request = new JsonObject();
        request.addProperty("userId", UserService.getCurrentUser().getId());
        request.addProperty("giftId", gift.getId());

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    // On success the reply carries the new coupon as a nested "coupon" object, and
                    // it is wrapped as a single RewardCoupon.
                    RewardCoupon coupon = new RewardCoupon(result.getAsJsonObject("coupon"));
                    listener.onResponse(coupon);
                }
                else {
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
     * 쿠폰을 받습니다. 쿠폰 교환의 경우가 아님!!
     * @param eventName
     * @param listener
     */
    public static void receivePresent(String eventName, MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/receivePresent";
        JsonObject request = new JsonObject();
        // Requires a current user. This is also the call behind the webview handler's coupon
        // links, where eventName comes from the URL's second segment.
        request.addProperty("userId", UserService.getCurrentUser().getId());
        request.addProperty("eventName", eventName);
        // The ad id is optional. If getAdId throws an Exception, it is swallowed, "adId" is left
        // out of the body, and the request is still sent.
        try {
            request.addProperty("adId", MalangAPI.getAdId());
        }
        catch (Exception e) {
        }

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                // The boolean passes through unchanged. The webview handler maps true to 200 and
                // false to an exception with code 500.
                listener.onResponse(result.get("result").getAsBoolean());
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

    /**
     * 이벤트 아이템 리스트를 가져옵니다.
     * @param listener
     */
    public static void getEventList(MalangCallback<List<RewardEvent>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/getEventList";
        // A GET with no user data. Each element of "events" becomes a RewardEvent, in server
        // order.
        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    List<RewardEvent> events = new ArrayList<>();
                    JsonArray array = result.getAsJsonArray("events");
                    for (JsonElement element : array) {
                        RewardEvent event = new RewardEvent(element.getAsJsonObject());
                        events.add(event);
                    }
                    listener.onResponse(events);
                }
                else {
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
     * 웹뷰 리워드 공지 아이템 리스트를 가져옵니다.
     * @param listener
     */
    public static void getRewardNotice(MalangCallback<Map<String, RewardNotice>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/getNotice";
        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                // The map holds at most six fixed keys. Each of the six sections is expected in
                // the reply, with JSON null meaning "none". For example, a null "alarm" and an
                // object under "notice" yield a map containing only "notice", so callers should
                // test for each key before reading it.
                Map<String, RewardNotice> mapNotice = new HashMap<>();
                if (result.get("result").getAsBoolean() == true) {
                    if (result.get("alarm").isJsonNull() == false) {
                        mapNotice.put("alarm", new RewardNotice(result.getAsJsonObject("alarm")));
                    }
                    if (result.get("notice").isJsonNull() == false) {
                        mapNotice.put("notice", new RewardNotice(result.getAsJsonObject("notice")));
                    }
                    if (result.get("update").isJsonNull() == false) {
                        mapNotice.put("update", new RewardNotice(result.getAsJsonObject("update")));
                    }
                    if (result.get("event").isJsonNull() == false) {
                        mapNotice.put("event", new RewardNotice(result.getAsJsonObject("event")));
                    }
                    if (result.get("reward").isJsonNull() == false) {
                        mapNotice.put("reward", new RewardNotice(result.getAsJsonObject("reward")));
                    }
                    if (result.get("styleBanner").isJsonNull() == false) {
                        mapNotice.put("styleBanner", new RewardNotice(result.getAsJsonObject("styleBanner")));
                    }
                    listener.onResponse(mapNotice);
                }
                else {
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
     * 웹뷰와 연동하기 위한 리스너를 등록합니다.
     * @param activity
     * @param webview
     * @param couponListener
     */
    public static void registerRewardWebviewHandler(final Activity activity, WebView webview, final MalangCallback<Integer> couponListener) {
        // Installs a new WebViewClient, replacing whatever client the WebView had. Link handling
        // then depends on the activity and couponListener captured here.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("reward://") == true) {
                    String eventName = url.substring("reward://".length());
                    String[] splitStr = eventName.split("/");
                    if (splitStr != null && splitStr.length > 0) {
                        if (splitStr[0].equals("kakao") == true) {
                            // Builds a plain-text ACTION_SEND intent and lists every activity that
                            // can receive it, so that one of them can be targeted explicitly.
                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("text/plain");
                            String body = splitStr[1];
                            List<ResolveInfo> resInfo = view.getContext().getPackageManager().queryIntentActivities(share, 0);
                            User user = UserService.getCurrentUser();
                            if (user != null) {
                                try {
                                    // The body arrives percent-encoded in the URL and is decoded
                                    // before the "{{code}}" placeholder is replaced with the
                                    // user's email. For example, "Join%20me%20{{code}}" becomes
                                    // "Join me " followed by the email. If decoding throws, the
                                    // still-encoded text is used.
                                    body = URLDecoder.decode(body, "UTF8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                body = body.replace("{{code}}", user.getEmail());
                                boolean isSuccess = false;
                                if (resInfo != null) {
                                    for (ResolveInfo info : resInfo) {
                                        // The first resolved activity whose class name contains
                                        // this string becomes the explicit target, and the loop
                                        // stops after one match.
                                        if (info.activityInfo.name.contains("kakao.talk") == true) {
                                            // our target!
                                            ActivityInfo activityInfo = info.activityInfo;
                                            // Setting the component turns the share into an
                                            // explicit intent, so the system does not show an app
                                            // chooser.
                                            ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                                            share.setComponent(comp);
                                            share.addCategory(Intent.CATEGORY_DEFAULT);
                                            share.putExtra(Intent.EXTRA_TEXT, body);
                                            share.setType("text/plain");
                                            view.getContext().startActivity(share);
                                            isSuccess = true;
                                            break;
                                        }
                                    }
                                    // When no activity matches, the outcome is reported as a
                                    // normal response with a code, not as an exception.
                                    if (isSuccess == false) {
                                        // cannot find kakao.talk intent
                                        couponListener.onResponse(401); // cannot find kakao
                                    }
                                }
                            } else {
                                // cannot find user
                                couponListener.onException(-300, new Exception());
                            }
                        }
                        else if (splitStr[0].equals("coupon") == true) {
                            // A present can only be claimed while a user is signed in. Without
                            // one, the caller gets code -300 and no request is sent.
                            User user = UserService.getCurrentUser();
                            if (user != null) {
                                // The second segment is passed as the event name without URL
                                // decoding, unlike the share and event branches.
                                receivePresent(splitStr[1], new MalangCallback<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean response) {
                                        // A true result is reported as code 200. A false result
                                        // becomes an exception with code 500, so the caller can
                                        // tell refusal apart from the already-claimed codes.
                                        if (response == true) {
                                            // coupon OK
                                            couponListener.onResponse(200);
                                        } else {
                                            couponListener.onException(500, null); // unknown error
                                        }
                                    }

                                    @Override
                                    public void onException(int code, Exception e) {
                                        // The two codes 403 and 409 are turned into normal
                                        // responses carrying the code itself. Every other failure
                                        // code and exception is forwarded unchanged.
                                        if (code == 403 || code == 409) {
                                            couponListener.onResponse(code); // already
                                        }
                                        else {
                                            // unknown error!!
                                            couponListener.onException(code, e);
                                        }
                                    }
                                });
                            }
                            else {
                                // cannot find user
                                couponListener.onException(-300, new Exception());
                            }
                        }
                        else if (splitStr[0].equals("event") == true) {
                            try {
                                // The second segment is decoded into a link and opened with
                                // ACTION_VIEW from the given activity. A missing segment, an
                                // unparseable link or no activity to handle it all end in the
                                // catch block, which only prints the stack trace.
                                String link = URLDecoder.decode(splitStr[1], "UTF8");
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(link));
                                activity.startActivity(i);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 기록된 디바이스 포인트를 타 서비스에서 가져옵니다.
     * @param deviceId
     * @param listener
     */
    public static void saveDevicePoint(String deviceId, final MalangCallback2<Integer, Integer> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/saveDevicePoint";
        JsonObject request = new JsonObject();
        // Keyed only by device id, with no user id, so it works before sign-in.
        request.addProperty("deviceId", deviceId);

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    // Two integers come back: the stored point value and "attendBalloonType". Both
                    // go to the two-argument callback in that order.
                    int point = result.get("point").getAsInt();
                    int type = result.get("attendBalloonType").getAsInt();
                    listener.onResponse(point, type);
                }
                else {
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
     * 리워드 포인트를 획득합니다.
     * @param deviceId
     * @param listener
     */
    public static void transferDevicePoint(String deviceId, final MalangCallback<Integer> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/transferDevicePoint";
        JsonObject request = new JsonObject();
        request.addProperty("deviceId", deviceId);
        // Requires a current user. Points stored under the device id are moved to this user's
        // account.
        request.addProperty("userId", UserService.getCurrentUser().getId());

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    // The reply carries the updated user. It replaces the current user in
                    // UserService before the listener runs, so the callback already sees the new
                    // balance. The listener itself receives only the increment "inc".
                    User user = new User(result.get("user").getAsJsonObject());
                    UserService.setCurrentUser(user);
                    listener.onResponse(result.get("inc").getAsInt());
                }
                else {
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
     * 기부 총액을 가져옵니다.
     * @param listener
     */
    public static void getTotalDonationAmount(final MalangCallback<Integer> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/getTotalDonationAmount";
        // A GET with no body; the total is read as an int from "total".
        MalangAPI.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    listener.onResponse(result.get("total").getAsInt());
                }
                else {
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
     * 기부 / 환급 세부 정보를 입력합니다.
     * @param isDonation
     * @param bankName
     * @param accountNumber
     * @param username
     * @param listener
     */
    public static void createDonationRequest(Boolean isDonation, String bankName, String accountNumber, String username, final MalangCallback<Boolean> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/reward/createDonationRequest";
        JsonObject request = new JsonObject();
        request.addProperty("userId", UserService.getCurrentUser().getId());
        // A donation sends only the user id and the type; the bank arguments are ignored. A refund
        // also sends bank name, account number and account holder name.
        if (isDonation == true) {
            request.addProperty("type", "donation");
        }
        else {
            request.addProperty("type", "refund");
            request.addProperty("bankName", bankName);
            request.addProperty("accountNumber", accountNumber);
            request.addProperty("username", username);
        }

        MalangAPI.postJson(url, mGson.toJson(request), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject result = mGson.fromJson(response, JsonObject.class);
                if (result.get("result").getAsBoolean() == true) {
                    // As in transferDevicePoint, the returned user replaces the current one in
                    // UserService before the listener is called.
                    User user = new User(result.get("user").getAsJsonObject());
                    UserService.setCurrentUser(user);
                    // This branch only runs when "result" is true, so the listener always receives
                    // true here; a refusal arrives as onException(0, null) instead.
                    listener.onResponse(result.get("result").getAsBoolean());
                }
                else {
                    listener.onException(0, null);
                }
            }

            @Override
            public void onException(int code, Exception e) {
                listener.onException(code, e);
            }
        });
    }

}
