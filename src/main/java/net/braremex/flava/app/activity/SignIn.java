/*
 * Runs the sign-in screen: it checks that both fields are filled, then starts a background task
 * that authenticates against the user service, loads and caches the profile, and asks the account
 * manager to log in. The result comes back through the application's member-status listener, where
 * onLogin sets RESULT_OK and finishes the activity. Failures are routed through AsyncTask
 * cancellation, so onCancelled shows the error instead of onPostExecute. A shared
 * login-in-progress flag on the application lets a recreated activity restore the locked UI. In
 * relogin mode the username comes from the stored account and stays disabled.
 */
package net.braremex.flava.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.gm.common.model.AuthResult;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.gm.common.thrift.service.UserService;

import java.util.ArrayList;

import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.FlavaServerUrl;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.interfaces.OnUpdatedMemberStatus;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.FlavaLabelEditText;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class SignIn extends FlavaActivity {
    /**
     * Boolean intent extra; when true the screen reauthenticates the current account instead of
     * refusing because the user is already online.
     */
    public static final String EXTRA_RE_LOGIN = "extra.relogin";

    NavigationBarView navigationBar;
    FlavaLabelEditText usernameField;
    FlavaLabelEditText passwordField;

    /**
     * Fields checked in order by attemptSignIn, so the username is reported before the password
     * when both are blank.
     */
    ArrayList<FlavaLabelEditText> labelFields = new ArrayList<FlavaLabelEditText>();
    /**
     * Edit text that gets focus and the keyboard again once an error alert is dismissed.
     */
    EditText focusView = null;
    ProgressDialog progressDialog2 = null;

    /**
     * Sent by the finish override; it stays RESULT_CANCELED unless onLogin runs.
     */
    int resultCode = RESULT_CANCELED;
    boolean relogin = false;
    SignInTask signInTask = null;

    /**
     * Bundle keys used to carry typed text across recreation, such as a rotation.
     */
    final String userIdKey = "CurrentDataUserID";
    final String passwordKey = "CurrentDataPassword";
    /**
     * Set when the sign-in is cancelled from outside, so the task's own onCancelled skips the
     * error alert and its cleanup.
     */
    boolean cancelHandled = false;

    /**
     * Registered in onCreate and removed in onDestroy, so login events reach only a living screen.
     */
    OnUpdatedMemberStatus memberStatusListener = new OnUpdatedMemberStatus() {
        @Override public void onLogin() {
            resultCode = RESULT_OK;
            finish();
        }

        @Override public void onLogout() {

        }

        // Hides progress, then cancels and drops the running task. cancelHandled is set first so
        // the task's onCancelled stays silent.
        @Override public void onCancelled() {
            hideLoginProgress();
            if (signInTask != null) {
                cancelHandled = true;
                signInTask.cancel(true);
                signInTask = null;
            }
        }
    };

    /**
     * The keyboard is shown 100 ms after focus is requested, which gives the dismissed dialog time
     * to go away.
     */
    DialogInterface.OnClickListener alertDismissListener = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
            if (focusView != null) {
                focusView.requestFocus();
                focusView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DeviceResourceManager.getInstance(SignIn.this).showKeyboard(focusView);
                    }
                }, 100);
            }
        }
    };

    /**
     * Validates, locks the UI and starts SignInTask with the trimmed credentials.
     */
    void attemptSignIn() {
        for (FlavaLabelEditText flavaLabelEditText : labelFields) {
            // A field of only spaces counts as empty: "  " trims to "".
            if (flavaLabelEditText.getEditText().getText().toString().trim()
                    .equals("")) {
                focusView = flavaLabelEditText.getEditText();
                // The alert text is chosen by comparing the field's label with string resources; a
                // blank field whose label matches neither still stops sign-in, but without an
                // alert.
                if (flavaLabelEditText.getLabel().getText()
                        .equals(getString(R.string.st_username))) {
                    UiNotificationUtil.showAlertDialog(this,
                            getString(R.string.st_signin),
                            getString(R.string.st_please_enter_id),
                            alertDismissListener, false, false);
                } else if (flavaLabelEditText.getLabel().getText()
                        .equals(getString(R.string.st_password))) {
                    UiNotificationUtil.showAlertDialog(this,
                            getString(R.string.st_signin),
                            getString(R.string.st_please_enter_password),
                            alertDismissListener, false, false);
                }
                return;
            }
        }
        // Hides the keyboard before the progress dialog appears.
        DeviceResourceManager.getInstance(this).hideKeyboard(navigationBar);

        String username = usernameField.getEditText().getText().toString()
                .trim();
        String password = passwordField.getEditText().getText().toString()
                .trim();

        showLoginProgress();
        // A new task is created only when none is held; it is cleared in onSignInResult, in
        // onCancelled and by the listener's cancel.
        if (signInTask == null) {
            cancelHandled = false;
            signInTask = new SignInTask();
        }
        signInTask.execute(new SignInTaskItem(username, password));
    }

    void showLoginProgress() {
        showProgressDialog();
        // The application-level flag outlives this activity, which lets onCreate restore the
        // progress state and lets the forgot-password link ignore taps during login.
        flavaApplication.setNowLoginIng(true);
        navigationBar.progressShow();
        usernameField.setEnabled(false);
        passwordField.setEnabled(false);
    }

    void hideLoginProgress() {
        hideProgressDialog();
        flavaApplication.setNowLoginIng(false);
        navigationBar.progressHide();
        // In relogin mode the username stays disabled because it belongs to the stored account.
        if (!relogin) usernameField.setEnabled(true);
        passwordField.setEnabled(true);
    }

    @Override
    public void finish() {
        // Every finish carries resultCode, so the caller sees RESULT_OK only after onLogin.
        setResult(resultCode);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a sign-in task is held, so the user can't leave in the middle of
        // a request.
        if (signInTask == null) finish();
    }

    @Override
    public void onCLickRightButton() {
        super.onCLickRightButton();
        attemptSignIn();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null)
            relogin = getIntent().getExtras().getBoolean(EXTRA_RE_LOGIN);
        // An online user reaching this screen without relogin is turned away at once. super.finish
        // is called directly, with RESULT_CANCELED set explicitly.
        if (FlavaAccountManager.getInstance(this).isOnline() && !relogin) {
            UiNotificationUtil.showToast(this, R.string.st_err_already_login);
            setResult(RESULT_CANCELED);
            super.finish();
        } else {
            setContentView(R.layout.act_signin);

            navigationBar = (NavigationBarView) findViewById(R.id.nevi);
            navigationBar.setOnClickNevigationBar(this);

            usernameField = (FlavaLabelEditText) findViewById(R.id.signin_username);
            passwordField = (FlavaLabelEditText) findViewById(R.id.signin_password);

            // Relogin prefills the account name and locks it, so only the password can be entered.
            if (relogin) {
                usernameField
                        .setText(FlavaAccountManager.getInstance(this)
                                .getAccount().name);
                usernameField.setEnabled(false);
            }

            // Restored text replaces the fields after recreation, except the username in relogin
            // mode, which keeps the account name.
            if (savedInstanceState != null) {
                // Bundle.getString with a default value needs API 12
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    if (!relogin)
                        usernameField.setText(savedInstanceState
                                .getString(userIdKey));
                    passwordField.setText(savedInstanceState
                            .getString(passwordKey));
                } else {
                    if (!relogin)
                        usernameField.setText(savedInstanceState.getString(
                                userIdKey, ""));
                    passwordField.setText(savedInstanceState.getString(
                            passwordKey, ""));
                }
            }

            labelFields.add(usernameField);
            labelFields.add(passwordField);

            usernameField.getEditText().requestFocus();

            // Enter on the password field submits on key-up only, so one press does not start
            // sign-in twice. Returning false leaves the key for default handling.
            passwordField.getEditText().setOnKeyListener(
                    new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_UP
                                    && keyCode == KeyEvent.KEYCODE_ENTER)
                                attemptSignIn();
                            return false;
                        }
                    });

            flavaApplication.addOnUpdatedMemberStatus(memberStatusListener);

            findViewById(R.id.signin_forgot_pw).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignored while a login is in progress, so the web page can't open on
                            // top of a pending sign-in.
                            if (!flavaApplication.isNowLoginIng()) {
                                Intent it = new Intent(SignIn.this,
                                        FlavaWeb.class);
                                it.putExtra(
                                        "extra.webitem",
                                        new FlavaWeb.WebItem(R.drawable.navi_icon_forgot,
                                                R.string.st_title_forgot,
                                                FlavaServerUrl
                                                        .forgotPassword()));
                                startActivity(it);
                                overridePendingTransition(
                                        R.anim.slide_in_from_right,
                                        R.anim.anim_expose_fade_out_for_detail);
                            }
                        }
                    });

            // Syncs the UI with the shared flag, so a screen rebuilt during a sign-in keeps its
            // fields locked.
            if (flavaApplication.isNowLoginIng())
                showLoginProgress();
            else
                hideLoginProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flavaApplication.removeOnUpdatedMemberStatusListener(memberStatusListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves both fields as typed, untrimmed, for restoration in onCreate.
        outState.putString(userIdKey, usernameField.getEditText().getText()
                .toString());
        outState.putString(passwordKey, passwordField.getEditText().getText()
                .toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Argument bundle for SignInTask; appId and appSecretKey are passed unchanged to the service's
     * signIn call.
     */
    public static class SignInTaskItem {
        public String id, password;
        public String appId = "";
        public String appSecretKey = "";

        public SignInTaskItem(String id, String password) {
            this.id = id;
            this.password = password;
            this.appId = "";
            this.appSecretKey = "";
        }
    }

    /**
     * All work happens in signIn on the background thread. Any failure calls cancel(false) and
     * records errorMessage, which makes AsyncTask call onCancelled instead of onPostExecute.
     */
    class SignInTask extends AsyncTask<SignInTaskItem, Void, Void> {
        SignInTaskItem taskItem = null;
        String errorMessage = null;

        protected Void signIn(SignInTaskItem... item) {
            taskItem = item[0];

            // With no network, errorMessage stays null, so onCancelled shows the generic network
            // error.
            if (!DeviceResourceManager.getInstance(SignIn.this).isEnableNetwork(SignIn.this)) {
                errorMessage = null;
                cancel(false);
                return null;
            }

            UserService.Client client = (UserService.Client) ClientFactory.getInstance()
                    .getClient(Types.ClientType.USER);
            AuthResult authResult = null;
            try {
                authResult = client.signIn(taskItem.id, taskItem.password,
                        taskItem.appId, taskItem.appSecretKey);
                // A null result is treated as a server error.
                if (authResult == null) {
                    cancel(false);
                    errorMessage = getString(R.string.st_err_server);
                    return null;
                }

                // The token from the auth result fetches the full user record, which is converted
                // into the cached profile.
                User userInfo = client.getUserInfo(authResult.authToken, false);
                FlavaUserProfile newProfile = FlavaUserProfile
                        .userToFlavaUserProfile(userInfo);
                // Profile bytes are written only when the application has a target file.
                if (flavaApplication.getProfileImageFile() != null) {
                    FileIO.writeFile(userInfo.profile,
                            flavaApplication.getProfileImageFile());
                }
                UpdateAction.throwEvent(SignIn.this,
                        Types.FlavaEvent.PROFILE_PHOTO_UPDATED);
                FlavaCacheManager.getInstance(SignIn.this).setProfile(
                        newProfile);
            } catch (CoreException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                // Invalid credentials replace the service message with a localized one; other core
                // errors show the service message.
                if (e.what == CoreErrCode.INVALID_AUTH) {
                    errorMessage = getString(R.string.st_invalid_auth);
                }
                cancel(false);
                return null;
            } catch (TException e) {
                e.printStackTrace();
                errorMessage = getString(R.string.st_err_server);
                cancel(false);
                return null;
            }
            // The password is stored on the returned user before login is requested.
            authResult.user.setPassword(taskItem.password);
            // Skips the login request if the screen cancelled the task while the network calls
            // ran.
            if (!isCancelled())
                FlavaAccountManager.getInstance(SignIn.this)
                        .requestLogin(authResult);

            return null;
        }

        /**
         * Runs only when the task was not cancelled. finish here uses whatever resultCode the
         * listener has set by now.
         */
        protected void onSignInResult(Void result) {
            hideLoginProgress();
            signInTask = null;
            finish();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            hideLoginProgress();
            // Skipped when the listener cancelled the task, because that path already cleaned up.
            if (!cancelHandled) {
                signInTask = null;
                setResult(RESULT_CANCELED);
                if (errorMessage != null) {
                    UiNotificationUtil.showAlertDialog(SignIn.this,
                            getString(R.string.st_signin), errorMessage,
                            alertDismissListener, false, false);
                } else {
                    UiNotificationUtil
                            .showAlertDialog(SignIn.this,
                                    getString(R.string.st_signin),
                                    getString(R.string.st_err_network),
                                    alertDismissListener, false, false);
                }

                // Only in portrait does the password field get focus and the keyboard, 100 ms
                // later, ready for retyping.
                if (flavaApplication.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    focusView = passwordField.getEditText();
                    focusView.requestFocus();
                    focusView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceResourceManager.getInstance(SignIn.this).showKeyboard(focusView);
                        }
                    }, 100);
                }
            }
        }

        @Override
        protected Void doInBackground(SignInTaskItem... arg0) {
            // Delegates to signIn, which returns null in every case, so the outcome depends only
            // on whether the task was cancelled.
            return signIn(arg0);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSignInResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
