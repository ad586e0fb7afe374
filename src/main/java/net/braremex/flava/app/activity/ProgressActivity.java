/*
 * Shows a full-screen progress view that registers its handler with the application on creation,
 * closes itself when a DISMISS message arrives, and tells the application when it is destroyed.
 */
package net.braremex.flava.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.braremex.flava.R;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

public class ProgressActivity extends FlavaActivity {

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message other than DISMISS is ignored.
            if(msg.what == Types.ProgressUi.DISMISS.actionId) {
                Logger.e("REQUEST_DISSMISS_PROGRESS");
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_default_progress);

        flavaApplication.setProgressActivityHandler(handler);
    }

    @Override
    protected void onDestroy() {
        // Reported before super.onDestroy so the application learns of the close.
        flavaApplication.onClosedProgressActivity();

        super.onDestroy();
    }
}
