/*
 * Shows the signed-in user's friends in a list where each row has a block button, using the
 * account's auth token for every server call. doGetFriends empties the list, fetches the friends
 * and appends them. blockFriend sends a block request and removes that friend locally once it
 * succeeds. The progress bar's visibility doubles as the busy flag, so a load or block started
 * while another is pending is dropped. When the token is expired or invalid, both paths run a
 * background relogin and then retry. Callbacks check listView for null, because onDestroyView
 * nulls it while a request may still be outstanding.
 */
package net.braremex.flava.app.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Friend;
import com.gm.common.model.FriendList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaButton;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class SettingMyFriends extends Fragment {

	/**
	 * Backing list read directly by FriendAdapter. It is filled by the load callback, emptied on
	 * reload and in onDestroyView, and shrunk by a successful block.
	 */
	ArrayList<Friend> friends = new ArrayList<Friend>();

	ListView listView;
	FriendAdapter adapter;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;

	ProgressBar progressBar;

	private void clearFriends() {
		friends.clear();
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id)
		{
		}
	};

	/**
	 * One listener is shared by every row's button. It takes the row index from the list, not from
	 * the ViewHolder, whose position field is written only when a row is first inflated and is not
	 * updated when the row is reused.
	 */
	View.OnClickListener blockClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = listView.getPositionForView(v);

			// The list returns INVALID_POSITION for a view it does not currently hold, so no block
			// is sent for it.
			if(position != AdapterView.INVALID_POSITION) {
				blockFriend(position);
			}
		}
	};

	/**
	 * Does nothing while a request is pending, without a token, or once the view is gone.
	 * Otherwise it shows progress and disables the list until the callback re-enables it.
	 */
	private void blockFriend(final int position) {
		if(isNowLoading())
			return;

		FlavaAccountManager manager = FlavaAccountManager.getInstance(getActivity());
		final String token = manager.getAuthToken();

		if( (token == null) || (listView == null))
			return;

		showProgress();
		listView.setEnabled(false);

		// The Friend object is captured, not the index, so the callbacks can find it again even if
		// the list has shifted in the meantime.
		final Friend item = (Friend)adapter.getItem(position);

		Logger.p("doBlock: " + item.user.userID);
		FamSvcManager.getInstance(getActivity()).setBlock(token, item.user.userID, true, new OnClientCallback() {
			public void onBlockSuccess(Void result) {
				// The view may have been destroyed while the request was in flight; in that case
				// no UI is touched.
				if(listView == null) return;

				// Removal goes by object, so it still hits the right entry if indices have
				// changed.
				friends.remove(item);
				adapter.notifyDataSetChanged();

				hideProgress();
				listView.setEnabled(true);

				Logger.p("doBlock - onSuccess");

			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();

				if(listView == null) return;

				hideProgress();
				listView.setEnabled(true);

				// Any error defaults to the server-error toast; an auth failure clears the message
				// because a relogin is started instead.
				String msg = getString(R.string.st_err_server);

				if( e.getCause() instanceof CoreException)
				{
					CoreException cause = (CoreException)e.getCause();
					if( (cause.getWhat() == CoreErrCode.AUTH_EXPIRED) || (cause.getWhat() == CoreErrCode.INVALID_AUTH))
					{
						msg = null;
						// After the relogin, the retry looks up the friend's current index. If the
						// friend is no longer in the list, for example after a reload, no retry
						// happens.
						TaskManager.flexibleExcute(
								new SyncManager.BackgroundRelogin(),
								new SyncManager.BackgroundReloginItem(getActivity(), new Runnable() {
									@Override
									public void run() {
										int index = friends.indexOf(item);
										if(index >= 0)
											blockFriend(index);
									}
								}));
					}
				}
				else if(e.getCause() instanceof TException)
				{
					msg = getString(R.string.st_err_server);
				}

				if(msg != null)
					UiNotificationUtil.showToast(getActivity(), msg);

				Logger.p("doBlock - onException");
			}

			@Override
			public void onSuccess(Object result) {
				// The framework callback delegates here; a block success carries no payload, so
				// the cast is applied to a Void result.
				onBlockSuccess((Void) result);
			}
		});

	}

	/**
	 * Reloads the whole list. Calls are ignored while busy or when there is no auth token.
	 */
	public void doGetFriends() {
		if(isNowLoading()) {
			return;
		}

		FlavaAccountManager manager = FlavaAccountManager.getInstance(getActivity());
		final String token = manager.getAuthToken();

		if(token == null)
			return;

		showProgress();

		// Clearing and notifying before the request makes old rows disappear while the new list
		// loads.
		clearFriends();
		adapter.notifyDataSetChanged();

		FamSvcManager.getInstance(getActivity())
				.getFriendList(token, 1, 99999, null, new OnClientCallback() {

					public void onFriendListLoaded(FriendList friendList) {
						if(listView == null) return;
						// A null result leaves the list empty but still hides the progress bar.
						if(friendList != null)
						{
							for(Friend friend: friendList.friends) {
								SettingMyFriends.this.friends.add(friend);
							}
						}

						adapter.notifyDataSetChanged();

						hideProgress();

						Logger.p("doGetFriends - onSuccess="
								+ (friendList == null ? "null" : friendList.getFriendsSize() + "/" + friendList.totalCount));
					}

					@Override
					public void onException(Exception e) {
						e.printStackTrace();

						if(listView == null) return;

						hideProgress();

						String msg = getString(R.string.st_err_server);
						adapter.notifyDataSetChanged();

						// Auth failures trigger a relogin followed by a full reload.
						// NOT_FOUND_DATA shows no toast and leaves the list empty. Anything else,
						// TException included, shows the server-error message.
						if( e.getCause() instanceof CoreException)
						{
							CoreException cause = (CoreException)e.getCause();
							if( (cause.getWhat() == CoreErrCode.AUTH_EXPIRED) || (cause.getWhat() == CoreErrCode.INVALID_AUTH))
							{
								msg = null;
								TaskManager.flexibleExcute(
										new SyncManager.BackgroundRelogin(),
										new SyncManager.BackgroundReloginItem(getActivity(), new Runnable() {
											@Override
											public void run() {
												doGetFriends();
											}
										}));
							}
							else if(cause.getWhat() == CoreErrCode.NOT_FOUND_DATA)
							{
								msg = null;	/* DO NOTHING */
							}
						}
						else if(e.getCause() instanceof TException)
						{
							msg = getString(R.string.st_err_server);
						}

						if(msg != null)
							UiNotificationUtil.showToast(getActivity(), msg);

						Logger.p("doGetFriends onException=" + msg);
					}

					@Override
					public void onSuccess(Object result) {
						onFriendListLoaded((FriendList) result);
					}

				});
	}

	/**
	 * Setting the bar visible marks the fragment as busy for isNowLoading.
	 */
	private void showProgress() {
		if(progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE keeps the layout stable; either one clears the busy state.
	 */
	private void hideProgress() {
		if(progressBar != null)
			progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns false before onCreateView and after onDestroyView, because progressBar is null then.
	 */
	public boolean isNowLoading() {
		return (progressBar != null) && (progressBar.getVisibility() == View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The adapter is created in onCreate, so it outlives view recreation and exists before
		// doGetFriends touches it.
		adapter = new FriendAdapter();

		// The placeholder is shown for an empty URL or a failed load; images are cached on disk
		// only, not in memory.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.profile_dummy4)
				.showImageOnFail(R.drawable.profile_dummy4)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.frag_setting_my_friends, container, false);

		progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);

		View footerView = inflater.inflate(R.layout.row_friend_list_footer, null);

		listView = (ListView)rootView.findViewById(R.id.friend_listview);
		// The footer is added as non-selectable, so it cannot be clicked as an item.
		listView.addFooterView(footerView, -1, false);

		listView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		// Nulling the views makes any pending callback return early. The adapter is kept for the
		// next view.
		clearFriends();

		progressBar = null;

		listView = null;

		super.onDestroyView();
	}

	/**
	 * Binds the outer friends list; getCount and getItem read it on every call.
	 */
	class FriendAdapter extends BaseAdapter {
		/**
		 * Shared field, overwritten by each getView call with the holder of the row being bound.
		 */
		ViewHolder holder;

		class ViewHolder {
			public int position;
			public LinearLayout body;
			public ImageView thumb;
			public ImageView thumbMask;
			public FlavaTextView title;
			public FlavaButton blockButton;
			public FlavaTextView badge;
		}

		@Override
		public int getCount() {
			return (friends == null) ? 0 : friends.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position at or past the end of the list, such as the footer's
			// position.
			if((friends == null) || (friends.size() == 0) || (position >= friends.size()))
				return null;

			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A new row is inflated and its holder tagged only when there is no recycled view; a
			// recycled view reuses its tagged holder.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_my_friends, null);

				holder = new ViewHolder();
				holder.position = position;
				holder.body = (LinearLayout)v.findViewById(R.id.body);
				holder.thumb = (ImageView) v.findViewById(R.id.friend_thumb);
				holder.thumbMask = (ImageView) v.findViewById(R.id.friend_thumb_mask);

				holder.title = (FlavaTextView) v.findViewById(R.id.list_friend_row_title);
				holder.blockButton = (FlavaButton) v.findViewById(R.id.row_accessory_btn);
				holder.blockButton.setText(getString(R.string.st_block));
				holder.badge = (FlavaTextView) v.findViewById(R.id.badge);
				holder.badge.setVisibility(View.GONE);

				v.setTag(holder);

				// The listener is attached once per inflated row and stays with that row when it
				// is recycled.
				holder.blockButton.setOnClickListener(blockClickListener);
			}
			else {
				holder = (ViewHolder)v.getTag();
			}

			Friend item = (Friend)getItem(position);

			// The row title shows the friend's userID, which is also used to build the thumbnail
			// URL.
			holder.title.setText(item.user.userID);

			String thumbUrl = Util.getUserProfileImageUrl(getActivity(), item.user.userID);

			imageLoader.displayImage(
					thumbUrl,
					holder.thumb,
					displayOptions);

			// Friends already marked blocked get no block button.
			if(item.isBlocked) {
				holder.blockButton.setVisibility(View.GONE);
			}
			else {
				holder.blockButton.setVisibility(View.VISIBLE);
			}

			return v;
		}

	}

}
