/*
 * Hosts the app's main screen: a bottom bar of three RippleView tabs (today, timeline, setting)
 * whose ripple completion restyles the bar and swaps the matching fragment into the content
 * container. onCreate selects the today tab first and clears the first-run flag. For a signed-in
 * user it renews the auth token and sends the user back to IntroActivity if the token is invalid.
 * It shows the screen lock unless launched with the logout extra. Back presses return to the today
 * tab before leaving. Public methods let other code hide or show the bar, toggle a tab's activated
 * state, and open a push payload as a feed detail screen.
 */
package com.quavotor.metime.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.common.manager.GoogleAnalyticsManager;
import com.quavotor.metime.common.manager.PreferenceManager;
import com.quavotor.metime.feed.FeedDetailActivity;
import com.quavotor.metime.intro.IntroActivity;
import com.quavotor.metime.settings.ScreenLockManager;
import com.quavotor.metime.settings.SettingFragment;
import com.quavotor.metime.timeline.TimelineFragment;
import com.quavotor.metime.today.TodayFragment;

import net.braremex.flava.R;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    /**
     * Kept only so onCreate can register listeners and select the first tab; onComplete and the
     * tab helpers look the views up again by id.
     */
    private RippleView mTodayRippleView;
    private RippleView mTimelineRippleView;
    private RippleView mSettingRippleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mTodayRippleView = (RippleView) findViewById(R.id.activity_home_today_rippleview);
        mTimelineRippleView = (RippleView) findViewById(R.id.activity_home_timeline_rippleview);
        mSettingRippleView = (RippleView) findViewById(R.id.activity_home_setting_rippleview);

        // The activity is the listener for all three tabs, and onComplete tells them apart by view
        // id.
        mTodayRippleView.setOnRippleCompleteListener(this);
        mTimelineRippleView.setOnRippleCompleteListener(this);
        mSettingRippleView.setOnRippleCompleteListener(this);

        // Selecting today through the same path a tap takes both styles the bar and attaches
        // TodayFragment before the remaining startup steps run.
        onComplete(mTodayRippleView);
        initApplicationFirstStart();

        // IntroActivity forwards the logout flag it received; when it is true the lock is skipped
        // for this launch, and a missing extra defaults to false so the lock shows.
        if (!getIntent().getBooleanExtra("logout", false))
            ScreenLockManager.show(this);

        GoogleAnalyticsManager.trackEvent(this, "Screen", "AppStart", "Organic", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent re-delivered to this instance shows the lock again without reading its logout
        // extra, and the new intent is not stored with setIntent.
        super.onNewIntent(intent);

        //PUT SCREEN LOCK MANAGER
        ScreenLockManager.show(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Resets all three tabs to the unselected look (not selected, top margin view visible, 12dp
     * label). It then gives the tab whose id matches the selected look (margin view gone, 14dp
     * label), so at most one tab looks selected. A view with any other id leaves every tab
     * unselected and is still handed to onStartFragment, which ignores it.
     */
    @Override
    public void onComplete(RippleView view) {
        RippleView today = (RippleView) findViewById(R.id.activity_home_today_rippleview);
        RippleView timeline = (RippleView) findViewById(R.id.activity_home_timeline_rippleview);
        RippleView setting = (RippleView) findViewById(R.id.activity_home_setting_rippleview);

        View todayMarginView = today.findViewById(R.id.activity_home_today_activated_top_2dp_margin_view);
        View timelineMarginView = timeline.findViewById(R.id.activity_home_timeline_activated_top_2dp_margin_view);
        View settingMarginView = setting.findViewById(R.id.activity_home_setting_activated_top_2dp_margin_view);

        TextView todayTextView = (TextView) today.findViewById(R.id.activity_home_today_textview);
        TextView timelineTextView = (TextView) timeline.findViewById(R.id.activity_home_timeline_textview);
        TextView settingTextView = (TextView) setting.findViewById(R.id.activity_home_setting_textview);

        today.setSelected(false);
        timeline.setSelected(false);
        setting.setSelected(false);

        todayMarginView.setVisibility(View.VISIBLE);
        timelineMarginView.setVisibility(View.VISIBLE);
        settingMarginView.setVisibility(View.VISIBLE);

        todayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        timelineTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        settingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

        switch (view.getId()) {
            case R.id.activity_home_today_rippleview:
                today.setSelected(true);
                todayMarginView.setVisibility(View.GONE);
                todayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                break;
            case R.id.activity_home_timeline_rippleview:
                timeline.setSelected(true);
                timelineMarginView.setVisibility(View.GONE);
                timelineTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                break;
            case R.id.activity_home_setting_rippleview:
                setting.setSelected(true);
                settingMarginView.setVisibility(View.GONE);
                settingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        }

        onStartFragment(view);
    }

    @Override
    public void onBackPressed() {
        // Return to the Today tab before leaving the activity
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TodayFragment");
        // Each tab replaces the container's fragment, so the TodayFragment tag is found only while
        // today is shown. The first back press from timeline or setting switches to today, and the
        // next one leaves the activity.
        if (fragment == null) {
            RippleView rippleView = (RippleView) findViewById(R.id.activity_home_today_rippleview);
            onComplete(rippleView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With request code 9997 and RESULT_OK, the current user is read again; one with an email
        // but no nickname goes to onStartAccountProfileActivity. Other codes and results do
        // nothing here.
        switch (requestCode) {
            case 9997:
                if (resultCode == RESULT_OK) {
                    User user = UserService.getCurrentUser();
                    if (TextUtils.isEmpty(user.getNickName()) && !TextUtils.isEmpty(user.getEmail()))
                        onStartAccountProfileActivity();
                }
                break;
        }
    }

    private void initApplicationFirstStart() {
        // The flag defaults to true when unset and is only used to decide whether to write false,
        // so it flips once on the first launch.
        boolean isFirstRun = PreferenceManager.getPreferences(this, "APPLICATION_FIRST_RUN", true);
        if (isFirstRun)
            PreferenceManager.setPreferences(this, "APPLICATION_FIRST_RUN", false);

        // Token renewal runs only for a stored user. A false response signs out, opens
        // IntroActivity and finishes this activity, while an exception leaves the user on this
        // screen.
        if (UserService.getCurrentUser() != null) {
            UserService.renewAuthToken(new MalangCallback<Boolean>() {
                @Override
                public void onResponse(Boolean isValid) {
                    if (!isValid) {
                        UserService.signOut();

                        //GO TO INTRO ACTIVITY
                        Intent intent = new Intent(HomeActivity.this, IntroActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onException(int errorCode, Exception ex) {
                }
            });
        }
    }

    /**
     * Swaps the container to the tapped tab's fragment, tagged with its class name. If that tag is
     * already found nothing is committed, so tapping the current tab keeps its fragment and state.
     * commitAllowingStateLoss lets the switch proceed even after the activity state has been
     * saved. A null view or an unknown id does nothing.
     */
    private void onStartFragment(View view) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (view != null) {
            switch (view.getId()) {
                case R.id.activity_home_today_rippleview:
                    Fragment todayTabFragment = fragmentManager.findFragmentByTag("TodayFragment");
                    if (todayTabFragment == null) {
                        fragmentManager.beginTransaction().replace(R.id.activity_home_content_container, new TodayFragment(), "TodayFragment").commitAllowingStateLoss();
                    }
                    break;
                case R.id.activity_home_timeline_rippleview:
                    Fragment timelineTabFragment = fragmentManager.findFragmentByTag("TimelineFragment");
                    if (timelineTabFragment == null) {
                        fragmentManager.beginTransaction().replace(R.id.activity_home_content_container, new TimelineFragment(), "TimelineFragment").commitAllowingStateLoss();
                    }
                    break;
                case R.id.activity_home_setting_rippleview:
                    Fragment settingTabFragment = fragmentManager.findFragmentByTag("SettingFragment");
                    if (settingTabFragment == null) {
                        fragmentManager.beginTransaction().replace(R.id.activity_home_content_container, new SettingFragment(), "SettingFragment").commitAllowingStateLoss();
                    }
                    break;
            }
        }
    }

    /**
     * Looks the tab container up on each call; GONE removes the bar from layout so the content can
     * take its space.
     */
    public void hideTabButton() {
        View tabContainer = findViewById(R.id.activity_home_tab_container);
        tabContainer.setVisibility(View.GONE);
    }

    public void showTabButton() {
        View tabContainer = findViewById(R.id.activity_home_tab_container);
        tabContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only the three tab ids are accepted, and any other id is ignored. It sets the activated
     * state, which is separate from the selected state that onComplete resets on each tab switch.
     */
    public void updateTabButton(int tabButtonId, boolean isSelected) {
        if (tabButtonId == R.id.activity_home_today_rippleview || tabButtonId == R.id.activity_home_timeline_rippleview || tabButtonId == R.id.activity_home_setting_rippleview) {
            View updateTabButton = findViewById(tabButtonId);
            updateTabButton.setActivated(isSelected);
        }
    }

    /**
     * Parses the payload as JSON and maps its "type" string to 0–5, leaving unknown strings at -1.
     * Only like, comment and reply (0–2) open anything. For example,
     * {"type":"push_msg_reply","content":"42"} becomes 2 and opens FeedDetailActivity with
     * PARAM_CONTENT_ID "42". Null input is ignored, and malformed JSON or a missing key throws,
     * which is caught and printed, so nothing opens.
     */
    public void openPushMessage(String remoteMessageData) {
        if (remoteMessageData != null) {
            try {
                JSONObject rawJsonObject = new JSONObject(remoteMessageData);

                String pushType = rawJsonObject.get("type").toString();
                if (!TextUtils.isEmpty(pushType)) {
                    int type = -1;
                    switch (pushType) {
                        case "push_msg_like":
                            type = 0;
                            break;
                        case "push_msg_comment":
                            type = 1;
                            break;
                        case "push_msg_reply":
                            type = 2;
                            break;
                        case "push_msg_noti_a":
                            type = 3;
                            break;
                        case "push_msg_noti_b":
                            type = 4;
                            break;
                        case "push_msg_noti_c":
                            type = 5;
                            break;
                    }

                    // The three noti types fall through this switch with no case, the same as an
                    // unknown type.
                    switch (type) {
                        case 0: //LIKE
                        case 1: //COMMENT
                        case 2: //REPLY
                            String contentId = rawJsonObject.get("content").toString();
                            Intent feedDetailActivity = new Intent(this, FeedDetailActivity.class);
                            feedDetailActivity.putExtra("PARAM_CONTENT_ID", contentId);
                            startActivity(feedDetailActivity);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
