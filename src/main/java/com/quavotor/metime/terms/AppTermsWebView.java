/*
 * A WebView that passes every constructor straight to WebView and changes only touch handling, so
 * gestures on the page stay with the view rather than being taken over by a scrolling parent.
 */
package com.quavotor.metime.terms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class AppTermsWebView extends WebView {

    public AppTermsWebView(Context context) {
        super(context);
    }

    public AppTermsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTermsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Deprecated
    public AppTermsWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public AppTermsWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Keeps parent views from intercepting touch gestures meant for the web content.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requested on every event, the first down included, since the flag covers only the
        // current gesture.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
