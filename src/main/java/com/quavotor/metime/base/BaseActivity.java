/*
 * Base screen class that other activities can extend. In onCreate it sets up a keyboard manager, a
 * Firebase Analytics instance and a loading dialog that cannot be cancelled, and it offers helpers
 * to show or hide that dialog and the soft keyboard. Each time a screen resumes, it sends the
 * signed-in user's push settings and profile data to the push service as tags. It also opens the
 * account screens for a result, using fixed request codes from DefineMetime and a fade transition.
 * The dialog helpers depend on onCreate having run first, because the dialog field is only set
 * there.
 */
package com.quavotor.metime.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.PushService;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.account.AccountActivity;
import com.quavotor.metime.account.AccountProfileActivity;
import com.quavotor.metime.common.define.DefineMetime;
import com.quavotor.metime.common.define.DefinePreference;
import com.quavotor.metime.common.dialog.DialogLodingProgress;
import com.quavotor.metime.common.manager.PreferenceManager;
import com.quavotor.metime.common.utils.AppUtil;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    public FirebaseAnalytics mFirebaseAnalytics;

    private ProgressDialog mProgressDialog;

    private InputMethodManager mInputMethodManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 키보드 관리자 초기화
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 구글 통계용 분석 관리자 초기화
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // 프로그레스 다이얼로그 초기화
        mProgressDialog = new DialogLodingProgress(this);
        // With cancelable turned off, the back key cannot close the dialog, so only
        // dismissProgressDialog closes it.
        mProgressDialog.setCancelable(false);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Because this runs on every resume, the push tags are refreshed whenever any subclass screen
     * comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 푸시 서버에 태그 정보 업데이트
        updateTapjoyInformation();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent is replaced with an empty one before the superclass handles it, so
        // the dispatch up the superclass chain always gets a non-null Intent. Subclass overrides
        // still receive whatever was passed to them.
        super.onActivityResult(requestCode, resultCode, (data == null ? new Intent() : data));
    }

    public void showProgressDialog() {
        try {
            // The isShowing check stops a second call from showing the dialog again. Any exception
            // from show is printed and not thrown.
            if(!mProgressDialog.isShowing()) mProgressDialog.show();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            // Called without an isShowing check; a failure here is printed and swallowed.
            mProgressDialog.dismiss();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void showInputMethod(View view) {
        // Does nothing if no manager was obtained in onCreate.
        if(mInputMethodManager != null)
            mInputMethodManager.showSoftInput(view, 0);
    }

    public void hideInputMethod(IBinder token) {
        if(mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(token, 0);
        }
    }

    public void onStartAccountActivity() {
        Intent intentAccountActivity = new Intent(this, AccountActivity.class);
        // The request code lets onActivityResult tell this screen's result apart from the other
        // codes defined in DefineMetime.
        startActivityForResult(intentAccountActivity, DefineMetime.ACCOUNT_ACTIVITY_RESULT_REQUEST_CODE);
        // Called right after the start call so that a fade replaces the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void onStartAccountProfileActivity() {
        Intent intentAccountProfileActivity = new Intent(this, AccountProfileActivity.class);
        startActivityForResult(intentAccountProfileActivity, DefineMetime.ACCOUNT_PROFILE_ACTIVITY_RESULT_REQUEST_CODE);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * <body>
     * Send the current user's information to the push server as tags.
     * </body>
     */
    public void updateTapjoyInformation() {
        try {
            Resources resources = this.getResources();
            Configuration configurations = resources.getConfiguration();
            // The country and language tags below both come from this locale.
            Locale locale = configurations.locale;

            User user = UserService.getCurrentUser();
            // When no user is signed in, no tags are sent.
            if (user != null) {
                // An unset preference counts as enabled ("Y").
                String remindPushEnabled = PreferenceManager.getPreferences(this, DefinePreference.APPLICATION_REMIND_PUSH_MSG, "Y");
                String activityPushEnabled = PreferenceManager.getPreferences(this, DefinePreference.APPLICATION_ACTIVITY_PUSH_MSG, "Y");
                String birth = "0";
                // A birthday of zero or less is sent as "0". Otherwise the first four digits are
                // kept, so 19900512 becomes "1990".
                if (user.getBirthday() > 0) {
                    birth = String.valueOf(user.getBirthday()).substring(0, 4);
                }

                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_REMIND_PUSH_ENABLE, remindPushEnabled);
                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_ACTIVITY_PUSH_ENABLE, activityPushEnabled);
                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_USER_COUNTRY, locale.getCountry());
                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_USER_BIRTHYEAR, birth);
                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_USER_GENDER, user.getGender());
                // Dots are removed, so version "1.2.3" is sent as "123".
                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_USER_APP_VERSION, AppUtil.getAppVersion(this).replace(".", ""));
                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_USER_PLATFORM, "android");
                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_USER_LANGUAGE, locale.getLanguage());
                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_USER_NOTE_COUNT, String.valueOf(user.getContentCount()));
                PushService.sendTag(DefineMetime.ONESIGNAL_TAG_PACKAGE_NAME, getPackageName());
            }
        }catch(Exception e) {
            // Any exception ends the call after printing, so tags after the failing step are not
            // sent on this resume.
            e.printStackTrace();
        }
    }




}
