/*
 * Collects a feedback email and message and submits them through MetimeService.createFeedback,
 * with app version, device model and SDK level attached as extra JSON. The activity is the
 * TextWatcher of both fields, so afterTextChanged recomputes the send button state from both
 * fields on every edit. A send checks that button state, validates the email pattern, then shows a
 * progress dialog. Each callback dismisses that dialog before showing a result toast, and only
 * success finishes the screen.
 */
package com.quavotor.metime.settings;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.google.gson.JsonObject;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.common.utils.AppUtil;
import com.quavotor.metime.common.utils.NetworkUtil;

import net.braremex.flava.R;

public class SuggestionActivity extends BaseActivity implements
        RippleView.OnRippleCompleteListener, TextWatcher {

    private EditText mInputEmailEditText;
    private EditText mInputContentEditText;

    /**
     * The enabled flag doubles as the "both fields filled" state read in onComplete, and alpha 0.5
     * versus 1.0 mirrors it visually.
     */
    private Button mSendButton;

    /**
     * View method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggestion);

        ((RippleView) findViewById(R.id.close_rippleview))
                .setOnRippleCompleteListener(this);

        ((RippleView) findViewById(R.id.send_rippleview))
                .setOnRippleCompleteListener(this);

        // Send Button
        mSendButton = (Button) findViewById(R.id.send_button);
        // Starts disabled because both fields are empty when the screen is created.
        mSendButton.setAlpha(0.5f);
        mSendButton.setEnabled(false);


        // Edit Text Init
        mInputEmailEditText = (EditText) findViewById(R.id.activity_suggestion_input_email_edittext);
        // The watchers are attached before the prefill below, so setText there triggers
        // afterTextChanged; the button stays disabled because the content field is still empty.
        mInputEmailEditText.addTextChangedListener(this);
        mInputContentEditText = (EditText) findViewById(R.id.activity_suggestion_input_content_edittext);
        mInputContentEditText.addTextChangedListener(this);

        // Prefill the email of the signed-in user
        if (!TextUtils.isEmpty(UserService.getCurrentUser().getEmail())) {
            mInputEmailEditText.setText(UserService.getCurrentUser().getEmail());
            // Focus moves to the message field because the email field is already filled.
            mInputContentEditText.requestFocus();
        }
    }

    /**
     * RippleView Click Event
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.close_rippleview: {
                finish();
                break;
            }
            case R.id.send_rippleview: {
                // The ripple can complete even on a disabled button, so the enabled state is
                // checked again here.
                if (!mSendButton.isEnabled()) {
                    return;
                }

                if (!Patterns.EMAIL_ADDRESS.matcher(mInputEmailEditText.getText().toString()).matches()) {
                    Toast.makeText(this, R.string.check_email, Toast.LENGTH_SHORT).show();
                    return;
                }

                showProgressDialog();
                // Diagnostic data sent with the feedback; android-version is the numeric SDK
                // level, not the release name.
                JsonObject extraData = new JsonObject();
                extraData.addProperty("app-version", AppUtil.getAppVersion(this));
                extraData.addProperty("device-model", Build.MODEL);
                extraData.addProperty("android-version", Build.VERSION.SDK_INT);

                MetimeService.createFeedback(mInputEmailEditText.getText().toString(),
                        mInputContentEditText.getText().toString(), extraData, new MalangCallback<Boolean>() {
                            @Override
                            public void onResponse(Boolean response) {
                                dismissProgressDialog();
                                // A false response keeps the screen open with the input intact, so
                                // the user can send again.
                                if (response) {
                                    Toast.makeText(SuggestionActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(SuggestionActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onException(int status, Exception e) {
                                dismissProgressDialog();
                                // Tells failure causes apart: with a connection a generic send
                                // failure is shown, and without one a network error.
                                if (NetworkUtil.isNetworkConnected(SuggestionActivity.this)) {
                                    Toast.makeText(SuggestionActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SuggestionActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * TextWatcher
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the lengths are checked, so whitespace-only text counts as filled. The Editable
        // argument is ignored because one watcher serves both fields.
        if (mInputEmailEditText.getText().length() > 0
                && mInputContentEditText.getText().length() > 0) {
            mSendButton.setAlpha(1.0f);
            mSendButton.setEnabled(true);
        } else {
            mSendButton.setAlpha(0.5f);
            mSendButton.setEnabled(false);
        }
    }

}
