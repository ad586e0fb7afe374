/*
 * Turns a friend's outbound notes from the server into the main timeline. The server returns
 * Flavas, but each is resolved to a note stored in the local database by its pid. When at least
 * one arrives, a copy of the friend becomes the selected friend and the timeline switches to
 * FRIEND_OUT with the load animation. Failures undo the dialog, progress and lock set by
 * LeftViewController.loadOutboundNotes. Auth errors relogin and reload the same friend, and
 * NOT_FOUND_DATA shows no alert.
 */
package net.braremex.flava.view.controller;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Flava;
import com.gm.common.model.FlavaList;
import com.gm.common.model.Friend;

import java.util.Vector;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.SelectedFriend;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

class OutboundNotesCallback extends OnClientCallback {
    final Friend targetFriend;
    final LeftViewController controller;

    OutboundNotesCallback(LeftViewController controller, Friend targetFriend) {
        this.controller = controller;
        this.targetFriend = targetFriend;
    }

    public void onOutboundNotes(FlavaList result) {
        // The UI is released first, so an empty result still leaves the panel usable.
        controller.activity.hideProgressDialog();
        controller.subNavigationButton.hideProgress();
        Main.isLockMoveToMain = false;

        Logger.p("LeftView - doGetOutboundNote: onSuccess count=" + (result == null ? "null" : result.getFlavasSize() + "/" + result.totalCount));

        // A null or empty result leaves the timeline, mode and selection untouched.
        if (result != null && result.getFlavasSize() > 0) {
            Vector<FlavaNote> outboundNotes = new Vector<FlavaNote>();

            FlavaNote note;
            for (Flava flava : result.getFlavas()) {
                // Only notes also stored on this device appear; any pid with no local note is
                // skipped, so the timeline can be shorter than getFlavasSize.
                note = DBHandler.getInstance(controller.activity).getNote(flava.pid);
                if (note != null)
                    outboundNotes.add(note);
            }

            SelectedFriend selectedFriend = new SelectedFriend(null);
            // The selection gets a new Friend built from targetFriend rather than the row object
            // held by the list.
            selectedFriend.friend = new Friend(targetFriend);
            FamSvcManager.getInstance(controller.activity).setSelectedFriend(selectedFriend);

            // This follows the same sequence as the inbound path: paging stops, the timeline moves
            // to the top, the notes are replaced and more pages are allowed.
            controller.flavaApplication.getMainViewController().cancelLoadMoreTask();
            controller.flavaApplication.getMainViewController().moveToTop();
            controller.flavaApplication.getMainViewController().getTimelineAdapter().setTimelineNotes(outboundNotes);
            controller.flavaApplication.getMainViewController().setMore();
            // FRIEND_OUT is one of the modes closeFamList checks when deciding to clear the
            // selection and return to recent.
            controller.flavaApplication.setMode(Types.SortMode.FRIEND_OUT);
            UpdateAction.execute(controller.activity, Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL);
            UpdateAction.execute(controller.activity, new Object[]{Types.MainUi.LOAD_ANIMATION_IN_LEFT});
        }
    }

    @Override
    public void onException(Exception e) {
        e.printStackTrace();
        controller.activity.hideProgressDialog();
        controller.subNavigationButton.hideProgress();
        Main.isLockMoveToMain = false;

        String why = controller.activity.getString(R.string.st_err_server);

        if(e.getCause() instanceof CoreException) {
            CoreException ex = (CoreException) e.getCause();
            if (ex.getWhat() == CoreErrCode.AUTH_EXPIRED || ex.getWhat() == CoreErrCode.INVALID_AUTH) {
                // why is nulled so no alert shows, and the retry reloads the same friend once
                // relogin completes.
                why = null;
                TaskManager.flexibleExcute(
                        new SyncManager.BackgroundRelogin(),
                        new SyncManager.BackgroundReloginItem(controller.activity, new Runnable() {
                            @Override
                            public void run() {
                                controller.loadOutboundNotes(targetFriend);
                            }
                        })
                );
            } else if (ex.getWhat() == CoreErrCode.NOT_FOUND_DATA) {
                // NOT_FOUND_DATA is treated as having no notes, so no alert is shown.
                why = null;
            }
        } else if(e.getCause() instanceof TException) {
            why = controller.activity.getString(R.string.st_err_server);
        }

        // The alert is shown only while the outbound list is the left view mode and the left panel
        // is open.
        if (why != null && Main.leftViewMode == Types.LeftViewMode.OUTBOUND_LIST &&
                controller.flavaApplication.getMainViewController().getCurrentState() == Types.AutoScroll.OPEN_LEFT) {
            UiNotificationUtil.showAlertDialog(controller.activity, controller.activity.getString(R.string.st_alert_title), why);
        }

        Logger.p("LeftView - doGetOutboundNote: onException why=" + why);
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to FlavaList; null is handled in onOutboundNotes.
        onOutboundNotes((FlavaList) result);
    }
}
