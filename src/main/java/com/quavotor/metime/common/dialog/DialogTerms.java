/*
 * Shows a full-screen terms consent dialog with two checkboxes and a sign-up button. The button
 * starts disabled and is enabled only while both boxes are checked; every check change
 * re-evaluates both. The two link rows open TermsDetailActivity and differ only in the PARAM_TYPE
 * extra. When the sign-up ripple animation finishes, the registered PopupTermsListener is notified
 * and the dialog closes.
 */
package com.quavotor.metime.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.andexert.library.RippleView;
import com.quavotor.metime.account.TermsDetailActivity;

import net.braremex.flava.R;

public class DialogTerms
        extends Dialog
        implements RippleView.OnRippleCompleteListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private AppCompatCheckBox mServiceCheckBox;
    private AppCompatCheckBox mPrivacyCheckBox;
    private RippleView mSignUpRippleView;
    private PopupTermsListener mPopupTermsListener;

    public DialogTerms(@NonNull Context context) {
        super(context, R.style.ProgressDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_terms_layout);
        // Stretches the window to fill the screen in both directions once the content view is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.dialog_terms_service_next_view).setOnClickListener(this);
        findViewById(R.id.dialog_terms_privacy_next_view).setOnClickListener(this);

        mServiceCheckBox = (AppCompatCheckBox) findViewById(R.id.dialog_terms_service_checkbox);
        mServiceCheckBox.setChecked(false);

        mPrivacyCheckBox = (AppCompatCheckBox) findViewById(R.id.dialog_terms_privacy_checkbox);
        mPrivacyCheckBox.setChecked(false);

        mSignUpRippleView = (RippleView) findViewById(R.id.dialog_terms_signup_rippleview);
        mSignUpRippleView.setOnRippleCompleteListener(this);
        // Sign-up starts disabled, to match the two unchecked boxes above.
        mSignUpRippleView.setEnabled(false);

        // The change listeners are attached after setChecked(false), so initialising the boxes
        // does not call onCheckedChanged.
        mServiceCheckBox.setOnCheckedChangeListener(this);
        mPrivacyCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Runs when the ripple animation on the sign-up view completes, not on the first touch.
        switch (rippleView.getId()) {
            case R.id.dialog_terms_signup_rippleview:
                if (mPopupTermsListener != null)
                    mPopupTermsListener.onComplete();
                // The dialog closes even when no listener is set.
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_terms_service_next_view:{
                Intent intent = new Intent(getContext(), TermsDetailActivity.class);
                // The service and privacy cases send the same activity with a different PARAM_TYPE
                // value.
                intent.putExtra("PARAM_TYPE", "TYPE_SERVICE");
                getContext().startActivity(intent);
            }break;

            case R.id.dialog_terms_privacy_next_view:{
                Intent intent = new Intent(getContext(), TermsDetailActivity.class);
                intent.putExtra("PARAM_TYPE", "TYPE_PRIVACY");
                getContext().startActivity(intent);
            }break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Looks at both boxes instead of the one that changed, so unchecking either box disables
        // sign-up again.
        if (mServiceCheckBox.isChecked() && mPrivacyCheckBox.isChecked()) {
            mSignUpRippleView.setEnabled(true);
        } else {
            mSignUpRippleView.setEnabled(false);
        }
    }

    /**
     * Holds one listener; a later call replaces it.
     */
    public void setListener(PopupTermsListener l) {
        mPopupTermsListener = l;
    }

    public interface PopupTermsListener {
        void onComplete();
    }
}
