/*
 * Friend settings section. It inflates its layout from whichever constructor runs and keeps the
 * two switches and the management row, which the getters hand out so callers can attach listeners
 * and set state. The casts in initViews throw ClassCastException if the layout's views have other
 * types.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.braremex.flava.R;

public class SettingFriendView extends FrameLayout {

	public SettingFriendView(Context context) {
		super(context);
		initViews(context, null);
	}
	
	public SettingFriendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public SettingFriendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}
	
	/**
	 * These have no initializers, so the values that initViews assigns during construction are
	 * kept.
	 */
	private SettingSimpleSwitch privateProfileSwitch;
	private SettingSimpleSwitch allowScrapSwitch;
	private SettingSimpleRow managementRow;
	
	private void initViews(Context context, AttributeSet attrs) {
		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_setting_friend, null));
		
		privateProfileSwitch = (SettingSimpleSwitch) this.findViewById(R.id.setting_friend_private_my_profile);
		allowScrapSwitch = (SettingSimpleSwitch) this.findViewById(R.id.setting_friend_allow_scrap);
		managementRow = (SettingSimpleRow) this.findViewById(R.id.setting_friend_management);
	}

	public SettingSimpleSwitch getAllowScrapSwitch() {
		return allowScrapSwitch;
	}

	public SettingSimpleRow getManagementRow() {
		return managementRow;
	}

	public SettingSimpleSwitch getPrivateMyProfileSwitch() {
		return privateProfileSwitch;
	}

}
