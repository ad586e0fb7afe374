/*
 * A full-screen dialog that loads a notice page into a WebView, animates its content in and out,
 * and keeps a show-notice flag on the application object in step with whether it is showing.
 * show(notice) does all the setup: window feature, a layout inflated from the foreground activity,
 * the WebView and its link handling, and the delayed animations, and only then calls the base
 * show. Links whose host contains the notice host stay in the WebView. Any other link opens an
 * external browser, marks the notice as needing to be shown again and dismisses the dialog.
 * dismiss plays the exit animation first and closes the window only when it ends.
 */
package net.braremex.flava.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.gm.common.model.RecentNotice;

import java.net.MalformedURLException;
import java.net.URL;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.R;
import net.braremex.flava.connection.HTTPClient;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;

/**
 * Deprecation warnings are suppressed for the WebView default-zoom setting used in show.
 */
@SuppressWarnings("deprecation")
public class NoticeDialog extends Dialog {

    WebView webView;

    public NoticeDialog(Context mContext) {
        super(mContext, R.style.Theme_Filled_Transparent_background);
    }

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
    }

    public NoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Closing is deferred: the real dismiss and the clearing of the show-notice flag run only when
     * the exit animation on the content view ends, so the dialog stays on screen for that
     * animation.
     */
    @Override
    public void dismiss() {
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_notice_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((FlavaApplication) getContext().getApplicationContext()).setShowNotice(false);
                NoticeDialog.super.dismiss();
            }
        });
        findViewById(R.id.contents).startAnimation(outAnimation);

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history, and the dialog closes only when there is
        // no earlier page.
        if (this.webView != null && this.webView.canGoBack()) this.webView.goBack();
        else super.onBackPressed();
    }

    /**
     * X position of the last touch-down, reused for each later move, up and cancel event.
     */
    float touchX = 0f;

    public void show(RecentNotice notice) {
        // Window features must be requested before setContentView, so this call comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // With no foreground activity, the method returns before setting the flag or showing
        // anything.
        if (((FlavaApplication) getContext().getApplicationContext()).getForegroundActivity() == null) {
            return;
        }

        ((FlavaApplication) getContext().getApplicationContext()).setShowNotice(true);
        // Inflated with the foreground activity's context rather than the dialog's own.
        LayoutInflater inflater = LayoutInflater.from(((FlavaApplication) getContext().getApplicationContext())
                .getForegroundActivity());
        View layout = inflater.inflate(R.layout.dialog_notice, null);
        setContentView(layout);

        // The icon's frame animation starts 600 ms after this call and the content slide-in at 300
        // ms; both Handlers are bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.notice_icon).setBackgroundResource(R.drawable.ani_notice_icon);
                AnimationDrawable frameAnimation = (AnimationDrawable) findViewById(R.id.notice_icon).getBackground();
                frameAnimation.start();
            }
        }, 600);

        // The body fills the display minus the notification bar: a 1080 by 1920 display with a
        // 63-pixel bar gives 1080 by 1857.
        findViewById(R.id.contents_body).setLayoutParams(
                new LinearLayout.LayoutParams(Util.getDisplayWidth(getContext()), Util.getDisplayHeight(getContext())
                        - Util.getNotificationBarHeight(((FlavaApplication) getContext().getApplicationContext())
                                .getForegroundActivity())));

        this.webView = (WebView) this.findViewById(R.id.notice_webView);
        HTTPClient.defaultWebview(this.webView);
        this.webView.requestFocus(View.FOCUS_DOWN);
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pin the horizontal position to the touch-down point to suppress sideways scrolling
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_MOVE: {
                        event.setLocation(touchX, event.getY());
                        break;
                    }
                }
                // Returning false leaves the event, with its rewritten x, to the WebView's own
                // handling.
                return false;
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A malformed URL leaves uri null, which sends the link to the external-browser
                // branch below.
                URL uri = null;
                try {
                    uri = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // The host test is a substring match. Returning true means the WebView never
                // navigates by itself, so every link it follows goes through this method.
                if (uri != null && uri.getHost().contains("noticehost.example")) {
                    Logger.p("IN_WEB");
                    // In-host links load in this WebView unless the URL text contains the file
                    // prefix, in which case nothing is loaded.
                    if (!url.contains("file:///")) view.loadUrl(url);
                } else {
                    Logger.p("OUT_WEB");
                    // Leaving for the browser records on the application that the notice still
                    // needs showing, then runs the animated dismiss.
                    FlavaExternalAppLauncher.openWebBrowser(getContext(), url);
                    ((FlavaApplication) getContext().getApplicationContext()).setNeedShowNotice(true);
                    dismiss();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                // Runs for each finished page, so the spinner is hidden after the first load and
                // stays hidden.
                findViewById(R.id.notice_progress).setVisibility(View.GONE);
            }

        });
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // Loading starts before the window is shown, so the page can load while the content is
        // still hidden.
        this.webView.loadUrl(notice.getUrl());

        // Animation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.contents).setVisibility(View.VISIBLE);
                final Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_notice_in);
                findViewById(R.id.contents).startAnimation(inAnimation);
            }
        }, 300);

        // super.show runs last so the window appears only after its content is set. A
        // BadTokenException, or any other exception, is swallowed, the notice flag is cleared and
        // the dialog simply does not appear.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            ((FlavaApplication) getContext().getApplicationContext()).setShowNotice(false);
        } catch (Exception e) {
            ((FlavaApplication) getContext().getApplicationContext()).setShowNotice(false);
        }
    }

}
