/*
 * Receives the friend list requested by LeftViewController.loadFriends and installs it as the
 * controller's friendList, which FriendListAdapter reads on every call. Both paths reset
 * loadingFriends, the flag loadFriends checks to refuse overlapping requests, and both refresh the
 * adapter. Auth errors start a background relogin that calls loadFriends again with the same
 * value. NOT_FOUND_DATA is treated quietly as no friends, and other errors show the server text
 * while a friend list is open in the left panel.
 */
package net.braremex.flava.view.controller;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.FriendList;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

class FriendListCallback extends OnClientCallback {
    /**
     * Holds the box mode given to loadFriends, 0 for inbound and 1 for outbound, and passes it
     * back to loadFriends on retry.
     */
    final int page;
    final LeftViewController controller;

    FriendListCallback(LeftViewController controller, int page) {
        this.controller = controller;
        this.page = page;
    }

    public void onFriendsLoaded(FriendList result) {
        // loadingFriends is reset first, so a new load can be requested even if the rest of this
        // handler fails.
        controller.loadingFriends = false;
        controller.subNavigationButton.hideProgress();

        // A null result keeps the previous list, so the rows on screen stay as they were.
        if(result != null)
            controller.friendList = result;

        controller.friendAdapter.notifyDataSetChanged();
        if(result != null)
            Logger.p("LeftView - doGetFriends: onSuccess count=" + result.getFriendsSize() + "/" + result.totalCount);
    }

    @Override
    public void onException(Exception e) {
        e.printStackTrace();
        // Resetting loadingFriends here as well lets the retry after relogin pass the loadFriends
        // guard.
        controller.loadingFriends = false;
        controller.subNavigationButton.hideProgress();

        String why = controller.activity.getString(R.string.st_err_server);

        controller.friendAdapter.notifyDataSetChanged();

        if(e.getCause() instanceof CoreException) {
            CoreException ex = (CoreException) e.getCause();
            if (ex.getWhat() == CoreErrCode.AUTH_EXPIRED || ex.getWhat() == CoreErrCode.INVALID_AUTH) {
                why = null;
                TaskManager.flexibleExcute(
                        new SyncManager.BackgroundRelogin(),
                        new SyncManager.BackgroundReloginItem(controller.activity, new Runnable() {
                            @Override
                            public void run() {
                                controller.loadFriends(page);
                            }
                        })
                );
            } else if(ex.getWhat() == CoreErrCode.NOT_FOUND_DATA) {
                // NOT_FOUND_DATA shows no alert and leaves friendList unchanged.
                why = null;
            }
        } else if(e.getCause() instanceof TException) {
            why = controller.activity.getString(R.string.st_err_server);
        }

        // Unlike the other callbacks, this check accepts any mode other than MAIN, so failures
        // alert in both the inbound and the outbound list.
        if (why != null && Main.leftViewMode != Types.LeftViewMode.MAIN &&
                controller.flavaApplication.getMainViewController().getCurrentState() == Types.AutoScroll.OPEN_LEFT) {
            UiNotificationUtil.showAlertDialog(controller.activity, controller.activity.getString(R.string.st_alert_title), why);
        }

        Logger.p("LeftView - doGetFriends: onException why=" + why);
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to FriendList; a null result is handled in onFriendsLoaded.
        onFriendsLoaded((FriendList) result);
    }
}
