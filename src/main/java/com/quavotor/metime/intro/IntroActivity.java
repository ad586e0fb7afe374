/*
 * Launch screen that shows a logo picked by device language on a randomly chosen background and
 * logs any app invite it was opened with. It then routes the user: with no stored user it calls
 * onStartAccountActivity; otherwise it renews the auth token and passes through the terms check
 * before starting HomeActivity for a result. onActivityResult chains the account, profile and
 * terms steps by request code, and an OK result from HomeActivity finishes this screen. The same
 * routing runs again when a new intent arrives, using that intent's logout extra.
 */
package com.quavotor.metime.intro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.home.HomeActivity;
import com.quavotor.metime.terms.AppTermsUtils;

import net.braremex.flava.R;

import java.util.Locale;
import java.util.Random;

public class IntroActivity extends BaseActivity {
    private View mLogoText;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // From Android N the configuration holds a locale list, and its first entry is taken as
        // the primary locale.
        Locale currentLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            currentLocale = getResources().getConfiguration().getLocales().get(0);
        else
            currentLocale = getResources().getConfiguration().locale;

        LinearLayout activity_intro_logo_bg = (LinearLayout) findViewById(R.id.activity_intro_logo_bg);
        mLogoText = findViewById(R.id.activity_intro_logo_text);
        // Korean, Japanese, Spanish and Thai match on language alone. Chinese must equal
        // Locale.TRADITIONAL_CHINESE (zh_TW) or Locale.SIMPLIFIED_CHINESE (zh_CN) exactly, so
        // zh_HK or a bare zh falls through to the English logo.
        if (currentLocale.getLanguage().equals(Locale.KOREAN.getLanguage()))
            mLogoText.setBackgroundResource(R.drawable.logo_text_kor);
        else if (currentLocale.getLanguage().equals(Locale.JAPANESE.getLanguage()))
            mLogoText.setBackgroundResource(R.drawable.logo_text_ja);
        else if (currentLocale.getLanguage().equals("es"))
            mLogoText.setBackgroundResource(R.drawable.logo_text_es);
        else if (currentLocale.getLanguage().equals("th"))
            mLogoText.setBackgroundResource(R.drawable.logo_text_th);
        else if (currentLocale.equals(Locale.TRADITIONAL_CHINESE))
            mLogoText.setBackgroundResource(R.drawable.logo_text_tw);
        else if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE))
            mLogoText.setBackgroundResource(R.drawable.logo_text_cn);
        else
            mLogoText.setBackgroundResource(R.drawable.logo_text_en);

        Random random = new Random();
        // nextInt(12) yields 0–11. Each listed group takes three values and the default takes 3, 7
        // and 11, so each of the four backgrounds has a one-in-four chance.
        switch (random.nextInt(12)) {
            case 0:
            case 4:
            case 8:
                activity_intro_logo_bg.setBackgroundResource(R.drawable.splash_bg1);
                break;
            case 1:
            case 5:
            case 9:
                activity_intro_logo_bg.setBackgroundResource(R.drawable.splash_bg2);
                break;
            case 2:
            case 6:
            case 10:
                activity_intro_logo_bg.setBackgroundResource(R.drawable.splash_bg3);
                break;
            default:
                activity_intro_logo_bg.setBackgroundResource(R.drawable.splash_bg4);
                break;
        }

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle, and connection failures are ignored by the empty listener.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppInvite.API)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                })
                .build();

        //FirebaseAppInvite
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, true)
                .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(AppInviteInvitationResult result) {
                        // Logs AppInvite_Open with the invitation id and deep link. Any exception
                        // while reading the result is printed and swallowed, so routing is not
                        // affected.
                        try {
                            Intent intent = result.getInvitationIntent();
                            String deepLink = AppInviteReferral.getDeepLink(intent);
                            String invitationId = AppInviteReferral.getInvitationId(intent);
                            Bundle bundle = new Bundle();
                            bundle.putString("app_invitation_id", invitationId);
                            bundle.putString("deepLink", deepLink);
                            mFirebaseAnalytics.logEvent("AppInvite_Open", bundle);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        /*
            Check current user's session is stored and loggedin. (get token)
         */
        onStartDefaultActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so onStartHomeActivity later reads this intent's logout extra
        // rather than the one that first launched the activity.
        setIntent(intent);
        onStartDefaultActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the app's whole process is ended, not just this
        // activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 9994 goes on to the terms check whatever the result. For 9997, RESULT_OK
        // sends a user with an email but no nickname to onStartAccountProfileActivity and anyone
        // else to the terms check, and any other result finishes this screen. 9986 is the
        // HomeActivity started below, and only its RESULT_OK finishes this screen.
        switch (requestCode) {
            case 9994:
                checkTermsAndConditions();
                break;
            case 9997:
                if (resultCode == RESULT_OK) {
                    User user = UserService.getCurrentUser();
                    if (TextUtils.isEmpty(user.getNickName()) && !TextUtils.isEmpty(user.getEmail()))
                        onStartAccountProfileActivity();
                    else
                        checkTermsAndConditions();
                } else {
                    finish();
                }
                break;
            case 9986:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * Routing entry shared by onCreate and onNewIntent. A false renewal signs out and restarts the
     * account flow. An exception during renewal still goes on to the terms check, so a stored user
     * can reach home when renewal errors.
     */
    private void onStartDefaultActivity() {
        if (UserService.getCurrentUser() == null) {
            onStartAccountActivity();
        } else {
            /*
                Check refresh token valid
             */
            UserService.renewAuthToken(new MalangCallback<Boolean>() {
                @Override
                public void onResponse(Boolean isValid) {
                    if (isValid)
                        checkTermsAndConditions();
                    else {
                        UserService.signOut();
                        onStartAccountActivity();
                    }
                }

                @Override
                public void onException(int errorCode, Exception ex) {
                    checkTermsAndConditions();
                }
            });
        }
    }

    /**
     * Forwards the current intent's logout extra, defaulting to false, which HomeActivity reads to
     * skip the screen lock. It is started with request code 9986 so its result returns to
     * onActivityResult here.
     */
    private void onStartHomeActivity() {
        boolean isLogout = false;
        if (getIntent() != null)
            isLogout = getIntent().getBooleanExtra("logout", false);

        Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
        intent.putExtra("logout", isLogout);
        startActivityForResult(intent, 9986);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void checkTermsAndConditions() {
        // The user id is null when nobody is signed in. Either callback of the terms check starts
        // HomeActivity, and the Boolean passed to onResponse is not read.
        String userId = UserService.getCurrentUser() != null ? UserService.getCurrentUser().getId() : null;
        AppTermsUtils.checkTermsAndConditions(this, userId, new MalangCallback<Boolean>() {
            @Override
            public void onResponse(Boolean isSuccessful) {
                onStartHomeActivity();
            }

            @Override
            public void onException(int errorCode, Exception ex) {
                onStartHomeActivity();
            }
        });
    }
}
