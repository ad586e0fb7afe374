/*
 * Takes the result of an outbound friend list request for an OutboundFriendsActivity, appends the
 * returned friends to its list and refreshes the adapter and both progress indicators. On failure
 * the progress indicators are hidden as well. Expired or invalid auth starts a background relogin
 * that reruns refreshFriends, missing data is passed over silently, and any other error shows a
 * server error alert.
 */
package net.braremex.flava.app.activity;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Friend;
import com.gm.common.model.FriendList;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

/**
 * Callback that fills the outbound friend list of an OutboundFriendsActivity.
 */
class OutboundFriendListCallback extends OnClientCallback {

	final OutboundFriendsActivity activity;

	OutboundFriendListCallback(OutboundFriendsActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Appends rather than replaces, because refreshFriends clears the list before each request. A
	 * null list still refreshes the view and hides both progress indicators.
	 */
	public void handleFriendList(FriendList friendList) {
		if (friendList != null) {
			for (Friend friend : friendList.friends) {
				activity.friends.add(friend);
			}
		}
		activity.friendAdapter.notifyDataSetChanged();
		activity.navigationBar.progressHide();
		activity.hideProgressDialog();
		Logger.p("doGetFriends: onSuccess count="
				+ (friendList == null ? 0 : friendList.getFriendsSize()) + "/"
				+ (friendList == null ? 0 : friendList.totalCount));
	}

	@Override
	public void onException(Exception e) {
		activity.navigationBar.progressHide();
		activity.hideProgressDialog();
		activity.friendAdapter.notifyDataSetChanged();
		String errMsg = activity.getString(R.string.st_err_server);
		if (e.getCause() instanceof CoreException) {
			CoreException serverException = (CoreException) e.getCause();
			if (serverException.getWhat() == CoreErrCode.AUTH_EXPIRED
					|| serverException.getWhat() == CoreErrCode.INVALID_AUTH) {
				// No alert here: the relogin runs in the background and then calls refreshFriends,
				// which clears the list and requests it again.
				errMsg = null;
				TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(),
						new SyncManager.BackgroundReloginItem(activity,
								new Runnable() {
									@Override
									public void run() {
										// back to the method that caused
										// exception
										activity.refreshFriends();
									}
								}));
			} else if (serverException.getWhat() == CoreErrCode.NOT_FOUND_DATA) {
				// Missing data is not reported to the user; the list simply stays empty.
				errMsg = null;
			}
		} else if (e.getCause() instanceof TException) {
			errMsg = activity.getString(R.string.st_err_server);
		}
		if (errMsg != null) {
			UiNotificationUtil.showAlertDialog(activity,
					activity.getString(R.string.st_alert_title), errMsg);
		}
		Logger.p("doGetFriends onException=" + errMsg);
	}

	@Override
	public void onSuccess(Object result) {
		handleFriendList((FriendList) result);
	}

}
