package com.quavotor.baas.service;

import android.content.Context;

import com.quavotor.baas.MalangAPI;
import com.onesignal.OneSignal;

public class PushService extends BaseService {

    /**
     * Every setter and tag call is a no-op until init has run. The is* getters read stored
     * preferences and work at any time.
     */
    private static boolean mIsInit = false;

    // OneSignal Tags
    public static final String TAG_USER_ID = "userId";                                  // User ID
    public static final String TAG_USER_EMAIL = "email";                                // User email
    public static final String TAG_USER_GENDER = "gender";                              // 성별
    public static final String TAG_USER_BIRTH_YEAR = "birthYear";                       // 출생년도
    public static final String TAG_REWARD_POINT = "rewardPoint";                        // 포인트

    private static final String KEY_ENABLE_PUSH = "KeyEnablePush";
    private static final String KEY_ENABLE_PUSH_SOUND = "KeyEnablePushSound";
    private static final String KEY_ENABLE_PUSH_VIBRATION = "KeyEnablePushVibration";

    /**
     * OneSignal 초기화
     * @param context 컨텍스트
     * @param openedHandler 푸시 메시지로 어플이 실행됐을 때 호출됨
     */
    public static void init(Context context, OneSignal.NotificationOpenedHandler openedHandler) {
        OneSignal.startInit(context)
                .setNotificationOpenedHandler(openedHandler)
                .init();
        // Must be set before the three setters below, which return early otherwise.
        mIsInit = true;

        // Re-applies the stored preferences, enabled by default, to OneSignal on every init. Each
        // setter also writes its value back unchanged.
        setEnablePush(isEnablePush());
        setEnablePushSound(isEnablePushSound());
        setEnablePushVibration(isEnablePushVibration());
    }

    public static void setInFocusDisplaying(OneSignal.OSInFocusDisplayOption option) {
        // Calls made before init are dropped, not queued.
        if (!mIsInit) {
            return;
        }
        OneSignal.setInFocusDisplaying(option);
    }

    /**
     * 푸시 사용 여부 설정
     * @param enablePush 설정 값
     */
    public static void setEnablePush(boolean enablePush) {
        if (!mIsInit) {
            return;
        }

        // Push on or off is recorded only as the EnablePush tag with Y or N, not through any other
        // OneSignal setting.
        OneSignal.sendTag("EnablePush", enablePush ? "Y" : "N");
        // Preferences go through MalangAPI.getContext(), not the context given to init.
        MalangAPI.setProperty(MalangAPI.getContext(), KEY_ENABLE_PUSH, enablePush ? "Y" : "N");
    }

    /**
     * 푸시 사용 여부 반환
     * @return 푸시 사용 여부
     */
    public static boolean isEnablePush() {
        // A value never stored means enabled. Any stored value other than Y reads as disabled.
        return MalangAPI.getProperty(MalangAPI.getContext(), KEY_ENABLE_PUSH, "Y").equals("Y");
    }

    /**
     * 푸시 알람 소리 설정
     * @param enablePushSound 설정 값
     */
    public static void setEnablePushSound(boolean enablePushSound) {
        if (!mIsInit) {
            return;
        }

        OneSignal.enableSound(enablePushSound);
        MalangAPI.setProperty(MalangAPI.getContext(), KEY_ENABLE_PUSH_SOUND, enablePushSound ? "Y" : "N");
    }

    /**
     * 푸시 알람 소리 반환
     * @return 푸시 알람 소리
     */
    public static boolean isEnablePushSound() {
        return MalangAPI.getProperty(MalangAPI.getContext(), KEY_ENABLE_PUSH_SOUND, "Y").equals("Y");
    }

    /**
     * 푸시 알람 진동 설정
     * @param enablePushVibration 설정 값
     */
    public static void setEnablePushVibration(boolean enablePushVibration) {
        if (!mIsInit) {
            return;
        }

        OneSignal.enableVibrate(enablePushVibration);
        MalangAPI.setProperty(MalangAPI.getContext(), KEY_ENABLE_PUSH_VIBRATION, enablePushVibration ? "Y" : "N");
    }

    /**
     * 푸시 알람 진동 반환
     * @return 푸시 알람 진동
     */
    public static boolean isEnablePushVibration() {
        return MalangAPI.getProperty(MalangAPI.getContext(), KEY_ENABLE_PUSH_VIBRATION, "Y").equals("Y");
    }

    /**
     * 태그 값 반환
     * @param getTagsHandler 콜백 Handler
     */
    public static void getTags(OneSignal.GetTagsHandler getTagsHandler) {
        if (!mIsInit) {
            return;
        }

        OneSignal.getTags(getTagsHandler);
    }

    /**
     * 태그 값 전송
     * @param key 키
     * @param value 값
     */
    public static void sendTag(String key, String value) {
        if (!mIsInit) {
            return;
        }

        OneSignal.sendTag(key, value);
    }

    /**
     * 태그 값 여러개 전송
     * @param json json 형태 { "key1":value1, "key2":value2, ... }
     */
    public static void sendTags(String json) {
        if (!mIsInit) {
            return;
        }

        // The argument is a JSON object string of key-value pairs, as in the doc above.
        OneSignal.sendTags(json);
    }

    /**
     * 태그 값 삭제
     * @param key 키
     */
    public static void deleteTag(String key) {
        if (!mIsInit) {
            return;
        }

        OneSignal.deleteTag(key);
    }

    /**
     * 태그 값 여러개 삭제
     * @param keys json 형태의 키 목록
     */
    public static void deleteTags(String keys) {
        if (!mIsInit) {
            return;
        }

        OneSignal.deleteTags(keys);
    }
}
