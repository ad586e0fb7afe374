/*
 * Reacts to the server's reply to a block request sent by LeftViewController.blockFriend. Success
 * clears the progress indicator and Main.isLockMoveToMain and drops the row for the blocked user.
 * If that user is the selected friend, success also cancels timeline paging, clears the selection
 * and sends MOVE_TO_RECENT. An auth failure triggers a background relogin that repeats
 * blockFriend, and other failures use the server error text.
 */
package net.braremex.flava.view.controller;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Friend;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.types.SelectedFriend;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

/**
 * Handles the result of blocking a friend. position and target are captured when the request is
 * made. target finds the row to remove, and position is reused for the retry.
 */
class BlockFriendCallback extends OnClientCallback {
    final int position;
    final Friend target;
    final LeftViewController controller;

    BlockFriendCallback(LeftViewController controller, int position, Friend target) {
        this.controller = controller;
        this.position = position;
        this.target = target;
    }

    public void onBlockSuccess(Void nothing) {
        controller.subNavigationButton.hideProgress();
        Main.isLockMoveToMain = false;

        // Removes the row whose friend matches target, wherever it now sits.
        for (int i = 0; i < controller.friendList.friends.size(); i++) {
            if (target.user.pid.equals(controller.friendList.friends.get(i).user.pid)) {
                // Only the first match is removed. The break also stops the loop from running on
                // after remove(i) has shifted the later rows down by one.
                controller.friendList.friends.remove(i);
                break;
            }
        }
        controller.friendAdapter.notifyDataSetChanged();

        // getSelectedFriend can return null, and selected.friend can itself be null, so both are
        // checked before the pids are compared.
        SelectedFriend selected = FamSvcManager.getInstance(controller.activity).getSelectedFriend();
        Friend selectedFriend = selected != null ? selected.friend : null;
        // These three steps run only when the blocked user is the selected friend. Blocking anyone
        // else leaves the timeline as it is.
        if (selectedFriend != null && target.user.pid.equals(selectedFriend.user.pid)) {
            controller.flavaApplication.getMainViewController().cancelLoadMoreTask();
            FamSvcManager.getInstance(controller.activity).setSelectedFriend(null);
            UpdateAction.execute(controller.activity, Types.MainUi.MOVE_TO_RECENT);
        }

        Logger.p("LeftView - doBlockFriend: onSuccess");
    }

    @Override
    public void onException(Exception e) {
        e.printStackTrace();
        controller.subNavigationButton.hideProgress();
        Main.isLockMoveToMain = false;

        String why = controller.activity.getString(R.string.st_err_server);

        if(e.getCause() instanceof CoreException) {
            CoreException ex = (CoreException) e.getCause();
            // Auth errors null why so that no alert shows. The retry calls blockFriend with the
            // saved position, which re-reads whatever row sits there once relogin finishes.
            if (ex.getWhat() == CoreErrCode.AUTH_EXPIRED || ex.getWhat() == CoreErrCode.INVALID_AUTH) {
                why = null;
                TaskManager.flexibleExcute(
                        new SyncManager.BackgroundRelogin(),
                        new SyncManager.BackgroundReloginItem(controller.activity, new Runnable() {
                            @Override
                            public void run() {
                                controller.blockFriend(position);
                            }
                        })
                );
            }
        } else if(e.getCause() instanceof TException) {
            // This gives the same text as the default; the branch only names the Thrift case.
            why = controller.activity.getString(R.string.st_err_server);
        }

        // The alert is shown only while the inbound list is the left view mode and the panel is
        // open. Otherwise the error is just logged.
        if (why != null && Main.leftViewMode == Types.LeftViewMode.INBOUND_LIST &&
                controller.flavaApplication.getMainViewController().getCurrentState() == Types.AutoScroll.OPEN_LEFT) {
            UiNotificationUtil.showAlertDialog(controller.activity, controller.activity.getString(R.string.st_alert_title), why);
        }

        Logger.p("LeftView - doBlockFriend: onException why=" + why);
    }

    @Override
    public void onSuccess(Object result) {
        // A block call returns no value, so the result is cast to Void and passed on unused.
        onBlockSuccess((Void) result);
    }
}
