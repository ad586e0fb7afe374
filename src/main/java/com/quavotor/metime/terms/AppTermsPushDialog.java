/*
 * Dialog about night push notifications. It shows a check box seeded from the constructor flag and
 * hidden when that flag is true. Each button passes the box's current state and which button was
 * pressed to OnDialogClickListener when one is set, then dismisses the dialog.
 */
package com.quavotor.metime.terms;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatDialog;

import net.braremex.flava.R;

public class AppTermsPushDialog extends AppCompatDialog implements View.OnClickListener {

    private CheckBox nighPushCheckBox;

    public interface OnDialogClickListener {
        /**
         * isChecked is the box state at the moment of the click; targetBoolean is true for the
         * positive button and false for the negative one.
         */
        void onClick(AppTermsPushDialog dialog, boolean isChecked, boolean targetBoolean);
    }

    private boolean isChecked;
    private OnDialogClickListener onDialogClickListener;

    public AppTermsPushDialog(Context context, boolean isChecked, OnDialogClickListener listener) {
        super(context);
        this.isChecked = isChecked;
        this.onDialogClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_terms_push);

        nighPushCheckBox = (CheckBox) findViewById(R.id.nighPushCheckBox);
        nighPushCheckBox.setChecked(isChecked);
        // When the dialog starts checked, the box is hidden, so the user cannot uncheck it and
        // both buttons report true for isChecked.
        nighPushCheckBox.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        findViewById(R.id.negativeButton).setOnClickListener(this);
        findViewById(R.id.positiveButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.negativeButton:
                // A null listener is allowed; the dialog still dismisses.
                if (onDialogClickListener != null) {
                    onDialogClickListener.onClick(this, nighPushCheckBox.isChecked(), false);
                }
                dismiss();
                break;
            case R.id.positiveButton:
                if (onDialogClickListener != null) {
                    onDialogClickListener.onClick(this, nighPushCheckBox.isChecked(), true);
                }
                dismiss();
                break;
        }
    }
}
