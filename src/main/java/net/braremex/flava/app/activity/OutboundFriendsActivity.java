/*
 * Lists the outbound friends for the pid passed in the intent and lets the user cancel each one.
 * Half a second after onCreate, refreshFriends clears the shared friends list and requests it from
 * FamSvcManager, and OutboundFriendListCallback fills the list and refreshes the adapter. Each
 * row's button calls cancelFriend, which removes the row on success and sets the flags that finish
 * hands back to the caller. While the navigation bar is synchronizing, cancel, back and the center
 * icon are ignored.
 */
package net.braremex.flava.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaButton;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class OutboundFriendsActivity extends FlavaActivity {
	NavigationBarView navigationBar;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	ListView friendListView;
	/**
	 * Shared with OutboundFriendListCallback, which appends to this same list; the adapter reads
	 * it directly.
	 */
	ArrayList<Friend> friends;
	FriendAdapter friendAdapter;

	/**
	 * Set after any successful cancel; finish returns a result only when it is true.
	 */
	boolean needRefresh = false;
	/**
	 * Set when the cancelled friend is the selected friend while the sort mode is FRIEND_OUT;
	 * handed to the caller as needToRefreshOutbound.
	 */
	boolean needRefreshOutbound = false;
	String friendPid;
	/**
	 * Posts the delayed first refresh; onDestroy clears anything still pending.
	 */
	Handler mHandler;

	public OutboundFriendsActivity() {
		friends = new ArrayList<Friend>();
	}

	private void clearFriends() {
		friends.clear();
		friendAdapter.notifyDataSetChanged();
	}

	/**
	 * Cancels the friend at a list position. Does nothing during synchronization or when there is
	 * no auth token. The position is captured at click time and reused both on success and on the
	 * retry after relogin.
	 */
	private void cancelFriend(final int position) {
		if (navigationBar.isNowSynchronizing())
			return;
		String authToken = FlavaAccountManager.getInstance(
				OutboundFriendsActivity.this).getAuthToken();
		if(authToken != null){
			navigationBar.progressShow();
			List<String> cancelIDs = new ArrayList<String>();
			final Friend friend = (Friend) friendListView.getItemAtPosition(position);
			cancelIDs.add(friend.user.userID);
			FamSvcManager.getInstance(OutboundFriendsActivity.this).cancel(authToken, friendPid, cancelIDs, new OnClientCallback(){

				public void onCancelSuccess(Void arg0) {
					navigationBar.progressHide();
					// Removes by the same position that identified the friend in the request.
					friends.remove(position);
					friendAdapter.notifyDataSetChanged();
					if(flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT){
						if(friend.user.pid.equals(FamSvcManager.getInstance(OutboundFriendsActivity.this).getSelectedFriend().friend.user.pid))
							needRefreshOutbound =true;
					}
					needRefresh = true;
					Logger.p("doCancelFriend onSuccess=");
					// With no friends left the screen closes, handing the result flags back
					// through finish.
					if(friends.size() == 0)
						finish();
				}

				@Override
				public void onException(Exception e) {
					e.printStackTrace();
					navigationBar.progressHide();
					String errMsg = getString(R.string.st_err_server);
					if (e.getCause() instanceof CoreException) {
						CoreException serverException = (CoreException) e.getCause();
						if (serverException.getWhat() == CoreErrCode.AUTH_EXPIRED
								|| serverException.getWhat() == CoreErrCode.INVALID_AUTH) {
							// No alert here: after a background relogin the same cancel is tried
							// again.
							errMsg = null;

							TaskManager.flexibleExcute(
									new SyncManager.BackgroundRelogin(),
									new SyncManager.BackgroundReloginItem(
											OutboundFriendsActivity.this,
											new Runnable() {
												@Override
												public void run() {
													cancelFriend(position);
												}
											}));

						}
					} else if (e.getCause() instanceof TException) {
						errMsg = getString(R.string.st_err_server);
					}
					if (errMsg != null) {
						UiNotificationUtil.showAlertDialog(
								OutboundFriendsActivity.this,
								getString(R.string.st_alert_title), errMsg);
					}
					Logger.p("doCancelFriend onException=" + errMsg);
				}

				@Override
				public void onSuccess(Object result) {
					onCancelSuccess((Void)result);
				}
				
			});
		}
	}


	/**
	 * Runs only with an auth token; otherwise the list is left as it is. The list is cleared first
	 * because the callback appends to it.
	 */
	final void refreshFriends() {
		String authToken = FlavaAccountManager.getInstance(this).getAuthToken();
		if (authToken != null) {
			clearFriends();
			showProgressDialog();
			navigationBar.progressShow();
			FamSvcManager.getInstance(this).getOutboundFriends(authToken, friendPid, 1, 99999, new OutboundFriendListCallback(this));
		}
	}

	@Override
	public void finish() {
		// If nothing was cancelled the result stays unset, so the caller gets Android's default
		// canceled result.
		if(needRefresh){
			Intent intent = new Intent();
			intent.putExtra("needToRefreshOutbound", needRefreshOutbound);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		if (navigationBar.isNowSynchronizing())
			return;

		finish();
	}

	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		if (navigationBar.isNowSynchronizing())
			return;

		OutboundFriendsActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_outbound_friends);
		friendPid = getIntent().getStringExtra("pid");

		navigationBar = (NavigationBarView) findViewById(R.id.navibar);
		navigationBar.setOnClickNevigationBar(this);
		View footer = getLayoutInflater().inflate(
				R.layout.row_friend_list_footer, null);

		friendListView = (ListView) findViewById(R.id.friends_listview);
		// The footer is added with no data object and cannot be selected.
		friendListView.addFooterView(footer, -1, false);
		friendAdapter = new FriendAdapter();
		friendListView.setAdapter(friendAdapter);

		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.profile_dummy4)
				.showImageOnFail(R.drawable.profile_dummy4).cacheInMemory(true)
				.cacheOnDisk(true).build();
		mHandler = new Handler();
		// The Handler was created on the UI thread, so refreshFriends runs there, 500 ms after
		// onCreate.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshFriends();
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending first refresh if the activity is destroyed before it runs.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class FriendAdapter extends BaseAdapter {
		FriendViewHolder holder;

		public FriendAdapter() {
		}

		@Override
		public int getCount() {
			return friends == null ? 0 : friends.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end return null instead of throwing.
			if (friends == null || friends.size() == 0
					|| position >= friends.size())
				return null;
			return friends.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Friend frd = (Friend) getItem(position);
			if (convertView == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.row_my_friends, null);

				holder = new FriendViewHolder();
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.body);
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.friend_thumb);
				holder.title = (FlavaTextView) convertView
						.findViewById(R.id.list_friend_row_title);

				holder.actionButton = (FlavaButton) convertView
						.findViewById(R.id.row_accessory_btn);
				// Button text, badge visibility and the click listener are set once per inflated
				// row. The listener reads the position from the button tag, so it stays correct
				// when the row is recycled.
				holder.actionButton.setText(getString(R.string.st_share_off));

				holder.badge = (FlavaTextView) convertView.findViewById(R.id.badge);
				holder.badge.setVisibility(View.GONE);

				convertView.setTag(holder);
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						Logger.p("deleteButton onClick: pos=" + pos);
						if (navigationBar.isNowSynchronizing())
							return;
						cancelFriend(pos);
					}
				});
			} else {
				holder = (FriendViewHolder) convertView.getTag();
			}
			// Reset on every bind so that a recycled row's button cancels the friend now shown in
			// it.
			holder.actionButton.setTag(position);

			holder.title.setText(frd.user.userID);

			// The profile image URL is built from the userID; the image loader shows
			// profile_dummy4 for an empty URL or a failed load.
			String imageURL = Util.getUserProfileImageUrl(
					OutboundFriendsActivity.this, frd.user.userID);
			imageLoader.displayImage(imageURL, holder.thumbnail,
					displayOptions);

			return convertView;
		}

		class FriendViewHolder {
			public LinearLayout itemLayout;
			public ImageView thumbnail;
			public FlavaTextView title;
			public FlavaButton actionButton;
			public FlavaTextView badge;
		}
	}
}
