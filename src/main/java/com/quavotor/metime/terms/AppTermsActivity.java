/*
 * Consent screen with five check boxes: an "agree all" box plus service terms, privacy, marketing
 * and night push. Checking agree-all sets the four other boxes through onCheckedChanged. A change
 * to any of those four calls updateCheckBox, which recomputes agree-all with its listener detached
 * and enables confirm only when both required terms are checked. Confirm returns the four states
 * as boolean extras with RESULT_OK, and the category extra "anonymous" hides the back arrow and
 * makes the back key close the whole task affinity.
 */
package com.quavotor.metime.terms;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.braremex.flava.R;

public class AppTermsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Indices into mCheckBox: 0 is agree-all, and 1 to 4 are the individual consents scanned by
     * updateCheckBox, so INDEX_MAX must stay one past the last index.
     */
    private static final int INDEX_AGREE_ALL = 0;
    private static final int INDEX_TERMS_SERVICE = 1;
    private static final int INDEX_PRIVACY_AND_POLCY = 2;
    private static final int INDEX_MAKETING_RECEIVE = 3;
    private static final int INDEX_NIGH_PUSH_RECEIVE = 4;
    private static final int INDEX_MAX = 5;

    public static final String INTENT_STRING_CATEGORY = "INTENT_STRING_CATEGORY";
    /**
     * This default is overwritten in onCreate by the intent extra.
     */
    private String mCategory = "common";

    private CheckBox[] mCheckBox = new CheckBox[INDEX_MAX];
    private AppTermsWebView mServiceWebView;
    private AppTermsWebView mPrivacyWebView;
    private TextView mConfirmTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_terms);

        // Callers must supply this extra, because its value is compared right away.
        mCategory = getIntent().getStringExtra(AppTermsActivity.INTENT_STRING_CATEGORY);
        if (mCategory.equals("anonymous")) {
            findViewById(R.id.arrowBackButton).setVisibility(View.GONE);
        } else {
            findViewById(R.id.arrowBackButton).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.arrowBackButton).setOnClickListener(this);

        findViewById(R.id.agreeAllTextView).setOnClickListener(this);
        TextView serviceTextView = (TextView) findViewById(R.id.serviceTextView);
        // OR-ing in the underline flag keeps the paint flags already set.
        serviceTextView.setPaintFlags(serviceTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        serviceTextView.setOnClickListener(this);

        TextView privacyTextView = (TextView) findViewById(R.id.privacyTextView);
        privacyTextView.setPaintFlags(serviceTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyTextView.setOnClickListener(this);

        mCheckBox[INDEX_AGREE_ALL] = (CheckBox) findViewById(R.id.agreeAllCheckBox);
        mCheckBox[INDEX_TERMS_SERVICE] = (CheckBox) findViewById(R.id.serviceCheckBox);
        mCheckBox[INDEX_PRIVACY_AND_POLCY] = (CheckBox) findViewById(R.id.privacyCheckBox);
        mCheckBox[INDEX_MAKETING_RECEIVE] = (CheckBox) findViewById(R.id.marketingCheckBox);
        mCheckBox[INDEX_NIGH_PUSH_RECEIVE] = (CheckBox) findViewById(R.id.nighPushCheckBox);

        // Every box, including agree-all, starts unchecked with this activity as its listener.
        for (CheckBox box : mCheckBox) {
            box.setChecked(false);
            box.setOnCheckedChangeListener(this);
        }

        mServiceWebView = (AppTermsWebView) findViewById(R.id.service_webview);
        // A text zoom of 65 shows the document at 65% of the default text size.
        mServiceWebView.getSettings().setTextZoom(65);
        mServiceWebView.setBackgroundColor(Color.TRANSPARENT);
        // Inline preview of the service terms; AppTermsDetailActivity loads the same document for
        // the service-terms title.
        mServiceWebView.loadUrl("https://docs.google.com/document/d/e/2PACX-1vTYC6PfY071KJYQ2rEsR-xs6-nXt7nBRAcbs3jJ8uSDVZw2NfHEcpsW_Ay-fnuPwuSLgnDmpNIBYKUW/pub?embedded=true");

        mPrivacyWebView = (AppTermsWebView) findViewById(R.id.privacy_webview);
        mPrivacyWebView.getSettings().setTextZoom(65);
        mPrivacyWebView.setBackgroundColor(Color.TRANSPARENT);
        mPrivacyWebView.loadUrl("https://docs.google.com/document/d/e/2PACX-1vST0Yb-zGwBXq2eYfidjbCFLsxOPB2NVb-rgOLTzVUh0I5ZfXuEChbpgf3jeayJl46Gu8tR5HmLEhG7/pub?embedded=true");

        mConfirmTextView = (TextView) findViewById(R.id.confirmTextView);
        // Confirm stays disabled until updateCheckBox finds both required boxes checked.
        mConfirmTextView.setEnabled(false);
        mConfirmTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrowBackButton:
                finish();
                break;
            case R.id.agreeAllTextView:
                // Tapping the label only ever checks agree-all and never unchecks it; checking it
                // fires onCheckedChanged, which sets the four other boxes.
                if (!mCheckBox[INDEX_AGREE_ALL].isChecked()) {
                    mCheckBox[INDEX_AGREE_ALL].setChecked(true);
                }
                break;

            case R.id.serviceTextView:
                Intent serviceIntent = new Intent(AppTermsActivity.this, AppTermsDetailActivity.class);
                serviceIntent.putExtra("titleResId", R.string.app_terms_of_service);
                startActivity(serviceIntent);
                break;

            case R.id.privacyTextView:
                Intent privacyInent = new Intent(AppTermsActivity.this, AppTermsDetailActivity.class);
                privacyInent.putExtra("titleResId", R.string.app_privacy_policy);
                startActivity(privacyInent);
                break;
            case R.id.confirmTextView:
                onConfirmButton();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Each of the four boxes whose state changes fires its own updateCheckBox. For
            // example, when agree-all is checked, the service box's call briefly unchecks
            // agree-all (its listener is detached, so nothing else changes), and the last box that
            // changes sets agree-all back to true.
            case R.id.agreeAllCheckBox:
                mCheckBox[INDEX_TERMS_SERVICE].setChecked(isChecked);
                mCheckBox[INDEX_PRIVACY_AND_POLCY].setChecked(isChecked);
                mCheckBox[INDEX_MAKETING_RECEIVE].setChecked(isChecked);
                mCheckBox[INDEX_NIGH_PUSH_RECEIVE].setChecked(isChecked);
                break;
            case R.id.serviceCheckBox:
            case R.id.privacyCheckBox:
            case R.id.marketingCheckBox:
            case R.id.nighPushCheckBox:
                updateCheckBox();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For "anonymous", back closes this activity and every activity below it in the task
        // instead of returning.
        if (mCategory.equals("anonymous")) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    private void updateCheckBox() {
        // Detach the listener so syncing "agree all" doesn't cascade to the other boxes
        mCheckBox[INDEX_AGREE_ALL].setOnCheckedChangeListener(null);
        boolean isAgreeAll = true;
        // Starts at 1 to skip the agree-all box itself.
        for (int i = 1; i < INDEX_MAX; i++) {
            if (!mCheckBox[i].isChecked()) {
                isAgreeAll = false;
                break;
            }
        }
        if (isAgreeAll) {
            mCheckBox[INDEX_AGREE_ALL].setChecked(true);
        } else {
            mCheckBox[INDEX_AGREE_ALL].setChecked(false);
        }

        // Only the service terms and privacy boxes are required; marketing and night push are
        // optional.
        if (mCheckBox[INDEX_TERMS_SERVICE].isChecked() && mCheckBox[INDEX_PRIVACY_AND_POLCY].isChecked()) {
            mConfirmTextView.setEnabled(true);
        } else {
            mConfirmTextView.setEnabled(false);
        }

        // Reattaching is queued on the view's message queue, so agree-all stays detached until the
        // current event has been handled.
        mCheckBox[INDEX_AGREE_ALL].post(new Runnable() {
            @Override
            public void run() {
                mCheckBox[INDEX_AGREE_ALL].setOnCheckedChangeListener(AppTermsActivity.this);
            }
        });
    }

    private void onConfirmButton() {
        // Checks the required-consent state again before returning a result.
        if (!mConfirmTextView.isEnabled()) {
            return;
        }
        Intent resultIntent = new Intent();
        // These keys match AppTerms' JSON keys; LOCATION is not part of this result.
        resultIntent.putExtra("TOS", mCheckBox[INDEX_TERMS_SERVICE].isChecked());
        resultIntent.putExtra("PRIVACY", mCheckBox[INDEX_PRIVACY_AND_POLCY].isChecked());
        resultIntent.putExtra("MARKETING", mCheckBox[INDEX_MAKETING_RECEIVE].isChecked());
        resultIntent.putExtra("NIGHT", mCheckBox[INDEX_NIGH_PUSH_RECEIVE].isChecked());
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
