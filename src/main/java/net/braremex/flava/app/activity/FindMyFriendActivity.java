/*
 * Searches for one user by the text typed into the navigation bar; the user can pick a found user
 * or invite someone who was not found. Pressing Enter runs searchUser2, which clears searchResults
 * and calls FamSvcManager.searchUser with the auth token, the text and the pid extra. A found
 * user, or an empty User when nothing matches, goes into searchResults, which FriendSearchAdapter
 * renders. A row with a pid returns a copy of its User as the "result" extra. The invite button
 * opens InviteFriendActivity, and a successful return marks the first row as inviting.
 */
package net.braremex.flava.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class FindMyFriendActivity extends FlavaActivity {
	NavigationBarView navigationBar;
	ListView friendListView;

	FriendSearchAdapter friendAdapter;

	/**
	 * The pid extra from the launching intent. It is sent with every search and passed to the
	 * invite screen as notePid.
	 */
	String targetPid;

	/**
	 * The last searched text. It is reused by the relogin retry, passed to the invite intent as
	 * email when valid, and shown as the title or subtitle of each row.
	 */
	String searchText = null;

	/**
	 * Backing list of the adapter. Each search clears it before its call, and the reply adds at
	 * most one entry, so the searched row sits at position 0.
	 */
	ArrayList<User> searchResults = new ArrayList<User>();

	DisplayImageOptions imageOptions;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Empties the results and redraws the list. searchUser2 calls it before each request so the
	 * previous row disappears while the new search runs.
	 */
	private void connectTapjoy() {
		searchResults.clear();
		friendAdapter.notifyDataSetChanged();
	}

	View.OnKeyListener keyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on the release of Enter. Because of trim, blank or space-only input shows
			// the empty-keyword alert, and returning false leaves the key event unconsumed.
			if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
				String searchEmailText = navigationBar.getCenterEditText().getText().toString().trim();
				
				if(searchEmailText == null || searchEmailText.equals("")){
					UiNotificationUtil.showAlertDialog(FindMyFriendActivity.this, getString(R.string.st_alert_title), getString(R.string.st_composition_empty_keyword));
				}else {
					DeviceResourceManager.getInstance(FindMyFriendActivity.this).hideKeyboard(v);
						searchUser2(searchEmailText);
				}
			}
			return false;
		}
	};

	private void searchUser2(String name) {
		// Three guards come first: the search is skipped while the navigation bar is
		// synchronizing, refused with a toast when the text equals the signed-in account's name or
		// email, and dropped silently when there is no auth token.
		if (navigationBar.isNowSynchronizing())
			return;
		
		if(FlavaAccountManager.getInstance(this).getAccount().name.equals(name) || FlavaAccountManager.getInstance(this).getEmail().equals(name)){
			UiNotificationUtil.showToast(this, R.string.st_logged_in_flava_user);
			return;
		}
		
		String authToken = FlavaAccountManager.getInstance(this).getAuthToken();
		if (authToken == null)
			return;

		// Stored before the call so that the relogin retry and the rows use exactly this text.
		searchText = name;

		showProgressDialog();
		navigationBar.progressShow();

		connectTapjoy();
		
		FamSvcManager m = FamSvcManager.getInstance(this);
		m.searchUser(authToken, searchText, targetPid,
				new OnClientCallback() {

					@Override
					public void onSuccess(Object data) {
						handleSuccess((User) data);
					}

					@Override
					public void onException(Exception e) {
						e.printStackTrace();

						navigationBar.progressHide();
						hideProgressDialog();

						// 서버 에러
						String message = getString(R.string.st_err_server);
						// The message starts as the server error, so a CoreException code other
						// than the three handled ones, or any other cause, still ends in an alert.
						if (e.getCause() instanceof CoreException) {
							CoreException ce = (CoreException) e.getCause();
							if (ce.getWhat() == CoreErrCode.AUTH_EXPIRED
									|| ce.getWhat() == CoreErrCode.INVALID_AUTH) {
								// After relogin the same search is repeated. Progress was already
								// hidden above, and searchUser2 shows it again.
								TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(FindMyFriendActivity.this,new Runnable() {
									@Override
									public void run() {
										searchUser2(searchText);
									}
								}));

								message = null;

							} else if (ce.getWhat() == CoreErrCode.NOT_FOUND_DATA) {
								// A not-found result is not reported as an error: an empty User,
								// whose pid is null, becomes the invite row.
								searchResults.add(new User());
								message = null;
							} else if (ce.getWhat() == CoreErrCode.DATA_EXISTS_USERID) {
								message = getString(R.string.st_already_sent_user);
							}

						} else if (e.getCause() instanceof TException) {
							message = getString(R.string.st_err_server);
						}

						if (message != null)
							UiNotificationUtil.showAlertDialog(FindMyFriendActivity.this,getString(R.string.st_alert_title), message);

						// Redraws on every failure so that the placeholder added for
						// NOT_FOUND_DATA appears.
						friendAdapter.notifyDataSetChanged();
					}

					public void handleSuccess(User data) {
						// A null reply is handled like not found and also produces the invite
						// placeholder.
						if (data != null) {
							searchResults.add(data);
						} else {
							searchResults.add(new User());
						}
						friendAdapter.notifyDataSetChanged();

						navigationBar.progressHide();
						hideProgressDialog();
					}
				});
	}

	@Override
	public void finish() {
		// Hides the soft keyboard opened for the search field before closing, on every finish
		// including the return from an item click.
		DeviceResourceManager.getInstance(this).hideKeyboard(navigationBar.getCenterEditText());
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the invite request is handled, and only when it reports RESULT_OK.
		if (requestCode == REQUEST_INVITE) {
			if (resultCode == RESULT_OK) {
				// 친구초대 성공
				User user = (User)friendListView.getItemAtPosition(0);
				
				// A search produces at most one row, so position 0 is the one that was invited.
				// Setting pid to "inviting" makes getView show the disabled inviting button on it.
				user.pid = "inviting";
				friendAdapter.notifyDataSetChanged();
			}
		}
	}

	View.OnClickListener inviteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Returns -1 when the clicked view is not inside a list row, and then nothing happens.
			int position = friendListView.getPositionForView(v);
			if (position == -1)
				return;

			Logger.p("rightButton onClick: pos=" + position);

			Intent intent = new Intent(FindMyFriendActivity.this, InviteFriendActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("notePid", targetPid);
			
			// The search text is passed as email only when Util.checkVaildEmail accepts it;
			// otherwise the invite screen gets only notePid.
			if(Util.checkVaildEmail(searchText))
				bundle.putString("email", searchText);
			
			intent.putExtras(bundle);

			startActivityForResult(intent, REQUEST_INVITE);
		}
	};

	/**
	 * friend selected listener
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Logger.p("onItemClick pos=" + position);

			// Out-of-range positions and rows with a null pid, such as the invite placeholder, are
			// ignored.
			if (searchResults == null || position >= searchResults.size())
				return;

			User friend = searchResults.get(position);
			if (friend == null || friend.pid == null)
				return;
			
			Bundle bundle = new Bundle();

			Intent intent = new Intent();

			// The row's User is wrapped in new User(friend) and put into the "result" extra, which
			// the caller receives with RESULT_OK once finish runs.
			bundle.putSerializable("result", new User(friend));

			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);

			finish();
		}
	};

	/**
	 * Request code for the invite screen, matched in onActivityResult.
	 */
	private static final int REQUEST_INVITE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_my_friend);

		Intent intent = getIntent();
		targetPid = intent.getStringExtra("pid");

		navigationBar = (NavigationBarView) findViewById(R.id.navibar);
		friendListView = (ListView) findViewById(R.id.my_freind_listview);

		navigationBar.setOnClickNevigationBar(this);
		// Requests a search action key and no fullscreen extract editor. The key listener, rather
		// than an editor action listener, starts the search on Enter.
		navigationBar.getCenterEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
		navigationBar.getCenterEditText().setOnKeyListener(keyListener);
		
		// listview
		friendAdapter = new FriendSearchAdapter();
		friendListView.setAdapter(friendAdapter);
		friendListView.setOnItemClickListener(itemClickListener);
		
		// Both flags are false, so image loading keeps running while the list scrolls or flings.
		friendListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));
		
		// Missing or failed profile images fall back to the dummy drawable, and images are cached
		// on disk but not in memory.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.profile_dummy4)
		.showImageOnFail(R.drawable.profile_dummy4)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back and the center icon are ignored while the navigation bar reports it is
		// synchronizing.
		if (!navigationBar.isNowSynchronizing())
			super.onBackPressed();
	}

	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		if (!navigationBar.isNowSynchronizing())
			finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class FriendSearchAdapter extends BaseAdapter {

		public FriendSearchAdapter() {
		}

		/**
		 * Returns null for an empty list or for a position at or past the end.
		 */
		public User getUser(int position) {
			if (searchResults == null || searchResults.size() == 0
					|| position >= searchResults.size())
				return null;

			return searchResults.get(position);
		}

		@Override
		public int getCount() {
			return searchResults == null ? 0 : searchResults.size();
		}

		@Override
		public Object getItem(int position) {
			return getUser(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so clicks are resolved by position.
			return 0;
		}

		/**
		 * Reassigned on every getView call. Each row keeps its own holder in its view tag, so this
		 * field only points at the row being bound at the moment.
		 */
		RowHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final User user = getUser(position);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) FindMyFriendActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_friend_search, null);

				holder = new RowHolder();
				
				holder.body = (LinearLayout) convertView.findViewById(R.id.body);
					
				holder.thumbHolder = (FrameLayout)convertView.findViewById(R.id.friend_thumb_holder);
				holder.thumb = (ImageView) convertView.findViewById(R.id.friend_thumb);

				holder.titleText = (FlavaTextView) convertView.findViewById(R.id.list_friend_row_title);
				holder.subtitleText = (FlavaTextView) convertView.findViewById(R.id.list_friend_row_subtitle);
				holder.accessoryButton = (Button) convertView.findViewById(R.id.list_friend_row_accessory_btn);

				convertView.setTag(holder);

				// One listener is shared by all rows; it finds the row from the clicked view's
				// position.
				holder.accessoryButton.setOnClickListener(inviteClickListener);
			} else {
				holder = (RowHolder) convertView.getTag();
			}

			// A null pid marks the not-found placeholder: there is no thumbnail, the invite button
			// is enabled, and the search text is the title.
			if(user.pid == null){
				holder.thumbHolder.setVisibility(View.GONE);
				holder.accessoryButton.setVisibility(View.VISIBLE);
				holder.accessoryButton.setFocusable(true);
				holder.accessoryButton.setEnabled(true);
				holder.accessoryButton.setText(getString(R.string.st_invite));
				
				holder.titleText.setText(searchText);
				holder.subtitleText.setText(getString(R.string.st_not_flava_user));
			} else if (user.pid.equals("inviting")){
				holder.thumbHolder.setVisibility(View.GONE);
				holder.accessoryButton.setVisibility(View.VISIBLE);
				holder.accessoryButton.setFocusable(true);
				holder.accessoryButton.setEnabled(false);
				holder.accessoryButton.setText(getString(R.string.st_friend_inviting));
				
				holder.titleText.setText(searchText);
				holder.subtitleText.setText(getString(R.string.st_not_flava_user));
			} else {
				// A found user shows a profile image loaded from a URL built from userID and hides
				// the invite button; the name appears above the search text.
				holder.thumbHolder.setVisibility(View.VISIBLE);
				holder.accessoryButton.setVisibility(View.GONE);
				holder.accessoryButton.setFocusable(false);
				
				String imageUrl = Util.getUserProfileImageUrl(FindMyFriendActivity.this,user.userID);
				imageLoader.displayImage(imageUrl, holder.thumb, imageOptions);       	
				
				
				holder.titleText.setText(user.name);
				holder.subtitleText.setText(searchText);
			}

			return convertView;
		}

		class RowHolder {
			public LinearLayout body;
			
			public FrameLayout thumbHolder;
			public ImageView thumb;

			public FlavaTextView titleText;
			public FlavaTextView subtitleText;
			public Button accessoryButton;
		}
	}
}
