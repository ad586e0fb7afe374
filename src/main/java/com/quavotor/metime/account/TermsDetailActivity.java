/*
 * Shows either the privacy policy or the terms of service in a WebView, chosen by the "PARAM_TYPE"
 * intent extra. A Korean device language gets the Korean page and any other language gets the
 * English one. A progress dialog covers each page load, and the close control finishes the
 * activity.
 */
package com.quavotor.metime.account;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.quavotor.metime.base.BaseActivity;

import java.util.Locale;

import net.braremex.flava.R;

public class TermsDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsdetail);
        ((RippleView)findViewById(R.id.close_rippleview)).setOnRippleCompleteListener(this);

        mWebView = (WebView)findViewById(R.id.activity_termsdetail_webview);
        // The client shows the progress dialog as each page starts and dismisses it when the page
        // finishes; link handling is left to the default.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });

        TextView titleTextView = (TextView)findViewById(R.id.activity_termsdetail_title);

        // 문서를 보여줄 타입. TYPE_PRIVACY 이면 개인정보처리방침, 이외는 서비스 이용약관.
        String type = getIntent().getStringExtra("PARAM_TYPE");

        // 디바이스 언어 설정을 알아옴. 한국어일 경우 별도의 URL로 접근하기 위함.
        Locale current;
        // From API 24 the first entry of the locale list is used; older versions read the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            current = getResources().getConfiguration().getLocales().get(0);
        else
            current = getResources().getConfiguration().locale;

        // Only the language code is compared, so a Korean locale with any country gets the Korean
        // pages.
        if ( current.getLanguage().equals("ko") ) {
            // Only the exact value "TYPE_PRIVACY" selects the privacy page; any other value
            // selects the terms.
            if (type.equals("TYPE_PRIVACY")) {
                titleTextView.setText(R.string.privacy_policy);
                mWebView.loadUrl("https://cdn.docs.example/legal/privacy.html");
            } else {
                titleTextView.setText(R.string.terms);
                mWebView.loadUrl("https://cdn.docs.example/legal/terms.html");
            }
        } else {
            if (type.equals("TYPE_PRIVACY")) {
                titleTextView.setText(R.string.privacy_policy);
                mWebView.loadUrl("https://cdn.docs.example/legal/privacy_en.html");
            } else {
                titleTextView.setText(R.string.terms);
                mWebView.loadUrl("https://cdn.docs.example/legal/terms_en.html");
            }
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        int id = rippleView.getId();
        if (id == R.id.close_rippleview) {
            // Closes the page without setting a result.
            finish();
        }
    }
}
