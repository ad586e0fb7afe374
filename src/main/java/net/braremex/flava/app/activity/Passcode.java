/*
 * A four-digit passcode screen that checks, clears or sets the passcode stored in FlavaPreference,
 * depending on the request type in the launching intent. Digits go into a hidden EditText capped
 * at four characters. Its watcher redraws the four dot views and, once four characters are
 * present, passes the value to processPasscode. A matching check finishes the screen, and a
 * mismatch clears the input and shows an error. Setting a passcode takes two entries that must
 * match before it is saved and mailed. The finish override always resets the application's
 * double-click lock and hides the keyboard.
 */
package net.braremex.flava.app.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.UiNotificationUtil;

public class Passcode extends Activity {
    /**
     * Intent extra key read in onCreate; when the extra is absent the screen behaves as
     * REQUEST_LOCK.
     */
    public static final String EXTRA_REQUEST_TYPE = "extra.request.type";

    public static final int REQUEST_LOCK = 106;
    public static final int REQUEST_FIRST_LAUNCH = 110923;
    public static final int REQUEST_RELEASE = 110924;
    public static final int REQUEST_SET = 110925;

    /**
     * Replaced in onCreate by the four layout dots; index i stands for the i-th typed digit.
     */
    View[] passcodeDots = new View[4];
    View firstView, secondView, thirdView, fourthView;
    /**
     * Holds the first entry while setting a passcode; null means the first of the two entries is
     * still pending.
     */
    String firstPasscode = null;
    /**
     * Reset to null after every failed attempt or first-round entry so the next typing starts
     * fresh.
     */
    String enteredPasscode;

    // Each entered digit disables one dot
    void updateDots() {
        // Dots are re-enabled and then the first n are disabled; with text "12", dots 0 and 1 are
        // disabled and 2 and 3 stay enabled. The four-character length filter keeps i inside the
        // array.
        String enteredText = ((EditText) findViewById(R.id.passcode_invisible_edittext)).getText().toString();
        for(View v : passcodeDots) {
            v.setEnabled(true);
        }
        if(enteredText.length()> 0) {
            for (int i = 0; i < enteredText.length(); i++) {
                passcodeDots[i].setEnabled(false);
            }
        }
    }

    void showMessage(int resId) {
        setMessage(getString(resId));
    }

    void sendPasscodeMail(String passcode) {
        UiNotificationUtil.showToast(this, R.string.st_warning_passcode_mail_pre);
        String email = null;
        // The first account of type "com.google" becomes the recipient; with none, the recipient
        // is an empty string.
        Account[] list = AccountManager.get(this).getAccounts();
        for (Account account: list) {
            if (account.type.equals("com.google")) {
                    email = account.name;
                    break;
            }
        }

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email == null ? "": email});

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.st_warning_passcode_mail_title));
        // The passcode is placed between two localized text parts to form the message body.
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.st_warning_passcode_mail_part1) + passcode + getString(R.string.st_warning_passcode_mail_part2));
        startActivity(emailIntent);
        // Closes the screen after handing the mail intent off, ending the set flow.
        finish();
    }

    void processPasscode() {
        switch(requestType) {
            case Passcode.REQUEST_FIRST_LAUNCH:
            {
                // Both sides are trimmed before comparing, so surrounding spaces never cause a
                // mismatch.
                if(FlavaPreference.getInstance(this).getPasscode().trim().equals(enteredPasscode.trim())) {
                    setResult(RESULT_OK);
                    ((FlavaApplication)getApplication()).setLastestActivity(null);
                    // Only the first-launch case opens Main before closing; the lock case just
                    // finishes and returns to the screen underneath.
                    startActivity(new Intent(this, Main.class));
                    finish();
                }
                else {
                    enteredPasscode = null;
                    showMessage(R.string.st_passcode_error);
                    // Clearing the text fires afterTextChanged with empty text, which skips
                    // processing.
                    resetInput();
                }
                break;
            }
            case Passcode.REQUEST_LOCK:
            {
                if(FlavaPreference.getInstance(this).getPasscode().trim().equals(enteredPasscode.trim())) {
                    setResult(RESULT_OK);
                    ((FlavaApplication)getApplication()).setLastestActivity(null);
                    finish();
                }
                else {
                    enteredPasscode = null;
                    showMessage(R.string.st_passcode_error);
                    resetInput();
                }
                break;
            }
            case Passcode.REQUEST_RELEASE:
            {
                if(FlavaPreference.getInstance(this).getPasscode().trim().equals(enteredPasscode.trim())) {
                    // The stored passcode is cleared only after the current one is entered
                    // correctly.
                    FlavaPreference.getInstance(this).clearPasscode();
                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    enteredPasscode = null;
                    showMessage(R.string.st_passcode_error);
                    resetInput();
                }
                break;
            }
            case Passcode.REQUEST_SET:
            {
                // First round: keep the entry and ask for it again.
                if(firstPasscode == null)
                {
                    firstPasscode = enteredPasscode;
                    enteredPasscode = null;

                    showMessage(R.string.st_passcode_input_re);
                    resetInput();
                }
                else
                {
                    // On a mismatch firstPasscode is kept, so the user retries only the
                    // confirmation, not the whole setup.
                    if(firstPasscode.trim().equals(enteredPasscode.trim()))
                    {
                        FlavaPreference.getInstance(this).setPasscode(enteredPasscode);
                        setResult(RESULT_OK);
                        // sendPasscodeMail also finishes the activity.
                        sendPasscodeMail(enteredPasscode);
                    }
                    else
                    {
                        enteredPasscode = null;

                        showMessage(R.string.st_passcode_input_re_error);
                        resetInput();
                    }
                }
                break;
            }
        }
    }

    /**
     * The same text is shown in both message views and as the hint of the hidden field.
     */
    void setMessage(String msg) {
        ((FlavaTextView)findViewById(R.id.passcode_msg_1)).setText(msg);
        ((FlavaTextView)findViewById(R.id.passcode_msg_2)).setText(msg);
        ((EditText)findViewById(R.id.passcode_invisible_edittext)).setHint(msg);
    }

    /**
     * Clearing the text also runs updateDots through the watcher; the loop re-enables the dots
     * directly as well.
     */
    void resetInput() {
        ((EditText) findViewById(R.id.passcode_invisible_edittext)).setText("");
        for(View v : passcodeDots) {
            v.setEnabled(true);
        }
    }

    /**
     * Sends the user to the home launcher without finishing, so the lock screen stays in the task.
     */
    void goToHome() {
        Intent homeIntent = new Intent();
        homeIntent.setAction(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
    }


    /**
     * Tapping anywhere on the body reopens the keyboard for the hidden field.
     */
    void showKeyboard2() {
        DeviceResourceManager.getInstance(this).showKeyboard(findViewById(R.id.passcode_invisible_edittext));
    }

    @Override
    public void finish() {
        ((FlavaApplication) getApplication()).setLockDoubleClick(false);
        DeviceResourceManager.getInstance(this).hideKeyboard(findViewById(R.id.passcode_invisible_edittext));
        super.finish();
    }

    /**
     * Holds -1 until onCreate reads the intent extra.
     */
    int requestType = -1;

    @Override
    public void onBackPressed() {
        // In lock mode Back goes home instead of closing, so the locked content is not revealed.
        if(requestType == Passcode.REQUEST_LOCK) {
            goToHome();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_passcode);

        passcodeDots = new View[]{
                findViewById(R.id.passcode_1),
                findViewById(R.id.passcode_2),
                findViewById(R.id.passcode_3),
                findViewById(R.id.passcode_4),
        };

        findViewById(R.id.body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard2();
            }
        });

        // A missing extra yields REQUEST_LOCK.
        requestType = getIntent().getIntExtra(Passcode.EXTRA_REQUEST_TYPE, REQUEST_LOCK);
        if(requestType == -1) {
            finish();
        }

        // Only the set request shows a different prompt; the other three ask for the existing
        // passcode.
        switch(requestType) {
            case Passcode.REQUEST_FIRST_LAUNCH:
            {
                showMessage(R.string.st_passcode_input);
                break;
            }
            case Passcode.REQUEST_LOCK:
            {
                showMessage(R.string.st_passcode_input);
                break;
            }
            case Passcode.REQUEST_RELEASE:
            {
                showMessage(R.string.st_passcode_input);
                break;
            }
            case Passcode.REQUEST_SET:
            {
                showMessage(R.string.st_enter_new_password);
                break;
            }
        }

        ((EditText) findViewById(R.id.passcode_invisible_edittext)).setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
        ((EditText) findViewById(R.id.passcode_invisible_edittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateDots();
                // Empty text, for example after resetInput, skips processing.
                if(editable.length() != 0) {
                    if(enteredPasscode == null) {
                        enteredPasscode = new String();
                    }
                    
                    if(editable.length() <= 4) {
                        enteredPasscode = editable.toString();
                    }

                    // Typing "1234" does nothing at "123" and calls processPasscode when the
                    // fourth digit arrives.
                    if(enteredPasscode.length() == 4) {
                        processPasscode();
                    }
                }
            }
        });
        ((EditText) findViewById(R.id.passcode_invisible_edittext)).requestFocus();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the dots from the current text when the screen returns to the foreground.
        updateDots();
    }
}
