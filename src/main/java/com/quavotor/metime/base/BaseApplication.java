/*
 * Process-wide setup. MultiDex is installed before anything else. Then onCreate initializes crash
 * reporting together with Twitter Kit, the backend API client, Facebook, Kakao, the permission
 * helper, the image loader and OneSignal push, and finally registers activity lifecycle callbacks.
 * Those callbacks share mLastTimeStamp: each pause records the time, and a resume more than 15
 * seconds later shows the screen lock. Opening a notification hands its extra data to PushManager.
 */
package com.quavotor.metime.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.service.PushService;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.common.manager.PushManager;
import com.quavotor.metime.home.HomeActivity;
import com.quavotor.metime.intro.IntroActivity;
import com.quavotor.metime.settings.ScreenLockActivity;
import com.quavotor.metime.settings.ScreenLockManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import net.braremex.flava.R;

import org.json.JSONObject;

import pl.tajchert.nammu.Nammu;

public class BaseApplication extends Application {
    // BASE_STAG_URL : 실서비스 및 스테이지와 연동테스트 서버 URL
    // BASE_PRD_URL : 실서비스 서버 URL

    private static final String BASE_PRD_URL = "https://api.example";
    private static final String BASE_STAG_URL = "https://api-stage.example";

    public static Context mApplicationContext = null;
    /**
     * Replaced on each activity creation, so it holds the last activity created.
     */
    public static Activity mCurrentActivity = null;

    /**
     * Time of the last activity pause in milliseconds. Because it starts at 0, the first resume
     * looks like a long absence, and the lock is shown unless that screen is exempt.
     */
    private long mLastTimeStamp = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // setup that follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any SDK setup because KakaoSDKAdapter's application config returns this
        // static field once KakaoSDK.init runs below.
        mApplicationContext = this;

        /** This will setup default App key and App secret for Twitter Kit. **/
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_consumerKey), getString(R.string.twitter_consumerSecret));
        // Crashlytics and Twitter Kit are registered together; the Twitter key and secret come
        // from string resources.
        Fabric.with(this, new Crashlytics(), new TwitterCore(authConfig));

        /** 서버 초기화 (the system property "server.url", when set, points it at another server) **/
        MalangAPI.init(this, System.getProperty("server.url", BASE_PRD_URL), new MalangAPI.UnauthorizeCallback() {
            @Override
            public void onError() {
                // The API client calls this when a request is unauthorized, and the current user
                // is then signed out.
                UserService.signOut();
            }
        });

        /** SNS 초기화 **/
        FacebookSdk.sdkInitialize(this);

        // Called after sdkInitialize so the Facebook SDK is ready before app events are activated.
        AppEventsLogger.activateApp(this);

        KakaoSDK.init(new KakaoSDKAdapter());

        Nammu.init(this);

        /** 사진 관리자 **/
        initImageLoader(this);

        /** 푸시 초기화 **/
        initOneSignal(this);

        /** 액티비티 **/
        initRegisterActivityLifecycleCallbacks();

    }

    private void initRegisterActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    // 타임 스탬프를 계산한다.
                    long elapsedTime = System.currentTimeMillis() - mLastTimeStamp;

                    // Checked before the lock test, so a pending push message is opened on the
                    // home screen even when the lock appears right after.
                    if(activity instanceof  HomeActivity) {
                        String msgType = PushManager.actionMessage(activity);
                        ((HomeActivity)activity).openPushMessage(msgType);
                    }

                    // 15초 이상 백그라운드에 있었으면 화면 잠금을 띄운다.
                    if (elapsedTime > 15000L) {
                        // The lock and intro screens are exempt; for them the timestamp is reset
                        // to now instead. For any other screen, a pause at 100000 ms followed by a
                        // resume at 120000 ms gives 20000 > 15000, so the lock is shown.
                        if (activity instanceof ScreenLockActivity || activity instanceof IntroActivity) {
                            mLastTimeStamp = System.currentTimeMillis();
                        } else {
                            ScreenLockManager.show(activity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Every pause records the time, so switching screens (a pause, then the next
                // screen's resume moments later) gives a small elapsed time and no lock.
                mLastTimeStamp = System.currentTimeMillis();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = activity;
            }
        });
    }

    private void initImageLoader(Context context) {
        // Thread priority NORM_PRIORITY - 2 equals 3. LIFO loads the most recently requested image
        // first. Only one size of each image is kept in memory. Disk files are named by the MD5 of
        // the image URI, and the disk cache is capped at 25 * 1024 * 1024 = 26,214,400 bytes.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(25 * 1024 * 1024) // 25 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(configuration);
    }

    private void initOneSignal(Context appContext) {
        // The handler registered here receives the user's taps on notifications.
        PushService.init(appContext, new OneSignalNotificationOpenedHandler());

        // Foreground Push Message.
        PushService.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        PushService.setEnablePush(true);

        // Disable logging and location sharing.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.NONE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.setLocationShared(false);
    }

    /**
     * Runs when the user opens a notification. Only payloads that carry additional data are passed
     * on to PushManager.
     */
    private class OneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            OSNotification notification = result.notification;
            JSONObject data = notification.payload.additionalData;
            OSNotificationAction.ActionType actionType = result.action.type;

            // ActionTaken means a notification button was pressed rather than the body; that case
            // is only logged.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
            }

            if (data != null) {
                Log.d("OneSignalExample", "Full additionalData:\n" + data.toString());
                try {
                    // Push message received action
                    PushManager.receivedMessage(getBaseContext(), data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            Log.d("OneSignalExample", "App in focus: " + notification.isAppInFocus);
        }
    }

    /**
     * Supplies the Kakao login settings: all Kakao login types, no webview timer, non-secure mode,
     * individual approval and saved form data.
     */
    private static class KakaoSDKAdapter extends KakaoAdapter {

        // 카카오 로그인 세션 설정
        @Override
        public ISessionConfig getSessionConfig() {
            return new ISessionConfig() {
                @Override
                public AuthType[] getAuthTypes() {
                    return new AuthType[]{AuthType.KAKAO_LOGIN_ALL};
                }

                @Override
                public boolean isUsingWebviewTimer() {
                    return false;
                }

                @Override
                public boolean isSecureMode() {
                    return false;
                }

                @Override
                public ApprovalType getApprovalType() {
                    return ApprovalType.INDIVIDUAL;
                }

                @Override
                public boolean isSaveFormData() {
                    return true;
                }
            };
        }

        @Override
        public IApplicationConfig getApplicationConfig() {
            return new IApplicationConfig() {
                @Override
                public Context getApplicationContext() {
                    // Returns the static field set at the start of onCreate. It is null if read
                    // before that assignment.
                    return mApplicationContext;
                }
            };
        }

    }

}
