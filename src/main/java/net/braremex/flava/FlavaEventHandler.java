/*
 * Turns app broadcasts into calls on the FlavaApplication object. Each intent's action is
 * compared, in a fixed order, against the action strings of the Types.FlavaEvent values and the
 * two media-storage actions. The first match calls one FlavaApplication method, and any other
 * action is ignored. Note, sync and transfer events read their arguments from string extras (IDX,
 * PID, ACTION, ACTION_ISFAMMODE); note events turn the index into an int before the call.
 */
package net.braremex.flava;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

public class FlavaEventHandler extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The cast needs the process's Application object to be a FlavaApplication; any other
        // Application class throws ClassCastException here.
        FlavaApplication app = (FlavaApplication) context.getApplicationContext();
        String action = intent.getAction();

        // With no extras only the action goes to Logger.p. With extras, Logger.p is called only
        // when the ACTION extra is present, and gets the action, that value and the IDX extra.
        if (intent.getExtras() == null) {
            Logger.p(action);
        } else {
            String actionParam = intent
                    .getExtras()
                    .getString(
                            Types.FlavaEventParam.ACTION
                                    .getName()
                    );
            if (actionParam != null) {
                Logger.p(action + " / " + actionParam + " / " +
                        intent.getExtras().getString(
                                Types.FlavaEventParam.IDX
                                        .getName()
                        )
                );
            }
        }

        // Branches are exclusive, so an action that matches nothing, including unknown broadcasts,
        // leaves the app untouched.
        if (Types.FlavaEvent.LOCATION_UPDATED.getAction().equals(action)) {
            app.onLocationUpdate();
        } else if (Types.FlavaEvent.WEATHER_UPDATED.getAction().equals(action)) {
            app.onWeatherUpdate();
        } else if (Types.FlavaEvent.PROFILE_UPDATED.getAction().equals(action)) {
            app.onUpdatedProfile();
        } else if (Types.FlavaEvent.PROFILE_PHOTO_UPDATED.getAction().equals(action)) {
            Bundle extras = intent.getExtras();
            // The flag defaults to 0 when extras are missing. Integer.parseInt(null) and
            // non-numeric text both throw NumberFormatException, which is swallowed, so a missing
            // or bad value also gives 0, while "1" gives 1.
            int isFamMode = 0;
            if (extras != null) {
                try {
                    isFamMode = Integer.parseInt(
                            extras.getString(Types.FlavaEventParam.ACTION_ISFAMMODE.getName())
                    );
                } catch(NumberFormatException e) {}
            }
            app.onUpdatedProfilePhoto(isFamMode);
        } else if (Types.FlavaEvent.LOGIN.getAction().equals(action)) {
            app.onLogin();
        } else if (Types.FlavaEvent.LOGOUT.getAction().equals(action)) {
            app.onLogout();
        } else if (Types.FlavaEvent.CANCEL_LOGIN.getAction().equals(action)) {
            app.onCancelLogin();
        } else if (Types.FlavaEvent.NEW_NOTE.getAction().equals(action)) {
            Bundle extras = intent.getExtras();
            // With no extras the receiver returns at once and no note callback is made.
            if (extras == null) return;
            // IDX travels as a string and is parsed, e.g. "42" becomes 42. No catch guards this
            // parse, so the sender must supply a numeric IDX. The edit and delete branches follow
            // the same rule.
            app.onComposedNewNote(Integer.parseInt(
                    extras.getString(Types.FlavaEventParam.IDX.getName())));
        } else if (Types.FlavaEvent.EDIT_NOTE.getAction().equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            app.onEditedNote(Integer.parseInt(
                    extras.getString(Types.FlavaEventParam.IDX.getName())));
        } else if (Types.FlavaEvent.DELETE_NOTE.getAction().equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            app.onDeletedNote(Integer.parseInt(
                    extras.getString(Types.FlavaEventParam.IDX.getName())));
        } else if (Types.FlavaEvent.SUCCESS_SYNC.getAction().equals(action)) {
            app.onSuccessSync();
        } else if (Types.FlavaEvent.FAIL_SYNC.getAction().equals(action)) {
            app.onFailSync();
        } else if (Types.FlavaEvent.START_SYNC.getAction().equals(action)) {
            app.onStartSync();
        } else if (Types.FlavaEvent.END_SYNC.getAction().equals(action)) {
            app.onEndSync();
        }
        else if(Types.FlavaEvent.UPLOADING_NOTE.getAction().equals(action)) {
            // The index is passed as the raw string. getExtras() is used without a null check, so
            // senders must attach extras to this event.
            app.onUploadingFlava(intent
                    .getExtras()
                    .getString(
                            Types.FlavaEventParam.IDX
                                    .getName()
                    )
            );
        } else if (Types.FlavaEvent.DOWNLOADING_NOTE.getAction().equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            // PID, local IDX and ACTION are passed unparsed, in that order, and any missing key
            // arrives as null.
            app.onDownloadingFlava(extras
                    .getString(
                            Types.FlavaEventParam.PID
                                    .getName()
                    ),
                    extras
                            .getString(
                                    Types.FlavaEventParam.IDX
                                            .getName() //local idx
                            ),
                    extras
                            .getString(
                                    Types.FlavaEventParam.ACTION
                                            .getName()
                            )
            );
        } else if(Types.FlavaEvent.SUCCESS_UPLOAD.getAction().equals(action)) {
            app.onSuccessUpload(intent
                    .getExtras()
                    .getString(
                            Types.FlavaEventParam.IDX
                                    .getName() //local idx
                    )
            );
        } else if (Types.FlavaEvent.SUCCESS_DOWNLOAD.getAction().equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            // Same three strings as the download-progress branch, with null as the fourth
            // argument.
            app.onSuccessDownload(
                    extras
                            .getString(
                                    Types.FlavaEventParam.PID
                                            .getName()
                            ),
                    extras
                            .getString(
                                    Types.FlavaEventParam.IDX
                                            .getName() //local idx
                            ),
                    extras
                            .getString(
                                    Types.FlavaEventParam.ACTION
                                            .getName()
                            ),
                    null
            );
        }
        else if (Intent.ACTION_MEDIA_EJECT.equals(action) && app.isInForeground()) {
            // Eject and mount are forwarded only while app.isInForeground() is true; in the
            // background both broadcasts fall through and are dropped.
            app.onStorageUnMounted();
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action) && app.isInForeground()) {
            app.onStorageMounted();
        }
    }
}
