/*
 * Turns a friend's inbound notes from the server into the main timeline. On success it zeroes the
 * friend's unread count. When at least one note arrives, it converts each Flava to a FlavaNote,
 * records the friend as selected, and replaces the timeline contents, sort mode and navigation
 * label before the load animation. Failures undo the progress state set by
 * LeftViewController.loadInboundNotes. Auth errors relogin in the background and reload the same
 * friend, NOT_FOUND_DATA stays silent, and other errors alert only under the conditions checked
 * before the dialog.
 */
package net.braremex.flava.view.controller;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Flava;
import com.gm.common.model.FlavaList;
import com.gm.common.model.Friend;

import java.util.Vector;

import net.braremex.flava.FlavaNoteUtil;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.SelectedFriend;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

class InboundNotesCallback extends OnClientCallback {
    final Friend targetFriend;
    final LeftViewController controller;

    InboundNotesCallback(LeftViewController controller, Friend targetFriend) {
        this.controller = controller;
        this.targetFriend = targetFriend;
    }

    public void onInboundNotes(FlavaList result) {
        // The dialog, the progress indicator and the lock are cleared before anything else, so the
        // UI is released even when the result is empty.
        controller.activity.hideProgressDialog();
        controller.subNavigationButton.hideProgress();
        Main.isLockMoveToMain = false;

        Logger.p("LeftView - doGetInboundNote: onSuccess count=" + (result != null ? result.getFlavasSize() + "/" + result.totalCount : "null"));

        // This clears the unread count on any successful reply, even an empty one. targetFriend is
        // the object held in friendList, so the badge disappears on the refresh that follows.
        targetFriend.unreadCount = 0;
        controller.friendAdapter.notifyDataSetChanged();

        // A null or empty result leaves the timeline, the mode and the selection untouched; only
        // the badge is cleared.
        if (result != null && result.getFlavasSize() > 0) {
            Vector<FlavaNote> inboundNotes = new Vector<FlavaNote>();

            FlavaNote note;
            for (Flava flava : result.getFlavas()) {
                note = FlavaNoteUtil.famFlavaToFlavaNote(controller.activity, flava);
                // Flavas that famFlavaToFlavaNote returns as null are dropped, so the timeline can
                // hold fewer notes than getFlavasSize reported.
                if (note != null)
                    inboundNotes.add(note);
            }

            SelectedFriend selectedFriend = new SelectedFriend(null);
            // The selection gets a new Friend built from targetFriend rather than the row object
            // itself.
            selectedFriend.friend = new Friend(targetFriend);
            FamSvcManager.getInstance(controller.activity).setSelectedFriend(selectedFriend);

            // Paging is cancelled before the notes are replaced. setMore follows, unlike
            // openRecentNotes, which calls setNomore.
            controller.flavaApplication.getMainViewController().cancelLoadMoreTask();
            controller.flavaApplication.getMainViewController().moveToTop();
            controller.flavaApplication.getMainViewController().getTimelineAdapter().setTimelineNotes(inboundNotes);
            controller.flavaApplication.getMainViewController().setMore();
            // FRIEND_IN is the mode that closeFamList checks when deciding to clear the selection
            // and return to recent.
            controller.flavaApplication.setMode(Types.SortMode.FRIEND_IN);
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
            // why is nulled so that no alert shows, and the retry reloads the same friend object
            // once relogin completes.
            if (ex.getWhat() == CoreErrCode.AUTH_EXPIRED || ex.getWhat() == CoreErrCode.INVALID_AUTH) {
                why = null;
                TaskManager.flexibleExcute(
                        new SyncManager.BackgroundRelogin(),
                        new SyncManager.BackgroundReloginItem(controller.activity, new Runnable() {
                            @Override
                            public void run() {
                                controller.loadInboundNotes(targetFriend);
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

        // The alert appears only while the inbound list is the left view mode and the left panel
        // is open.
        if (why != null && Main.leftViewMode == Types.LeftViewMode.INBOUND_LIST &&
                controller.flavaApplication.getMainViewController().getCurrentState() == Types.AutoScroll.OPEN_LEFT) {
            UiNotificationUtil.showAlertDialog(controller.activity, controller.activity.getString(R.string.st_alert_title), why);
        }

        Logger.p("LeftView - doGetInboundNote: onException why=" + why);
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to FlavaList; null is handled in onInboundNotes.
        onInboundNotes((FlavaList) result);
    }
}
