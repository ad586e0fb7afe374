/*
 * Drives the left side panel of the main screen. The panel holds a profile header that tracks the
 * scroller, icon groups that set app-wide attachment and emoticon filter flags, menu cells, and a
 * friend list that slides in over the menu. register wires views and listeners once, and onResume
 * then sets up the filters and clears paused so uiUpdater handles messages. Friend and note
 * requests go through FamSvcManager with this package's callback classes, which read and write
 * this controller's fields directly. Main.leftViewMode and Main.isLockMoveToMain are static state
 * shared with those callbacks.
 */
package net.braremex.flava.view.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Friend;
import com.gm.common.model.FriendList;
import com.gm.share.model.InboundInfoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.R;
import net.braremex.flava.Serendipity;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.Setting;
import net.braremex.flava.connection.tasks.CloudSvcManager;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.interfaces.OnClickLeftMainCell;
import net.braremex.flava.interfaces.OnUpdatedInboundInfo;
import net.braremex.flava.interfaces.OnUpdatedMemberStatus;
import net.braremex.flava.interfaces.OnUpdatedNote;
import net.braremex.flava.interfaces.OnUpdatedProfile;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.SelectedFriend;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaProfilePhoto;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.LeftMainGeneralCell;
import net.braremex.flava.view.MultiSelectableIconsView;
import net.braremex.flava.view.SubNavigationButton;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class LeftViewController extends ViewController {

    final int defaultMode = 1;

    /**
     * Receives the scroller's vertical offset so the header can follow it.
     */
    public interface OnScrollLeft {
        void onScroll(int y);
    }

    Main activity;
    FrameLayout rootView;

    FrameLayout mainBody;
    LinearLayout famListBody;

    FrameLayout highlightLayout;
    FrameLayout showBox;
    SubNavigationButton subNavigationButton;
    MultiSelectableIconsView noteTypeIcons;
    MultiSelectableIconsView weatherIcons;
    MultiSelectableIconsView emoticonIcons;
    MultiSelectableIconsView iconsView;
    FlavaProfilePhoto profilePhoto;

    ScrollView scroller;
    LeftMainGeneralCell recentCell;
    LeftMainGeneralCell sharedCell;
    LeftMainGeneralCell inboundCell;
    LeftMainGeneralCell outboundCell;
    ListView friendListView;

    public Serendipity serendipity;

    FriendListAdapter friendAdapter;

    DisplayImageOptions displayOptions;

    /**
     * The box currently listed: 0 means inbound and any other value means outbound. loadFriends
     * sets it, and the list click handlers read it.
     */
    int boxMode;
    int panoramaHeight = 0;
    /**
     * This is the scroll offset at which the header stops moving in portrait. checkSwitchLine
     * computes it as the header height minus the profile body height.
     */
    int switchLineY = 0;
    /**
     * Counts readings where the scroll offset had not changed; scrollChecker stops once this
     * reaches 100.
     */
    short stuckScrollCount = 0;
    int lastScrollY = 0;

    boolean loadingInbound = false;
    /**
     * Set the first time a SEND_TO notification intent opens the inbound box, so later resumes
     * that see the same intent don't open it again.
     */
    boolean openedFromNotification = false;
    /**
     * True while a friend list request is in flight. loadFriends skips new requests until
     * FriendListCallback clears it on success or failure.
     */
    boolean loadingFriends = false;

    /**
     * Holds the current inbound or outbound friends, or null when no box list is loaded; the
     * adapter reports zero rows while it is null.
     */
    FriendList friendList = null;

    ImageLoader imageLoader = ImageLoader.getInstance();

    OnScrollLeft scrollListener = new OnScrollLeft() {
        @Override
        public void onScroll(int y) {
            // A negative offset, as during overscroll, pins the header at the top.
            if (y < 0)
                highlightLayout.scrollTo(0, 0);
            else {
                // In landscape the header scrolls fully with the content. In portrait it stops at
                // switchLineY, so the bottom strip stays visible. Example: with a 400 px header
                // and a 150 px profile body, switchLineY is 250, so an offset of 600 leaves the
                // header scrolled to 250.
                if (flavaApplication.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    highlightLayout.scrollTo(0, y);
                } else { // PORTRAIT
                    if (y < switchLineY)
                        highlightLayout.scrollTo(0, y);
                    else
                        highlightLayout.scrollTo(0, switchLineY);
                }
            }
        }
    };

    // Keeps the highlight header in sync with the scroller until the position has stayed unchanged for 100 checks
    Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // A change only updates lastScrollY and does not reset stuckScrollCount, so the limit
            // of 100 counts unchanged readings in total across one run.
            if (lastScrollY == scroller.getScrollY()) {
                stuckScrollCount++;
            } else {
                lastScrollY = scroller.getScrollY();
            }

            if (stuckScrollCount < 100) {
                scrollListener.onScroll(scroller.getScrollY());
                // The checker reposts itself, so it runs again on each turn of the handler's queue
                // rather than on a timer.
                uiUpdater.post(scrollChecker);
            } else {
                // Both counters are reset so that the next ACTION_UP starts a fresh run.
                stuckScrollCount = 0;
                lastScrollY = 0;
            }
        }
    };

    public void checkSwitchLine() {
        // This needs laid-out views, because before layout both heights read 0 and switchLineY
        // becomes 0. That is why onResume and touch-down call it again.
        switchLineY = highlightLayout.getHeight() - highlightLayout.findViewById(R.id.highlight_profile_body).getHeight();
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // switchLineY is recomputed only while the show box is at its top.
                    if (showBox.getScrollY() == 0) {
                        checkSwitchLine();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While the finger drags, the header follows each move directly and any
                    // pending checker run is dropped.
                    uiUpdater.removeCallbacks(scrollChecker);
                    scrollListener.onScroll(scroller.getScrollY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // After release the scroller can keep moving, so scrollChecker keeps the
                    // header in step until the offset settles.
                    lastScrollY = scroller.getScrollY();
                    uiUpdater.post(scrollChecker);
                    break;
            }

            // Returning false leaves the touch to the ScrollView, so it still scrolls normally.
            return false;
        }
    };


    public LeftViewController(Main activity) {
        super(activity);
        this.activity = activity;
    }

    public void register(FrameLayout root) {
        // Only the first call does anything, since rootView doubles as the registered flag.
        // Calling again with another root keeps the first views and listeners.
        if (rootView == null) {
            flavaApplication.addOnUpdatedNoteListener(noteListener);
            flavaApplication.addOnUpdatedProfileListener(profileListener);

            flavaApplication.addOnUpdatedMemberStatus(memberStatusListener);

            flavaApplication.addOnUpdatedInboundInfoListener(inboundInfoListener);

            rootView = root;

            mainBody = (FrameLayout) root.findViewById(R.id.left_body_main);
            famListBody = (LinearLayout) root.findViewById(R.id.left_body_fam_list);
            friendListView = (ListView) root.findViewById(R.id.friend_listview);

            // Both bodies get a right margin equal to the display width minus the panel width, so
            // they lay out at panel width. Example: a 1080 px display and a 300 px panel dimension
            // give a 780 px right margin.
            int rightMargin = Util.getDisplayWidth(activity) - (int) activity.getResources().getDimension(R.dimen.main_left_view_width);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mainBody.getLayoutParams();
            mp.rightMargin = rightMargin;
            mainBody.setLayoutParams(mp);

            mp = (ViewGroup.MarginLayoutParams) famListBody.getLayoutParams();
            mp.rightMargin = rightMargin;
            famListBody.setLayoutParams(mp);

            subNavigationButton = (SubNavigationButton) root.findViewById(R.id.left_sub_navigation_btn);
            subNavigationButton.setOnClickListener(closeListener);


            panoramaHeight = activity.getResources().getDimensionPixelSize(R.dimen.ui_left_panarama_height);
            highlightLayout = (FrameLayout) root.findViewById(R.id.left_highlight);
            showBox = (FrameLayout) root.findViewById(R.id.show_box);
            profilePhoto = (FlavaProfilePhoto) highlightLayout.findViewById(R.id.highlight_profile_photo);
            noteTypeIcons = (MultiSelectableIconsView) root.findViewById(R.id.left_icon_noteType);
            weatherIcons = (MultiSelectableIconsView) root.findViewById(R.id.left_icon_weather);
            emoticonIcons = (MultiSelectableIconsView) root.findViewById(R.id.left_icon_emoticon);
            iconsView = (MultiSelectableIconsView) root.findViewById(R.id.left_icon_icons);

            noteTypeIcons.setBackgroundResource(R.color.left_bg_color_pattern1);
            weatherIcons.setBackgroundResource(R.color.left_bg_color_pattern1);
            weatherIcons.setSingleChoiceMode(true);
            emoticonIcons.setBackgroundResource(R.color.left_bg_color_pattern1);
            emoticonIcons.setSingleChoiceMode(true);
            iconsView.setBackgroundResource(R.color.left_bg_color_pattern1);

            recentCell = (LeftMainGeneralCell) root.findViewById(R.id.left_cell_recent);
            sharedCell = (LeftMainGeneralCell) root.findViewById(R.id.left_cell_shared);
            inboundCell = (LeftMainGeneralCell) root.findViewById(R.id.left_cell_inbound);
            outboundCell = (LeftMainGeneralCell) root.findViewById(R.id.left_cell_outbound);

            recentCell.setTitleText(activity.getString(R.string.st_recent_pages));
            recentCell.setBadgeTitle(null);
            recentCell.setShowAccessoryIcon(true);
            recentCell.setOnClickLeftMainCell(cellClickListener);

            sharedCell.setTitleText(activity.getString(R.string.st_shared_pages));
            sharedCell.setBadgeTitle("");
            sharedCell.setShowAccessoryIcon(true);
            sharedCell.setOnClickLeftMainCell(cellClickListener);

            inboundCell.setTitleText(activity.getString(R.string.st_inbound_box));
            inboundCell.setShowAccessoryIcon(false);
            inboundCell.setOnClickLeftMainCell(cellClickListener);

            outboundCell.setTitleText(activity.getString(R.string.st_outbound_box));
            outboundCell.setShowAccessoryIcon(false);
            outboundCell.setOnClickLeftMainCell(cellClickListener);
            // When online, the recent and shared cells show; when offline, only recent shows. The
            // inbound and outbound cells are hidden either way, although showInbound is still
            // reached from onResume and initializeLeftView.
            if (FlavaAccountManager.getInstance(activity).isOnline()) {
                inboundCell.setVisibility(View.GONE);
                outboundCell.setVisibility(View.GONE);
            } else {
                sharedCell.setVisibility(View.GONE);
                inboundCell.setVisibility(View.GONE);
                outboundCell.setVisibility(View.GONE);
            }

            scroller = (ScrollView) root.findViewById(R.id.left_scroller);
            scroller.setOnTouchListener(touchListener);

            // This creates the object that the note listener, the member listener and uiUpdater
            // call, so it must exist before any of them fire.
            serendipity();

            refreshProfile();

            mainBody.setVisibility(View.VISIBLE);
            famListBody.setVisibility(View.GONE);

            // Each row shows the same placeholder while loading, for a missing URL and on failure.
            // Images are cached in memory and on disk.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.profile_dummy3)
                    .showImageForEmptyUri(R.drawable.profile_dummy3)
                    .showImageOnFail(R.drawable.profile_dummy3)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            friendAdapter = new FriendListAdapter();
            friendListView.setAdapter(friendAdapter);
            friendListView.setOnItemClickListener(itemClickListener);
            friendListView.setOnItemLongClickListener(itemLongClickListener);
        }
    }

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeFamList(true);
        }
    };

    OnClickLeftMainCell cellClickListener = new OnClickLeftMainCell() {
        @Override
        public void onClickCell(int id) {
            if (id == recentCell.getId()) {
                openRecentNotes();
            } else if (id == sharedCell.getId()) {
                openSharedPages();
            } else if (id == inboundCell.getId()) {
                showInbound(true);
            } else if (id == outboundCell.getId()) {
                showOutbound(true);
            }
        }
    };

    MultiSelectableIconsView.OnChoiceMultiSelectableIconsView iconsChoiceListener =
            new MultiSelectableIconsView.OnChoiceMultiSelectableIconsView() {
                @Override
                public void onChoiceItem(String[] selectedTags) {
                    // Picking any icon leaves a friend, recent or shared sort mode and returns to
                    // NORMAL before the filter is applied.
                    flavaApplication.setMode(Types.SortMode.NORMAL);
                    applyIconFilter();
                }
            };

    MultiSelectableIconsView.OnChoiceMultiSelectableIconsButton iconsButtonListener =
            new MultiSelectableIconsView.OnChoiceMultiSelectableIconsButton() {
                @Override
                public void onChoiceButton(String tag, boolean actiave, Types.SelectableIconType type) {
                    // Only activations are logged to analytics; deselecting a button sends
                    // nothing.
                    if (actiave) {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put(Types.FlurryParamKey.TAG_NAME.toString(), tag);
                        FlurryAgent.logEvent(Types.FlurryAction.LeftView_Action_Button_Icons.toString(), param);
                    }
                }
            };

    /**
     * Starts true so that messages sent before the first onResume are dropped; onDestroy sets it
     * back to true.
     */
    boolean paused = true;

    public final Handler uiUpdater = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (paused)
                return;

            if (msg.what == Types.LeftUi.INITIALIZE_ICONS.actionId) {
                noteTypeIcons.clear();
                weatherIcons.clear();
                emoticonIcons.clear();
                iconsView.clear();
                // -1 is the no-filter value for both flags. It is the same value applyIconFilter
                // and the moment listener store for an empty selection.
                flavaApplication.setAttachedContentsFlag(-1);
                flavaApplication.setAttachedEmoticonFlag(-1);

                UpdateAction.execute(activity, Types.MainUi.REFRESH_BOTTOM_INDICATOR);
            } else if (msg.what == Types.LeftUi.SERENDIPITY_REFRESH.actionId) {
                serendipity.refresh(flavaApplication);
            } else if (msg.what == Types.LeftUi.LAUNCH_SETTING.actionId) {
                Intent settingIntent = new Intent(activity, Setting.class);
                activity.startActivityForResult(settingIntent, 1);
                activity.overridePendingTransition(R.anim.slide_in_from_right_withouteffec, R.anim.fixed);
            } else if (msg.what == Types.LeftUi.SERENDIPITY_ON.actionId) {
                startSerendipity();
            } else if (msg.what == Types.LeftUi.SERENDIPITY_OFF.actionId) {
                pauseSerendipity();
            } else if (msg.what == Types.LeftUi.REFRESH_FRIENDS_INFO.actionId) {
                refreshInboundCount();
            }
        }
    };

    void applyIconFilter() {
        // ORs the flag of every selected weather, emoticon and icon tag into one mask. Example:
        // selected tags with flags 1 and 4 give 5.
        long filterFlag = 0;
        for (String tag : weatherIcons.getSelectedTags()) {
            IconTagType type = IconTagType.fromTag(tag);
            filterFlag |= type.getFlag();
        }

        for (String tag : emoticonIcons.getSelectedTags()) {
            IconTagType type = IconTagType.fromTag(tag);
            filterFlag |= type.getFlag();
        }

        for (String tag : iconsView.getSelectedTags()) {
            IconTagType type = IconTagType.fromTag(tag);
            filterFlag |= type.getFlag();
        }

        // With no tags selected the mask is 0, so it is stored as -1, the value INITIALIZE_ICONS
        // uses for a cleared filter.
        if (filterFlag == 0) {
            filterFlag = -1;
        }

        flavaApplication.setAttachedEmoticonFlag(filterFlag);
        UpdateAction.execute(activity, new Object[]{Types.MainUi.LOAD_WITH_NO_ANIMATION_IN_LEFT, Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL});
    }

    OnUpdatedProfile profileListener = new OnUpdatedProfile() {
        @Override
        public void onUpdatedProfile() {
            refreshProfile();
        }
    };

    OnUpdatedNote noteListener = new OnUpdatedNote() {
        @Override
        public void onComposedNewNote(int noteid) {
            serendipity.refresh(flavaApplication);
        }

        @Override
        public void onEditedNote(int noteid) {
            serendipity.refresh(flavaApplication);
        }

        @Override
        public void onDeletedNote(int noteid) {
            serendipity.refresh(flavaApplication);
        }
    };

    OnUpdatedMemberStatus memberStatusListener = new OnUpdatedMemberStatus() {
        @Override
        public void onLogin() {
            // View changes are posted with runOnUiThread, so this listener can be called from a
            // thread other than the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharedCell.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onLogout() {
            serendipity.refresh(flavaApplication);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On logout, an open friend list is closed without animation, and closeFamList
                    // also clears any friend timeline.
                    if (Main.leftViewMode != Types.LeftViewMode.MAIN)
                        closeFamList(false);

                    sharedCell.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onCancelled() {

        }
    };

    private OnUpdatedInboundInfo inboundInfoListener = new OnUpdatedInboundInfo() {
        @Override
        public void onUpdated(InboundInfoList info) {
        }
    };

    /**
     * Returns epoch milliseconds in the default time zone for an eight-character yyyyMMdd string.
     * It returns -1 for null, for the wrong length or for text that fails to parse; for example, a
     * nine-character string returns -1 without parsing.
     */
    long parseDate(String strDate) {
        long millisecond = -1;
        if (strDate == null || strDate.length() != 8)
            return millisecond;

        // SimpleDateFormat is lenient by default, so eight digits with an out-of-range month or
        // day still parse, rolled over into a later date.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        Date date = null;
        try {
            date = format.parse(strDate);
        } catch (ParseException e) {
        }

        if (date != null)
            millisecond = date.getTime();

        return millisecond;
    }

    void refreshProfile() {
        FlavaUserProfile profile = FlavaCacheManager.getInstance(activity).getProfile();

        String name = profile.name;
        // A missing or blank name falls back to the app name.
        if (name == null || name.trim().equals(""))
            name = activity.getString(R.string.app_name);

        ((FlavaTextView) highlightLayout.findViewById(R.id.highlight_profile_name)).setText(name);

        long millisecond = parseDate(profile.strBirthDay);
        // When no birthday parses, the date line shows the app_gm string instead.
        if (millisecond != -1) {
            ((FlavaTextView) highlightLayout.findViewById(R.id.highlight_profile_date)).setText(Util.getLocaleDate(new Date(millisecond)));
        } else {
            ((FlavaTextView) highlightLayout.findViewById(R.id.highlight_profile_date)).setText(activity.getString(R.string.app_gm));
        }
    }

    void stopScrollCheck() {
        uiUpdater.removeCallbacks(scrollChecker);
    }

    void showNewBadge() {
        inboundCell.setBadgeTitle(activity.getString(R.string.st_badge_new));
    }

    void hideNewBadge() {
        inboundCell.setBadgeTitle(null);
    }

    void refreshInboundCount() {
        flavaApplication.getInboundCountInfo();
    }

    /**
     * Runs on every onResume. It re-applies titles, icon types and the saved app-wide flags to the
     * four icon groups, so their selections match the current filter.
     */
    public void viewInitialize() {
        noteTypeIcons.setTitle(activity.getString(R.string.st_sort_by_moments), false);
        weatherIcons.setTitle(activity.getString(R.string.st_sort_by_icons), false);
        emoticonIcons.setTitle(null, false);
        iconsView.setTitle(null, false);

        noteTypeIcons.setType(Types.SelectableIconType.MOMENT, null);
        weatherIcons.setType(Types.SelectableIconType.ICON, "c0");
        emoticonIcons.setType(Types.SelectableIconType.ICON, "c1");
        iconsView.setType(Types.SelectableIconType.ICON, "c2");

        // A contents flag of 0 stands for text-only and selects the TEXT tag, matching the moment
        // listener below. A flag of -1 means no filter and selects nothing.
        if (flavaApplication.getAttachedContentsFlag() == 0)
            noteTypeIcons.setSelection("TEXT");
        else if (flavaApplication.getAttachedContentsFlag() != -1)
            noteTypeIcons.setSelection(AttachmentType.fromFlagsToTags(flavaApplication.getAttachedContentsFlag()));

        // The same emoticon mask is offered to all three icon groups.
        if (flavaApplication.getAttachedEmoticonFlag() != -1) {
            weatherIcons.setSelection(IconTagType.fromFlagsToTags(flavaApplication.getAttachedEmoticonFlag()));
            emoticonIcons.setSelection(IconTagType.fromFlagsToTags(flavaApplication.getAttachedEmoticonFlag()));
            iconsView.setSelection(IconTagType.fromFlagsToTags(flavaApplication.getAttachedEmoticonFlag()));
        }

        noteTypeIcons.setOnChoiceMultiSelectableIconsView(new MultiSelectableIconsView.OnChoiceMultiSelectableIconsView() {
            @Override
            public void onChoiceItem(String[] tags) {
                flavaApplication.setMode(Types.SortMode.NORMAL);
                // An empty selection gives -1, meaning no filter. Any selection containing TEXT
                // gives 0, which viewInitialize maps back to TEXT. Otherwise the tag flags are
                // ORed, and a null array leaves 0.
                long flag = 0;
                if (tags != null) {
                    if (tags.length == 0) {
                        flag = -1;
                    } else {
                        if (!containsTextTag(tags)) {
                            for (String tag : tags) {
                                flag |= AttachmentType.fromTag(tag).getFlag();
                            }
                        }
                    }
                }
                flavaApplication.setAttachedContentsFlag(flag);
                UpdateAction.execute(activity, new Object[]{Types.MainUi.LOAD_WITH_NO_ANIMATION_IN_LEFT, Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL});
            }
        });

        emoticonIcons.setOnChoiceMultiSelectableIconsView(iconsChoiceListener);
        iconsView.setOnChoiceMultiSelectableIconsView(iconsChoiceListener);
        weatherIcons.setOnChoiceMultiSelectableIconsView(iconsChoiceListener);

        noteTypeIcons.setOnChoiceMultiSelectableIconsButton(iconsButtonListener);
        emoticonIcons.setOnChoiceMultiSelectableIconsButton(iconsButtonListener);
        iconsView.setOnChoiceMultiSelectableIconsButton(iconsButtonListener);
        weatherIcons.setOnChoiceMultiSelectableIconsButton(iconsButtonListener);

        // Re-syncs the header with a scroll offset kept across pause and resume.
        if (scroller.getScrollY() != 0) {
            scrollListener.onScroll(scroller.getScrollY());
        }
    }

    boolean containsTextTag(String[] tags) {
        boolean contains = false;
        for (String tag : tags) {
            if (tag.equals("TEXT")) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    @Override
    public void onDestroy() {
        // Setting paused first makes uiUpdater drop any message still queued.
        paused = true;

        if(friendList != null) {
            friendList.clear();
            friendList = null;
        }

        serendipity.stop();
        serendipity = null;

        flavaApplication.removeOnUpdatedNoteListener(noteListener);
        flavaApplication.removeOnUpdatedProfileListener(profileListener);

        flavaApplication.removeOnUpdatedMemberStatusListener(memberStatusListener);

        flavaApplication.removeOnUpdatedInboundInfoListener(inboundInfoListener);

        // This removes any pending scrollChecker so that it stops reposting.
        stopScrollCheck();
    }

    @Override
    public void onPause() {
        // serendipity is paused, and restarted in onResume, only when the left panel is the open
        // state.
        if (flavaApplication.getMainViewController().getCurrentState() == Types.AutoScroll.OPEN_LEFT)
            serendipity.pause();
    }

    @Override
    public void onResume() {
        // viewInitialize runs before paused is cleared, so filter setup finishes before uiUpdater
        // starts handling messages.
        viewInitialize();
        paused = false;
        loadingInbound = false;
        checkSwitchLine();
        if (flavaApplication.getMainViewController().getCurrentState() == Types.AutoScroll.OPEN_LEFT)
            serendipity.restart();

        if (FlavaAccountManager.getInstance(activity).isOnline()) {
            String type = activity.getIntent().getStringExtra("type");
            // A SEND_TO notification opens the inbound box and slides the panel open once.
            // getIntent keeps returning the same intent on later resumes unless it is replaced, so
            // openedFromNotification stops repeats.
            if (type != null && Types.NotificationType.SEND_TO.getName().equals(type) && !openedFromNotification) {
                openedFromNotification = true;
                startSerendipity();
                showInbound(false);
                flavaApplication.getMainViewController().animate(Types.AutoScroll.OPEN_LEFT, true);
            }
        }
    }

    /**
     * Serendipity
     */
    public void pauseSerendipity() {
        serendipity.pause();
    }

    public void serendipity() {
        // Each call builds a new Serendipity and starts it in the header's panorama area; register
        // calls it once.
        serendipity = new Serendipity();
        serendipity.start(
                flavaApplication,
                (FrameLayout) highlightLayout.findViewById(R.id.highlight_panorama_body)
        );
    }

    public void startSerendipity() {
        serendipity.restart();
    }

    class FriendRowHolder {
        public LinearLayout body;
        public LinearLayout bodyMain;
        public LinearLayout bodyExtra;
        public ImageView thumb;
        public FlavaTextView badge;
        public FlavaTextView title;
        public ImageView accessory;
        public Button acceptButton;
        public Button blockButton;
    }

    /**
     * The adapter reads the controller's friendList on every call, so replacing friendList and
     * calling notifyDataSetChanged is enough to switch lists.
     */
    class FriendListAdapter extends BaseAdapter {
        FriendRowHolder holder;

        @Override
        public int getCount() {
            if (friendList == null || friendList.friends == null)
                return 0;

            return friendList.friends.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for any index when the list is missing or empty.
            if (friendList == null || friendList.friends == null || friendList.friends.size() == 0)
                return null;

            return friendList.friends.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the click handlers work by position.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Friend friend = (Friend) getItem(position);

            if (view == null) {
                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.row_friend_list_main_left, null);

                holder = new FriendRowHolder();
                holder.body = (LinearLayout) view.findViewById(R.id.body);
                holder.bodyMain = (LinearLayout) view.findViewById(R.id.body_main);
                holder.bodyExtra = (LinearLayout) view.findViewById(R.id.body_extra);
                holder.thumb = (ImageView) view.findViewById(R.id.friend_thumb);
                holder.badge = (FlavaTextView) view.findViewById(R.id.badge);
                holder.title = (FlavaTextView) view.findViewById(R.id.list_friend_row_title);
                holder.accessory = (ImageView) view.findViewById(R.id.accessory);
                holder.acceptButton = (Button) view.findViewById(R.id.accept_button);
                holder.blockButton = (Button) view.findViewById(R.id.block_button);
                view.setTag(holder);

                // Listeners are attached once per inflated row and read the position from the
                // button tag at click time.
                holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptFriend((Integer) v.getTag());
                    }
                });
                holder.blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        blockFriend((Integer) v.getTag());
                    }
                });
            } else {
                holder = (FriendRowHolder) view.getTag();
            }
            // Tags are refreshed on every bind. Without this, a recycled row's buttons would act
            // on the position it showed before.
            holder.acceptButton.setTag(position);
            holder.blockButton.setTag(position);

            // A new friend shows the accept and block buttons and hides the accessory; any other
            // friend gets the reverse.
            if (friend.isNew) {
                holder.acceptButton.setFocusable(true);
                holder.blockButton.setFocusable(true);
                holder.bodyExtra.setVisibility(View.VISIBLE);
                holder.accessory.setVisibility(View.GONE);
            } else {
                holder.acceptButton.setFocusable(false);
                holder.blockButton.setFocusable(false);
                holder.bodyExtra.setVisibility(View.GONE);
                holder.accessory.setVisibility(View.VISIBLE);
            }

            // The badge shows only when the unread count is above zero. Otherwise it is hidden and
            // its text cleared so a recycled row shows no old count.
            if (friend.getUnreadCount() > 0) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText("" + friend.getUnreadCount());
            } else {
                holder.badge.setVisibility(View.GONE);
                holder.badge.setText(null);
            }

            String imageUrl = Util.getUserProfileImageUrl(activity, friend.user.userID);
            imageLoader.displayImage(imageUrl, holder.thumb, displayOptions);

            holder.title.setText(friend.user.userID);
            return view;
        }
    }

    ListView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Ignored while a request shows progress, so the list isn't changed under a pending
            // call.
            if (subNavigationButton.isProgressShowing())
                return false;

            // In the inbound box, a long press on an accepted friend sets isNew locally so the
            // buttons reappear. A friend already new is left alone and the press is not consumed.
            // In the outbound box, a long press asks whether to cancel outbound notes to that
            // friend.
            if (boxMode == 0) {
                Friend selected = (Friend) parent.getAdapter().getItem(position);
                if (selected.isNew)
                    return false;

                selected.setIsNew(true);
                friendAdapter.notifyDataSetChanged();
            } else {
                confirmCancelOutbound(position);
            }

            return true;
        }
    };

    ListView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            if (subNavigationButton.isProgressShowing())
                return;

            Logger.p("onFriendItemClick pos=" + position + ", arg3=" + arg3);
            Friend targetFriend = (Friend) parent.getAdapter().getItem(position);
            // Box 0 loads the friend's inbound notes, and any other box loads outbound notes.
            if (boxMode == 0) {
                loadInboundNotes(targetFriend);
            } else {
                loadOutboundNotes(targetFriend);
            }
        }
    };

    /**
     * Sets Main.leftViewMode and the sub-navigation title, swaps the menu for the friend list,
     * then loads friends for box 0 (inbound) or box 1 (outbound).
     */
    void switchBoxList(final boolean inbound, boolean animate) {
        String title;
        if (inbound) {
            title = activity.getString(R.string.st_inbound_box);
            Main.leftViewMode = Types.LeftViewMode.INBOUND_LIST;
        } else {
            title = activity.getString(R.string.st_outbound_box);
            Main.leftViewMode = Types.LeftViewMode.OUTBOUND_LIST;
        }

        subNavigationButton.setTitle(title);

        if (animate) {
            // The cells are disabled during the 200 ms slide so another tap can't start a second
            // switch; onAnimationEnd enables them again.
            inboundCell.setEnabled(false);
            outboundCell.setEnabled(false);

            TranslateAnimation moveLeftOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            moveLeftOut.setFillAfter(false);
            moveLeftOut.setDuration(200);
            moveLeftOut.setInterpolator(new DecelerateInterpolator());

            TranslateAnimation moveLeftIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            moveLeftIn.setFillAfter(false);
            moveLeftIn.setDuration(200);
            moveLeftIn.setInterpolator(new DecelerateInterpolator());
            moveLeftIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The load starts only after the slide ends, and the bodies are fixed in their
                    // final visibility here because neither animation fills after.
                    mainBody.setVisibility(View.GONE);
                    famListBody.setVisibility(View.VISIBLE);

                    if (inbound) {
                        loadFriends(0);
                    } else {
                        loadFriends(1);
                    }

                    inboundCell.setEnabled(true);
                    outboundCell.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            // famListBody must be visible before its animation starts, or the incoming slide would
            // not be drawn.
            famListBody.setVisibility(View.VISIBLE);
            mainBody.startAnimation(moveLeftOut);
            famListBody.startAnimation(moveLeftIn);
        } else {
            mainBody.setVisibility(View.GONE);
            famListBody.setVisibility(View.VISIBLE);

            if (inbound) {
                loadFriends(0);
            } else {
                loadFriends(1);
            }
        }
    }

    public void closeFamList(boolean animate) {
        // Nothing happens while a request shows progress, or when the menu is already showing.
        if (subNavigationButton.isProgressShowing())
            return;

        if (Main.leftViewMode == Types.LeftViewMode.MAIN)
            return;

        // If the timeline shows a friend's notes, the selection is cleared, paging stops and the
        // main view returns to recent.
        if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN
                || flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT) {
            FamSvcManager.getInstance(activity).setSelectedFriend(null);
            flavaApplication.getMainViewController().cancelLoadMoreTask();
            UpdateAction.execute(activity, Types.MainUi.MOVE_TO_RECENT);
        }

        // Dropping friendList empties the adapter, and refreshInboundCount then asks for updated
        // counts.
        if (friendList != null) {
            friendList.clear();
            friendList = null;

            refreshInboundCount();
        }

        if (animate) {
            TranslateAnimation moveRightIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            moveRightIn.setFillAfter(false);
            moveRightIn.setDuration(200);
            moveRightIn.setInterpolator(new DecelerateInterpolator());

            TranslateAnimation moveRightOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            moveRightOut.setFillAfter(false);
            moveRightOut.setDuration(200);
            moveRightOut.setInterpolator(new DecelerateInterpolator());
            moveRightOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    mainBody.setVisibility(View.VISIBLE);
                    famListBody.setVisibility(View.GONE);
                    friendAdapter.notifyDataSetChanged();

                    // leftViewMode returns to MAIN only when the slide ends, so callbacks that
                    // arrive during the 200 ms still see the list mode.
                    Main.leftViewMode = Types.LeftViewMode.MAIN;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            mainBody.setVisibility(View.VISIBLE);
            mainBody.startAnimation(moveRightIn);
            famListBody.startAnimation(moveRightOut);
        } else {
            mainBody.setVisibility(View.VISIBLE);
            famListBody.setVisibility(View.GONE);
            friendAdapter.notifyDataSetChanged();

            Main.leftViewMode = Types.LeftViewMode.MAIN;
        }
    }

    void loadFriends(int boxMode) {
        // boxMode is stored even when the request is skipped, so later clicks act for the new box.
        this.boxMode = boxMode;
        String authToken = FlavaAccountManager.getInstance(activity).getAuthToken();
        // With no auth token, or while a load is still running, nothing is sent and no progress is
        // shown.
        if (authToken != null && !loadingFriends) {
            loadingFriends = true;
            subNavigationButton.showProgress();
            // boxMode also goes to FriendListCallback, so a retry after relogin asks for the same
            // box.
            FamSvcManager.getInstance(activity).getInOutboundFriends(authToken, boxMode, 1, 99999, new FriendListCallback(this, boxMode));
        }
    }


    void loadInboundNotes(final Friend targetFriend) {
        String authToken = FlavaAccountManager.getInstance(activity).getAuthToken();
        if (authToken != null) {
            // The lock, the progress indicator and the dialog stay set until InboundNotesCallback
            // clears them on success or failure.
            Main.isLockMoveToMain = true;
            subNavigationButton.showProgress();
            activity.showProgressDialog();
            // The callback keeps targetFriend, the row object itself, to clear its unread count
            // and to retry the same friend.
            FamSvcManager.getInstance(activity).getInboundNotes(authToken, targetFriend.user.userID, "", 50, new InboundNotesCallback(this, targetFriend));
        }
    }

    void loadOutboundNotes(final Friend targetFriend) {
        String authToken = FlavaAccountManager.getInstance(activity).getAuthToken();
        if (authToken != null) {
            Main.isLockMoveToMain = true;
            subNavigationButton.showProgress();
            activity.showProgressDialog();
            // Mirrors loadInboundNotes; OutboundNotesCallback then resolves the returned notes
            // from the local database.
            FamSvcManager.getInstance(activity).getOutboundNotes(authToken, targetFriend.user.userID, "", 50, new OutboundNotesCallback(this, targetFriend));
        }
    }


    void showPanorama() {
        if (highlightLayout.findViewById(R.id.highlight_panorama_body).getVisibility() != View.VISIBLE)
            highlightLayout.findViewById(R.id.highlight_panorama_body).setVisibility(View.VISIBLE);
    }

    void hidePanorama() {
        if (highlightLayout.findViewById(R.id.highlight_panorama_body).getVisibility() != View.GONE)
            highlightLayout.findViewById(R.id.highlight_panorama_body).setVisibility(View.GONE);
    }

    void showInbound(boolean animate) {
        switchBoxList(true, animate);
    }

    // The friend bar opens the panel on the inbound box, as a SEND_TO notification does in onResume.
    public void initializeLeftView(boolean animate) {
        showInbound(animate);
    }

    void showOutbound(boolean animate) {
        switchBoxList(false, animate);
    }

    void blockFriend(final int position) {
        String authToken = FlavaAccountManager.getInstance(activity).getAuthToken();
        if (authToken != null) {
            Main.isLockMoveToMain = true;
            subNavigationButton.showProgress();
            // The friend is read now and passed to the callback, which removes the row by pid
            // rather than by position.
            Friend friend = (Friend) friendAdapter.getItem(position);
            FamSvcManager.getInstance(activity).setBlock(authToken, friend.user.userID, true, new BlockFriendCallback(this, position, friend));
        }
    }

    void confirmCancelOutbound(final int position) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.st_cancel_outbound_title)
                .setMessage(R.string.st_cancel_outbound_message)
                .setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOutbound(position);
                    }
                })
                .setNegativeButton(R.string.st_confirm_cancel, null)
                .show();
    }

    void cancelOutbound(final int position) {
        String authToken = FlavaAccountManager.getInstance(activity).getAuthToken();
        if (authToken != null) {
            subNavigationButton.showProgress();
            activity.showProgressDialog();

            // The friend is captured here so the success handler can compare its pid with the
            // selected friend.
            final Friend friend = (Friend) friendAdapter.getItem(position);

            FamSvcManager.getInstance(activity).cancelAllOutbound(authToken, friend.user.userID, new OnClientCallback() {
                public void onCancelSuccess(Void nothing) {
                    subNavigationButton.hideProgress();
                    activity.hideProgressDialog();

                    // Here the row is removed by the position captured when the request was made.
                    friendList.friends.remove(position);
                    friendAdapter.notifyDataSetChanged();

                    SelectedFriend selectedFriend = FamSvcManager.getInstance(activity).getSelectedFriend();
                    // If the timeline shows this friend, paging is cancelled, the selection is
                    // cleared and the main view returns to recent.
                    if (selectedFriend != null && selectedFriend.friend.user.pid.equals(friend.user.pid)) {
                        flavaApplication.getMainViewController().cancelLoadMoreTask();
                        FamSvcManager.getInstance(activity).setSelectedFriend(null);
                        UpdateAction.execute(activity, Types.MainUi.MOVE_TO_RECENT);
                    }

                    Logger.p("LeftView - doCancelAllOutbound: onSuccess");
                }

                @Override
                public void onException(Exception e) {
                    e.printStackTrace();
                    subNavigationButton.hideProgress();
                    activity.hideProgressDialog();

                    String why = activity.getString(R.string.st_err_server);

                    if(e.getCause() instanceof CoreException) {
                        CoreException ex = (CoreException) e.getCause();
                        // Auth errors retry cancelOutbound with the same position after a
                        // background relogin and show no alert.
                        if (ex.getWhat() == CoreErrCode.AUTH_EXPIRED || ex.getWhat() == CoreErrCode.INVALID_AUTH) {
                            why = null;
                            TaskManager.flexibleExcute(
                                new SyncManager.BackgroundRelogin(),
                                new SyncManager.BackgroundReloginItem(activity, new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelOutbound(position);
                                    }
                                })
                            );
                        }
                    } else if(e.getCause() instanceof TException) {
                        why = activity.getString(R.string.st_err_server);
                    }

                    // Unlike the friend list callbacks, any error other than an auth error alerts
                    // whatever the panel state.
                    if (why != null) {
                        UiNotificationUtil.showAlertDialog(activity, activity.getString(R.string.st_alert_title), why);
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    onCancelSuccess((Void) result);
                }
            });
        }
    }

    void openRecentNotes() {
        DBHandler db = DBHandler.getInstance(activity);
        // Recent notes come straight from the local database, with no request, and the timeline is
        // marked as having no further pages.
        Vector<FlavaNote> recentNotes = db.getRecentNotes(7, 150);

        flavaApplication.getMainViewController().cancelLoadMoreTask();
        flavaApplication.getMainViewController().moveToTop();
        flavaApplication.getMainViewController().getTimelineAdapter().setTimelineNotes(recentNotes);
        flavaApplication.getMainViewController().setNomore();
        flavaApplication.setMode(Types.SortMode.RECENT);
        UpdateAction.execute(activity, Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL);
        UpdateAction.execute(activity, new Object[]{Types.MainUi.LOAD_ANIMATION_IN_LEFT});
    }

    void openSharedPages() {
        String authToken = FlavaAccountManager.getInstance(activity).getAuthToken();
        if (authToken != null) {
            activity.showProgressDialog();

            // Only page ids come back from the service. Each id is looked up in the local
            // database, and ids with no local note are skipped.
            CloudSvcManager.getInstance().getSinglePageList(authToken, new OnClientCallback() {
                public void onSharedPages(List<String> pages) {
                    activity.hideProgressDialog();

                    Logger.p("LeftView - openSharedPages: count=" + (pages == null ? 0 : pages.size()));
                    // A null or empty list leaves the timeline unchanged.
                    if (pages != null && pages.size() > 0) {
                        Vector<FlavaNote> sharedPages = new Vector<FlavaNote>();

                        FlavaNote note;
                        for (String pageId : pages) {
                            note = DBHandler.getInstance(activity).getNote(pageId);
                            if (note != null)
                                sharedPages.add(note);
                        }

                        flavaApplication.getMainViewController().cancelLoadMoreTask();
                        flavaApplication.getMainViewController().moveToTop();
                        flavaApplication.getMainViewController().getTimelineAdapter().setTimelineNotes(sharedPages);
                        flavaApplication.getMainViewController().setNomore();
                        flavaApplication.setMode(Types.SortMode.SINGLE_PAGE);
                        UpdateAction.execute(activity, Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL);
                        UpdateAction.execute(activity, new Object[]{Types.MainUi.LOAD_ANIMATION_IN_LEFT});
                    }
                }

                @Override
                public void onException(Exception e) {
                    e.printStackTrace();
                    activity.hideProgressDialog();

                    String why = activity.getString(R.string.st_err_server);

                    if(e.getCause() instanceof CoreException) {
                        CoreException ex = (CoreException) e.getCause();
                        if (ex.getWhat() == CoreErrCode.AUTH_EXPIRED || ex.getWhat() == CoreErrCode.INVALID_AUTH) {
                            why = null;
                            TaskManager.flexibleExcute(
                                new SyncManager.BackgroundRelogin(),
                                new SyncManager.BackgroundReloginItem(activity, new Runnable() {
                                    @Override
                                    public void run() {
                                        openSharedPages();
                                    }
                                })
                            );
                        } else if (ex.getWhat() == CoreErrCode.NOT_FOUND_DATA) {
                            // NOT_FOUND_DATA is treated as having no shared pages and shows no
                            // alert.
                            why = null;
                        }
                    } else if(e.getCause() instanceof TException) {
                        why = activity.getString(R.string.st_err_server);
                    }

                    if (why != null) {
                        UiNotificationUtil.showAlertDialog(activity, activity.getString(R.string.st_alert_title), why);
                    }

                    Logger.p("LeftView - openSharedPages: onException why=" + why);
                }

                @Override
                public void onSuccess(Object result) {
                    // The result is expected to be a list of page id strings.
                    onSharedPages((List<String>) result);
                }
            });
        }
    }

    void acceptFriend(final int position) {
        String authToken = FlavaAccountManager.getInstance(activity).getAuthToken();
        if (authToken != null) {
            Main.isLockMoveToMain = true;
            subNavigationButton.showProgress();
            // Only the user id is sent. AcceptFriendCallback re-reads the row at this position in
            // its constructor so it can match by pid on success.
            Friend friend = (Friend) friendAdapter.getItem(position);
            FamSvcManager.getInstance(activity).setIsNewFriend(authToken, friend.user.userID, false, new AcceptFriendCallback(this, position));
        }
    }
}
