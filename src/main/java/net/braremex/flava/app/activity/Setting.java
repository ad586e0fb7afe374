/*
 * Settings screen that shows the cached user profile and app preferences, lets the user edit them,
 * and handles sign-in, sign-up and sign-out. Edits go first into the profile held by
 * FlavaCacheManager or into FlavaPreference. Profile edits then call syncProfile, which keeps at
 * most one GetUserProfileTask running while the account is online. refreshView redraws the rows,
 * name, birthday, gender and switches from those two stores, and runs on each resume and on
 * profile-update callbacks from the application. Listeners added to the application in onCreate
 * are removed in onDestroy, while the recent-notice listener lives only between onResume and
 * onPause. Sign-out runs two chained AsyncTasks and then finishes the activity with its own exit
 * animation.
 */
package net.braremex.flava.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.RecentNotice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.ReplayMusicPreference;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.animation.ScrollAnimation;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.GetUserProfileTask;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.interfaces.LogoutTaskListenner;
import net.braremex.flava.interfaces.OnUpdateRecentNotice;
import net.braremex.flava.interfaces.OnUpdatedMemberStatus;
import net.braremex.flava.interfaces.OnUpdatedProfile;
import net.braremex.flava.interfaces.TaskListener;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaLabelEditText;
import net.braremex.flava.view.FlavaProfilePhoto;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.SettingAccountView;
import net.braremex.flava.view.SettingFriendView;
import net.braremex.flava.view.SettingSimpleRow;
import net.braremex.flava.view.SettingSimpleSwitch;
import net.braremex.flava.view.UiNotificationUtil;

/**
 * flavaApplication and onClickCenterIcon are inherited from FlavaActivity, since neither is
 * declared here.
 */
public class Setting extends FlavaActivity
{
    /**
     * Result codes handed back to the calling activity. LOGINED is set by the login callback.
     * MEMBER_STATUS_CHANGED is set by the logout and cancel callbacks.
     */
    public static final int LOGINED = 9875;
    public static final int MEMBER_STATUS_CHANGED = 9876;

    public Setting()
    {
    }

    FrameLayout bodyFrame;
    LinearLayout body;
    FlavaProfilePhoto profilePhoto;
    NavigationBarView navigationBar;
    FlavaLabelEditText nameEdit;
    SettingAccountView accountView;
    SettingFriendView friendView;
    FlavaTextView birthdayButton;
    FlavaTextView genderButton;
    SettingSimpleRow syncModeRow;
    SettingSimpleRow replayBgmRow;
    private SettingSimpleSwitch vibeSwitch;

    final int choiceOne = 1;
    final int choiceTwo = 2;
    final int choiceThree = 3;
    final int choiceFour = 4;
    final int choiceFive = 5;
    ScrollAnimation scrollAnimation = null;
    /**
     * Scratch index shared by the gender and sync-mode dialogs. It is set when a dialog opens,
     * updated on each item tap, and read by that dialog's confirm button.
     */
    int selectedOption;
    int state = 0;
    /**
     * Starting date for the birthday picker. refreshView sets it to the stored birthday or to the
     * current date, so it already has a value by the time the screen accepts taps.
     */
    Date birthDate = null;
    /**
     * The trimmed name last loaded or saved, used as the baseline by nameWatcher to decide whether
     * a save is pending. Null means nothing has been loaded yet, and refreshView then takes the
     * profile name.
     */
    String savedName =null;
    /**
     * The running profile task, or null. syncProfile and the sign-in, sign-up and sign-out paths
     * cancel it before moving on, and its listener sets it back to null on finish or cancel.
     */
    GetUserProfileTask profileTask = null;

    /**
     * The latest notice delivered by recentNoticeListener. When the notice row is opened, this
     * notice is written to the cache so that later notices are compared against it.
     */
    RecentNotice recentNotice = null;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);

        // Registered here and removed in onDestroy, so profile and member-status callbacks still
        // reach this screen while it is paused.
        flavaApplication.addOnUpdatedProfileListener(profileListener);
        flavaApplication.addOnUpdatedMemberStatus(memberStatusListener);
        //Bind Global User Interface
        navigationBar = (NavigationBarView)findViewById(R.id.nevi);
        navigationBar.setOnClickNevigationBar(this);
        bodyFrame = (FrameLayout)findViewById(R.id.setting_body);
        body = (LinearLayout)findViewById(R.id.body);
        profilePhoto = (FlavaProfilePhoto)findViewById(R.id.setting_photo);
        nameEdit = (FlavaLabelEditText)findViewById(R.id.setting_name);
        // The watcher is attached before refreshView fills in the name, so loaded text also passes
        // through it. It queues a save only when the trimmed text differs from savedName.
        nameEdit.getEditText().addTextChangedListener(nameWatcher);
        // Caps the name at 100 characters, and the filter cuts longer input, including pasted
        // text.
        nameEdit.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(100 )});
        accountView = (SettingAccountView)findViewById(R.id.setting_account);
        accountView.setOnClickListener(clickListener);

        friendView = (SettingFriendView)findViewById(R.id.setting_friend);
        friendView.getManagementRow().setOnClickListener(clickListener);
        if(FlavaAccountManager.getInstance(this).isOnline()){
        }
        friendView.setVisibility(View.GONE);
        birthdayButton = (FlavaTextView)findViewById(R.id.setting_birthday_btn);
        genderButton = (FlavaTextView)findViewById(R.id.setting_gender_btn);

        findViewById(R.id.setting_birthday_btn).setOnClickListener(clickListener);
        findViewById(R.id.setting_gender_btn).setOnClickListener(clickListener);
        findViewById(R.id.setting_info_suggestion).setOnClickListener(clickListener);
        findViewById(R.id.setting_info_notice).setOnClickListener(clickListener);
        findViewById(R.id.setting_info_faqs).setOnClickListener(clickListener);
        findViewById(R.id.setting_privacy).setOnClickListener(clickListener);
        findViewById(R.id.setting_flava_in).setOnClickListener(clickListener);
        findViewById(R.id.setting_tell_a_friend).setOnClickListener(clickListener);
        findViewById(R.id.setting_recommend_app).setOnClickListener(clickListener);
        findViewById(R.id.setting_guide).setOnClickListener(clickListener);
        accountView.setOnClickHiddenButton(clickListener);

        ((SettingSimpleSwitch)findViewById(R.id.setting_auto_replay_use)).setVisibility(View.GONE);
        vibeSwitch = (SettingSimpleSwitch) findViewById(R.id.setting_vibe_use);
        // Binds the switch listeners. It reads friendView and vibeSwitch, so it must run after
        // both have been looked up.
        connectTapjoy();
        syncModeRow = (SettingSimpleRow)findViewById(R.id.setting_syncmode);
        replayBgmRow = (SettingSimpleRow)findViewById(R.id.setting_replay_bgm);

        syncModeRow.setOnClickListener(clickListener);
        replayBgmRow.setOnClickListener(clickListener);


        // Starts a profile task straight away when online. Later edits cancel that task and start
        // a new one.
        syncProfile();

        FlavaTextView version = (FlavaTextView)findViewById(R.id.setting_version_info);
        version.setText(
                getString(R.string.app_name)+" "
                        +getString(R.string.app_version)+" "
                        +getString(R.string.app_build_num)
        );

        // Results are delivered to recentNoticeListener, which onResume registers.
        flavaApplication.requestGetRecentNotice();
        FlurryAgent.logEvent(Types.FlurryAction.Setting_PV.toString());
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Undoes the two registrations made in onCreate so the application stops calling into this
        // activity once it is destroyed.
        flavaApplication.removeOnUpdatedProfileListener(profileListener);
        flavaApplication.removeOnUpdatedMemberStatusListener(memberStatusListener);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        nameEdit.clearFocus();
        // Paired with the registration in onResume, so notice updates only touch the row while the
        // screen is in the foreground.
        flavaApplication.removeOnUpdateRecentNotice(recentNoticeListener);
    }

    /**
     * Set only by the logout callback. finish reads it to choose the exit animation.
     */
    private boolean finishingAfterLogout = false;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads the controls from cache and preferences each time the screen returns, including
        // after the passcode, sign-in and music screens close.
        refreshView();


        ((SettingAccountView)findViewById(R.id.setting_account)).invalidate();
        // Re-enables the account buttons that the sign-in and sign-up cases locked, once the user
        // comes back to this screen.
        accountView.buttonUnLock();

        flavaApplication.addOnUpdateRecentNotice(recentNoticeListener);
    }

    /**
     * Wires the switches. Tapping a row flips its compound button, and that button's
     * checked-change listener writes the new value to the cached profile or to FlavaPreference and
     * logs an analytics event. Switches backed by the profile also stamp updatedTime and call
     * syncProfile. The passcode switch instead opens the Passcode screen and leaves its final
     * state to onActivityResult. At the end, the account view's logging-out display is set from
     * the application's flag.
     */
    void connectTapjoy(){
        friendView.getPrivateMyProfileSwitch().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                // Flipping the switch fires the checked-change listener below, and that listener
                // does the saving.
                friendView.getPrivateMyProfileSwitch().setChecked(!friendView.getPrivateMyProfileSwitch().isChecked());
            }
        });
        friendView.getPrivateMyProfileSwitch().setOnCheckedChange(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // Reads, edits and writes back the whole cached profile. updatedTime marks the
                // local change before syncProfile runs.
                FlavaUserProfile profile = FlavaCacheManager.getInstance(Setting.this).getProfile();
                profile.isPrivateProfile = checked;
                profile.updatedTime = new Date().getTime();
                FlavaCacheManager.getInstance(Setting.this).setProfile(profile);
                syncProfile();
            }
        });

        friendView.getAllowScrapSwitch().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                friendView.getAllowScrapSwitch().setChecked(!friendView.getAllowScrapSwitch().isChecked());
            }
        });
        friendView.getAllowScrapSwitch().setOnCheckedChange(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                FlavaUserProfile profile = FlavaCacheManager.getInstance(Setting.this).getProfile();
                profile.acceptScrap = checked;
                profile.updatedTime = new Date().getTime();
                FlavaCacheManager.getInstance(Setting.this).setProfile(profile);
                syncProfile();
            }
        });
        ((SettingSimpleSwitch)findViewById(R.id.setting_passcodelock)).getCompoundButton().setButtonDrawable(R.drawable.passcode_checkbox);
        ((SettingSimpleSwitch)findViewById(R.id.setting_passcodelock)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                // Proceeds only while the application's double-click lock is clear, and then sets
                // the lock so further taps are ignored until it is cleared again.
                if (flavaApplication.isLockDoubleClick() == false) {
                    flavaApplication.setLockDoubleClick(true);
                    flavaApplication.setLastestActivity(null);
                    ((SettingSimpleSwitch) findViewById(R.id.setting_passcodelock)).setChecked(
                            !((SettingSimpleSwitch) findViewById(R.id.setting_passcodelock)).isChecked());
                    Intent i = new Intent(Setting.this, Passcode.class);
                    // The switch is already flipped at this point. An unchecked switch means the
                    // user asked to turn the lock off, which sends request 110924. A checked
                    // switch means turning it on, which sends 110925. onActivityResult then sets
                    // the real state.
                    if (!((SettingSimpleSwitch) findViewById(R.id.setting_passcodelock)).isChecked()) {
                        i.putExtra("extra.request.type", 110924);
                        startActivityForResult(i, 110924);
                    } else {
                        i.putExtra("extra.request.type", 110925);
                        startActivityForResult(i, 110925);
                    }
                }
            }
        });

        ((SettingSimpleSwitch)findViewById(R.id.setting_photo_exif_use)).setOnCheckedChange(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                FlavaPreference.getInstance(Setting.this).setPhotoExifUse(checked);
                // The new state is sent to analytics as the string "true" or "false" under the
                // option's key, and the vibe, autolink and replay switches follow the same
                // pattern.
                HashMap value = new HashMap<>();
                value.put(Types.FlurryParamKey.USE_PHOTOEXIF_OPTION.toString(), checked + "");
                FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_UsePhotoEXIF.toString(), value);
            }
        });
        ((SettingSimpleSwitch)findViewById(R.id.setting_photo_exif_use)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((SettingSimpleSwitch)findViewById(R.id.setting_photo_exif_use)).getCompoundButton().setChecked(!((SettingSimpleSwitch)findViewById(R.id.setting_photo_exif_use)).getCompoundButton().isChecked());
            }
        });
        vibeSwitch.setOnCheckedChange(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                FlavaPreference.getInstance(Setting.this).setVibeUse(checked);
                HashMap value = new HashMap<>();
                value.put(Types.FlurryParamKey.VIBE_OPTION.toString(), checked + "");
                FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_UseVibe.toString(), value);
            }
        });
        vibeSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                vibeSwitch.getCompoundButton().setChecked(!vibeSwitch.getCompoundButton().isChecked());
            }
        });
        ((SettingSimpleSwitch)findViewById(R.id.setting_autolink)).setOnCheckedChange(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                FlavaPreference.getInstance(Setting.this).setAutolink(checked);
                HashMap value = new HashMap<>();
                value.put(Types.FlurryParamKey.DETECT_LINK_OPTION.toString(), checked + "");
                FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_DetectLinks.toString(), value);
            }
        });
        ((SettingSimpleSwitch)findViewById(R.id.setting_autolink)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((SettingSimpleSwitch)findViewById(R.id.setting_autolink)).getCompoundButton().setChecked(!((SettingSimpleSwitch)findViewById(R.id.setting_autolink)).getCompoundButton().isChecked());
            }
        });
        ((SettingSimpleSwitch)findViewById(R.id.setting_passcodelock)).getCompoundButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                if (flavaApplication.isLockDoubleClick() == false) {
                    flavaApplication.setLockDoubleClick(true);
                    flavaApplication.setLastestActivity(null);
                    // A CompoundButton toggles itself before its click listener runs, so
                    // stateChecked holds the new state. The next line restores the previous state
                    // until the Passcode screen reports back.
                    CompoundButton cb = (CompoundButton) v;
                    boolean stateChecked = cb.isChecked();
                    cb.setChecked(stateChecked ? false : true);
                    Intent i = new Intent(Setting.this, Passcode.class);
                    // Example: the lock is on and the user taps the box. The box becomes
                    // unchecked, so stateChecked is false. The box is set back to checked, and
                    // request 110924 asks to turn the lock off.
                    if (!stateChecked) {
                        i.putExtra("extra.request.type", 110924);
                        startActivityForResult(i, 110924);
                    } else {
                        i.putExtra("extra.request.type", 110925);
                        startActivityForResult(i, 110925);
                    }
                }
            }
        });
        ((SettingSimpleSwitch)findViewById(R.id.setting_auto_replay_use)).setOnCheckedChange(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                FlavaPreference.getInstance(Setting.this).setAutoReplay(checked);
                HashMap value = new HashMap<>();
                value.put(Types.FlurryParamKey.REPLAY_LANDSCAPE_OPTION.toString(), checked + "");
                FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_ReplayLandscape.toString(), value);
            }
        });
        ((SettingSimpleSwitch)findViewById(R.id.setting_auto_replay_use)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((SettingSimpleSwitch)findViewById(R.id.setting_auto_replay_use)).getCompoundButton().setChecked(!((SettingSimpleSwitch)findViewById(R.id.setting_auto_replay_use)).getCompoundButton().isChecked());
            }
        });

        // The logging-out flag is held by the application rather than the activity, so a sign-out
        // started from an earlier instance of this screen still shows as in progress here.
        if(flavaApplication.isNowLogoutIng()){
            accountView.logouting();
        }else{
            accountView.logoutEnd();
        }
    }

    /**
     * A single listener handles row and button clicks, choosing its case by view id. The dialog
     * cases keep the working choice in selectedOption, and write a preference or the profile only
     * when the positive button or a list item is pressed.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v){
            switch (v.getId()){
                case R.id.setting_birthday_btn:
                    // Opens the picker on birthDate, which refreshView has set to the stored
                    // birthday or to today.
                    Calendar c = new GregorianCalendar();
                    c.setTime(birthDate);
                    DatePickerDialog d = new DatePickerDialog(Setting.this, birthDateListener,
                            c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                    // setMaxDate needs API 11. On older devices the picker therefore has no upper
                    // limit.
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB)
                        d.getDatePicker().setMaxDate(new GregorianCalendar().getTimeInMillis());
                    d.show();
                    break;

                case R.id.setting_gender_btn:
                    FlavaUserProfile profileForGender = FlavaCacheManager.getInstance(Setting.this).getProfile();

                    // Gender codes start at 1 while list indexes start at 0. Code 2 opens with
                    // index 1 selected, and codes of 0 or below fall back to index 0.
                    if(profileForGender.gender > 0){
                        selectedOption = profileForGender.gender - 1; //because gender code has starting code 1
                    }
                    else{
                        selectedOption = 0;
                    }
                    
                    AlertDialog.Builder genderDialog = new AlertDialog.Builder(Setting.this);
                    genderDialog.setTitle(R.string.st_choose_gender);
                    // Only two options are listed, so the dialog returns index 0 or 1, and the
                    // saved code is 1 or 2.
                    String[]options = new String[]{
                            getString(FlavaUserProfile.UserGender.MALE.getTextRes()),
                            getString(FlavaUserProfile.UserGender.FEMALE.getTextRes()),
                    };
                    genderDialog.setSingleChoiceItems(
                            options,
                            selectedOption,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface selectedOption, int i){
                                    Setting.this.selectedOption =i;
                                }
                            });
                    genderDialog.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface selectedOption, int id){
                            FlavaUserProfile profile = FlavaCacheManager.getInstance(Setting.this).getProfile();

                            // Turns the index back into a code, so index 1 gives code 2. When the
                            // code equals the current one, nothing is saved or synced.
                            int gender = Setting.this.selectedOption + 1;

                            if(profile.gender != gender){
                                FlavaUserProfile.UserGender key = FlavaUserProfile.UserGender.fromCode(gender);

                                profile.gender = key.getCode();
                                profile.updatedTime = new Date().getTime();
                                FlavaCacheManager.getInstance(Setting.this).setProfile(profile);
                                genderButton.setText(key.getTextRes());
                                syncProfile();
                            }
                        }
                    });


                    // Cancel has no listener, so the dialog just closes and the scratch value in
                    // selectedOption is not used.
                    genderDialog.setNegativeButton(R.string.st_confirm_cancel, null);

                    AlertDialog genderSelecter =genderDialog.create();
                    genderSelecter.setCanceledOnTouchOutside(true);
                    genderSelecter.show();
                    break;

                case R.id.setting_syncmode:
                    // The enum value serves as the list index, and Types.SyncOption.from converts
                    // the chosen index back. The order of the items below must therefore match the
                    // enum values.
                    selectedOption = FlavaPreference.getInstance(Setting.this).getSyncOption().getValue();

                    String[] items = new String[]{
                            getString(Types.SyncOption.AUTO.getText()),
                            getString(Types.SyncOption.WIFI.getText()),
                            getString(Types.SyncOption.MANUAL.getText()),
                    };
                    AlertDialog.Builder autoSyncDialog = new AlertDialog.Builder(Setting.this);
                    autoSyncDialog.setTitle(R.string.st_general_sync);
                    autoSyncDialog.setSingleChoiceItems(
                            items,
                            selectedOption,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface selectedOption, int i){
                                    Setting.this.selectedOption =i;
                                }
                            });
                    autoSyncDialog.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface selectedOption, int id){
                            // Saves the choice, then refreshView updates the row's hidden label to
                            // show the new option.
                            FlavaPreference.getInstance(Setting.this).setSyncOption(Types.SyncOption.from(Setting.this.selectedOption));

                            refreshView();

                            // For the analytics event, index 0 maps to OPT_AUTO, index 1 to
                            // OPT_AUTO_WIFI, and any other index to OPT_MANUAL.
                            String state = Setting.this.selectedOption == 0 ?
                                    Types.FlurryParamValue.OPT_AUTO.toString() : Setting.this.selectedOption == 1 ?
                                    Types.FlurryParamValue.OPT_AUTO_WIFI.toString() : Types.FlurryParamValue.OPT_MANUAL.toString() ;

                            HashMap value = new HashMap<>();
                            value.put(Types.FlurryParamKey.CLOUD_SYNC_OPTION.toString(), state);
                            FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_SycnMode.toString(), value);

                        }
                    });


                    autoSyncDialog.setNegativeButton(R.string.st_confirm_cancel, null);

                    AlertDialog syncModeSelecter =autoSyncDialog.create();
                    syncModeSelecter.setCanceledOnTouchOutside(true);
                    syncModeSelecter.show();
                    break;

                case R.id.setting_replay_bgm:
                    String[] options2 = new String[]{
                            getString(Types.ReplayBgmOption.FLAVA.getText()),
                            getString(Types.ReplayBgmOption.LIBRARY.getText()),
                    };
                    AlertDialog.Builder replayMusicDialog = new AlertDialog.Builder(Setting.this);
                    replayMusicDialog.setTitle(R.string.st_general_replay_bgm);
                    // setItems acts on a single tap and has no confirm button.
                    replayMusicDialog.setItems(options2
                            , new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i){
                                    String state;
                                    // The library choice opens ReplayMusicManager with request
                                    // code 5. The preference becomes LIBRARY only if that screen
                                    // returns RESULT_OK, but the analytics event below is logged
                                    // at tap time either way.
                                    if (i == Types.ReplayBgmOption.LIBRARY.getValue()) {
                                        state = Types.FlurryParamValue.OPT_LIBRARY_BGM.toString();
                                        startActivityForResult(new Intent(Setting.this, ReplayMusicManager.class), 5);
                                    }else{
                                        state = Types.FlurryParamValue.OPT_DEFAULT_BGM.toString();
                                        // The built-in choice saves that option and clears any
                                        // library selection stored in ReplayMusicPreference.
                                        FlavaPreference.getInstance(Setting.this).setReplayBgmOption(Types.ReplayBgmOption.from(i));
                                        ReplayMusicPreference.getInstance(Setting.this).clear();
                                        refreshView();
                                    }
                                    HashMap value = new HashMap<>();
                                    value.put(Types.FlurryParamKey.REPLAY_BGM_OPTION.toString(), state);
                                    FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_BGM.toString(), value);
                                }
                            }
                    );

                    AlertDialog replayMusicSelecter =replayMusicDialog.create();
                    replayMusicSelecter.setCanceledOnTouchOutside(true);
                    replayMusicSelecter.show();
                    break;

                case R.id.setting_info_suggestion:
                    FlavaExternalAppLauncher.openWebBrowser(Setting.this, getString(R.string.url_suggestions));
                    break;

                case R.id.setting_info_notice:
                    // Runs only when the row shows the new badge and a notice has arrived. Caching
                    // the notice makes it the baseline for later notices, and the badge is then
                    // cleared.
                    if (((SettingSimpleRow)findViewById(R.id.setting_info_notice)).existNew() && recentNotice != null) {
                        FlavaCacheManager.getInstance(Setting.this).setRecentNotice(recentNotice);
                        ((SettingSimpleRow)findViewById(R.id.setting_info_notice)).cancelNew();
                    }

                    Intent i = new Intent(Setting.this, FlavaWeb.class);
                    // FlavaWeb receives the title icon, title text and URL in the extra.webitem
                    // extra. The FAQ, guide and privacy cases below use the same pattern.
                    i.putExtra("extra.webitem", new FlavaWeb.WebItem(R.drawable.title_icon_flava, R.string.st_notice, getString(R.string.url_notice)));
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);

                    FlurryAgent.logEvent(Types.FlurryAction.Setting_PV_Notice.toString());
                    break;

                case R.id.setting_info_faqs:
                    Intent iFaqs = new Intent(Setting.this, FlavaWeb.class);
                    iFaqs.putExtra("extra.webitem",
                            new FlavaWeb.WebItem(R.drawable.title_icon_flava
                                    , R.string.st_faqs, getString(R.string.url_faqs)));
                    startActivity(iFaqs);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);

                    FlurryAgent.logEvent(Types.FlurryAction.Setting_PV_FAQ.toString());
                    break;

                case R.id.setting_guide:
                    Intent i_guide = new Intent(Setting.this, FlavaWeb.class);
                    i_guide.putExtra("extra.webitem", new FlavaWeb.WebItem(R.drawable.title_icon_flava, R.string.st_general_userguide, getString(R.string.url_guide)));
                    startActivity(i_guide);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);

                    FlurryAgent.logEvent(Types.FlurryAction.Setting_PV_Guide.toString());
                    break;

                case R.id.setting_privacy:
                    Intent iPrivacy = new Intent(Setting.this, FlavaWeb.class);
                    iPrivacy.putExtra("extra.webitem", new FlavaWeb.WebItem(R.drawable.title_icon_flava, R.string.st_about, getString(R.string.url_term)));
                    startActivity(iPrivacy);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);

                    FlurryAgent.logEvent(Types.FlurryAction.Setting_PV_TOU.toString());
                    break;

                case R.id.setting_flava_in:
                    FlavaExternalAppLauncher.openWebBrowser(Setting.this, getString(R.string.url_represent));

                    FlurryAgent.logEvent(Types.FlurryAction.Setting_PV_Website.toString());
                    break;

                case R.id.setting_tell_a_friend:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.st_tellafriend_title));

                    String url = getString(R.string.st_tellafriend_market_url);
                    String extra = getString(R.string.st_tellafriend_extra_contents);
                    // The shared message body is the promotional text, a blank line, then the
                    // store URL.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, extra + "\n\n" +
                            url);

                    startActivity(shareIntent);

                    FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_TellAFriend.toString());
                    break;

                case R.id.setting_recommend_app:
                    callShowOffers();
                    break;

                case R.id.view_setting_account_signout_btn:
                    // This flag is written on any sign-out tap, before the online check.
                    FlavaPreference.getInstance(Setting.this).setBooleanPref("KEY_OLD_USER_CHK", true);
                    if(FlavaAccountManager.getInstance(Setting.this).isOnline()){
                        // Sign-out is refused while a sync is running or interrupted. In that case
                        // the account view is refreshed to show the sync state instead.
                        if(SyncManager.getIntance(Setting.this).isNowSynchronizing() || SyncManager.getIntance(Setting.this).isInterruptFlag()){
                            accountView.refreshSyncManagementView();
                        }else{
                            if(profileTask != null){
                                // Stops a running profile task so it is not left running during
                                // the logout.
                                profileTask.cancel(true);
                            }
                            AlertDialog.Builder logoutConfirm = new AlertDialog.Builder(Setting.this);
                            logoutConfirm.setTitle(R.string.st_signout);
                            logoutConfirm.setMessage(R.string.st_warning_logout);
                            logoutConfirm.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i){
                                    // Sync state is checked again here because it can change while
                                    // the dialog is open.
                                    if(SyncManager.getIntance(Setting.this).isNowSynchronizing() || SyncManager.getIntance(Setting.this).isInterruptFlag()){
                                        accountView.refreshSyncManagementView();
                                    }else{
                                        // If there are notes not yet synced, a second warning
                                        // appears, and logout2 runs only after the user confirms
                                        // that one as well.
                                        if(DBHandler.getInstance(Setting.this).existNotSyncedNote()){
                                            AlertDialog.Builder confirmWithNotSyncNote = new AlertDialog.Builder(Setting.this);
                                            confirmWithNotSyncNote.setTitle(R.string.st_signout);
                                            confirmWithNotSyncNote.setMessage(R.string.st_warning_signout_with_not_sync_note);
                                            confirmWithNotSyncNote.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i){
                                                    logout2();
                                                }
                                            });
                                            confirmWithNotSyncNote.setNegativeButton(R.string.st_confirm_cancel, null);
                                            confirmWithNotSyncNote.setCancelable(true);
                                            confirmWithNotSyncNote.show();
                                        }else{
                                            logout2();
                                        }
                                    }
                                }
                            });
                            logoutConfirm.setNegativeButton(R.string.st_confirm_cancel, null);
                            logoutConfirm.setCancelable(true);
                            logoutConfirm.show();
                        }
                    }else{
                        // When the account is offline, this button just closes the screen.
                        finish();
                    }
                    break;

                case R.id.view_setting_account_signup_btn:
                    // Locks the account buttons against repeat taps. onResume and the
                    // member-status onCancelled callback unlock them.
                    accountView.buttonLock();
                    if(profileTask != null){
                        profileTask.cancel(true);
                    }
                    Intent oldSignupIntent = new Intent(Setting.this, WalkThroughSignPage.class);
                    // The sign-up and sign-in cases differ only in the action extra they send.
                    oldSignupIntent.putExtra("entry_activity", "act_old_sign");
                    oldSignupIntent.putExtra(Types.IntentAction.ACTION_OLD_SIGNUP.toString(), true);
                    startActivity(oldSignupIntent);
                    break;

                case R.id.view_setting_account_signin_btn:
                    accountView.buttonLock();
                    if(profileTask != null){
                        profileTask.cancel(true);
                    }
                    Intent oldSignInIntent = new Intent(Setting.this, WalkThroughSignPage.class);
                    oldSignInIntent.putExtra("entry_activity", "act_old_sign");
                    oldSignInIntent.putExtra(Types.IntentAction.ACTION_OLD_SIGNIN.toString(), true);
                    startActivity(oldSignInIntent);
                    break;

                case R.id.setting_friend_management:
                    startActivity(new Intent(Setting.this, SettingFriendManageActivity.class));
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * While online, tells SyncManager to interrupt its profile sync, cancels the previous task,
     * and starts a new GetUserProfileTask. When offline it does nothing. The listener sets
     * profileTask to null on finish or cancel. A cancel with reason auth.refresh marks the auth as
     * invalid and runs a background relogin whose callback calls syncProfile again. The reasons
     * invalid.version and diffrent.server.time show toasts, and any other reason is only logged.
     */
    void syncProfile(){

        if(FlavaAccountManager.getInstance(Setting.this).isOnline()){
            SyncManager.getIntance(Setting.this).interruptProfileSync();
            if(profileTask != null){
                profileTask.cancel(true);
            }

            profileTask = new GetUserProfileTask(Setting.this, new TaskListener()
            {
                @Override
                public void onStartTasking(){
                }

                @Override
                public void onFinishedTasking(Object result){
                    profileTask =null;
                }

                @Override
                public void onFinishedBackgroundTasking(){
                }

                @Override
                public void onCancelledTasking(String reason){
                    Logger.p("cancel update why? "+reason);
                    profileTask =null;
                    if(reason != null) {
                        if(reason.equals("auth.refresh")){
                            flavaApplication.setInvalidatedAuth(true);
                            TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(Setting.this, new Runnable()
                            {
                                @Override
                                public void run(){
                                    syncProfile();
                                }
                            }));
                        }else if(reason.equals("invalid.version")) {
                            UiNotificationUtil.showToast(Setting.this, getString(R.string.st_server_invalid_version));
                        }else if(reason.equals("diffrent.server.time"))
                            UiNotificationUtil.showToast(Setting.this, getString(R.string.st_server_local_time_gap));
                    }

                }
            });
            // Below API 11, execute() is used. From API 11 on, the thread-pool executor lets this
            // task run alongside other AsyncTasks instead of waiting behind them on the default
            // serial executor.
            if(Build.VERSION.SDK_INT< 11){
                profileTask.execute();
            }else{
                profileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }


    }

    
    
    /**
     * Redraws the controls from FlavaPreference and the cached profile without writing to either.
     * It runs on each resume, after the sync and music dialogs, and from profileListener.
     */
    void refreshView(){
        syncModeRow.setHiddenLabel(getString(FlavaPreference.getInstance(this).getSyncOption().getText()));
        replayBgmRow.setHiddenLabel(getString(FlavaPreference.getInstance(this).getReplayBgmOption().getText()));

        FlavaUserProfile profile = FlavaCacheManager.getInstance(this).getProfile();
        // Only the first load sets the baseline. After that, saveNameRunnable moves savedName to
        // each saved name, and onLogin resets it to null.
        if(savedName == null){
            savedName = profile.name;
        }
        
        if(profile.name != null){
            // Setting the text also runs nameWatcher, which queues no save when the loaded name
            // matches savedName. The cursor is then moved to the end of the text.
            nameEdit.getEditText().setText(profile.name);
            nameEdit.getEditText().setSelection(profile.name.length());
        }

        // A result of -1 means the stored string could not be turned into a date. In that case the
        // picker starts at today and the button is left blank.
        long lDate = Util.getDateFromStrDate(profile.strBirthDay);
        if(lDate != -1){
            birthDate = new Date(lDate);
            birthdayButton.setText(Util.getLocaleDate(birthDate));
        }else{
            birthDate = new Date();
            birthdayButton.setText("");
        }

        // A gender code of -1 leaves the button blank, and so does any code whose text resource is
        // -1.
        if(profile.gender != -1){
            int resId = FlavaUserProfile.UserGender.fromCode(profile.gender).getTextRes();
            if(resId ==-1){
                genderButton.setText("");
            }else{
                genderButton.setText(resId);
            }
        }else{
            genderButton.setText("");
        }

        accountView.updateUsage();
        
        if(FlavaAccountManager.getInstance(this).isOnline()){
        }
        ((SettingSimpleSwitch)findViewById(R.id.setting_passcodelock)).setChecked(FlavaPreference.getInstance(this).passcodeLocked());
        ((SettingSimpleSwitch)findViewById(R.id.setting_autolink)).setChecked(FlavaPreference.getInstance(this).isAutoLink());
        ((SettingSimpleSwitch)findViewById(R.id.setting_photo_exif_use)).setChecked(FlavaPreference.getInstance(this).isPhotoExifUse());
        ((SettingSimpleSwitch)findViewById(R.id.setting_auto_replay_use)).setChecked(FlavaPreference.getInstance(this).isAutoReplay());
        vibeSwitch.setChecked(FlavaPreference.getInstance(this).isVibeUse());
    }


    /**
     * Callbacks from the application when the account's login state changes.
     */
    OnUpdatedMemberStatus memberStatusListener = new OnUpdatedMemberStatus()
    {
        @Override
        public void onLogout(){
            // Tells the caller that the member status changed. The stored passcode is cleared and
            // its switch unchecked, and finishingAfterLogout makes finish use the logout
            // animation.
            Setting.this.setResult(MEMBER_STATUS_CHANGED);
            accountView.refresh(false);
            FlavaPreference.getInstance(Setting.this).clearPasscode();
            ((SettingSimpleSwitch)findViewById(R.id.setting_passcodelock)).setChecked(false);
            finishingAfterLogout = true;
            finish();
        }

        @Override
        public void onLogin()
        {
            savedName = null;
            Setting.this.setResult(LOGINED);
            // The view updates are posted with runOnUiThread, so they reach the views on the UI
            // thread whichever thread delivers the login callback.
            runOnUiThread(new Runnable(){

                @Override
                public void run(){
                    accountView.logoutEnd();
                    accountView.refresh(true);
                }
            });
        }

        @Override
        public void onCancelled(){
            // A cancelled status change still reports MEMBER_STATUS_CHANGED and re-enables the
            // account buttons.
            Setting.this.setResult(MEMBER_STATUS_CHANGED);
            accountView.buttonUnLock();
        }
    };

    /**
     * Puts the account view into its logging-out state and starts LogoutTask.
     */
    void logout2(){
        accountView.logouting();
        new LogoutTask(Setting.this, new LogoutTaskListenner()
        {
            @Override
            public void onSuccessLogoutTask(){
            }

            @Override
            public void onFailLogoutTask(){
            }
        }).execute();
    }

    /**
     * Redraws the screen whenever the application reports a profile update.
     */
    OnUpdatedProfile profileListener = new OnUpdatedProfile() {
        @Override
        public void onUpdatedProfile() {
            Setting.this.refreshView();
        }
    };

    DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Calendar.set takes a zero-based month and keeps the current time of day. Picking 5
            // March 1990 therefore arrives as (1990, 2, 5).
            Calendar calendar = new GregorianCalendar();
            calendar.set(selectedYear, selectedMonth, selectedDay);
            Date selectedDate = new Date(calendar.getTimeInMillis());
            FlavaUserProfile profile = FlavaCacheManager.getInstance(Setting.this).getProfile();

            birthDate =selectedDate;
            // The day is stored as yyyyMMdd, so that date becomes 19900305, and the numeric
            // birthDay is reset to -1.
            SimpleDateFormat origin = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String strBirthDay = origin.format(new Date(birthDate.getTime()));
            profile.birthDay = -1;
            profile.strBirthDay = strBirthDay;
            profile.updatedTime = new Date().getTime();
            FlavaCacheManager.getInstance(Setting.this).setProfile(profile);
            
            
            birthdayButton.setText(Util.getLocaleDate(birthDate));
            syncProfile();

        }
    };

    /**
     * Request 110925 comes from turning the lock on, so RESULT_OK leaves the switch checked and
     * any other result unchecks it. Request 110924 comes from turning the lock off and works the
     * other way round. Request 5 comes from the music library screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        switch (requestCode) {
            case 110925:
                if(resultCode == Activity.RESULT_OK){
                    ((SettingSimpleSwitch)findViewById(R.id.setting_passcodelock)).setChecked(true);
                    HashMap value = new HashMap<>();
                    value.put(Types.FlurryParamKey.LOCK_OPTION.toString(), "true");
                    FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_Lock.toString(), value);
                }else{
                    ((SettingSimpleSwitch)findViewById(R.id.setting_passcodelock)).setChecked(false);
                }
                break;

            case 110924:
                if(resultCode == Activity.RESULT_OK){
                    ((SettingSimpleSwitch)findViewById(R.id.setting_passcodelock)).setChecked(false);
                    HashMap value = new HashMap<>();
                    value.put(Types.FlurryParamKey.LOCK_OPTION.toString(), "false");
                    FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_Lock.toString(), value);
                }else{
                    ((SettingSimpleSwitch)findViewById(R.id.setting_passcodelock)).setChecked(true);
                }
                break;

            case 5:
                if(resultCode == Activity.RESULT_OK){
                    FlavaPreference.getInstance(this).setReplayBgmOption(Types.ReplayBgmOption.LIBRARY);
                }
                break;

            default:
                break;
        }

        // This check runs separately from the switch above. Result 15133 for request 1733 cancels
        // and closes this screen, and any result other than OK for request 1233 closes it with
        // result 10133.
        if(resultCode == 15133) {
            if(requestCode == 1733)
            {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }else if(resultCode != Activity.RESULT_OK) {
            if(requestCode == 1233)
            {
                setResult(10133);
                finish();
            }
        }

    }

    /**
     * First of two chained tasks. onPreExecute raises the application's logging-out flag, the
     * background step logs out the current account, and completion starts RemoveUserInfoTask. A
     * cancel lowers the flag and reports failure to the listener.
     */
    class LogoutTask extends AsyncTask<Void, Void, Void>
    {
        Context context;
        LogoutTaskListenner listener;

        public LogoutTask(Context context, LogoutTaskListenner listener){
            this.context =context;
            this.listener = listener;
        }

        protected Void logoutInBackground(Void... params) {
            FlavaAccountManager.getInstance(context).logout(FlavaAccountManager.getInstance(context).getAccount());
            return null;
        }

        protected void onLogoutFinished(Void result) {
            super.onPostExecute(result);
            new RemoveUserInfoTask().execute();
        }

        @Override
        protected Void doInBackground(Void... params){

            return logoutInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result){
            onLogoutFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Setting.this.flavaApplication.setNowLogoutIng(true);
        }


        @Override
        protected void onCancelled(){
            super.onCancelled();
            Setting.this.flavaApplication.setNowLogoutIng(false);
            if(listener != null){
                listener.onFailLogoutTask();
            }
        }

        /**
         * Second stage, which uses the outer task's context and listener. In the background it
         * clears the stored user info and the bitmap cache. Back on the UI thread it lowers the
         * logging-out flag, asks the main UI to reload its adapter, reports success, and resets
         * SyncManager's interrupt state.
         */
        class RemoveUserInfoTask extends AsyncTask<Void, Void, Void>
        {
            protected Void clearUserData(Void... params) {
                FlavaAccountManager.getInstance(context).removeUserInfo();
                BitmapManager.getInstance().clear();
                return null;
            }

            protected void onRemoveUserInfoFinished(Void result) {
                super.onPostExecute(result);
                Setting.this.flavaApplication.setNowLogoutIng(false);
                UpdateAction.execute(context, Types.MainUi.INITIALIZE_RELOAD_ADAPTER);
                if(listener != null){
                    listener.onSuccessLogoutTask();
                }
                SyncManager.getIntance(Setting.this).resetInterruptSync();
            }

            @Override
            protected Void doInBackground(Void... params){
                return clearUserData(params);
            }

            @Override
            protected void onPostExecute(Void result){
                onRemoveUserInfoFinished(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }


            @Override
            protected void onCancelled(){
                super.onCancelled();
                Setting.this.flavaApplication.setNowLogoutIng(false);
                if(listener != null){
                    listener.onFailLogoutTask();
                }
            }

        }
    }


    @Override
    public void onClickCenterIcon(){
        super.onClickCenterIcon();

        finish();
    }


    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Both the back button and the center icon end here. The exit animation depends on whether a
     * logout caused the finish.
     */
    @Override
    public void finish(){
        super.finish();
        if(finishingAfterLogout) {
            overridePendingTransition(R.anim.main_in, R.anim.intro_out);
        }else{
            overridePendingTransition(R.anim.anim_extend_fade_in_for_detail, R.anim.slide_out_to_right);
        }
    }

    /**
     * Debounces name edits. Each change cancels the queued save, and after the change a new save
     * is queued for 2000 ms later, but only if the trimmed text differs from savedName. Example:
     * with savedName "Ann", typing "Anna" queues a save. Deleting the last "a" within 2 seconds
     * cancels it and queues nothing, because "Ann" matches the baseline again.
     */
    TextWatcher nameWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
            handler.removeCallbacks(saveNameRunnable);
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // A null baseline is treated as an empty string, so any non-blank text queues a save.
            if(savedName ==null)
                savedName = "";
            if(!savedName.trim().equals(editable.toString().trim())){
                handler.postDelayed(saveNameRunnable, 2000);
            }
        }
    };

    /**
     * Runs on the main thread through handler. It stores the trimmed name with a fresh
     * updatedTime, moves the baseline to that name, and syncs only while online.
     */
    Runnable saveNameRunnable = new Runnable(){
        @Override
        public void run(){
            FlavaUserProfile profile = FlavaCacheManager.getInstance(Setting.this).getProfile();
            profile.name = nameEdit.getEditText().getText().toString().trim();
            profile.updatedTime = new Date().getTime();

            savedName = profile.name;
            FlavaCacheManager.getInstance(Setting.this).setProfile(profile);
            if(FlavaAccountManager.getInstance(Setting.this).isOnline()){
                syncProfile();
            }

        }
    };
    
    /**
     * Created while the activity is constructed on the main thread, so the saves it posts run
     * there and can safely read nameEdit.
     */
    Handler handler = new Handler();

    /**
     * Keeps the latest notice and marks the notice row as new when nothing is cached or the new
     * notice has a later post date. A notice with an equal or older date leaves the row unchanged.
     */
    OnUpdateRecentNotice recentNoticeListener = new OnUpdateRecentNotice(){

        @Override
        public void onUpdateRecentNotice(RecentNotice recentNotice) {
            Setting.this.recentNotice = recentNotice;

            RecentNotice oldNotice = FlavaCacheManager.getInstance(Setting.this).getRecentNotice();

            if ((oldNotice == null ) || (oldNotice.getPost_date() < recentNotice.getPost_date())) {
                ((SettingSimpleRow)findViewById(R.id.setting_info_notice)).setNew();
            }
        }
    };
}
