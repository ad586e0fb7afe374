/*
 * Android activity that collects a new account's name, user ID, password, email, birthday, gender
 * and optional profile photo, and registers it through the user service. onCreate wires the views,
 * input filters and prefilled values from the cached profile. onCLickRightButton checks the fields
 * in order and, if all pass and no task is running, locks the form and starts SignUpTask. The task
 * calls signUp off the main thread. Success logs the user in through FlavaAccountManager and
 * finishes with RESULT_OK, while failure or cancellation unlocks the form and shows an alert. The
 * application-wide sign-up flag blocks Back while a request is in flight.
 */
package net.braremex.flava.app.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.gm.common.model.AuthResult;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.gm.common.thrift.service.UserService;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.R;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.interfaces.OnSelectedFlavaDialog;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaLabelEditText;
import net.braremex.flava.view.FlavaProfilePhoto;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class SignUp extends FlavaActivity{
    NavigationBarView navigationBar;

    FlavaProfilePhoto profilePhoto;

    FlavaLabelEditText nameEdit, usernameEdit, passwordEdit;
    FlavaLabelEditText passwordConfirmEdit, emailEdit;

    FlavaTextView	birthdayText, genderText;
    FlavaTextView	termsText;

    /**
     * Chosen birthday. It is null until loaded from the profile or picked, and while null no
     * birthday is sent.
     */
    Date birthday;
    final int initialValue = 1, secondValue = 2;
    /**
     * Null means no gender chosen, in which case setGender is not called on the outgoing User.
     */
    FlavaUserProfile.UserGender gender = null;
    /**
     * Required fields, filled in onCreate; their order decides which empty field is reported
     * first.
     */
    ArrayList<FlavaLabelEditText> editFields = new ArrayList<FlavaLabelEditText>();

    /**
     * Field that the next alert's OK handler focuses; set when a validation step fails.
     */
    EditText  focusTarget = null;
    /**
     * Reported by finish(); it stays RESULT_CANCELED unless sign-up succeeds.
     */
    int resultCode = RESULT_CANCELED;
    public boolean isModifiedEmail = false;

    boolean pendingFlag = false;

    /**
     * Turns an eight-character yyyyMMdd string into epoch milliseconds at midnight in the default
     * time zone. Null, any other length (for example abc), or text the formatter cannot parse
     * returns -1, which loadProfile treats as no birthday.
     */
    long parseBirthday(String strDate) {
        if(strDate == null || strDate.length() != 8)
            return -1;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date   date = null;
        // A ParseException leaves date null, so the method returns -1 instead of throwing.
        try {
            date = formatter.parse(strDate);
        }
        catch( ParseException e )
        {
        }

        return (date == null) ? -1 : date.getTime();
    }

    /**
     * Also sets the application-wide sign-up flag that onBackPressed checks and shows both
     * progress indicators; unlockForm reverses each of these steps.
     */
    void connectTapjoy() // Locks the form while signing up.
    {
        showProgressDialog();
        navigationBar.progressShow();
        flavaApplication.setNowSignUpIng(true);
        nameEdit.setEnabled(false);
        usernameEdit.setEnabled(false);
        passwordEdit.setEnabled(false);
        passwordConfirmEdit.setEnabled(false);
        emailEdit.setEnabled(false);
        birthdayText.setEnabled(false);
        genderText.setEnabled(false);
        findViewById(R.id.signup_birthday_box).setEnabled(false);
        findViewById(R.id.signup_gender_box).setEnabled(false);
        termsText.setEnabled(false);
    }

    /**
     * Counterpart of connectTapjoy, called when a sign-up attempt ends by result or cancellation,
     * and from onCreate when no task is running.
     */
    void unlockForm() {
        hideProgressDialog();
        navigationBar.progressHide();
        flavaApplication.setNowSignUpIng(false);
        nameEdit.setEnabled(true);
        usernameEdit.setEnabled(true);
        passwordEdit.setEnabled(true);
        passwordConfirmEdit.setEnabled(true);
        emailEdit.setEnabled(true);
        birthdayText.setEnabled(true);
        genderText.setEnabled(true);
        findViewById(R.id.signup_birthday_box).setEnabled(true);
        findViewById(R.id.signup_gender_box).setEnabled(true);
        termsText.setEnabled(true);
    }

    /**
     * Prefills the name, the birthday via parseBirthday, and the gender when its code is not -1
     * from the cached profile, and the email from the first account of type com.google. Username
     * and password are not prefilled.
     */
    void loadProfile() {
        FlavaUserProfile profile = FlavaCacheManager.getInstance(this).getProfile();
        nameEdit.setText(profile.name);
        long birthday = parseBirthday(profile.strBirthDay);
        if(birthday != -1) {
            this.birthday = new Date(birthday);
            birthdayText.setText(Util.getLocaleDate(this.birthday));
        } else {
            birthdayText.setText("");
        }
        if(profile.gender != -1) {
            gender = FlavaUserProfile.UserGender.fromCode(profile.gender);
            int resId = gender.getTextRes();
            // A gender whose text resource is -1 shows an empty label, but gender stays set and is
            // still sent.
            if(resId == -1) {
                genderText.setText("");
            } else {
                genderText.setText(resId);
            }
        } else {
            genderText.setText("");
        }
        // Only the first matching account is used; with none, the email field is left as it is.
        Account[] accounts = AccountManager.get(this).getAccounts();
        for(Account account: accounts){
            if(account.type.equals("com.google")){
                emailEdit.setText(account.name);
                break;
            }
        }
    }

    @Override
    public void finish() {
        // Sets the result before super.finish so that Back and the success dialog both report
        // resultCode to the caller.
        setResult(resultCode);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the sign-up flag is set, so this key cannot leave the screen
        // mid-request.
        if(!flavaApplication.isNowSignUpIng())
            finish();
    }

    @Override
    public void onCLickRightButton() {
        // Runs the checks in order and stops at the first failure, showing one alert; the request
        // is built and sent only when every check passes.
        DeviceResourceManager.getInstance(this).hideKeyboard(navigationBar);
        String title = getString(R.string.st_signup);
        // ** Step 1: Empty value check**
        for (FlavaLabelEditText labelEdit : editFields) {
            // Text is trimmed, so a field holding only spaces counts as empty. The first empty
            // field in editFields order is reported; name is not in the list and may stay empty.
            if (labelEdit.getEditText().getText().toString().trim().equals("")) {
                focusTarget = labelEdit.getEditText();
                if(labelEdit.getLabel().getText().equals(getString(R.string.st_username)))
                    UiNotificationUtil.showAlertDialog(this, title, getString(R.string.st_please_enter_id), alertClickListener, false, false);
                else if (labelEdit.getLabel().getText().equals(getString(R.string.st_password)))
                    UiNotificationUtil.showAlertDialog(this, title, getString(R.string.st_please_enter_password), alertClickListener, false, false);
                else if(labelEdit.getLabel().getText().equals(getString(R.string.st_password_confirm)))
                    UiNotificationUtil.showAlertDialog(this, title, getString(R.string.st_please_enter_password), alertClickListener, false, false);
                else if(labelEdit.getLabel().getText().equals(getString(R.string.st_email)))
                    UiNotificationUtil.showAlertDialog(this, title, getString(R.string.st_please_enter_email), alertClickListener, false, false);
                return;
            }else{
                // Non-empty usernames are lowercased in place, e.g. AbC1 becomes abc1, so the
                // later checks and the request use the lowercase form.
                if(labelEdit == usernameEdit)
                    usernameEdit.getEditText().setText(labelEdit.getEditText().getText().toString().toLowerCase());
            }
        }

        // ** Step 2: ID, Password length check**
        if (usernameEdit.getEditText().getText().toString().trim().length() < 4) {
            // Reached when the trimmed username has fewer than 4 characters, for example abc; ab12
            // passes.
            focusTarget = usernameEdit.getEditText();
            UiNotificationUtil.showAlertDialog(this, title, getString(R.string.st_too_short_id), alertClickListener, false, false);
            return;
        }

        // An ID starting with a digit, such as 1abc, is rejected; the length check above already
        // guarantees that a first character exists.
        if (usernameEdit.getEditText().getText().toString().trim().length() > 0
                && Character.isDigit(usernameEdit.getEditText().getText().toString().trim().charAt(0))) {
            UiNotificationUtil.showAlertDialog(this, title, getString(R.string.st_signup_error_first_char), alertClickListener, false, false);
            return;
        }

        // Passwords need at least 6 characters after trimming.
        if (passwordEdit.getEditText().getText().toString().trim().length() < 6) {
            focusTarget = passwordEdit.getEditText();
            UiNotificationUtil.showAlertDialog(this, title, getString(R.string.st_too_short_password), alertClickListener, false, false);
            return;
        }

        // ** Step 3: Password Confirm **
        if (!passwordEdit.getEditText().getText().toString().trim().equals(passwordConfirmEdit.getEditText().getText().toString().trim())) {
            // Reached when the trimmed password and confirmation differ; focus then goes to the
            // confirmation field.
            focusTarget = passwordConfirmEdit.getEditText();
            UiNotificationUtil.showAlertDialog(this, title, getString(R.string.st_pw_confirm_fail), alertClickListener, false, false);
            return;
        }

        // ** Step 4: Email validation **
        String email = emailEdit.getEditText().getText().toString().trim();
        // Util.checkVaildEmail decides validity; the same trimmed text is sent as the email below.
        if (!Util.checkVaildEmail(email)) {
            focusTarget = emailEdit.getEditText();
            UiNotificationUtil.showAlertDialog(this, title, getString(R.string.st_not_valid_email), alertClickListener, false, false);
            return;
        }
        // Builds the request from the checked fields; each string is trimmed again here, matching
        // what was validated.
        User user = new User();

        user.setName(nameEdit.getEditText().getText().toString().trim());
        if (birthday != null) {
            // Birthday is sent in the yyyyMMdd format that parseBirthday reads, which drops the
            // time of day the date picker leaves on it.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            user.setStrBirthday(formatter.format(new Date(birthday.getTime())));
        }
        if (gender != null)
            user.setGender(gender.getGender());

        user.setUserID(usernameEdit.getEditText().getText().toString().trim());
        user.setPassword(passwordEdit.getEditText().getText().toString().trim());
        user.setEmail(emailEdit.getEditText().getText().toString().trim());
        // When the application holds a profile photo, the image file's bytes and MD5 hash go with
        // the request.
        if(flavaApplication.getUserProfilePhoto()!= null){
            Logger.p("sign up with profile photo");
            user.setProfile(ByteBuffer.wrap(FileIO.fileToByteArray(flavaApplication.getProfileImageFile())));
            user.setProfileHash(FileIO.getMD5hash(flavaApplication.getProfileImageFile()));
        }

        // A non-null signUpTask means a request is already running, so repeated taps do nothing;
        // the task clears the field when it ends or is cancelled.
        if (signUpTask == null) {
            connectTapjoy();
            signUpTask = new SignUpTask();
            signUpTask.execute(user);
        }
    }

    /**
     * OK handler for validation and error alerts: moves focus to focusTarget and shows the
     * keyboard for it 100 ms later. With no target it does nothing.
     */
    DialogInterface.OnClickListener alertClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (focusTarget != null) {
                focusTarget.requestFocus();
                focusTarget.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        DeviceResourceManager.getInstance(SignUp.this).showKeyboard(focusTarget);
                    }
                }, 100);
            }
        }
    };

    /**
     * Gives onConfirm the same focus-and-keyboard behaviour as alertClickListener; the other
     * callbacks do nothing.
     */
    OnSelectedFlavaDialog dialogListener = new OnSelectedFlavaDialog() {

        @Override
        public void onDateSelected(Date date) {
        }

        @Override
        public void onConfirm() {
            if (focusTarget != null) {
                focusTarget.requestFocus();
                focusTarget.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        DeviceResourceManager.getInstance(SignUp.this).showKeyboard(focusTarget);
                    }
                }, 100);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onListSelected(int selectedIndex) {
        }
    };

    /**
     * The running task, or null; also read by onCreate and onPause.
     */
    SignUpTask signUpTask = null;

    /**
     * Sends one User to the server. doInBackground runs doSignUp off the main thread, and
     * AsyncTask then calls onPostExecute, or onCancelled instead if the task was cancelled, on the
     * main thread.
     */
    class SignUpTask extends AsyncTask<User, Void, AuthResult> {
        /**
         * Kept so onSignUpResult can copy the submitted password onto the returned user.
         */
        User user;
        /**
         * Alert text for onCancelled; null there is shown as a network error.
         */
        String errorMessage;
        protected AuthResult doSignUp(User... params) {
            AuthResult authResult = null;
            // Without network the call is skipped: errorMessage stays null and the task cancels
            // itself, so onCancelled shows the network error.
            if(!DeviceResourceManager.getInstance(SignUp.this).isEnableNetwork(SignUp.this)) {
                errorMessage = null;
                cancel(false);
            } else {
                this.user = params[0];
                UserService.Client client = (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
                try {
                    authResult = client.signUp(user);
                } catch (CoreException e) {
                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    // Known error codes replace the server message with a localized string, which
                    // onCancelled later matches to decide which fields to clear. Other codes keep
                    // e.getMessage().
                    if(e.what == CoreErrCode.DATA_EXISTS_USERID)
                        errorMessage = getString(R.string.st_exists_userid);
                    else if(e.what == CoreErrCode.DATA_EXISTS_EMAIL)
                        errorMessage = getString(R.string.st_exists_email);
                    else if(e.what == CoreErrCode.DATA_INVALID)
                        errorMessage = getString(R.string.st_err_data_invalid);
                    else if(e.what == CoreErrCode.INVALID_VERSION)
                        errorMessage = getString(R.string.st_server_invalid_version);
                    // Cancelling routes the outcome to onCancelled rather than onSignUpResult.
                    this.cancel(true);
                } catch (TException e) {
                    e.printStackTrace();
                    // Any other Thrift failure becomes the generic server error text.
                    errorMessage = getString(R.string.st_err_server);
                    this.cancel(true);
                }
            }
            return authResult;
        }

        protected void onSignUpResult(AuthResult authResult) {
            // Cleared first so that a new attempt can start from onCLickRightButton.
            signUpTask = null;
            // A null result without cancellation unlocks the form and shows a generic failure
            // alert.
            if(authResult == null) {
                unlockForm();
                UiNotificationUtil.showAlertDialog(SignUp.this, getString(R.string.st_signup), getString(R.string.st_fail_to_sign_up), alertClickListener, false, false);
            } else {
                // The password that was typed is put on the returned user before requestLogin
                // receives it.
                authResult.user.setPassword(user.getPassword());
                FlavaAccountManager userManager = FlavaAccountManager.getInstance(SignUp.this);
                userManager.requestLogin(authResult);
                unlockForm();
                // Set before the alert so that finish(), run from its OK button, reports success.
                resultCode = RESULT_OK;
                UiNotificationUtil.showAlertDialog(SignUp.this, getString(R.string.st_signup), getString(R.string.st_success_to_sign_up), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false, false);
            }
        }

        @Override
        protected AuthResult doInBackground(User... params) {
            return doSignUp(params);
        }

        @Override
        protected void onCancelled() {
            unlockForm();
            signUpTask = null;
            // Which fields are cleared depends on the localized message doSignUp stored: a
            // duplicate ID clears the username, a duplicate email clears the email, and invalid
            // data clears all four required fields. The alert then shows that message.
            if(errorMessage == null)
                errorMessage = getString(R.string.st_err_network);
            else if(errorMessage.equals(getString(R.string.st_exists_userid)))
                usernameEdit.getEditText().setText(null);
            else if(errorMessage.equals(getString(R.string.st_exists_email)))
                emailEdit.getEditText().setText(null);
            else if(errorMessage.equals(getString(R.string.st_err_data_invalid))) {
                usernameEdit.getEditText().setText(null);
                passwordEdit.getEditText().setText(null);
                passwordConfirmEdit.getEditText().setText(null);
                emailEdit.getEditText().setText(null);
            }
            UiNotificationUtil.showAlertDialog(SignUp.this, getString(R.string.st_signup), errorMessage, alertClickListener, false, false);
        }

        @Override
        protected void onPostExecute(AuthResult authResult) {
            onSignUpResult(authResult);
        }
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The new calendar starts at the current time and set changes only year, month and
            // day, so the birthday keeps the current time of day; monthOfYear is zero-based, as
            // Calendar.set expects.
            GregorianCalendar calendar = new GregorianCalendar();

            calendar.set(year, monthOfYear, dayOfMonth);

            Date setDate = new Date(calendar.getTimeInMillis());

            birthday = setDate;

            birthdayText.setText(Util.getLocaleDate(birthday));

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // The birthday box opens a date picker and the gender box a two-item chooser.
            switch(v.getId()) {
                case R.id.signup_birthday_box:
                    Calendar calendar = new GregorianCalendar();

                    // The picker starts at the current birthday or, when none is set, at today.
                    if (birthday != null)
                        calendar.setTime(birthday);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(SignUp.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    //맥스 데이터 피커 다이얼로그
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    // A maximum date of now keeps future birthdays out of the picker.
                    datePicker.setMaxDate(new GregorianCalendar().getTimeInMillis());
                    datePickerDialog.show();
                    break;
                case R.id.signup_gender_box:
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignUp.this);
                    builder.setTitle(R.string.st_choose_gender);
                    builder.setItems(new String[]{getString(FlavaUserProfile.UserGender.MALE.getTextRes()), getString(FlavaUserProfile.UserGender.FEMALE.getTextRes())}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The list index becomes the gender code: index 0 gives code 1 and
                            // index 1 gives code 2, which fromCode turns into a gender.
                            gender = FlavaUserProfile.UserGender.fromCode(item + 1);
                            genderText.setText(gender.getTextRes());
                        }
                    });
                    AlertDialog alert = builder.create();
                    // Touching outside closes the chooser without changing gender.
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signup);
        navigationBar = (NavigationBarView)findViewById(R.id.nevi);
        navigationBar.setOnClickNevigationBar(this);
        profilePhoto = (FlavaProfilePhoto) findViewById(R.id.signup_photo);

        nameEdit = (FlavaLabelEditText) findViewById(R.id.signup_name);
        usernameEdit = (FlavaLabelEditText) findViewById(R.id.signup_username);
        passwordEdit = (FlavaLabelEditText) findViewById(R.id.signup_password);
        passwordConfirmEdit = (FlavaLabelEditText) findViewById(R.id.signup_password_confirm);
        emailEdit = (FlavaLabelEditText) findViewById(R.id.signup_email);
        birthdayText = (FlavaTextView) findViewById(R.id.signup_birthday_btn);
        genderText = (FlavaTextView) findViewById(R.id.signup_gender_btn);
        findViewById(R.id.signup_birthday_box).setOnClickListener(clickListener);
        findViewById(R.id.signup_gender_box).setOnClickListener(clickListener);
        termsText = (FlavaTextView)findViewById(R.id.terms);
        // Name and email accept at most 100 characters, the three credential fields 32.
        nameEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        usernameEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Each inserted chunk must be only ASCII letters and digits, or returning
                        // an empty string drops the whole chunk, so pasting ab-c inserts nothing.
                        // On deletion the source is empty and does not match, and the empty
                        // replacement lets the deletion stand. Returning null keeps the input.
                        Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$"); // 영어 소문자, 대문자, 숫자
                        Matcher matcher = ps.matcher(source);
                        if (!matcher.matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        });
        passwordEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Same letters-and-digits rule as the username field.
                        Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$"); // 영어 소문자, 대문자, 숫자
                        Matcher matcher = ps.matcher(source);
                        if (!matcher.matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        });
        passwordConfirmEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Same letters-and-digits rule as the username field.
                        Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$"); // 영어 소문자, 대문자, 숫자
                        Matcher matcher = ps.matcher(source);
                        if (!matcher.matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        });
        emailEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        emailEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editFields.add(usernameEdit);
        editFields.add(passwordEdit);
        editFields.add(passwordConfirmEdit);
        editFields.add(emailEdit);
        loadProfile();

        // The terms sentence is built as HTML from string resources with two bold links;
        // LinkMovementMethod makes those links tappable.
        termsText.setText(Html.fromHtml(
                        getString(R.string.st_signup_information_1) + " " +
                        "<b><a href=\"" + getString(R.string.url_term) + "\">" + getString(R.string.st_signup_information_2) + "</a></b> " + getString(R.string.st_signup_information_3) + " " +
                        "<b><a href=\"" + getString(R.string.url_term) + "\">" + getString(R.string.st_signup_information_4) + "</a></b> " + getString(R.string.st_signup_information_5)));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // The sign-up flag lives on the application, not the activity. A recreated activity
        // has no task of its own (the previous one was cancelled in onPause), so it starts
        // with the form unlocked.
        if(flavaApplication.isNowSignUpIng() && signUpTask != null)
            connectTapjoy();
        else
            unlockForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here also triggers onCancelled, which unlocks the form and shows an error
        // alert.
        if(signUpTask != null)
            signUpTask.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both password fields are emptied on every resume, including the first one.
        passwordEdit.setText("");
        passwordConfirmEdit.setText("");
    }
}
