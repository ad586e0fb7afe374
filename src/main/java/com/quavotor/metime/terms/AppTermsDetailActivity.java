/*
 * Shows one legal document in a WebView under a title, and the "titleResId" string resource id
 * from the intent chooses both the title and the document. The back arrow acts like the back key.
 */
package com.quavotor.metime.terms;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.braremex.flava.R;

public class AppTermsDetailActivity extends AppCompatActivity {

    private WebView mWebview;
    private int mTitleResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_terms_detail);

        // Without the extra the title defaults to the service-info string, which has no case in
        // loadUrl, so the WebView loads nothing.
        mTitleResId = getIntent().getIntExtra("titleResId", R.string.app_service_info);

        findViewById(R.id.arrowBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.titleTextView)).setText(mTitleResId);

        mWebview = (WebView) findViewById(R.id.detailWebView);
        loadUrl();
    }

    private void loadUrl() {
        // The title resource id doubles as the document selector; any other id loads nothing.
        switch (mTitleResId) {
            case R.string.app_terms_of_service:
                mWebview.loadUrl("https://docs.google.com/document/d/e/2PACX-1vTYC6PfY071KJYQ2rEsR-xs6-nXt7nBRAcbs3jJ8uSDVZw2NfHEcpsW_Ay-fnuPwuSLgnDmpNIBYKUW/pub?embedded=true");
                break;
            case R.string.app_privacy_policy:
                mWebview.loadUrl("https://docs.google.com/document/d/e/2PACX-1vST0Yb-zGwBXq2eYfidjbCFLsxOPB2NVb-rgOLTzVUh0I5ZfXuEChbpgf3jeayJl46Gu8tR5HmLEhG7/pub?embedded=true");
                break;
        }
    }

}
