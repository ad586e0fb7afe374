/*
 * Handles the server's reply when a friend row is marked as no longer new. On success it clears
 * the progress indicator and the Main.isLockMoveToMain flag that LeftViewController.acceptFriend
 * set. It then clears the new flag on every row whose user pid matches the captured friend and
 * refreshes the list. On an expired or invalid auth error it schedules a background relogin that
 * calls acceptFriend again with the same position. Other errors fall back to the server error
 * text.
 */
package net.braremex.flava.view.controller;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Friend;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

class AcceptFriendCallback extends OnClientCallback {
    final int position;
    final Friend target;
    final LeftViewController controller;

    AcceptFriendCallback(LeftViewController controller, int position) {
        this.controller = controller;
        this.position = position;
        // target is read from the adapter at request time, so the success path finds the friend by
        // pid even if rows have moved before the reply arrives.
        this.target = (Friend) controller.friendAdapter.getItem(position);
    }

    public void onAcceptSuccess(Void nothing) {
        controller.subNavigationButton.hideProgress();
        Main.isLockMoveToMain = false;

        // Matching by pid rather than by position covers every row for that user, so each copy has
        // its new flag cleared.
        for (Friend friend : controller.friendList.friends) {
            if (target.user.pid.equals(friend.user.pid))
                friend.setIsNew(false);
        }
        controller.friendAdapter.notifyDataSetChanged();
        Logger.p("LeftView - doAcceptFriend: onSuccess");
    }

    @Override
    public void onException(Exception e) {
        e.printStackTrace();
        controller.subNavigationButton.hideProgress();
        Main.isLockMoveToMain = false;

        String why = controller.activity.getString(R.string.st_err_server);

        if(e.getCause() instanceof CoreException) {
            CoreException ex = (CoreException) e.getCause();
            // An auth failure shows no alert, because why is nulled. The retry re-reads the row at
            // the same position when it runs after relogin.
            if (ex.getWhat() == CoreErrCode.AUTH_EXPIRED || ex.getWhat() == CoreErrCode.INVALID_AUTH) {
                why = null;
                TaskManager.flexibleExcute(
                        new SyncManager.BackgroundRelogin(),
                        new SyncManager.BackgroundReloginItem(controller.activity, new Runnable() {
                            @Override
                            public void run() {
                                controller.acceptFriend(position);
                            }
                        })
                );
            }
        } else if(e.getCause() instanceof TException) {
            // This gives the same text as the default, and any other cause also keeps the default
            // message.
            why = controller.activity.getString(R.string.st_err_server);
        }


        // The alert appears only while the inbound list is the left view mode and the left panel
        // is open. Otherwise the error is only logged.
        if (why != null && Main.leftViewMode == Types.LeftViewMode.INBOUND_LIST &&
                controller.flavaApplication.getMainViewController().getCurrentState() == Types.AutoScroll.OPEN_LEFT) {
            UiNotificationUtil.showAlertDialog(controller.activity, controller.activity.getString(R.string.st_alert_title), why);
        }

        Logger.p("LeftView - doAcceptFriend: onException why=" + why);
    }

    @Override
    public void onSuccess(Object result) {
        // A set-new call returns no value, so the result is cast to Void and passed on unused.
        onAcceptSuccess((Void) result);
    }
}
