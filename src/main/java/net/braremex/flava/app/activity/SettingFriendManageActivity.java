package net.braremex.flava.app.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import net.braremex.flava.R;
import net.braremex.flava.app.fragment.SettingBlockedFriends;
import net.braremex.flava.app.fragment.SettingFriendNoti;
import net.braremex.flava.app.fragment.SettingMyFriends;
import net.braremex.flava.view.NavigationBarView;

/**
 * Friend management, opened from Setting. Three tabs share one container: my friends, friend
 * notifications and blocked friends. The fragments are added once and shown or hidden; the shown
 * one reloads its list each time its tab is picked, because a change in one tab (a block, an
 * unblock) alters the others.
 */
public class SettingFriendManageActivity extends FlavaFragmentActivity {
	private static final String TAG_MY_FRIENDS = "my_friends";
	private static final String TAG_FRIEND_NOTI = "friend_noti";
	private static final String TAG_BLOCKED_FRIENDS = "blocked_friends";

	private NavigationBarView navigationBar;
	private View[] tabs;

	private SettingMyFriends myFriends;
	private SettingFriendNoti friendNoti;
	private SettingBlockedFriends blockedFriends;

	private int currentTab = -1;

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabs.length; i++) {
				if (tabs[i] == v) {
					selectTab(i);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_friend_manage);

		navigationBar = (NavigationBarView) findViewById(R.id.navibar);
		navigationBar.setOnClickNevigationBar(this);

		tabs = new View[] {
				findViewById(R.id.tab_my_friends),
				findViewById(R.id.tab_friend_noti),
				findViewById(R.id.tab_blocked_friends) };
		for (View tab : tabs)
			tab.setOnClickListener(tabClickListener);

		// After a re-creation the fragment manager already holds the three fragments.
		FragmentManager fm = getSupportFragmentManager();
		myFriends = (SettingMyFriends) fm.findFragmentByTag(TAG_MY_FRIENDS);
		friendNoti = (SettingFriendNoti) fm.findFragmentByTag(TAG_FRIEND_NOTI);
		blockedFriends = (SettingBlockedFriends) fm.findFragmentByTag(TAG_BLOCKED_FRIENDS);

		if (myFriends == null) {
			myFriends = new SettingMyFriends();
			friendNoti = new SettingFriendNoti();
			blockedFriends = new SettingBlockedFriends();
			fm.beginTransaction()
					.add(R.id.friend_manage_container, myFriends, TAG_MY_FRIENDS)
					.add(R.id.friend_manage_container, friendNoti, TAG_FRIEND_NOTI)
					.add(R.id.friend_manage_container, blockedFriends, TAG_BLOCKED_FRIENDS)
					.commit();
		}
	}

	/**
	 * The fragments have their views only from onStart on, so the first tab is shown and loaded
	 * here.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab", 0));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", currentTab);
	}

	private Fragment getFragment(int index) {
		switch (index) {
			case 0: return myFriends;
			case 1: return friendNoti;
			default: return blockedFriends;
		}
	}

	private boolean isNowLoading(int index) {
		switch (index) {
			case 0: return myFriends.isNowLoading();
			case 1: return friendNoti.isNowLoading();
			default: return blockedFriends.isNowLoading();
		}
	}

	/**
	 * Shows the fragment of the given tab, hides the others and reloads the shown list. The
	 * transaction runs at once, so the fragment's view exists when its load starts.
	 */
	private void selectTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			if (i == index)
				ft.show(getFragment(i));
			else
				ft.hide(getFragment(i));
		}
		ft.commitNow();
		currentTab = index;

		switch (index) {
			case 0: myFriends.doGetFriends(); break;
			case 1: friendNoti.doGetFriends(); break;
			default: blockedFriends.doGetFriends(); break;
		}
	}

	/**
	 * Closing is refused while the shown tab is loading, so its pending request still finds the
	 * screen.
	 */
	private void close() {
		if (currentTab >= 0 && isNowLoading(currentTab))
			return;
		finish();
		overridePendingTransition(R.anim.anim_extend_fade_in_for_detail, R.anim.slide_out_to_right);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	public void onClickCenterIcon() {
		close();
	}
}
