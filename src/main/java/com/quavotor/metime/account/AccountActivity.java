/*
 * Runs the sign-up and sign-in screen: a three-page walkthrough pager, a terms checkbox, and
 * buttons that start Facebook, Google, Twitter, Kakao, email or guest authentication against
 * UserService. Each provider method records a mode in mAccountType before handing control to its
 * SDK, and onActivityResult reads that mode to send SDK results back to the matching handler. With
 * a current user at creation, provider flows link the new identity to that user; otherwise they
 * sign in and fall back to sign-up, asking for an email where needed. Successful paths end in
 * completeAuth, or for guests directly in finish, returning RESULT_OK.
 */
package com.quavotor.metime.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.common.manager.GoogleAnalyticsManager;
import com.quavotor.metime.terms.AppTerms;
import com.quavotor.metime.terms.AppTermsActivity;
import com.quavotor.metime.terms.AppTermsUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.List;

import net.braremex.flava.R;

import org.json.JSONObject;

/**
 * Callers start this activity for a result: RESULT_OK after any successful authentication,
 * RESULT_CANCELED when the user backs out. The showProgressDialog and dismissProgressDialog calls
 * come from BaseActivity and are paired around each UserService request, so any new request path
 * should dismiss the dialog on both its success and failure branches.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Created lazily on a Facebook attempt and set back to null when that attempt ends (success,
     * cancel, error or an empty profile), so each attempt registers a fresh callback on the shared
     * LoginManager. onActivityResult forwards results to it only while it is non-null and the mode
     * is the Facebook one.
     */
    private CallbackManager mFacebookCallbackManager;
    /**
     * Built once, on the first Google attempt, and reused for every later attempt. Because it is
     * auto-managed, its connection follows this activity's lifecycle and is never connected or
     * disconnected by hand in this class.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Holds a client only while a Twitter authorization is in flight. Both the success and failure
     * callbacks set it back to null, and requestAccountTwitter calls authorize only when it is
     * null.
     */
    private TwitterAuthClient mTwitterAuthClient;

    // Buttons
    private Button mFacebookButton;
    private Button mGoogleButton;
    private Button mTwitterButton;
    private Button mKakaotalkButton;
    private Button mEmailButton;
    /**
     * Shown and given a click listener only when there is no current user in onCreate; otherwise
     * it is hidden and its listener removed.
     */
    private Button mGuestButton;

    /**
     * Pages come from ContentsPagerAdapter, and its scroll callback drives the three indicator
     * views through updatePageIndicator.
     */
    private ViewPager mContentViewpager;

    /**
     * Gates the email button and every social button. Checking it opens the terms screen; a non-OK
     * result from that screen unchecks it again, so it stays checked only after the terms screen
     * returned RESULT_OK.
     */
    private AppCompatCheckBox mAppTermsCheckBox;

    /**
     * Mode marker that picks the branch of onActivityResult. Each request method overwrites it
     * before starting its flow: 7999 Facebook, 7998 Google, 7997 Twitter, 7996 Kakao, 7995 guest,
     * 7993 email, where 7993 is also the request code of the email screen. The starting value 7994
     * matches no case, so before any button is pressed only the terms check in onActivityResult
     * reacts to a result.
     */
    private int mAccountType = 7994;
    /**
     * Current user captured in onCreate. While non-null, each social flow links to this user
     * instead of signing in. The 409 "log in instead" dialogs set it to null before rerunning a
     * provider flow, which makes that rerun take the sign-in branch.
     */
    private User mUser;
    /**
     * Result data returned by the terms screen. It is stored even when that result was not OK and
     * may be null; completeAuth uploads it only when it is non-null.
     */
    private Intent mTermsIntent;

    /**
     * Finds and wires the views, decides the guest button from the current user, and sets up the
     * walkthrough pager. Nothing here contacts a backend; all network work starts from onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // 뷰 참조 얻어오고
        mFacebookButton = (Button) findViewById(R.id.activity_account_facebook_button);
        // Each button shares this activity as its listener, and onClick tells them apart by view
        // id.
        mFacebookButton.setOnClickListener(AccountActivity.this);
        mGoogleButton = (Button) findViewById(R.id.activity_account_google_button);
        mGoogleButton.setOnClickListener(AccountActivity.this);
        mTwitterButton = (Button) findViewById(R.id.activity_account_twitter_button);
        mTwitterButton.setOnClickListener(AccountActivity.this);
        // Its listener is attached further down, only when there is no current user.
        mGuestButton = (Button) findViewById(R.id.activity_account_guest_button);

        // 이용약관 체크박스 확인
        mAppTermsCheckBox = (AppCompatCheckBox) findViewById(R.id.appTermsCheckBox);
        // Reset before the listener below is attached, so this call cannot launch the terms
        // screen; each fresh creation of the screen starts with the box unticked.
        mAppTermsCheckBox.setChecked(false);
        mAppTermsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only ticking launches the terms screen. Unticking, including the programmatic
                // uncheck in onActivityResult after a rejected terms result, does nothing here, so
                // that uncheck does not loop back into another launch.
                if (isChecked) {
                    Intent intent = new Intent(AccountActivity.this, AppTermsActivity.class);
                    // The key and value are passed to AppTermsActivity as they stand; its answer
                    // arrives in onActivityResult under request code 7724.
                    intent.putExtra("INTENT_STRING_CATEGORY", "auth");
                    startActivityForResult(intent, 7724);
                }
            }
        });        

        // 게스트 여부 확인
        mUser = UserService.getCurrentUser();
        // No current user means a first visit, so the guest option is offered; with a user already
        // present the guest path is removed entirely.
        if (mUser == null) {
            mGuestButton.setOnClickListener(AccountActivity.this);
            mGuestButton.setVisibility(View.VISIBLE);
        } else {
            mGuestButton.setOnClickListener(null);
            mGuestButton.setVisibility(View.GONE);
        }
        
        mKakaotalkButton = (Button) findViewById(R.id.activity_account_kakaotalk_button);
        mKakaotalkButton.setOnClickListener(AccountActivity.this);
        // The cast requires the Kakao button to sit directly inside a FrameLayout; if the layout
        // nests it in another kind of parent this line throws a ClassCastException.
        FrameLayout parentFrameLayout = (FrameLayout) mKakaotalkButton.getParent();
        // Whatever visibility the layout gives this frame is overridden here, so the Kakao option
        // is shown on every creation of the screen.
        parentFrameLayout.setVisibility(View.VISIBLE);
        mEmailButton = (Button) findViewById(R.id.activity_account_email_button);
        mEmailButton.setOnClickListener(AccountActivity.this);

        // 이미지를 보여줄 뷰 페이저 설정   
        mContentViewpager = (ViewPager) findViewById(R.id.activity_account_contents_viewpaager);
        // The adapter reports three pages, matching the three indicator views updated by
        // updatePageIndicator.
        mContentViewpager.setAdapter(new ContentsPagerAdapter(AccountActivity.this));
        mContentViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the visible area, so during a swipe
                // from page 0 to page 1 it stays 0 until the swipe settles on page 1; the
                // indicator therefore changes only when the next page fully arrives.
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {}
        });
        // Marks the first page before any scroll callback has arrived, so the indicator is not
        // blank when the screen opens.
        updatePageIndicator(0);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * For the five buttons that require the terms box, an unticked box shows a toast and returns
     * before the analytics event, so no event is recorded for blocked taps. Otherwise an analytics
     * event labelled with the provider is sent and the matching flow starts. The guest case skips
     * the terms check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_account_facebook_button:
                if(mAppTermsCheckBox.isChecked() == false) {
                    Toast.makeText(AccountActivity.this, R.string.please_agree_to_the_terms_before_using_metime, Toast.LENGTH_SHORT).show();
                    return;
                }
                GoogleAnalyticsManager.trackEvent(this, "AddData", "Signup", "Facebook", null);
                requestAccountFacebook();
                break;
            case R.id.activity_account_google_button:
                if(mAppTermsCheckBox.isChecked() == false) {
                    Toast.makeText(AccountActivity.this, R.string.please_agree_to_the_terms_before_using_metime, Toast.LENGTH_SHORT).show();
                    return;
                }
                GoogleAnalyticsManager.trackEvent(this, "AddData", "Signup", "GooglePlus", null);
                // Passing a null token makes requestAccountGoogle start the Google sign-in screen
                // instead of calling the backend; the token-carrying call comes later from
                // onActivityResult.
                requestAccountGoogle(null, null, null);
                break;
            case R.id.activity_account_twitter_button:
                if(mAppTermsCheckBox.isChecked() == false) {
                    Toast.makeText(AccountActivity.this, R.string.please_agree_to_the_terms_before_using_metime, Toast.LENGTH_SHORT).show();
                    return;
                }
                GoogleAnalyticsManager.trackEvent(this, "AddData", "Signup", "Twitter", null);
                requestAccountTwitter();
                break;
            case R.id.activity_account_kakaotalk_button:
                if(mAppTermsCheckBox.isChecked() == false) {
                    Toast.makeText(AccountActivity.this, R.string.please_agree_to_the_terms_before_using_metime, Toast.LENGTH_SHORT).show();
                    return;
                }
                GoogleAnalyticsManager.trackEvent(this, "AddData", "Signup", "Kakao", null);
                requestAccountKakaoTalk();
                break;
            case R.id.activity_account_email_button:
                if(mAppTermsCheckBox.isChecked() == false) {
                    Toast.makeText(AccountActivity.this, R.string.please_agree_to_the_terms_before_using_metime, Toast.LENGTH_SHORT).show();
                    return;
                }
                GoogleAnalyticsManager.trackEvent(this, "AddData", "Signup", "Email", null);
                // The email flow has no SDK, so the mode is set here and the same value doubles as
                // the request code, letting case 7993 check both.
                mAccountType = 7993;
                startActivityForResult(new Intent(AccountActivity.this, AccountEmailSignInUpActivity.class), mAccountType);
                break;
            // Reachable only when the guest button received its listener in onCreate, that is,
            // when there was no current user at creation.
            case R.id.activity_account_guest_button:
                GoogleAnalyticsManager.trackEvent(this, "AddData", "Signup", "Guest", null);
                requestAccountGuest();
                break;
        }
    }

    /**
     * Super is not called; the result is set to canceled explicitly so the caller can tell that no
     * account was created or linked.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Two independent checks run in order: the terms request code first, then a switch on the mode
     * left by the most recent provider method. The terms result is not consumed by the first
     * check, so it also reaches the switch and is handed to whichever SDK handler the current mode
     * selects.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 7724) {
            // Any non-OK result, including the user backing out of the terms screen, unticks the
            // box so the provider buttons are blocked again until the terms are accepted.
            if(resultCode != RESULT_OK) {
                mAppTermsCheckBox.setChecked(false);
            }
            // Stored whatever the result code, so after a canceled terms screen this may be null
            // or carry whatever that screen returned; completeAuth decides on non-null alone.
            mTermsIntent = data;
        }

        switch (mAccountType) {
            case 7999:
                // Facebook mode forwards every result, whatever its request code. The manager is
                // null after an attempt has ended, so results arriving after that are dropped.
                if (mFacebookCallbackManager != null) {
                    mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 7998:
                // Only the sign-in request code started at the end of requestAccountGoogle is
                // handled; any other result in Google mode is ignored.
                if (requestCode == 9996) {

                    // The result is read from the returned intent; on a failed or canceled sign-in
                    // isSuccess is false and nothing is sent to the backend.
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    if (result.isSuccess()) {

                        GoogleSignInAccount account = result.getSignInAccount();
                        String userId = account.getId();
                        String accessToken = account.getIdToken();
                        String email = account.getEmail();


                        // Both the account id and the ID token are required. If either is empty
                        // the flow stops here with no message, and the email is passed on as it
                        // is, even when empty.
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken)) {
                            // Re-entering with a token makes requestAccountGoogle skip the sign-in
                            // screen and take its backend branch, linking or signing in depending
                            // on mUser.
                            requestAccountGoogle(userId, accessToken, email);
                        }
                        
                    } 
                    
                    // Runs whether or not sign-in succeeded, right after the backend call has been
                    // started. Clearing the default account keeps the next sign-in intent from
                    // reusing the account just chosen.
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.clearDefaultAccountAndReconnect();
                    }
                }
                break;
            case 7997:
                if (mTwitterAuthClient != null) {
                    mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 7996:
                // Kakao mode hands every result to the current session without a request code
                // check; the session opened in requestAccountKakaoTalk then reports through its
                // registered callback.
                Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
                break;

            case 7993:
                // Both conditions are needed because the mode stays 7993 after the email screen.
                // For example, a later terms result arrives with request code 7724 and, although
                // it enters this case, it does not reach completeAuth.
                if(requestCode == 7993 && resultCode == RESULT_OK) {
                    completeAuth();
                }
                break;
        }
    }
    
    /**
     * Deselects all three indicator views and then selects the one for index. An index outside 0
     * to 2 leaves all three deselected; the adapter's count of three keeps positions inside that
     * range.
     */
    private void updatePageIndicator(int index) {
        findViewById(R.id.activity_account_page_indicator_view_0).setSelected(false);
        findViewById(R.id.activity_account_page_indicator_view_1).setSelected(false);
        findViewById(R.id.activity_account_page_indicator_view_2).setSelected(false);
        switch (index) {
            case 0:
                findViewById(R.id.activity_account_page_indicator_view_0).setSelected(true);
                break;
            case 1:
                findViewById(R.id.activity_account_page_indicator_view_1).setSelected(true);
                break;
            case 2:
                findViewById(R.id.activity_account_page_indicator_view_2).setSelected(true);
                break;
        }
    }
    
    /**
     * Sets the Facebook mode, registers the login callback if needed, then starts the login. The
     * callback decides between linking, signing in and signing up once the profile request
     * completes.
     */
    private void requestAccountFacebook() {
        mAccountType = 7999;
        // Registration happens only while no manager exists. Because every ending of an attempt
        // sets the manager back to null, each new attempt builds a new manager and registers a new
        // callback.
        if (mFacebookCallbackManager == null) {
            mFacebookCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                    new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Shown while the profile request runs; the profile callback dismisses
                            // it first thing.
                            showProgressDialog();

                            // The user id comes from the access token; the token sent to the
                            // backend is the string form of the AccessToken object, taken before
                            // the profile request starts so both stay fixed for the nested
                            // callbacks.
                            final String userId = loginResult.getAccessToken().getUserId();
                            final String accessToken = loginResult.getAccessToken().toString();

                            // Requests the profile of the user who just logged in; all backend
                            // branching below runs in this callback, after the request finishes.
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            dismissProgressDialog();
                                            // Without a profile object the attempt is abandoned
                                            // with no message: the Facebook session is logged out
                                            // and the manager cleared, so the next tap starts from
                                            // scratch.
                                            if (object == null) {
                                                dismissProgressDialog();
                                                LoginManager.getInstance().logOut();
                                                mFacebookCallbackManager = null;
                                                return;
                                            }
                                            // optString yields an empty string when the profile
                                            // has no email field, for example when the email
                                            // permission was not granted; an empty value leads to
                                            // the email prompt below.
                                            final String email = object.optString("email");
                                            // A current user means this Facebook identity is
                                            // linked to it; otherwise the flow tries sign-in first
                                            // and sign-up second.
                                            if (mUser != null) {

                                                // The backend link call needs an email, so the user
                                                // is asked for one when the profile did not provide
                                                // it.
                                                if (TextUtils.isEmpty(email)) {

                                                    new MaterialDialog.Builder(AccountActivity.this)
                                                            .title(R.string.email)
                                                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                                                            .positiveText(R.string.save)
                                                            .positiveColor(-9944131)
                                                            .negativeColor(-9079435)
                                                            .input(R.string.input_email, 0, false, new MaterialDialog.InputCallback() {

                                                                @Override
                                                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                                                    // This local shadows the profile email; the typed
                                                                    // value is the one sent to the backend and used in
                                                                    // the 409 lookup below.
                                                                    final String email = input.toString();
                                                                    // An empty entry only shows a toast; no request is
                                                                    // sent and the user has to tap the button again.
                                                                    if (TextUtils.isEmpty(email)) {
                                                                        Toast.makeText(AccountActivity.this, getString(R.string.email_input_warning), Toast.LENGTH_SHORT).show();
                                                                    } else {
                                                                        showProgressDialog();
                                                                        // Link arguments are user id, token, email, in that
                                                                        // order; the sign-up calls further down take user
                                                                        // id, email, token instead.
                                                                        UserService.linkAccountWithFacebook(userId, accessToken, email, new MalangCallback<User>() {

                                                                            @Override
                                                                            public void onResponse(User result) {
                                                                                completeAuth();
                                                                            }

                                                                            @Override
                                                                            public void onException(int errorCode, Exception exception) {
                                                                                dismissProgressDialog();
                                                                                // 409 is treated as the identity already belonging
                                                                                // to another account. The dialog offers to log in to
                                                                                // that account; cancelling just closes it.
                                                                                if (errorCode == 409) {
                                                                                    new MaterialDialog.Builder(AccountActivity.this)
                                                                                            .title(R.string.login_failed)
                                                                                            .content(R.string.login_same_account)
                                                                                            .positiveText(R.string.login)
                                                                                            .negativeText(R.string.cancel)
                                                                                            .positiveColor(-9944131)
                                                                                            .negativeColor(-9079435)
                                                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {

                                                                                                @Override
                                                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                                                    showProgressDialog();
                                                                                                    // Asks the backend which account types own the typed
                                                                                                    // email, to choose which provider flow to rerun.
                                                                                                    UserService.getAccountType(email, new MalangCallback<List<String>>() {

                                                                                                        @Override
                                                                                                        public void onResponse(List<String> result) {
                                                                                                            dismissProgressDialog();
                                                                                                            // Clearing the current user makes the rerun provider
                                                                                                            // flow take its sign-in branch instead of linking
                                                                                                            // again.
                                                                                                            mUser = null;
                                                                                                            // The first recognised type wins and the rest are
                                                                                                            // ignored; for example ["email", "google", "kakao"]
                                                                                                            // starts the Google flow. An empty list or one
                                                                                                            // without any of the four provider names starts
                                                                                                            // nothing, after the progress dialog has already
                                                                                                            // been dismissed.
                                                                                                            for (String accountType : result) {

                                                                                                                if (accountType.equals("facebook")) {
                                                                                                                    requestAccountFacebook();
                                                                                                                    break;
                                                                                                                } else if (accountType.equals("google")) {
                                                                                                                    requestAccountGoogle(null, null, null);
                                                                                                                    break;
                                                                                                                } else if (accountType.equals("twitter")) {
                                                                                                                    requestAccountTwitter();
                                                                                                                    break;
                                                                                                                } else if (accountType.equals("kakao")) {
                                                                                                                    requestAccountKakaoTalk();
                                                                                                                    break;
                                                                                                                }
                                                                                                            }
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onException(int errorCode, Exception exception) {
                                                                                                            // 404 gets its own dialog with the check-email
                                                                                                            // message and no retry; every other code goes to the
                                                                                                            // generic error dialog.
                                                                                                            if (errorCode == 404) {
                                                                                                                dismissProgressDialog();
                                                                                                                new MaterialDialog.Builder(AccountActivity.this)
                                                                                                                        .title(R.string.login_failed)
                                                                                                                        .content(R.string.check_email)
                                                                                                                        .positiveText(R.string.okay)
                                                                                                                        .show();
                                                                                                            } else {
                                                                                                                requestException(errorCode);
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            })
                                                                                            .show();
                                                                                } else {
                                                                                    requestException(errorCode);
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            })
                                                            .show();
                                                } else {
                                                    // The profile supplied an email, so the link request
                                                    // goes out without a prompt, with the same 409
                                                    // handling as the prompted path.
                                                    showProgressDialog();
                                                    UserService.linkAccountWithFacebook(userId, accessToken, email, new MalangCallback<User>() {

                                                        @Override
                                                        public void onResponse(User result) {
                                                            completeAuth();
                                                        }

                                                        @Override
                                                        public void onException(int errorCode, Exception exception) {
                                                            dismissProgressDialog();
                                                            if (errorCode == 409) {
                                                                new MaterialDialog.Builder(AccountActivity.this)
                                                                        .title(R.string.login_failed)
                                                                        .content(R.string.login_same_account)
                                                                        .positiveText(R.string.login)
                                                                        .negativeText(R.string.cancel)
                                                                        .positiveColor(-9944131)
                                                                        .negativeColor(-9079435)
                                                                        .onPositive(new MaterialDialog.SingleButtonCallback() {

                                                                            @Override
                                                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                                showProgressDialog();
                                                                                UserService.getAccountType(email, new MalangCallback<List<String>>() {

                                                                                    @Override
                                                                                    public void onResponse(List<String> result) {
                                                                                        dismissProgressDialog();
                                                                                        mUser = null;
                                                                                        for (String accountType : result) {

                                                                                            if (accountType.equals("facebook")) {
                                                                                                requestAccountFacebook();
                                                                                                break;
                                                                                            } else if (accountType.equals("google")) {
                                                                                                requestAccountGoogle(null, null, null);
                                                                                                break;
                                                                                            } else if (accountType.equals("twitter")) {
                                                                                                requestAccountTwitter();
                                                                                                break;
                                                                                            } else if (accountType.equals("kakao")) {
                                                                                                requestAccountKakaoTalk();
                                                                                                break;
                                                                                            }
                                                                                        }
                                                                                    }

                                                                                    // Unlike the prompted path above, this lookup has no
                                                                                    // separate 404 dialog; every failure goes to the
                                                                                    // generic error dialog.
                                                                                    @Override
                                                                                    public void onException(int errorCode, Exception exception) {
                                                                                        requestException(errorCode);
                                                                                    }
                                                                                });
                                                                            }
                                                                        })
                                                                        .show();
                                                            } else {
                                                                requestException(errorCode);
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                // No current user, so the Facebook identity is tried
                                                // as a sign-in first.
                                                showProgressDialog();
                                                // Sign-in sends only the Facebook user id; the token
                                                // and email are kept for the sign-up fallback.
                                                UserService.signInWithFacebook(userId, new MalangCallback<User>() {
                                                    @Override
                                                    public void onResponse(User result) {
                                                        completeAuth();
                                                    }

                                                    @Override
                                                    public void onException(int errorCode, Exception exception) {
                                                        // Any sign-in failure code falls through to sign-up,
                                                        // not only a missing account; a sign-up conflict is
                                                        // then reported by its 409 branch.
                                                        dismissProgressDialog();
                                                        if (TextUtils.isEmpty(email)) {
                                                            new MaterialDialog.Builder(AccountActivity.this)
                                                                    .title(R.string.email)
                                                                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                                                                    .positiveText(R.string.save)
                                                                    .positiveColor(-9944131)
                                                                    .negativeColor(-9079435)
                                                                    .input(R.string.input_email, 0, false, new MaterialDialog.InputCallback() {

                                                                        @Override
                                                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                                                            final String email = input.toString();
                                                                            if (TextUtils.isEmpty(email)) {
                                                                                Toast.makeText(AccountActivity.this, getString(R.string.email_input_warning), Toast.LENGTH_SHORT).show();
                                                                            } else {
                                                                                showProgressDialog();
                                                                                // Sign-up takes user id, email, token, followed by
                                                                                // three nulls for optional values this screen does
                                                                                // not collect.
                                                                                UserService.signUpWithFacebook(userId, email, accessToken, null, null, null, new MalangCallback<User>() {
                                                                                    @Override
                                                                                    public void onResponse(User result) {
                                                                                        completeAuth();
                                                                                    }

                                                                                    @Override
                                                                                    public void onException(int errorCode, Exception exception) {
                                                                                        dismissProgressDialog();
                                                                                        // A 409 on sign-up means the email is already taken,
                                                                                        // so the lookup below finds which provider owns it
                                                                                        // and tells the user instead of offering to log in.
                                                                                        if (errorCode == 409) {
                                                                                            UserService.getAccountType(email, new MalangCallback<List<String>>() {
                                                                                                @Override
                                                                                                public void onResponse(List<String> result) {
                                                                                                    String accountType = null;
                                                                                                    // Shows one dialog naming the first recognised
                                                                                                    // provider, formatted into the duplicated-account
                                                                                                    // message; for ["google"] the message is built with
                                                                                                    // "google". If no type matches, nothing is shown.
                                                                                                    for (String type : result) {
                                                                                                        if (type.equals("facebook") ||
                                                                                                                type.equals("google") ||
                                                                                                                type.equals("twitter") ||
                                                                                                                type.equals("kakao")) {
                                                                                                            accountType = type;
                                                                                                            new MaterialDialog.Builder(AccountActivity.this)
                                                                                                                    .title(R.string.login_failed)
                                                                                                                    .content(String.format(getString(R.string.login_duplicated_account), accountType))
                                                                                                                    .positiveText(R.string.okay)
                                                                                                                    .show();
                                                                                                            break;
                                                                                                        }
                                                                                                    }
                                                                                                }

                                                                                                @Override
                                                                                                public void onException(int errorCode, Exception exception) {
                                                                                                    requestException(errorCode);
                                                                                                }
                                                                                            });
                                                                                        } else {
                                                                                            requestException(errorCode);
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        }
                                                                    })
                                                                    .show();
                                                        } else {
                                                            // The profile email is used directly, so sign-up
                                                            // goes out without a prompt; the conflict handling
                                                            // mirrors the prompted branch.
                                                            UserService.signUpWithFacebook(userId, email, accessToken, null, null, null, new MalangCallback<User>() {
                                                                @Override
                                                                public void onResponse(User result) {
                                                                    completeAuth();
                                                                }

                                                                @Override
                                                                public void onException(int errorCode, Exception exception) {
                                                                    dismissProgressDialog();
                                                                    if (errorCode == 409) {
                                                                        UserService.getAccountType(email, new MalangCallback<List<String>>() {
                                                                            @Override
                                                                            public void onResponse(List<String> result) {
                                                                                String accountType = null;
                                                                                for (String type : result) {
                                                                                    if (type.equals("facebook") ||
                                                                                            type.equals("google") ||
                                                                                            type.equals("twitter") ||
                                                                                            type.equals("kakao")) {
                                                                                        accountType = type;
                                                                                        new MaterialDialog.Builder(AccountActivity.this)
                                                                                                .title(R.string.login_failed)
                                                                                                .content(String.format(getString(R.string.login_duplicated_account), accountType))
                                                                                                .positiveText(R.string.okay)
                                                                                                .show();
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onException(int errorCode, Exception exception) {
                                                                                requestException(errorCode);
                                                                            }
                                                                        });
                                                                    } else {
                                                                        requestException(errorCode);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                            // Runs as soon as the branches above have sent their
                                            // request or shown their dialog, not when they finish.
                                            // The Facebook session is logged out and the manager
                                            // cleared while the backend call or email prompt may
                                            // still be pending.
                                            LoginManager.getInstance().logOut();
                                            mFacebookCallbackManager = null;
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // Limits the profile request to the name and email fields; only the
                            // email is read in the callback.
                            parameters.putString("fields", "name, email");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            // A cancelled login ends quietly: session logged out and manager
                            // cleared so the next tap registers again.
                            LoginManager.getInstance().logOut();
                            mFacebookCallbackManager = null;
                        }

                        @Override
                        public void onError(FacebookException error) {
                            // Errors are handled the same way as a cancel, with no message to the
                            // user.
                            LoginManager.getInstance().logOut();
                            mFacebookCallbackManager = null;
                        }
                    });
        }

        // Called on every attempt, including when a manager was already registered; the outcome
        // returns through onActivityResult and the callback above.
        LoginManager.getInstance().logInWithReadPermissions(AccountActivity.this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Serves two roles. Called with a null token it starts the Google sign-in screen; called from
     * onActivityResult with an id, ID token and email it runs the backend link, sign-in or
     * sign-up.
     */
    private void requestAccountGoogle(final String userId, final String accessToken, final String email) {
        mAccountType = 7998;
        // The token alone picks the role; userId and email are not checked here because
        // onActivityResult checks them before passing a token.
        if (accessToken == null) {
            if (mGoogleApiClient == null) {
                // Requesting an ID token and email makes getIdToken and getEmail available on the
                // returned account; without requestIdToken the ID token would be null and
                // onActivityResult would stop before the backend call.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .requestEmail()
                        .build();
                // Built only once because an auto-managed client is registered with this activity,
                // and a second auto-managed client with the same id would be rejected.
                mGoogleApiClient = new GoogleApiClient.Builder(AccountActivity.this)
                        .enableAutoManage(AccountActivity.this, new GoogleApiClient.OnConnectionFailedListener() {

                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                                // Connection failures only show the library's error message; the
                                // mode stays Google and the user can tap again.
                                Toast.makeText(getBaseContext(), connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addApi(AppInvite.API)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }
            // Request code 9996 must match the check in the Google case of onActivityResult.
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), 9996);
        } else {
            // Same split as the other providers: link to the current user, or sign in with sign-up
            // as the fallback.
            if (mUser != null) {

                showProgressDialog();
                // Link arguments are user id, ID token, email; the email comes from the Google
                // account, so no prompt is shown.
                UserService.linkAccountWithGoogle(userId, accessToken, email, new MalangCallback<User>() {

                    @Override
                    public void onResponse(User result) {
                        completeAuth();

                    }

                    @Override
                    public void onException(int errorCode, Exception exception) {
                        dismissProgressDialog();
                        // On 409 the user may log in to the account owning this identity instead;
                        // the lookup uses the Google account email.
                        if (errorCode == 409) {
                            new MaterialDialog.Builder(AccountActivity.this)
                                    .title(R.string.login_failed)
                                    .content(R.string.login_same_account)
                                    .positiveText(R.string.login)
                                    .negativeText(R.string.cancel)
                                    .positiveColor(-9944131)
                                    .negativeColor(-9079435)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            showProgressDialog();
                                            UserService.getAccountType(email, new MalangCallback<List<String>>() {

                                                @Override
                                                public void onResponse(List<String> result) {
                                                    dismissProgressDialog();
                                                    mUser = null;
                                                    // The first recognised provider is rerun with mUser
                                                    // cleared, so it signs in; with an empty or
                                                    // unrecognised list nothing is started.
                                                    for (String type : result) {

                                                        if (type.equals("facebook")) {
                                                            requestAccountFacebook();
                                                            break;
                                                        } else if (type.equals("google")) {
                                                            requestAccountGoogle(null, null, null);
                                                            break;
                                                        } else if (type.equals("twitter")) {
                                                            requestAccountTwitter();
                                                            break;
                                                        } else if (type.equals("kakao")) {
                                                            requestAccountKakaoTalk();
                                                            break;
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onException(int errorCode, Exception exception) {
                                                    if (errorCode == 404) {
                                                        dismissProgressDialog();
                                                        new MaterialDialog.Builder(AccountActivity.this)
                                                                .title(R.string.login_failed)
                                                                .content(R.string.check_email)
                                                                .positiveText(R.string.okay)
                                                                .show();
                                                    } else {
                                                        requestException(errorCode);
                                                    }

                                                }
                                            });
                                        }
                                    })
                                    .show();
                        } else {
                            requestException(errorCode);
                        }

                    }
                });
            } else {
                showProgressDialog();
                // Sign-in uses the Google account id only; the progress dialog stays up until the
                // sign-up fallback or completeAuth dismisses it.
                UserService.signInWithGoogle(userId, new MalangCallback<User>() {

                    @Override
                    public void onResponse(User result) {
                        completeAuth();

                    }

                    @Override
                    public void onException(int errorCode, Exception exception) {
                        // Any sign-in failure goes straight to sign-up with the Google account
                        // email, with no prompt, so an empty email is sent as it is.
                        UserService.signUpWithGoogle(userId, email, accessToken, null, null, null, new MalangCallback<User>() {
                            @Override
                            public void onResponse(User result) {
                                completeAuth();

                            }

                            @Override
                            public void onException(int errorCode, Exception exception) {
                                dismissProgressDialog();
                                // A sign-up conflict is reported by naming the provider that
                                // already owns the email, as in the other providers.
                                if (errorCode == 409) {
                                    UserService.getAccountType(email, new MalangCallback<List<String>>() {
                                        @Override
                                        public void onResponse(List<String> result) {
                                            String accountType = null;
                                            for (String type : result) {
                                                if (type.equals("facebook") ||
                                                        type.equals("google") ||
                                                        type.equals("twitter") ||
                                                        type.equals("kakao")) {
                                                    accountType = type;
                                                    new MaterialDialog.Builder(AccountActivity.this)
                                                            .title(R.string.login_failed)
                                                            .content(String.format(getString(R.string.login_duplicated_account), accountType))
                                                            .positiveText(R.string.okay)
                                                            .show();
                                                    break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onException(int errorCode, Exception exception) {
                                            requestException(errorCode);
                                        }
                                    });
                                } else {
                                    requestException(errorCode);
                                }
                            }
                        });

                    }
                });

            }
        }

    }

    /**
     * Sets the Twitter mode and starts authorization; onActivityResult forwards results to the
     * in-flight client, whose callback then links, signs in or signs up.
     */
    private void requestAccountTwitter() {
        mAccountType = 7997;
        // authorize runs only when no client is held; both callbacks clear the field, so a later
        // tap can start a new authorization.
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
            mTwitterAuthClient.authorize(AccountActivity.this, new Callback<TwitterSession>() {

                @Override
                public void success(Result<TwitterSession> result) {
                    TwitterSession session = result.data;
                    // The token is the string form of the session's auth token; the numeric id
                    // becomes a string by concatenation, for example 12345 becomes "12345".
                    final String accessToken = session.getAuthToken().toString();
                    final String userId = "" + session.getUserId();

                    // Linking always asks for an email here, since nothing read from the Twitter
                    // session supplies one.
                    if (mUser != null) {
                        new MaterialDialog.Builder(AccountActivity.this)
                                .title(R.string.email)
                                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                                .positiveText(R.string.save)
                                .positiveColor(-9944131)
                                .negativeColor(-9079435)
                                .input(R.string.input_email, 0, false, new MaterialDialog.InputCallback() {

                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        final String email = input.toString();
                                        if (TextUtils.isEmpty(email)) {
                                            Toast.makeText(AccountActivity.this, getString(R.string.email_input_warning), Toast.LENGTH_SHORT).show();
                                        } else {
                                            showProgressDialog();
                                            // Same argument order and 409, 404 handling as the
                                            // Facebook link path: user id, token, email.
                                            UserService.linkAccountWithTwitter(userId, accessToken, email, new MalangCallback<User>() {

                                                @Override
                                                public void onResponse(User result) {
                                                    completeAuth();
                                                }

                                                @Override
                                                public void onException(int errorCode, Exception exception) {
                                                    dismissProgressDialog();
                                                    if (errorCode == 409) {
                                                        new MaterialDialog.Builder(AccountActivity.this)
                                                                .title(R.string.login_failed)
                                                                .content(R.string.login_same_account)
                                                                .positiveText(R.string.login)
                                                                .negativeText(R.string.cancel)
                                                                .positiveColor(-9944131)
                                                                .negativeColor(-9079435)
                                                                .onPositive(new MaterialDialog.SingleButtonCallback() {

                                                                    @Override
                                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                        showProgressDialog();
                                                                        UserService.getAccountType(email, new MalangCallback<List<String>>() {

                                                                            @Override
                                                                            public void onResponse(List<String> result) {
                                                                                dismissProgressDialog();
                                                                                mUser = null;

                                                                                for (String type : result) {

                                                                                    if (type.equals("facebook")) {
                                                                                        requestAccountFacebook();
                                                                                        break;
                                                                                    } else if (type.equals("google")) {
                                                                                        requestAccountGoogle(null, null, null);
                                                                                        break;
                                                                                    } else if (type.equals("twitter")) {
                                                                                        requestAccountTwitter();
                                                                                        break;
                                                                                    } else if (type.equals("kakao")) {
                                                                                        requestAccountKakaoTalk();
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onException(int errorCode, Exception exception) {
                                                                                if (errorCode == 404) {
                                                                                    dismissProgressDialog();
                                                                                    new MaterialDialog.Builder(AccountActivity.this)
                                                                                            .title(R.string.login_failed)
                                                                                            .content(R.string.check_email)
                                                                                            .positiveText(R.string.okay)
                                                                                            .show();
                                                                                } else {
                                                                                    requestException(errorCode);
                                                                                }

                                                                            }
                                                                        });
                                                                    }
                                                                })
                                                                .show();
                                                    } else {
                                                        requestException(errorCode);
                                                    }

                                                }
                                            });

                                        }
                                    }
                                })
                                .show();
                    } else {
                        // Without a current user, sign-in by Twitter id is tried first.
                        showProgressDialog();
                        UserService.signInWithTwitter(userId, new MalangCallback<User>() {

                            @Override
                            public void onResponse(User result) {
                                completeAuth();

                            }

                            @Override
                            public void onException(int errorCode, Exception exception) {
                                // Any sign-in failure opens the email prompt, and the typed email
                                // is then used to sign up.
                                dismissProgressDialog();
                                new MaterialDialog.Builder(AccountActivity.this)
                                        .title(R.string.email)
                                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                                        .positiveText(R.string.save)
                                        .positiveColor(-9944131)
                                        .negativeColor(-9079435)
                                        .input(R.string.input_email, 0, false, new MaterialDialog.InputCallback() {

                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                                final String email = input.toString();
                                                if (TextUtils.isEmpty(email)) {
                                                    Toast.makeText(AccountActivity.this, getString(R.string.email_input_warning), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    showProgressDialog();
                                                    // Sign-up order is user id, email, token, then three
                                                    // nulls.
                                                    UserService.signUpWithTwitter(userId, email, accessToken, null, null, null, new MalangCallback<User>() {

                                                        @Override
                                                        public void onResponse(User result) {
                                                            completeAuth();

                                                        }

                                                        @Override
                                                        public void onException(int errorCode, Exception exception) {
                                                            dismissProgressDialog();
                                                            if (errorCode == 409) {
                                                                UserService.getAccountType(email, new MalangCallback<List<String>>() {
                                                                    @Override
                                                                    public void onResponse(List<String> result) {
                                                                        String accountType = null;
                                                                        for (String type : result) {
                                                                            if (type.equals("facebook") ||
                                                                                    type.equals("google") ||
                                                                                    type.equals("twitter") ||
                                                                                    type.equals("kakao")) {
                                                                                accountType = type;
                                                                                new MaterialDialog.Builder(AccountActivity.this)
                                                                                        .title(R.string.login_failed)
                                                                                        .content(String.format(getString(R.string.login_duplicated_account), accountType))
                                                                                        .positiveText(R.string.okay)
                                                                                        .show();
                                                                                break;
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onException(int errorCode, Exception exception) {
                                                                        requestException(errorCode);
                                                                    }
                                                                });
                                                            } else {
                                                                requestException(errorCode);
                                                            }

                                                        }
                                                    });
                                                }
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                    // Cleared right after the branches above were launched, before any prompt is
                    // answered or request returns; onActivityResult then no longer forwards
                    // results to it.
                    mTwitterAuthClient = null;
                }

                @Override
                public void failure(TwitterException failure) {
                    // A failed authorization only clears the client, with no message shown.
                    mTwitterAuthClient = null;
                }
            });
        }
    }

    /**
     * Sets the Kakao mode, registers a session callback and opens the session through the Kakao
     * app; results return via the Kakao case of onActivityResult.
     */
    private void requestAccountKakaoTalk() {
        mAccountType = 7996;
        // A new callback is added on every call; each one removes itself after the first open or
        // open failure it receives.
        Session.getCurrentSession().addCallback(new ISessionCallback() {

            @Override
            public void onSessionOpened() {
                // Read before the profile request so the nested callbacks send this token to the
                // backend.
                final String accessToken = Session.getCurrentSession().getTokenInfo().getAccessToken();
                UserManagement.getInstance().me(new MeV2ResponseCallback() {

                    @Override
                    public void onSuccess(MeV2Response userProfile) {
                        // The numeric profile id becomes a string by concatenation, as in the
                        // Twitter flow.
                        final String userId = "" + userProfile.getId();
                        // Linking always asks for an email, like Twitter; here the confirm button
                        // uses the okay text rather than save.
                        if (mUser != null) {
                            new MaterialDialog.Builder(AccountActivity.this)
                                    .title(R.string.email)
                                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                                    .positiveText(R.string.okay)
                                    .positiveColor(-9944131)
                                    .negativeColor(-9079435)
                                    .input(R.string.input_email, 0, false, new MaterialDialog.InputCallback() {

                                        @Override
                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                            final String email = input.toString();
                                            if (TextUtils.isEmpty(email)) {
                                                Toast.makeText(AccountActivity.this, getString(R.string.email_input_warning), Toast.LENGTH_SHORT).show();
                                            } else {
                                                showProgressDialog();
                                                // Link arguments are user id, token, email; the 409
                                                // and 404 handling matches the other providers.
                                                UserService.linkAccountWithKakao(userId, accessToken, email, new MalangCallback<User>() {

                                                    @Override
                                                    public void onResponse(User result) {
                                                        completeAuth();

                                                    }

                                                    @Override
                                                    public void onException(int errorCode, Exception exception) {
                                                        dismissProgressDialog();
                                                        if (errorCode == 409) {
                                                            new MaterialDialog.Builder(AccountActivity.this)
                                                                    .title(R.string.login_failed)
                                                                    .content(R.string.login_same_account)
                                                                    .positiveText(R.string.login)
                                                                    .positiveColor(-9944131)
                                                                    .negativeColor(-9079435)
                                                                    .negativeText(R.string.cancel)
                                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                                                                        @Override
                                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                            showProgressDialog();
                                                                            UserService.getAccountType(email, new MalangCallback<List<String>>() {

                                                                                @Override
                                                                                public void onResponse(List<String> result) {
                                                                                    dismissProgressDialog();
                                                                                    mUser = null;

                                                                                    for (String type : result) {

                                                                                        if (type.equals("facebook")) {
                                                                                            requestAccountFacebook();
                                                                                            break;
                                                                                        } else if (type.equals("google")) {
                                                                                            requestAccountGoogle(null, null, null);
                                                                                            break;
                                                                                        } else if (type.equals("twitter")) {
                                                                                            requestAccountTwitter();
                                                                                            break;
                                                                                        } else if (type.equals("kakao")) {
                                                                                            requestAccountKakaoTalk();
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onException(int errorCode, Exception exception) {
                                                                                    if (errorCode == 404) {
                                                                                        dismissProgressDialog();
                                                                                        new MaterialDialog.Builder(AccountActivity.this)
                                                                                                .title(R.string.login_failed)
                                                                                                .content(R.string.check_email)
                                                                                                .positiveText(R.string.okay)
                                                                                                .show();
                                                                                    } else {
                                                                                        requestException(errorCode);
                                                                                    }

                                                                                }
                                                                            });
                                                                        }
                                                                    })
                                                                    .show();
                                                        } else {
                                                            requestException(errorCode);
                                                        }

                                                    }
                                                });
                                            }

                                        }
                                    })
                                    .show();
                        } else {
                            showProgressDialog();

                            // Without a current user, sign-in by Kakao id is tried first; any
                            // failure leads to the email prompt and sign-up.
                            UserService.signInWithKakao(userId, new MalangCallback<User>() {

                                @Override
                                public void onResponse(User result) {
                                    completeAuth();

                                }

                                @Override
                                public void onException(int errorCode, Exception exception) {
                                    dismissProgressDialog();
                                    new MaterialDialog.Builder(AccountActivity.this)
                                            .title(R.string.email)
                                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                                            .positiveText(R.string.save)
                                            .positiveColor(-9944131)
                                            .negativeColor(-9079435)
                                            .input(R.string.input_email, 0, false, new MaterialDialog.InputCallback() {

                                                @Override
                                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                                    final String email = input.toString();
                                                    if (TextUtils.isEmpty(email)) {
                                                        Toast.makeText(AccountActivity.this, getString(R.string.email_input_warning), Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        showProgressDialog();
                                                        // Sign-up order is user id, email, token, then three
                                                        // nulls; a 409 names the provider that owns the
                                                        // email.
                                                        UserService.signUpWithKakao(userId, email, accessToken, null, null, null, new MalangCallback<User>() {

                                                            @Override
                                                            public void onResponse(User result) {
                                                                completeAuth();

                                                            }

                                                            @Override
                                                            public void onException(int errorCode, Exception exception) {
                                                                dismissProgressDialog();
                                                                if (errorCode == 409) {
                                                                    UserService.getAccountType(email, new MalangCallback<List<String>>() {
                                                                        @Override
                                                                        public void onResponse(List<String> result) {
                                                                            String accountType = null;
                                                                            for (String type : result) {
                                                                                if (type.equals("facebook") ||
                                                                                        type.equals("google") ||
                                                                                        type.equals("twitter") ||
                                                                                        type.equals("kakao")) {
                                                                                    accountType = type;
                                                                                    new MaterialDialog.Builder(AccountActivity.this)
                                                                                            .title(R.string.login_failed)
                                                                                            .content(String.format(getString(R.string.login_duplicated_account), accountType))
                                                                                            .positiveText(R.string.okay)
                                                                                            .show();
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onException(int errorCode, Exception exception) {
                                                                            requestException(errorCode);
                                                                        }
                                                                    });

                                                                } else {
                                                                    requestException(errorCode);
                                                                }

                                                            }
                                                        });
                                                    }
                                                }
                                            })
                                            .show();
                                }
                            });

                        }
                    }

                    // A closed session while fetching the profile is ignored; no dialog or toast
                    // is shown.
                    @Override
                    public void onSessionClosed(ErrorResult errorResult) {

                    }
                });
                // Here this refers to the session callback, not the profile callback; removing it
                // right after the profile request starts means later session opens do not rerun
                // this flow.
                Session.getCurrentSession().removeCallback(this);
            }

            @Override
            public void onSessionOpenFailed(KakaoException exception) {
                // A failed open only removes the callback; the user sees no message and can tap
                // again.
                Session.getCurrentSession().removeCallback(this);
            }
        });
        // Opening with the Kakao app login type hands control to that app; its result arrives in
        // onActivityResult and is passed to the session.
        Session.getCurrentSession().open(AuthType.KAKAO_TALK, this);
    }

    /**
     * Creates an anonymous account. Success finishes straight away without completeAuth, so stored
     * terms data is not uploaded on this path; failures show the generic error dialog.
     */
    private void requestAccountGuest() {
        mAccountType = 7995;
        showProgressDialog();
        UserService.signUpWithAnonymous(null, null, null, new MalangCallback<User>() {

            @Override
            public void onResponse(User result) {
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                requestException(errorCode);
            }
        });
    }

    /**
     * Common end of every non-guest success path: uploads any stored terms data for the
     * now-current user, then finishes with RESULT_OK.
     */
    private void completeAuth() {
        dismissProgressDialog();

        // Assumed non-null after a successful link, sign-in or sign-up; getId below would throw on
        // a null user when terms data is present.
        User user = UserService.getCurrentUser();

        // Terms data exists only after the terms screen returned something; without it the screen
        // finishes at once.
        if(mTermsIntent != null) {
            // 회원의 이용약관 동의 내용을 업데이트 한다.
            showProgressDialog();
            // The outcome of the terms update does not change the result: success and failure both
            // finish with RESULT_OK, so a failed update never blocks sign-in.
            AppTermsUtils.updateTermsAndConditions(AccountActivity.this, user.getId(), mTermsIntent, new MalangCallback<AppTerms>() {
                @Override
                public void onResponse(AppTerms result) {
                    dismissProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onException(int errorCode, Exception exception) {
                    dismissProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
        else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shared failure sink: dismisses the progress dialog and shows the raw error code, for example
     * "errorCode : 500", without retrying.
     */
    private void requestException(int errorCode) {
        dismissProgressDialog();

        new MaterialDialog.Builder(AccountActivity.this)
                .title(R.string.login_failed)
                .content("errorCode : " + errorCode)
                .positiveText(R.string.okay)
                .show();
    }
    
    /**
     * Supplies the three static walkthrough pages; each page is an inflated view that also serves
     * as the pager's key object.
     */
    private class ContentsPagerAdapter extends PagerAdapter {
        
        /**
         * The context passed in is only used to inflate pages; this is the activity itself.
         */
        private Context context = null;
        
        public ContentsPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the three indicator views and the cases in
            // instantiateItem.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            try {
                // Inflated without a parent so it can be added to the pager below; the image and
                // text views are then filled for the given position.
                View item = View.inflate(context, R.layout.activity_account_viewpager_view, null);
                ImageView bgImageView = (ImageView) item.findViewById(R.id.activity_account_viewpager_content_imageview);
                TextView descriptionTextView = (TextView) item.findViewById(R.id.activity_account_viewpager_content_textview);
                switch (position) {
                    case 0:
                        bgImageView.setImageResource(R.drawable.walkthrough_bg01);
                        descriptionTextView.setText(R.string.walkthrougn_message_a);
                        break;
                    case 1:
                        bgImageView.setImageResource(R.drawable.walkthrough_bg02);
                        descriptionTextView.setText(R.string.walkthrougn_message_b);
                        break;
                    case 2:
                        bgImageView.setImageResource(R.drawable.walkthrough_bg03);
                        // Builds an HTML string from the subtitle plus the app name in bold inside
                        // a font tag, and renders it with Html.fromHtml into a styled text.
                        descriptionTextView.setText(Html.fromHtml(getString(R.string.app_subtitle)+ " <font color=0xc6ff00><b>" + getString(R.string.app_name) + "</b></font>"));
                        break;
                }
                ViewPager viewPager = (ViewPager) container;
                // The pager lays pages out by their item position, not by child order, so
                // inserting at index 0 does not change which page appears where.
                viewPager.addView(item, 0);
                return item;
            } catch(Exception e) {
                // Any failure while building the page returns null, which the pager then receives
                // as that page's key.
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager viewPager = (ViewPager) container;
            // Removes the view that instantiateItem returned for this position when the pager
            // discards the page.
            viewPager.removeView((View) object);
        }
        /**
         * Nothing is restored, matching saveState below, which saves nothing; the pages are static
         * and rebuilt from their position.
         */
        @Override
        public void restoreState(Parcelable p, ClassLoader loader) {}

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
