/*
 * Settings screen shown inside the home activity. It wires the rows for terms, logout, rating,
 * invites, suggestions and account removal, and on every resume refills the profile header and all
 * switch states from the current user, local preferences and a server terms record. Switch toggles
 * go through onCheckedChanged. Each toggle either writes a "Y"/"N" preference, sends a push tag,
 * or calls a remote service that flips the switch back on failure. Every programmatic setChecked
 * is wrapped by detaching and reattaching the listener, so restoring or loading a state never
 * re-enters onCheckedChanged. The host is cast to HomeActivity or BaseActivity throughout, and its
 * progress dialog brackets the remote calls.
 */
package com.quavotor.metime.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.baas.service.PushService;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.base.BaseFragment;
import com.quavotor.metime.common.manager.PreferenceManager;
import com.quavotor.metime.common.utils.AuilUtil;
import com.quavotor.metime.home.HomeActivity;
import com.quavotor.metime.intro.IntroActivity;
import com.quavotor.metime.terms.AppTerms;
import com.quavotor.metime.terms.AppTermsListActivity;
import com.quavotor.metime.terms.AppTermsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.braremex.flava.R;

/**
 * The fragment is its own listener for row clicks, switch toggles and ripple completion, so each
 * handler dispatches on the id of the view that fired.
 */
public class SettingFragment extends BaseFragment
        implements
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener,
        RippleView.OnRippleCompleteListener{

    /**
     * Opened with ACTION_VIEW by the rate row, so the system picks whichever installed app handles
     * this URI.
     */
    private final static String DEEP_LINK = "https://play.google.com/store/apps/details?id=net.braremex.flava&referrer=ratingmenu";

    /**
     * Switch references are captured in onViewCreated. updateViewInfomation attaches listeners to
     * the lock, privacy, bar, remind and activity switches. The marketing and night switches get
     * theirs only when getPushStatus receives a successful server response.
     */
    private SwitchCompat mLcokSwitchCompat;
    private SwitchCompat mPrivateSwitchCompat;
    private SwitchCompat mNotiBarSwitchCompat;
    private SwitchCompat mNotiRemindSwitchCompat;
    private SwitchCompat mNotiMySwitchCompat;
    private SwitchCompat mMarketingPushSwitchCompat;
    private SwitchCompat mNightPushSwitchCompat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting_layout, container, false);
    }

    /**
     * Only looks up views and registers click listeners. Switch listeners are not attached here,
     * because onResume sets the stored states first and then attaches them, so loading never fires
     * a handler.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.activity_home_setting_recommended).setOnClickListener(this);
        view.findViewById(R.id.activity_home_setting_rate).setOnClickListener(this);
        view.findViewById(R.id.activity_home_setting_suggesstion).setOnClickListener(this);
        view.findViewById(R.id.activity_home_setting_logout).setOnClickListener(this);
        view.findViewById(R.id.activity_home_setting_signdrop).setOnClickListener(this);
        view.findViewById(R.id.activity_home_setting_information).setOnClickListener(this);

        // These casts assume the layout declares each id as a SwitchCompat; a different widget
        // type would throw ClassCastException here.
        mLcokSwitchCompat = (SwitchCompat) view.findViewById(R.id.activity_home_setting_lock_switchcompat);
        mPrivateSwitchCompat = (SwitchCompat) view.findViewById(R.id.activity_home_setting_private_switchcompat);
        mNotiBarSwitchCompat = (SwitchCompat) view.findViewById(R.id.activity_home_setting_noti_switchcompat);
        mNotiRemindSwitchCompat = (SwitchCompat) view.findViewById(R.id.activity_home_setting_remind_noti_switchcompat);
        mNotiMySwitchCompat = (SwitchCompat) view.findViewById(R.id.activity_home_setting_my_noti_switchcompat);
        mMarketingPushSwitchCompat = (SwitchCompat) view.findViewById(R.id.activity_home_setting_marketing_push_switchcompat);
        mNightPushSwitchCompat = (SwitchCompat) view.findViewById(R.id.activity_home_setting_night_push_switchcompat);

        ((HomeActivity)getActivity()).dismissProgressDialog();
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so changes made in activities launched from here
        // show up when the user comes back.
        super.onResume();

        // The header is filled before the switches; the second call also starts the server request
        // for the push settings.
        updateUserViewInformation();
        updateViewInfomation();
    }

    /**
     * Both the profile ripple and the write ripple route here. The write ripple carries this
     * listener only while the nickname is empty, as updateUserViewInformation sets it.
     */
    @Override
    public void onComplete(RippleView ripple) {
        switch (ripple.getId()){
            case R.id.activity_home_setting_profile_rippleview:
            case R.id.activity_home_setting_write_rippleview:
                User user = UserService.getCurrentUser();
                // TextUtils.isEmpty treats a null email the same as an empty one, so either case
                // sends the user to onStartAccountActivity instead of
                // onStartAccountProfileActivity.
                if(TextUtils.isEmpty(user.getEmail())){
                    ((HomeActivity)getActivity()).onStartAccountActivity();
                }else{
                    ((HomeActivity)getActivity()).onStartAccountProfileActivity();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each case matches one of the six rows registered in onViewCreated; any other id falls
        // through and does nothing.
        switch (view.getId()){
            case R.id.activity_home_setting_information:
                startActivity(new Intent(getActivity(), AppTermsListActivity.class));
                break;

            case R.id.activity_home_setting_logout:{
                // Logout happens only on the positive button. Choosing no or dismissing the dialog
                // leaves the session as it was.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.logout)
                        .content(R.string.logout_popup)
                        .positiveText(R.string.yes)
                        .positiveColor(Color.parseColor("#6843bd"))
                        .negativeColor(Color.parseColor("#757575"))
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Signs out before starting the intro screen, then finishes the
                                // host, so Back from the intro cannot return to this signed-in
                                // home.
                                UserService.signOut();
                                Intent mIntent = new Intent(getActivity(), IntroActivity.class);
                                mIntent.putExtra("logout", true);
                                startActivity(mIntent);
                                getActivity().finish();
                            }
                        }).show();
            } break;

            case R.id.activity_home_setting_rate:{
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEEP_LINK));
                startActivity(mIntent);
            }break;

            case R.id.activity_home_setting_recommended:
                // The result of the invite screen comes back to onActivityResult under request
                // code 9987.
                onInviteClicked();
                break;

            case R.id.activity_home_setting_signdrop:
                startActivity(new Intent(getActivity(), SignDropActivity.class));
                break;

            case R.id.activity_home_setting_suggesstion:
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
        }
    }

    /**
     * Reacts only to user toggles, since every programmatic setChecked in this class runs with the
     * listener detached. The lock, privacy and bar cases defer their work by 300 ms with
     * postDelayed on the switch itself, which lets the toggle redraw before a dialog or the lock
     * setup appears.
     */
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {

        switch (compoundButton.getId()){

            case R.id.activity_home_setting_lock_switchcompat: {
                // Only the off direction writes a preference in this method: switching off stores
                // "N" at once. Switching on hands control to ScreenLockManager.init, and "Y" is
                // never written here.
                if (isChecked){

                    compoundButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScreenLockManager.init(getActivity());
                        }
                    }, 300);
                }else{
                    PreferenceManager.setPreferences(getActivity(), "APPLICATION_LOCK", "N");
                }
            }break;

            // The switch is inverted relative to the user flag: checked means public, matching
            // updateViewInfomation, which checks it when isPrivate is false. Going public needs
            // the confirmation dialog; going private calls the service immediately.
            case R.id.activity_home_setting_private_switchcompat: {

                compoundButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked){
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.public_setting)
                                    .content(R.string.public_setting_popup)
                                    .positiveText(R.string.okay)
                                    .positiveColor(Color.parseColor("#6843bd"))
                                    .negativeColor(Color.parseColor("#757575"))
                                    .negativeText(R.string.cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                                            // The user is re-read at confirmation time, because
                                            // the dialog may stay open while the cached user
                                            // changes.
                                            User mUser = UserService.getCurrentUser();
                                            ((HomeActivity) getActivity()).showProgressDialog();
                                            // Sends the inverse of the cached user's isPrivate
                                            // rather than isChecked. The request therefore relies
                                            // on that flag agreeing with the switch, which the
                                            // resume-time sync sets up.
                                            MetimeService.togglePrivacy(!mUser.isPrivate(), new MalangCallback<Boolean>() {
                                                @Override
                                                public void onResponse(Boolean aBoolean) {
                                                    ((HomeActivity) getActivity()).dismissProgressDialog();
                                                }

                                                @Override
                                                public void onException(int i, Exception e) {
                                                    ((HomeActivity) getActivity()).dismissProgressDialog();
                                                    // On failure, restores the pre-toggle state with the
                                                    // listener detached, so the restore does not start
                                                    // another request. Example: a failed switch to
                                                    // public, with isChecked true, sets it back to
                                                    // false.
                                                    mPrivateSwitchCompat.setOnCheckedChangeListener(null);
                                                    mPrivateSwitchCompat.setChecked(!isChecked);
                                                    mPrivateSwitchCompat.setOnCheckedChangeListener(SettingFragment.this);
                                                }
                                            });

                                        }
                                    })

                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Cancel can only happen right after the user checked
                                            // the switch, so reverting means unchecking it, which
                                            // keeps the account private.
                                            mPrivateSwitchCompat.setOnCheckedChangeListener(null);
                                            mPrivateSwitchCompat.setChecked(false);
                                            mPrivateSwitchCompat.setOnCheckedChangeListener(SettingFragment.this);
                                        }
                                    })
                                    .show();
                        }else{


                            User mUser = UserService.getCurrentUser();
                            ((HomeActivity) getActivity()).showProgressDialog();
                            // Same request as the confirmed path. Here isChecked was false, so a
                            // failure re-checks the switch.
                            MetimeService.togglePrivacy(!mUser.isPrivate(), new MalangCallback<Boolean>() {
                                @Override
                                public void onResponse(Boolean aBoolean) {
                                    ((HomeActivity) getActivity()).dismissProgressDialog();
                                }

                                @Override
                                public void onException(int i, Exception e) {
                                    ((HomeActivity) getActivity()).dismissProgressDialog();
                                    mPrivateSwitchCompat.setOnCheckedChangeListener(null);
                                    mPrivateSwitchCompat.setChecked(!isChecked);
                                    mPrivateSwitchCompat.setOnCheckedChangeListener(SettingFragment.this);
                                }
                            });
                        }
                    }
                }, 300);
            }break;

            // Turning the notification bar on needs confirmation; turning it off is saved straight
            // away.
            case R.id.activity_home_setting_noti_switchcompat:{
                compoundButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (isChecked){
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.bar_noti_setting)
                                    .content(R.string.bar_noti_setting_popup)
                                    .positiveText(R.string.okay)
                                    .positiveColor(Color.parseColor("#6843bd"))
                                    .negativeColor(Color.parseColor("#757575"))
                                    .negativeText(R.string.cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            // isChecked is always true in this branch, so
                                            // confirming stores "Y". Nothing is stored until the
                                            // user confirms.
                                            PreferenceManager.setPreferences(getActivity(), "APPLICATION_REMIND_NOTI_BAR", isChecked ? "Y" : "N");
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            // Cancel unchecks the switch silently, and the
                                            // preference keeps its earlier value.
                                            mNotiBarSwitchCompat.setOnCheckedChangeListener(null);
                                            mNotiBarSwitchCompat.setChecked(false);
                                            mNotiBarSwitchCompat.setOnCheckedChangeListener(SettingFragment.this);
                                        }
                                    })
                                    .show();
                        }else {

                            // isChecked is always false here, so this stores "N" with no dialog.
                            PreferenceManager.setPreferences(getActivity(), "APPLICATION_REMIND_NOTI_BAR", isChecked ? "Y" : "N");
                        }
                    }
                }, 300);
            }break;

            // Both switches share one update, and setPushSatus sends the current state of both
            // together, not just the one that was toggled.
            case R.id.activity_home_setting_marketing_push_switchcompat:
            case R.id.activity_home_setting_night_push_switchcompat:

                setPushSatus(compoundButton);
                break;

            case R.id.activity_home_setting_my_noti_switchcompat:{
                // Sends the tag to the push service and mirrors it in a preference, which
                // updateViewInfomation reads back with default "Y". Neither write is reverted if
                // the other fails.
                PushService.sendTag("EnableActivityPush", isChecked ? "Y" : "N");
                PreferenceManager.setPreferences(getActivity(), "APPLICATION_ACTIVITY_PUSH_MSG", isChecked ? "Y" : "N");
            }break;

            case R.id.activity_home_setting_remind_noti_switchcompat:{
                // Same tag-plus-preference pair as the activity switch. The host's
                // updateTapjoyInformation is then called after the preference is written, so it
                // can see the new value.
                PushService.sendTag("EnableRemindPush", isChecked ? "Y" : "N");
                PreferenceManager.setPreferences(getActivity(), "APPLICATION_REMIND_PUSH_MSG", isChecked ? "Y" : "N");
                ((HomeActivity)getActivity()).updateTapjoyInformation();
            }break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code is ignored apart from the super call.
        switch (requestCode){
            // For either of these request codes, the logout and signdrop rows are recomputed from
            // whether the current user now has an email. This is the same rule
            // updateUserViewInformation applies on resume.
            case 9994:
            case 9997:
                User mUser = UserService.getCurrentUser();

                if(TextUtils.isEmpty(mUser.getEmail())){
                    getView().findViewById(R.id.activity_home_setting_logout).setVisibility(View.GONE);
                    getView().findViewById(R.id.activity_home_setting_signdrop).setVisibility(View.GONE);
                }else{
                    getView().findViewById(R.id.activity_home_setting_logout).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.activity_home_setting_signdrop).setVisibility(View.VISIBLE);
                }
                break;

            // 9987 is the request code onInviteClicked starts the invite screen with.
            case 9987:
                // A cancelled or failed invite logs nothing.
                if (resultCode == Activity.RESULT_OK) {
                    // Get the invitation IDs of all sent messages
                    String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                    // Logs one analytics event per sent invitation. Each event carries its
                    // invitation id and the same market URI, built from the package name, that
                    // onInviteClicked passed to setDeepLink.
                    for (String id : ids) {
                        Bundle payload = new Bundle();
                        payload.putString("app_invitation_id", id);
                        payload.putString("deepLink", "market://details?id=" + getActivity().getApplicationInfo().packageName);
                        ((BaseActivity)getActivity()).mFirebaseAnalytics.logEvent("AppInvite_Send", payload);
                    }
                }
                break;
        }
    }

    /**
     * Builds the invite intent with an email body written as one inline HTML page. The localized
     * message and button strings are spliced into it, and the anchor's href is the placeholder
     * token that the invite library replaces with the real invitation link.
     */
    private void onInviteClicked() {
        String email_message = getString(R.string.web_download_message);
        String email_button = getString(R.string.web_download_button);

        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.app_subtitle))
                .setMessage(getString(R.string.app_subtitle))
                .setDeepLink(Uri.parse("market://details?id=" + getActivity().getApplicationInfo().packageName))
                .setEmailHtmlContent(
                        "<!DOCTYPE html>" +
                                "<head>" +
                                "<meta charset=\"utf-8\">" +
                                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">" +
                                "<title>:: me.time ::</title>" +
                                "<meta name=\"description\" content=\"\">" +
                                "<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width\" />" +
                                "</head>" +
                                "<body style=\"background:#8056e1;height:100%;min-width:320px;\">" +
                                "<div class=\"top_banner\" style=\"background:#6843bd;padding:16px 80px 16px 16px;position:relative;\">" +
                                "<p style=\"font-size:14px;color:#ffffff\">"+ email_message +"</p>" +
                                "<a style=\"font-size:14px;position:absolute;right:0px;top:0;height:100%;font-weight:500;width:80px;text-align:center;\" href=\"%%APPINVITE_LINK_PLACEHOLDER%%\">" +
                                "<em style=\"position:absolute;left:0;top:50%;margin-top:-12px;width:100%;color:#ffffff\">"+ email_button +"</em>" +
                                "</a>" +
                                "</div>" +
                                "<img style=\"width:100%\" src=\"https://assets.example/banner/share_web.png\"/>" +
                                "</body>" +
                                "</html>")

                .setEmailSubject(getString(R.string.app_subtitle))
                .build();
        // A launch failure is caught and printed, so tapping the row then does nothing instead of
        // crashing the fragment.
        try {
            startActivityForResult(intent, 9987);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 상단 유저 뷰
     */
    private void updateUserViewInformation() {

        // Every lookup goes through getView(), so this may only run while the fragment's view
        // exists, as it does in onResume. The header has two states keyed on the nickname: empty
        // shows the default picture plus the write ripple, otherwise the picture, nickname and
        // counts.
        RippleView mProfileRippleview = (RippleView)getView().findViewById(R.id.activity_home_setting_profile_rippleview);
        CircleImageView mProfileImageView = (CircleImageView)getView().findViewById(R.id.activity_home_setting_profile_imageview);
        View mProfileEditkView = getView().findViewById(R.id.activity_home_setting_edit_profile_view);
        TextView mNickNameTextView = (TextView) getView().findViewById(R.id.activity_home_setting_profile_nickname_textview);
        RippleView mWriteRippleview = (RippleView)getView().findViewById(R.id.activity_home_setting_write_rippleview);
        LinearLayout mUserContentInfoLayout = (LinearLayout) getView().findViewById(R.id.activity_home_setting_user_content_info);
        TextView mUserContentInfoDateTextView = (TextView) getView().findViewById(R.id.activity_home_setting_user_content_info_date_count);
        TextView mUserContentInfoContentTextView = (TextView) getView().findViewById(R.id.activity_home_setting_user_content_info_content_count);
        TextView mUserContentInfoLikeTextView = (TextView) getView().findViewById(R.id.activity_home_setting_user_content_info_like_count);

        User mUser = UserService.getCurrentUser();

        // Any exception while filling the header, such as a missing creation date, is caught and
        // printed, leaving the header partly updated.
        try{
            if(TextUtils.isEmpty(mUser.getNickName())){

                // The profile ripple gets this listener in both branches, so tapping the picture
                // always reaches onComplete.
                mProfileRippleview.setOnRippleCompleteListener(this);
                mProfileImageView.setImageResource(R.drawable.img_setting_profile);
                mProfileEditkView.setVisibility(View.GONE);

                mNickNameTextView.setText(null);

                mWriteRippleview.setVisibility(View.VISIBLE);
                mWriteRippleview.setOnRippleCompleteListener(this);

                mUserContentInfoLayout.setVisibility(View.GONE);
            }else{

                mProfileRippleview.setOnRippleCompleteListener(this);

                // An empty or null profile URL uses the bundled default picture. Otherwise the
                // image loader fetches the URL, and the same default drawable is passed for both
                // option arguments.
                if(TextUtils.isEmpty(mUser.getProfile())){
                    mProfileImageView.setImageResource(R.drawable.img_setting_profile);
                }else{
                    ImageLoader.getInstance().displayImage(mUser.getProfile(),
                            mProfileImageView, AuilUtil.getDisplayImageOptions(R.drawable.img_setting_profile, R.drawable.img_setting_profile));
                }
                mProfileEditkView.setVisibility(View.VISIBLE);

                mNickNameTextView.setText(mUser.getNickName());

                mWriteRippleview.setVisibility(View.GONE);
                // The write ripple's listener is removed along with hiding it, so only the profile
                // ripple reaches onComplete in this state.
                mWriteRippleview.setOnRippleCompleteListener(null);
                mUserContentInfoLayout.setVisibility(View.VISIBLE);

                Calendar mFirstCalendar = Calendar.getInstance();
                Calendar mLastCalendar = Calendar.getInstance();

                // mFirstCalendar holds now and mLastCalendar holds the account creation time. A
                // null creation date throws here and lands in the catch below.
                mLastCalendar.setTime(mUser.getCreated());

                //ms->시간
                long mDiffHours = (mFirstCalendar.getTimeInMillis() - mLastCalendar.getTimeInMillis()) / 1000 / 60 / 60;
                // Worked cases: 50 elapsed hours gives 2 whole days with 2 hours left, shown as 3.
                // Exactly 48 hours shows 2. Less than one hour truncates to 0 hours and shows 0.
                long mDiffDays = mDiffHours / 24;

                //남은 시간이 있으면 하루 올림
                mUserContentInfoDateTextView.setText(String.valueOf(mDiffHours % 24 > 0 ? mDiffDays + 1 : mDiffDays));

                mUserContentInfoContentTextView.setText(String.valueOf(mUser.getContentCount()));

                mUserContentInfoLikeTextView.setText(String.valueOf(mUser.getLikedCount()));
            }

            // The user is fetched again rather than reusing mUser. The logout and signdrop rows
            // show only when an email exists, in both header states.
            User mUserTemp = UserService.getCurrentUser();
            if(TextUtils.isEmpty(mUserTemp.getEmail())){
                getView().findViewById(R.id.activity_home_setting_logout).setVisibility(View.GONE);
                getView().findViewById(R.id.activity_home_setting_signdrop).setVisibility(View.GONE);
            }else{
                getView().findViewById(R.id.activity_home_setting_logout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.activity_home_setting_signdrop).setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 푸시, 알림 상태 업데이트
     */
    private void updateViewInfomation() {
        // Defaults differ per key: the lock and bar switches default to off ("N"), while the
        // remind and activity switches default to on ("Y"). A fresh install therefore shows those
        // two on.
        String mLock = PreferenceManager.getPreferences(getActivity(), "APPLICATION_LOCK", "N");
        String mNotiBar = PreferenceManager.getPreferences(getActivity(), "APPLICATION_REMIND_NOTI_BAR", "N");
        String mNotiRemind = PreferenceManager.getPreferences(getActivity(), "APPLICATION_REMIND_PUSH_MSG", "Y");
        String mNotiMy = PreferenceManager.getPreferences(getActivity(), "APPLICATION_ACTIVITY_PUSH_MSG", "Y");

        // Listeners are detached before syncing, so these setChecked calls do not run
        // onCheckedChanged. That would otherwise write preferences, send tags, open dialogs or
        // call the server.
        mLcokSwitchCompat.setOnCheckedChangeListener(null);
        mPrivateSwitchCompat.setOnCheckedChangeListener(null);
        mNotiBarSwitchCompat.setOnCheckedChangeListener(null);
        mNotiRemindSwitchCompat.setOnCheckedChangeListener(null);
        mNotiMySwitchCompat.setOnCheckedChangeListener(null);

        // Only an exact "Y" checks a switch; any other stored string reads as off.
        if(mLock.equals("Y")) mLcokSwitchCompat.setChecked(true);
        else mLcokSwitchCompat.setChecked(false);

        // Inverted on purpose to match the privacy case in onCheckedChanged: a user who is not
        // private sees the switch checked.
        if(!UserService.getCurrentUser().isPrivate()) mPrivateSwitchCompat.setChecked(true);
        else mPrivateSwitchCompat.setChecked(false);

        if(mNotiBar.equals("Y")) mNotiBarSwitchCompat.setChecked(true);
        else mNotiBarSwitchCompat.setChecked(false);

        if(mNotiRemind.equals("Y")) mNotiRemindSwitchCompat.setChecked(true);
        else mNotiRemindSwitchCompat.setChecked(false);

        if(mNotiMy.equals("Y")) mNotiMySwitchCompat.setChecked(true);
        else mNotiMySwitchCompat.setChecked(false);

        mLcokSwitchCompat.setOnCheckedChangeListener(this);
        mPrivateSwitchCompat.setOnCheckedChangeListener(this);
        mNotiBarSwitchCompat.setOnCheckedChangeListener(this);
        mNotiRemindSwitchCompat.setOnCheckedChangeListener(this);
        mNotiMySwitchCompat.setOnCheckedChangeListener(this);

        // The marketing and night switches are not part of the sync above. They come from the
        // server and are set in getPushStatus's callback.
        getPushStatus();
    }


    /**
     * 마케팅, 푸시 알림 정보 얻기
     */
    private void getPushStatus() {

        ((BaseActivity)getActivity()).showProgressDialog();

        // With no current user, the terms lookup is called with a null id.
        String userId = ((UserService.getCurrentUser() != null) ? UserService.getCurrentUser().getId() : null);

        AppTermsUtils.getAppTermsInfo(getActivity(), userId, new MalangCallback<AppTerms>() {
            @Override
            public void onResponse(AppTerms appTerms) {
                // Returns early if the fragment was detached before the response arrived, since
                // getActivity() is then null.
                if (getActivity() == null) return;

                // Same detach, set, reattach pattern as updateViewInfomation, so loading server
                // values does not call setPushSatus.
                mMarketingPushSwitchCompat.setOnCheckedChangeListener(null);
                mMarketingPushSwitchCompat.setChecked(appTerms.isMarketing());

                mNightPushSwitchCompat.setOnCheckedChangeListener(null);
                mNightPushSwitchCompat.setChecked(appTerms.isNightPush());

                mMarketingPushSwitchCompat.setOnCheckedChangeListener(SettingFragment.this);
                mNightPushSwitchCompat.setOnCheckedChangeListener(SettingFragment.this);

                ((BaseActivity)getActivity()).dismissProgressDialog();
            }

            @Override
            public void onException(int i, Exception e) {
                // On failure the switches stay as they were. Their listeners are attached only by
                // a successful response, so until one arrives, toggling them triggers nothing.
                if (getActivity() == null) return;

                ((BaseActivity)getActivity()).dismissProgressDialog();
            }
        });
    }

    /**
     * 마케팅, 푸시 알림 정보 수정
     */
    private void setPushSatus(final View view) {
        ((BaseActivity)getActivity()).showProgressDialog();

        // A null current user sends a null id, as in getPushStatus.
        String userId = ((UserService.getCurrentUser() != null) ? UserService.getCurrentUser().getId() : null);

        // The first three flags are fixed literals (true, true, false). The last two booleans read
        // both switches' current states, so one toggle resends both settings.
        AppTermsUtils.setAppTermsInfo(getActivity(), userId, true, true, false, mMarketingPushSwitchCompat.isChecked(), mNightPushSwitchCompat.isChecked(), new MalangCallback<AppTerms>() {
            @Override
            public void onResponse(AppTerms appTerms) {

                // Locale.ENGLISH keeps ASCII digits in the formatted time, and the calendar uses
                // the device's default time zone.
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Calendar mLast = Calendar.getInstance();

                // View identity tells which switch fired. A toast appears only when the marketing
                // switch was toggled and the server now reports marketing on; turning it off or
                // toggling the night switch shows nothing.
                if(view == mMarketingPushSwitchCompat && appTerms.isMarketing()){

                    // createdMarketing supplies epoch milliseconds, which are appended in
                    // parentheses after the confirmation text.
                    mLast.setTimeInMillis(appTerms.createdMarketing());

                    String mStr = mSimpleDateFormat.format(mLast.getTime());
                    mStr = getString(R.string.app_marketing_push_dialog_complete_noti) + " (" + mStr + ")";

                    Toast.makeText(getActivity(), mStr, Toast.LENGTH_LONG).show();

                }
                ((BaseActivity)getActivity()).dismissProgressDialog();
            }

            @Override
            public void onException(int i, Exception e) {

                ((BaseActivity)getActivity()).dismissProgressDialog();
                // Flips back only the switch that was toggled, with its listener detached so the
                // revert does not send another request. The other switch is untouched.
                SwitchCompat mSwitch = (SwitchCompat) view;
                mSwitch.setOnCheckedChangeListener(null);
                mSwitch.setChecked(!mSwitch.isChecked());
                mSwitch.setOnCheckedChangeListener(SettingFragment.this);
            }
        });
    }
}
