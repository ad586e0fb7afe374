/*
 * Shows a screen with a close control and an account-withdrawal control, and the withdrawal
 * control asks for confirmation in a dialog before calling UserService.signDrop. While the request
 * runs, a progress dialog from BaseActivity is shown, and both callbacks dismiss it, so
 * showProgressDialog and dismissProgressDialog stay paired. On a true result the user is sent to
 * IntroActivity flagged as logged out, and this screen is finished.
 */
package com.quavotor.metime.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.intro.IntroActivity;

import net.braremex.flava.R;

/**
 * One listener serves both ripple views; the view id picks the action once the ripple animation
 * has finished.
 */
public class SignDropActivity extends BaseActivity implements
        RippleView.OnRippleCompleteListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signdrop);

        ((RippleView) findViewById(R.id.close_rippleview))
                .setOnRippleCompleteListener(this);

        ((RippleView) findViewById(R.id.signdrop_rippleview))
                .setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // A ripple view with any other id falls through with no action.
        switch (rippleView.getId()) {
            case R.id.close_rippleview: {
                finish();
                break;
            }
            case R.id.signdrop_rippleview: {
                // Only the positive button starts the server call; the negative button just closes
                // the dialog. The button colors are opaque ARGB literals passed directly rather
                // than color resources.
                new MaterialDialog.Builder(this)
                        .title(R.string.signout)
                        .content(R.string.signout_guide)
                        .positiveText(R.string.okay)
                        .positiveColor(0xFF6843BD)
                        .negativeText(R.string.cancel)
                        .negativeColor(0xFF757575)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                showProgressDialog();
                                // The request answers asynchronously, and the callbacks use
                                // SignDropActivity.this for the toast and the navigation.
                                UserService.signDrop(new MalangCallback<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean response) {

                                        // Closes the progress dialog. Only on a true response: shows
                                        // a toast, opens IntroActivity with the "logout"
                                        // extra, then finishes so back cannot return here.
                                        dismissProgressDialog();
                                        // Boolean.TRUE.equals treats a null response like false,
                                        // so the user stays on this screen in both cases.
                                        if (!Boolean.TRUE.equals(response)) {
                                            return;
                                        }
                                        Toast.makeText(SignDropActivity.this, R.string.signout_finish,
                                                Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(SignDropActivity.this, IntroActivity.class);
                                        intent.putExtra("logout", true);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onException(int status, Exception e) {
                                        // On failure only the progress dialog closes; no message
                                        // is shown, and the user stays here and can try again.
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        }).show();
                break;
            }
        }
    }
}
