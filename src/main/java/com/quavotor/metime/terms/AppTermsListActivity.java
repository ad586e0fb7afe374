/*
 * Menu of legal pages. Service terms and privacy open AppTermsDetailActivity with the matching
 * title resource id, which that screen also uses to pick the document. Open-source licences open
 * the Play Services OSS licenses menu, and the back arrow calls onBackPressed.
 */
package com.quavotor.metime.terms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import net.braremex.flava.R;

public class AppTermsListActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_terms_list);

        findViewById(R.id.arrowBackButton).setOnClickListener(this);
        findViewById(R.id.tosTextView).setOnClickListener(this);
        findViewById(R.id.privacyTextView).setOnClickListener(this);
        findViewById(R.id.oslTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view with any other id falls through with no action.
        switch (v.getId()) {
            case R.id.arrowBackButton:
                onBackPressed();
                break;
            case R.id.tosTextView:
                Intent serviceIntent = new Intent(AppTermsListActivity.this, AppTermsDetailActivity.class);
                serviceIntent.putExtra("titleResId", R.string.app_terms_of_service);
                startActivity(serviceIntent);
                break;
            case R.id.privacyTextView:
                Intent privacyInent = new Intent(AppTermsListActivity.this, AppTermsDetailActivity.class);
                privacyInent.putExtra("titleResId", R.string.app_privacy_policy);
                startActivity(privacyInent);
                break;
            case R.id.oslTextView:
                // The title is set through a static setter, so it is set before the activity is
                // started.
                OssLicensesMenuActivity.setActivityTitle(getString(R.string.app_open_source_lisence));
                Intent ossIntet = new Intent(AppTermsListActivity.this, OssLicensesMenuActivity.class);
                startActivity(ossIntet);
                break;
        }
    }
}
