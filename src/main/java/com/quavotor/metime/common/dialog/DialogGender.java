/*
 * Shows a gender chooser as a dialog anchored to the bottom of the screen, with three tappable
 * items. The fragment does not decode the choice itself: it passes the tapped view to a single
 * registered click listener, which tells the items apart by view id, and then dismisses itself.
 * The window is sized and placed in onActivityCreated the same way as the birth date dialog.
 */
package com.quavotor.metime.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import net.braremex.flava.R;

public class DialogGender extends DialogFragment implements View.OnClickListener {
    private View.OnClickListener mItemSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoBorder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window sizing needs the dialog window and the activity decor width, so it runs only once
        // a view exists.
        if (getView() != null) {
            setDialogForm();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gender_layout, container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.dialog_gender_male_item).setOnClickListener(this);
        view.findViewById(R.id.dialog_gender_female_item).setOnClickListener(this);
        view.findViewById(R.id.dialog_gender_earth_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three items take the same path; only the id of the view that was passed along
        // differs.
        switch (v.getId()) {
            case R.id.dialog_gender_male_item:
            case R.id.dialog_gender_female_item:
            case R.id.dialog_gender_earth_item:
                if (mItemSelectedListener != null) {
                    mItemSelectedListener.onClick(v);
                }
                // The dialog is dismissed even if no listener has been registered.
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Holds one listener; a later call replaces it.
     */
    public void addItemSelectedListener(View.OnClickListener l) {
        mItemSelectedListener = l;
    }

    private void setDialogForm() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        WindowManager.LayoutParams oldAttr = getDialog().getWindow().getAttributes();
        lp.copyFrom(oldAttr);
        // Tablets get the fixed dimension width only when the decor view is at least that wide;
        // phones use the full decor width.
        if (getString(R.string.screen_type).equals("tablet")) {
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.metime_dialog_width_size);
            if (getActivity().getWindow().getDecorView().getWidth() >= width) {
                lp.width = width;
            }
        } else {
            lp.width = getActivity().getWindow().getDecorView().getWidth();
        }

        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.windowAnimations = R.style.DialogAnimationInBottom;
        lp.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(lp);
    }
}
