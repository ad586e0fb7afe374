/*
 * Decides whether to offer a review prompt and shows it, recording the outcome in boolean
 * preferences. checkReivewPopup reads three flags. showReviewPopDialog sets the shown flag at
 * once, and on a button press it sets either the completed flag or the close flag stored under
 * eventName, logging the choice with FlurryAgent.
 */
package net.braremex.flava.types;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;

public class ReviewPopup {

    /**
     * Set as soon as any review dialog is shown. From then on checkReivewPopup returns false for
     * every target.
     */
    public static final String KEY_POPUP_IS_SHOW = "key_popup_is_show";
    public static final String KEY_POPUP_REVIEW_COMPLETE = "key_popup_review_complete";
    public static final int LIMIT_CLICK_ICON_TAG = 20;
    public static final int LIMIT_WRITE_NOTE = 10;
    public static final int LIMIT_WRITE_NOTE_SECOND = 30;


    /**
     * True only when review is not completed, showTarget's close flag is unset, and no dialog has
     * been shown before.
     */
    public static boolean checkReivewPopup(Context context, String showTarget) {
        if(ReviewPopup.isReViewCompleted(context) || ReviewPopup.checkReviewCloseFlag(context, showTarget) || FlavaPreference.getInstance(context).getBooleanPref(KEY_POPUP_IS_SHOW))
            return false;

        return true;
    }

    /**
     * Reads the flag that the close button stores under eventName, so it matches only when key is
     * the same string.
     */
    public static boolean checkReviewCloseFlag(Context context, String key) {
        return FlavaPreference.getInstance(context).getBooleanPref(key);
    }

    public static boolean isReViewCompleted(Context context) {
        return FlavaPreference.getInstance(context).getBooleanPref(KEY_POPUP_REVIEW_COMPLETE);
    }

    public static void showReviewPopDialog(final Activity act, final String eventName) {
        // The flag is written before the dialog is built, so the prompt is suppressed afterwards
        // whichever button is pressed.
        FlavaPreference.getInstance(act).setBooleanPref(KEY_POPUP_IS_SHOW, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(act.getString(R.string.st_review_title));
        builder.setMessage(act.getString(R.string.st_review_popup_description));

        builder.setPositiveButton(act.getString(R.string.st_link_market), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks review complete before opening the store page through an ACTION_VIEW
                // intent.
                FlavaPreference.getInstance(act).setBooleanPref(KEY_POPUP_REVIEW_COMPLETE, true);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=net.braremex.flava"));
                act.startActivity(intent);
                Map<String, String> params = new HashMap<String, String>();
                params.put(Types.ReviewPopupType.EVENT_REVIEW_GOREVIEW.toString(), "yes");
                FlurryAgent.logEvent(eventName, params);
            }
        });
        builder.setNegativeButton(act.getString(R.string.st_review_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the close flag under eventName itself, so dismissal is remembered per
                // event.
                FlavaPreference.getInstance(act).setBooleanPref(eventName, true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(Types.ReviewPopupType.EVENT_REVIEW_GOREVIEW.toString(), "no");
                FlurryAgent.logEvent(eventName, params);
            }
        });
        // Back presses do not dismiss the dialog, so one of the two buttons must be chosen.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
