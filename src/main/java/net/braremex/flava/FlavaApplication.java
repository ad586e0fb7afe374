/*
 * Serves as the app's process-wide hub. On startup it sets up sounds, the image loader, Flurry,
 * the uncaught-exception handler, the cached user profile and a font. Afterwards it holds shared
 * session and UI state that activities read and write through plain accessors. The timeline filter
 * (sort mode, tag, year, month and two bit masks, with -1 meaning no filter) becomes SQL-style
 * condition strings in the get…Condition methods, and getNotePosition applies the same filter to
 * notes in memory. Events from sync, storage, profile, notice and share code arrive through the
 * on… methods, which update related state before calling the listeners registered for that kind.
 */
package net.braremex.flava;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.CoreException;
import com.gm.common.model.Gender;
import com.gm.common.model.RecentNotice;
import com.gm.common.thrift.service.GMCloudService;
import com.gm.share.model.InboundInfoList;
import com.gm.share.model.ShareInfo;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.FlavaLauncher;
import net.braremex.flava.app.activity.MissingStorage;
import net.braremex.flava.app.activity.ProgressActivity;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.NoticeTask;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.interfaces.OnLocationUpdatedListener;
import net.braremex.flava.interfaces.OnStorageStatusChanged;
import net.braremex.flava.interfaces.OnUpdateRecentNotice;
import net.braremex.flava.interfaces.OnUpdatedInboundInfo;
import net.braremex.flava.interfaces.OnUpdatedMemberStatus;
import net.braremex.flava.interfaces.OnUpdatedNote;
import net.braremex.flava.interfaces.OnUpdatedProfile;
import net.braremex.flava.interfaces.OnUpdatedProfilePhoto;
import net.braremex.flava.interfaces.OnUpdatedShareInfo;
import net.braremex.flava.interfaces.OnWeatherUpdatedListener;
import net.braremex.flava.interfaces.SyncListener;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.ExceptionTracer;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.TimelineAdapter;
import net.braremex.flava.view.controller.LeftViewController;
import net.braremex.flava.view.controller.MainViewController;
import net.braremex.flava.view.controller.RightViewController2;

import org.apache.thrift.TException;

/**
 * Extends MultiDexApplication, and attachBaseContext also installs MultiDex explicitly, so classes
 * from secondary dex files can be loaded from onCreate onward.
 */
public class FlavaApplication extends MultiDexApplication {
    /**
     * Holds the light Roboto face loaded in onCreate. It stays null if loading the asset fails,
     * even though loadLightFont then returns SERIF.
     */
    private Typeface lightFont;

    /**
     * All three are set together by setViewControllers and are null until then. getNotePosition
     * returns -1 while the main controller or its adapter is missing.
     */
    private MainViewController mainViewController;
    private LeftViewController leftViewController;
    private RightViewController2 rightViewController2;

    /**
     * True until the first setInForeground call, whatever that call's argument.
     */
    boolean firstStart = true;
    /**
     * Guards getInboundCountInfo against overlapping requests. It is set there and cleared by
     * InboundCountCallback on success or failure.
     */
    boolean inboundInfoRequesting = false;

    /**
     * The same -1 sentinel is used below for unset dpi, orientation, year, month and both flag
     * masks.
     */
    public static final int NOT_SELECTED = -1;

    boolean screenLockDisabled = false;

    /**
     * Two worker threads serve checkFlavaNoteShareInfo, so at most two share lookups run at once
     * and further ones wait in the pool's queue.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Holds one tracker per TrackerName, created lazily by getTracker.
     */
    private HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * Stays -1 until setDPI is called; orientation follows the same convention.
     */
    private int dpi = -1;

    int orientation = -1;

    /**
     * Timeline filter state. setTag stores tag with a "# " prefix, year is a full calendar year,
     * and month is passed to java.util.Date as is, so 0 is January; -1 in year or month means no
     * restriction.
     */
    private String tag = "";
    private int year = -1;
    private int month = -1;

    /**
     * Bit masks matched against attached_contents_flags and icon_tags. -1 disables the filter, and
     * 0 in the condition strings asks for notes with no bits set.
     */
    private long attachedContentsFlag = -1;
    private long attachedEmoticonFlag = -1;

    /**
     * setMode changes this and also resets the fields that conflict with the new mode.
     */
    private Types.SortMode sortMode = Types.SortMode.NORMAL;

    /**
     * Both vectors are handed out by reference through their getters and replaced wholesale by
     * their setters.
     */
    private Vector<FlavaNote> serendipityItems = new Vector<>();
    private Vector<FlavaNote> serendipityItemsBackup = new Vector<>();

    public Typeface fontRegular;
    public Typeface fontBold = null;

    /**
     * Listener lists are plain ArrayLists walked by index. Only the recent-notice, inbound-info,
     * share-info and storage adders reject duplicates, so any other listener added twice is called
     * twice, and each remove call drops one occurrence.
     */
    private ArrayList<OnLocationUpdatedListener> locationListeners = new ArrayList<OnLocationUpdatedListener>();
    private ArrayList<OnWeatherUpdatedListener> weatherListeners = new ArrayList<OnWeatherUpdatedListener>();
    private ArrayList<OnUpdatedProfile> profileListeners = new ArrayList<OnUpdatedProfile>();
    private ArrayList<OnUpdatedProfilePhoto> profilePhotoListeners = new ArrayList<OnUpdatedProfilePhoto>();
    private ArrayList<OnUpdatedMemberStatus> memberStatusListeners = new ArrayList<OnUpdatedMemberStatus>();
    private ArrayList<OnUpdatedNote> noteListeners = new ArrayList<OnUpdatedNote>();
    private ArrayList<SyncListener> syncListeners = new ArrayList<SyncListener>();
    private ArrayList<OnStorageStatusChanged> storageListeners = new ArrayList<OnStorageStatusChanged>();
    private ArrayList<OnUpdateRecentNotice> recentNoticeListeners = new ArrayList<OnUpdateRecentNotice>();
    private ArrayList<OnUpdatedShareInfo> shareInfoListeners = new ArrayList<>();
    private ArrayList<OnUpdatedInboundInfo> inboundInfoListeners = new ArrayList<>();

    /**
     * Loaded from FlavaCacheManager by reloadUserProfile; the photo is decoded only while a
     * profile is loaded.
     */
    private FlavaUserProfile userProfile = null;
    private Bitmap userProfilePhoto = null;
    private boolean invalidatedAuth = false;

    private boolean inForeground = false;

    private boolean lockDoubleClick = false;

    private Activity latestActivity;
    private Activity foregroundActivity;

    /**
     * Id of the note currently uploading or downloading. It is null when no transfer is in
     * progress, which getNowSyncIndex reports as -1.
     */
    private String nowSyncId = null;

    Handler handler = null;

    private boolean needShowNotice = false;
    /**
     * While true, requestGetRecentNotice starts no new request.
     */
    private boolean showNotice = false;

    /**
     * Handler supplied from outside through setProgressActivityHandler; requestDismissProgress
     * does nothing until it is set.
     */
    private Handler progressActivityHandler = null;
    private AsyncTask<?, ?, ?> progressTask = null;

    private boolean nowLogoutIng = false;
    private boolean nowLoginIng = false;
    private boolean nowDeactivate = false;
    private boolean nowSignUpIng = false;

    /**
     * Non-null means a notice request is in flight, so requestGetRecentNotice will not start
     * another.
     */
    NoticeTask recentNoticeTask = null;

    /**
     * True from requestShowProgress until onClosedProgressActivity.
     */
    boolean progressing = false;

    /**
     * Loads fonts/roboto_light.ttf from assets into lightFont. Any exception leaves lightFont null
     * and returns Typeface.SERIF, so getLightFont gives null rather than the fallback.
     */
    private Typeface loadLightFont() {
        try {
            lightFont = null;
            lightFont =
                    Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
            return lightFont;
        }  catch (Exception e) {
            e.printStackTrace();
            return Typeface.SERIF;
        }
    }

    /**
     * Configures the global ImageLoader singleton, which must be initialised before any
     * ImageLoader use, so onCreate calls this early. It uses three threads just below normal
     * priority, a 5 MiB (5,242,880-byte) memory cache and a 500 MiB (524,288,000-byte) disk cache
     * with MD5 file names. It keeps one size per image in memory and processes tasks LIFO, so the
     * most recently requested images load first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config1 = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .threadPoolSize(3)
                .memoryCacheSize(5 * 1024 * 1024)
                .discCacheSize(500 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config1);
    }

    /**
     * Uses the cached profile name, falling back to the app_name string when that name is null,
     * empty or only whitespace.
     */
    String getDisplayName() {
        String displayName = FlavaCacheManager.getInstance(this).getProfile().name;
        if (displayName == null || displayName.trim().equals(""))
            displayName = getResources().getString(R.string.app_name);

        return displayName;
    }

    public void addOnLocationUpdated(OnLocationUpdatedListener event) {
        locationListeners.add(event);
    }

    public void addOnUpdateRecentNotice(OnUpdateRecentNotice event) {
        if (!recentNoticeListeners.contains(event)) {
            recentNoticeListeners.add(event);
        }
    }

    public void addOnUpdatedInboundInfoListener(OnUpdatedInboundInfo event) {
        if (!inboundInfoListeners.contains(event)) {
            inboundInfoListeners.add(event);
        }
    }

    public void addOnUpdatedMemberStatus(OnUpdatedMemberStatus event) {
        memberStatusListeners.add(event);
    }

    public void addOnUpdatedNoteListener(OnUpdatedNote event) {
        noteListeners.add(event);
    }

    public void addOnUpdatedProfileListener(OnUpdatedProfile event) {
        profileListeners.add(event);
    }

    public void addOnUpdatedProfilePhotoListener(OnUpdatedProfilePhoto event) {
        profilePhotoListeners.add(event);
    }

    public void addOnUpdatedShareInfoListener(OnUpdatedShareInfo event) {
        if (!shareInfoListeners.contains(event)) {
            shareInfoListeners.add(event);
        }
    }

    public void addOnWeatherUpdated(OnWeatherUpdatedListener event) {
        weatherListeners.add(event);
    }

    public void addStorageListener(OnStorageStatusChanged event) {
        if (!storageListeners.contains(event)) {
            storageListeners.add(event);
        }
    }

    public void addSyncListener(SyncListener listener) {
        syncListeners.add(listener);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    /**
     * Replaces userProfile with the cached copy. A profile that still has a millisecond birthDay
     * and no strBirthDay is converted, its birthDay reset to -1 and the profile written back, so
     * later loads skip the conversion.
     */
    void reloadUserProfile() {
        userProfile = FlavaCacheManager.getInstance(getApplicationContext()).getProfile();
        if (userProfile != null) {
            long birthDay = userProfile.birthDay;
            String strBirthDay = userProfile.strBirthDay;

            // migrate the old millisecond birthday to the yyyyMMdd string form
            if (birthDay != -1 && strBirthDay == null) {
                // Formats in the device's default time zone, so the stored day is the local
                // calendar day of birthDay.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String date = sdf.format(new Date(birthDay));

                // Accepts only an 8-character result, which means a four-digit year. Otherwise the
                // profile stays unchanged and the conversion is tried again on the next load.
                if (date.length() == 8) {
                    userProfile.strBirthDay = date;
                    userProfile.birthDay = -1;
                    FlavaCacheManager.getInstance(getApplicationContext()).setProfile(userProfile);
                }
            }
        }
    }

    /**
     * Decodes the private user_data/profile.jpg into userProfilePhoto, keeping the previous bitmap
     * when no profile is loaded. It reads userProfile, so reloadUserProfile has to run first, as
     * onCreate arranges.
     */
    void reloadUserProfilePhoto() {
        if (userProfile != null) {
            if (userProfilePhoto != null) {
                userProfilePhoto = null;
            }
            userProfilePhoto = BitmapManager.decodeFromFile(getUserProfilePhotoPath(getApplicationContext()));
        }
    }

    /**
     * Cancels the pending NoticeTask without interrupting it and forgets it, so a later
     * requestGetRecentNotice can start a new one.
     */
    public void cancelGetRecentNotice() {
        if (recentNoticeTask != null) {
            recentNoticeTask.cancel(false);
            recentNoticeTask = null;
        }
    }

    /**
     * Resolves the short share URL for shareId on the executor. Nothing happens for a null id,
     * when the account is offline, when there is no network or when there is no auth token.
     */
    public void checkFlavaNoteShareInfo(final String shareId) {
        if (shareId == null) return;
        if (FlavaAccountManager.getInstance(this).isOnline()
                && DeviceResourceManager.getInstance(this).isEnableNetwork(this)) {
            final String authToken = FlavaAccountManager.getInstance(this).getAuthToken();
            if (authToken == null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The client is fetched and used on the worker because the Thrift call is
                    // synchronous and would otherwise block the caller.
                    GMCloudService.Client client =
                            (GMCloudService.Client) ClientFactory.getInstance().getClient(Types.ClientType.GM_CLOUD);
                    String shareUrl = null;
                    ShareInfo shareInfo = null;
                    try {
                        // A CoreException or TException ends the lookup with no listener call, and
                        // a null URL likewise notifies nobody.
                        shareUrl = client.getShortenbyId(shareId);
                    } catch (CoreException e) {
                        e.printStackTrace();
                        return;
                    } catch (TException e) {
                        e.printStackTrace();
                        return;
                    }

                    if (shareUrl != null) {
                        shareInfo = new ShareInfo();
                        // The count is always 0 here; only the URL comes from the server.
                        shareInfo.setCount(0);
                        shareInfo.setUrl(shareUrl);
                    }

                    if (shareInfo != null) {
                        // A non-empty relative URL gets the share server base from
                        // AppEnv.serverUrl prepended; an empty URL is passed on unchanged.
                        if (shareInfo.url != null && !shareInfo.url.equals("")) {
                            shareInfo.url = AppEnv.serverUrl("http://share.example/") + shareInfo.url;
                        }
                        // Runs on the worker thread; onUpdatedShareInfo re-posts itself to the
                        // main thread before notifying listeners.
                        onUpdatedShareInfo(shareId, shareInfo.url, shareInfo.count);
                    }
                }
            });
        }
    }

    /**
     * Restarts FlavaLauncher with the CLEAR_TASK launch mode in its extras. FLAG_ACTIVITY_NEW_TASK
     * is required because the Application context is not an Activity.
     */
    public void clearTasks() {
        Intent mainActivityIntent = new Intent(getApplicationContext(), FlavaLauncher.class);
        mainActivityIntent.putExtra("main.launch.mode", Types.LaunchMode.CLEAR_TASK.flag);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainActivityIntent);
    }

    /**
     * Returns the timeline filter to its defaults. setMode(NORMAL) empties tag, but setTag("")
     * then stores "# ", so the stored tag ends as "# " while getTag returns "".
     */
    void resetSortCondition() {
        setMode(Types.SortMode.NORMAL);
        setTag("");
        setAttachedContentsFlag(-1);
        setAttachedEmoticonFlag(-1);
        setYear(-1);
        setMonth(-1);
    }

    /**
     * Sends the account name as the Flurry user id, plus gender and age when a profile is loaded.
     * Gender maps NONE to -1, MALE to 1 and FEMALE to 0; any other value leaves Flurry's gender
     * untouched.
     */
    void updateFlurryUserInfo() {
        Account account = FlavaAccountManager.getInstance(this).getAccount();
        if (account != null) {
            FlurryAgent.setUserId(account.name);
        }
        if (userProfile != null) {
            Gender gender = Gender.findByValue(userProfile.gender);
            if (gender == Gender.NONE) {
                FlurryAgent.setGender((byte) -1);
            } else if (gender == Gender.MALE) {
                FlurryAgent.setGender((byte) 1);
            } else if (gender == Gender.FEMALE) {
                FlurryAgent.setGender((byte) 0);
            }

            long date = Util.getDateFromStrDate(userProfile.strBirthDay);
            if (date != -1) {
                // Counts calendar years only, ignoring month and day. For example, birth in
                // December of year Y and a current date in January of year Y + 21 give 21.
                int age = new Date().getYear() - new Date(date).getYear();
                FlurryAgent.setAge(age);
            }
        }
    }

    /**
     * Opens MissingStorage as a new task with mode 2 in its extras; onStorageUnMounted calls this
     * before notifying storage listeners.
     */
    void showMissingStorage() {
        Intent intent = new Intent(getApplicationContext(), MissingStorage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("missing.storage.mode", 2);
        startActivity(intent);
    }

    public long getAttachedContentsFlag() {
        return attachedContentsFlag;
    }

    public long getAttachedEmoticonFlag() {
        return attachedEmoticonFlag;
    }

    /**
     * Builds a WHERE fragment on attached_contents_flags. -1 gives "", 0 matches notes with no
     * flags, and any other mask requires all of its bits. For example, 6 gives
     * "(attached_contents_flags & 6) == 6 ", which matches 6 and 7 but not 2.
     */
    public String getAttachmentCondition() {
        return attachedContentsFlag == -1 ? "" :
                (attachedContentsFlag == 0 ? "attached_contents_flags == 0" :
                        "(attached_contents_flags & " + attachedContentsFlag + ") == " + attachedContentsFlag + " ");
    }

    public int getDPI() {
        return dpi;
    }

    /**
     * Date's deprecated constructor counts years from 1900 and months from 0, so year is shifted
     * by 1900 and month is used as stored. The upper bound is day 1 of month m + 1 (exclusive),
     * so the last day of month m is included. With a month but no year, the current year is
     * used. With neither set, the bounds are computed but an empty string is returned.
     */
    public String getDateCondition() {
        int y = getYear() == -1 ? -1 : getYear() - 1900;
        int m = getMonth() == -1 ? -1 : getMonth();
        long from = 0;
        long to = 0;

        if (m != -1) {
            // Date.getYear() already counts from 1900, matching y.
            if (y == -1) y = (new Date().getYear());
            from = new Date(y, m, 1).getTime();
            to = new Date(y, m + 1, 1).getTime();
        } else {
            from = new Date(y, 0, 1).getTime();
            // Month 12 rolls over to January of the next year, so the range covers all of year y.
            // For example, year Y gives y = Y - 1900 and bounds at local midnight on the first day
            // of Y and of Y + 1.
            to = new Date(y, 12, 1).getTime();
        }
        // Both bounds are epoch milliseconds computed in the device time zone.
        return getYear() == -1 && getMonth() == -1 ? "" : "created_date >= " + from + " AND created_date < " + to;
    }

    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    /**
     * Uses the same scheme as getAttachmentCondition, applied to icon_tags with
     * attachedEmoticonFlag.
     */
    public String getIconCondition() {
        return attachedEmoticonFlag == -1 ? "" :
                (attachedEmoticonFlag == 0 ? "icon_tags == 0" :
                        "(icon_tags & " + attachedEmoticonFlag + ") == " + attachedEmoticonFlag + " ");
    }

    /**
     * Requests the inbound total count only with an auth token and when no request is already
     * running. InboundCountCallback clears the flag and, after a background relogin, calls back
     * here to retry.
     */
    public void getInboundCountInfo() {
        String authToken = FlavaAccountManager.getInstance(this).getAuthToken();
        if (authToken != null && !inboundInfoRequesting) {
            inboundInfoRequesting = true;
            FamSvcManager.getInstance(this).getInboundTotalCount(authToken, new InboundCountCallback(this));
        }
    }

    public Activity getLastestActivity() {
        return latestActivity;
    }

    public LeftViewController getLeftViewController() {
        return leftViewController;
    }

    public Typeface getLightFont() {
        return lightFont;
    }

    public MainViewController getMainViewController() {
        return mainViewController;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Returns the timeline adapter index at which a new note should be inserted, or -1 when the
     * note is outside the current view. NORMAL mode applies the getDateCondition range plus both
     * bit masks; TAG mode tests the tag. Every other mode, and a missing controller or adapter,
     * gives -1.
     */
    public int getNotePosition(FlavaNote note) {
        if (mainViewController != null && mainViewController.getTimelineAdapter() != null) {
            TimelineAdapter adapter = mainViewController.getTimelineAdapter();
            if (getSortMode() == Types.SortMode.NORMAL) {
                int y = getYear() == -1 ? -1 : getYear() - 1900;
                int m = getMonth() == -1 ? -1 : getMonth();
                long from = 0;
                long to = 0;

                if (m != -1) {
                    if (y == -1) y = (new Date().getYear());
                    from = new Date(y, m, 1).getTime();
                    to = new Date(y, m + 1, 1).getTime();
                } else {
                    from = new Date(y, 0, 1).getTime();
                    to = new Date(y, 12, 1).getTime();
                }

                // y stays -1 only when neither year nor month is set, so the placeholder bounds
                // from the else branch never filter anything.
                if ((y != -1 || m != -1)
                        && (note.created_date < from || note.created_date >= to))
                    return -1;

                // With a mask of 0 this test always passes, because any value & 0 is 0.
                if (attachedEmoticonFlag != -1 &&
                        (note.icon_tags & attachedEmoticonFlag) != attachedEmoticonFlag)
                    return -1;

                if (attachedContentsFlag != -1 &&
                        (note.attached_contents_flags & attachedContentsFlag) != attachedContentsFlag)
                    return -1;

                if (adapter.getCount() == 0) {
                    return 0;
                }

                // timeline is ordered newest first; insert after the last newer note
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    FlavaNote currNote = (FlavaNote) adapter.getTimelineNotes().get(i);
                    // For example, with adapter dates 50, 40, 30 and a new note at 35: i = 2
                    // fails, i = 1 matches (40 > 35), so 2 is returned and the note goes between
                    // 40 and 30. A note newer than all of them gives 0.
                    if (currNote.created_date > note.created_date) {
                        return i + 1;
                    }
                }
                return 0;
            } else if (getSortMode() == Types.SortMode.TAG) {
                String condTag = getTag();
                // getTag has already stripped the "# " prefix. The serendipity label admits every
                // note; otherwise text_tags must contain the trimmed tag as a substring.
                if (condTag.trim().equals(getResources().getString(R.string.st_serendipity)) ||
                        note.text_tags.trim().contains(condTag.trim())) {

                    if (adapter.getCount() == 0) {
                        return 0;
                    }

                    // Uses the same newest-first insertion scan as NORMAL mode.
                    for (int i = adapter.getCount() - 1; i >= 0; i--) {
                        FlavaNote currNote = (FlavaNote) adapter.getTimelineNotes().get(i);
                        if (currNote.created_date > note.created_date) {
                            return i + 1;
                        }
                    }
                    return 0;
                }

            }
        }
        return -1;
    }

    public int getNowSyncIndex() {
        // A non-numeric nowSyncId makes Integer.parseInt throw NumberFormatException.
        return nowSyncId == null ? -1 : Integer.parseInt(nowSyncId);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Points to the same private file as getUserProfilePhotoPath; getDir creates the user_data
     * directory if it does not exist.
     */
    public File getProfileImageFile() {
        String profileFilePath = getDir("user_data", MODE_PRIVATE).getAbsolutePath()
                + "/profile.jpg";
        return new File(profileFilePath);
    }

    public RightViewController2 getRightViewController2() {
        return rightViewController2;
    }

    public boolean getScreenLockDisabled() {
        return screenLockDisabled;
    }

    public Vector<FlavaNote> getSerendipityItems() {
        return serendipityItems;
    }

    public Vector<FlavaNote> getSerendipityItemsBackup() {
        return serendipityItemsBackup;
    }

    public Types.SortMode getSortMode() {
        return sortMode;
    }

    /**
     * Picks the title for the current filter, using the display name when nothing is filtered.
     * NORMAL shows the short locale date of the chosen month (current year if none) or the bare
     * year. TAG returns the stored tag with its "# " prefix, FRIEND_IN and FRIEND_OUT the selected
     * friend's user id, three modes fixed strings, and any other mode the display name.
     */
    public String getSortText() {
        String sortCondition = "";
        if (!isSorted()) {
            sortCondition = getDisplayName();
        } else {
            if (sortMode == Types.SortMode.NORMAL) {
                sortCondition = "";
                // Starts from today, so the day of month comes from the current date and only year
                // and month are replaced.
                Date date = new Date();
                if (getMonth() != -1) {
                    if (getYear() == -1) date.setYear(new Date().getYear());
                    else date.setYear(getYear() - 1900);
                    date.setMonth(getMonth());

                    sortCondition = Util.getShortLocaleDate(date);
                } else if (getYear() != -1) {
                    sortCondition += getYear();
                }
                if (!sortCondition.equals("")) {
                    return sortCondition;
                }
            } else if (sortMode == Types.SortMode.TAG) {
                return tag;
            } else if (sortMode == Types.SortMode.SERENDIPITY) {
                return getResources().getString(R.string.st_serendipity);
            } else if (sortMode == Types.SortMode.FRIEND_IN || sortMode == Types.SortMode.FRIEND_OUT)
                return FamSvcManager.getInstance(this).getSelectedFriend().friend.user.userID;
            else if (sortMode == Types.SortMode.SINGLE_PAGE) {
                return getResources().getString(R.string.st_shared_pages);
            } else if (sortMode == Types.SortMode.RECENT) {
                return getResources().getString(R.string.st_recent_pages);

            }
            sortCondition = getDisplayName();
        }
        return sortCondition;
    }

    public String getTag() {
        // Removes every "# " from a tag that starts with "#", unless the tag is the serendipity
        // label. For example, a stored "# travel" gives "travel".
        return !tag.equals(getResources().getString(R.string.st_serendipity)) &&
                tag.startsWith("#") ? tag.replace("# ", "") : tag;
    }

    /**
     * Synchronized so concurrent callers share one tracker per name. Every TrackerName is built
     * from the same R.xml.global_tracker configuration; the names only keep separate instances.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {

            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    public FlavaUserProfile getUserProfile() {
        return userProfile;
    }

    public Bitmap getUserProfilePhoto() {
        return userProfilePhoto;
    }

    public String getUserProfilePhotoPath(Context context) {
        return context.getDir("user_data", MODE_PRIVATE).getAbsolutePath()
                + "/profile.jpg";
    }

    public int getYear() {
        return year;
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public boolean isInvalidatedAuth() {
        return invalidatedAuth;
    }

    public boolean isLockDoubleClick() {
        return lockDoubleClick;
    }

    public boolean isNeedShowNotice() {
        return needShowNotice;
    }

    public boolean isNowDeactivate() {
        return nowDeactivate;
    }

    public boolean isNowLoginIng() {
        return nowLoginIng;
    }

    public boolean isNowLogoutIng() {
        return nowLogoutIng;
    }

    public boolean isNowSignUpIng() {
        return nowSignUpIng;
    }

    public boolean isShowNotice() {
        return showNotice;
    }

    /**
     * The tag and both bit masks are not considered, so a mask-only filter in NORMAL mode counts
     * as unsorted.
     */
    public boolean isSorted() {
        return year != -1 || month != -1 ||
                sortMode != Types.SortMode.NORMAL;
    }

    public boolean nowProgressing() {
        return progressing;
    }

    public void onCancelLogin() {
        for (int i = 0; i < memberStatusListeners.size(); i++) {
            memberStatusListeners.get(i).onCancelled();
        }
    }

    /**
     * Clears the progress flag and cancels the task recorded by requestShowProgress, allowing
     * interruption.
     */
    public void onClosedProgressActivity() {
        progressing = false;
        progressTask.cancel(true);
    }

    /**
     * Triggers SyncManager.sync before passing the from value to note listeners; onDeletedNote and
     * onEditedNote keep the same order.
     */
    public void onComposedNewNote(int from) {
        SyncManager.getIntance(this).sync();
        for (int i = 0; i < noteListeners.size(); i++) {
            noteListeners.get(i).onComposedNewNote(from);
        }
    }

    /**
     * Order matters here. The ExceptionTracer becomes the default uncaught-exception handler while
     * Flurry's own capture is off. The profile loads before its photo and before the Flurry user
     * info, both of which read userProfile; the font comes last.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        AppEnv.APP_NAME = this.getResources().getString(R.string.app_name);

        try {
            // A NameNotFoundException is only printed, leaving AppEnv.APP_VERSION unassigned here.
            AppEnv.APP_VERSION = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SoundManager.getInstance().init(this);
        // Registers each notification sound under its enum name as the key.
        SoundManager.getInstance()
                .addSound(Types.SoundEffectType.NOTI.toString(),
                        Types.SoundEffectType.NOTI.getResId());

        SoundManager.getInstance()
                .addSound(Types.SoundEffectType.NOTI2.toString(),
                        Types.SoundEffectType.NOTI2.getResId());

        initImageLoader(getApplicationContext());

        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setReportLocation(false);
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        ExceptionTracer t = new ExceptionTracer();
        t.Init(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(t);

        reloadUserProfile();
        reloadUserProfilePhoto();
        updateFlurryUserInfo();

        loadLightFont();
    }

    public void onDeletedNote(int from) {
        SyncManager.getIntance(this).sync();
        for (int i = 0; i < noteListeners.size(); i++) {
            noteListeners.get(i).onDeletedNote(from);
        }
    }

    /**
     * Records syncId as the transfer in progress. onSuccessDownload, onSuccessUpload, onEndSync
     * and onFailSync clear it, while onStartSync and onSuccessSync leave it alone.
     */
    public void onDownloadingFlava(String email,
                                   String syncId,
                                   String downloadPath) {
        nowSyncId = syncId;
        for (int i = 0; i < syncListeners.size(); i++) {
            syncListeners.get(i).onDownloadingFlava(email, syncId, downloadPath);
        }
    }

    public void onEditedNote(int from) {
        SyncManager.getIntance(this).sync();
        for (int i = 0; i < noteListeners.size(); i++) {
            noteListeners.get(i).onEditedNote(from);
        }
    }

    public void onEndSync() {
        nowSyncId = null;
        for (int i = 0; i < syncListeners.size(); i++) {
            syncListeners.get(i).onEndSync();
        }
    }

    public void onFailSync() {
        nowSyncId = null;
        for (int i = 0; i < syncListeners.size(); i++) {
            syncListeners.get(i).onFailSync();
        }
    }

    public void onLocationUpdate() {
        for (int i = 0; i < locationListeners.size(); i++) {
            locationListeners.get(i).onLocationUpdated();
        }
    }

    /**
     * Resets filters and notifies member-status listeners before starting a sync and updating the
     * Flurry user info for the new account.
     */
    public void onLogin() {
        resetSortCondition();
        for (int i = 0; i < memberStatusListeners.size(); i++) {
            memberStatusListeners.get(i).onLogin();
        }
        SyncManager.getIntance(this).sync();
        updateFlurryUserInfo();
    }

    public void onLogout() {
        resetSortCondition();
        for (int i = 0; i < memberStatusListeners.size(); i++) {
            memberStatusListeners.get(i).onLogout();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears both the disk and the memory image caches, so images are loaded again when next
        // requested.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void onStartSync() {
        for (int i = 0; i < syncListeners.size(); i++) {
            syncListeners.get(i).onStartSync();
        }
    }

    public void onStorageMounted() {
        for (int i = 0; i < storageListeners.size(); i++) {
            storageListeners.get(i).onMounted();
        }
    }

    public void onStorageUnMounted() {
        showMissingStorage();
        for (int i = 0; i < storageListeners.size(); i++) {
            storageListeners.get(i).onUnMounted();
        }
    }

    public void onSuccessDownload(String email, String syncId, String downloadPath, FlavaNote note) {
        nowSyncId = null;
        for (int i = 0; i < syncListeners.size(); i++) {
            syncListeners.get(i).onSuccessDownload(email, syncId, downloadPath, note);
        }
    }

    public void onSuccessSync() {
        for (int i = 0; i < syncListeners.size(); i++) {
            syncListeners.get(i).onSuccessSync();
        }
    }

    public void onSuccessUpload(String syncId) {
        nowSyncId = null;
        for (int i = 0; i < syncListeners.size(); i++) {
            syncListeners.get(i).onSuccessUpload(syncId);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Clears recentNoticeTask first, so a new request can start even when the result is null; a
     * null notice reaches no listener.
     */
    public void onUpdateRecentNotice(RecentNotice notice) {
        recentNoticeTask = null;
        if (notice == null) return;

        for (int i = 0; i < recentNoticeListeners.size(); i++) {
            recentNoticeListeners.get(i).onUpdateRecentNotice(notice);
        }
    }

    public void onUpdatedInboundInfo(InboundInfoList info) {
        for (int i = 0; i < inboundInfoListeners.size(); i++) {
            inboundInfoListeners.get(i).onUpdated(info);
        }
    }

    public void onUpdatedProfile() {
        // Reloads from the cache first, so listeners that read getUserProfile see the new data;
        // onUpdatedProfilePhoto reloads the photo the same way.
        reloadUserProfile();

        for (int i = 0; i < profileListeners.size(); i++) {
            profileListeners.get(i).onUpdatedProfile();
        }
    }

    public void onUpdatedProfilePhoto(int from) {
        reloadUserProfilePhoto();
        for (int i = 0; i < profilePhotoListeners.size(); i++) {
            profilePhotoListeners.get(i).onUpdatedProfilePhoto(from);
        }
    }

    /**
     * May be called on an executor thread from checkFlavaNoteShareInfo; listeners are then
     * notified on the main thread.
     */
    public void onUpdatedShareInfo(final String id, final String url, final int count) {
        // Off the main thread this re-posts the same call to the main looper and returns, so the
        // listener list is only walked on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onUpdatedShareInfo(id, url, count);
                }
            });
            return;
        }
        for (int i = 0; i < shareInfoListeners.size(); i++) {
            shareInfoListeners.get(i).onUpdated(id, url, count);
        }
    }

    public void onUploadingFlava(String syncId) {
        nowSyncId = syncId;
        for (int i = 0; i < syncListeners.size(); i++) {
            syncListeners.get(i).onUploadingFlava(syncId);
        }
    }

    public void onWeatherUpdate() {
        for (int i = 0; i < weatherListeners.size(); i++) {
            weatherListeners.get(i).onWeatherUpdated();
        }
    }

    public void removeOnLocationUpdated(OnLocationUpdatedListener event) {
        if (locationListeners.contains(event))
            locationListeners.remove(event);
    }

    public void removeOnUpdateRecentNotice(OnUpdateRecentNotice event) {
        if (recentNoticeListeners.contains(event)) {
            recentNoticeListeners.remove(event);
        }
    }

    public void removeOnUpdatedInboundInfoListener(OnUpdatedInboundInfo event) {
        if (inboundInfoListeners.contains(event)) {
            inboundInfoListeners.remove(event);
        }
    }

    public void removeOnUpdatedMemberStatusListener(OnUpdatedMemberStatus event) {
        if (memberStatusListeners.contains(event))
            memberStatusListeners.remove(event);
    }

    public void removeOnUpdatedNoteListener(OnUpdatedNote event) {
        if (noteListeners.contains(event))
            noteListeners.remove(event);
    }

    public void removeOnUpdatedProfileListener(OnUpdatedProfile event) {
        if (profileListeners.contains(event))
            profileListeners.remove(event);
    }

    public void removeOnUpdatedProfilePhotoListener(OnUpdatedProfilePhoto event) {
        if (profilePhotoListeners.contains(event))
            profilePhotoListeners.remove(event);
    }

    public void removeOnUpdatedShareInfoListener(OnUpdatedShareInfo event) {
        if (shareInfoListeners.contains(event)) {
            shareInfoListeners.remove(event);
        }
    }

    public void removeOnWeatherUpdated(OnWeatherUpdatedListener event) {
        if (weatherListeners.contains(event)) {
            weatherListeners.remove(event);
        }
    }

    public void removeStorageListener(OnStorageStatusChanged event) {
        if (storageListeners.contains(event)) {
            storageListeners.remove(event);
        }
    }

    public void removeSyncListener(SyncListener listener) {
        if (syncListeners.contains(listener)) {
            syncListeners.remove(listener);
        }
    }

    public void requestDismissProgress() {
        if (progressActivityHandler != null) {
            progressActivityHandler.sendEmptyMessage(Types.ProgressUi.DISMISS.actionId);
        }
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    @SuppressLint("NewApi")
    public void requestGetRecentNotice() {
        // Below API 11 plain execute is used. From API 11, executeOnExecutor with
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of on
        // the serial default executor.
        if (!showNotice && recentNoticeTask == null) {
            recentNoticeTask = new NoticeTask(this);

            if (Build.VERSION.SDK_INT < 11) {
                recentNoticeTask.execute();
            } else {
                recentNoticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Opens ProgressActivity as a new task, then records the task so onClosedProgressActivity can
     * cancel it. requestDismissProgress reaches the screen only after setProgressActivityHandler
     * has been called.
     */
    public void requestShowProgress(AsyncTask<?, ?, ?> task) {
        Intent intent = new Intent(this, ProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        progressTask = task;
        progressing = true;
    }

    public void setAttachedContentsFlag(long flag) {
        attachedContentsFlag = flag;
    }

    public void setAttachedEmoticonFlag(long flag) {
        attachedEmoticonFlag = flag;
    }

    public void setDPI(int dpi) {
        this.dpi = dpi;
    }

    public void setForegroundActivity(Activity foregroundActivity) {
        Logger.i("foreground : " + foregroundActivity);
        this.foregroundActivity = foregroundActivity;
    }

    public void setInForeground(boolean isInForeground) {
        // The first call clears firstStart for good, whatever the argument.
        if (firstStart) firstStart = false;
        inForeground = isInForeground;
    }

    public void setInvalidatedAuth(boolean isInvalidatedAuth) {
        this.invalidatedAuth = isInvalidatedAuth;
    }

    public void setLastestActivity(Activity lastestActivity) {
        this.latestActivity = lastestActivity;
    }

    public void setLockDoubleClick(boolean lockDoubleClick) {
        this.lockDoubleClick = lockDoubleClick;
    }

    /**
     * Switching to NORMAL clears the tag, and switching to any other listed mode clears year and
     * month, so a date filter never combines with those modes. For example, setting TAG after year
     * Y leaves year at -1.
     */
    public void setMode(Types.SortMode sortMode) {
        Types.SortMode from = this.sortMode;
        this.sortMode = sortMode;
        if (sortMode == Types.SortMode.NORMAL) {
            tag = "";
        } else if (sortMode == Types.SortMode.TAG
                || sortMode == Types.SortMode.SERENDIPITY
                || sortMode == Types.SortMode.FRIEND_IN
                || sortMode == Types.SortMode.FRIEND_OUT
                || sortMode == Types.SortMode.SINGLE_PAGE
                || sortMode == Types.SortMode.RECENT) {
            setYear(-1);
            setMonth(-1);
        }

        // entering or leaving a friend mode refreshes the shown profile photo
        boolean isChangedProfilePhoto = false;
        if (sortMode == Types.SortMode.FRIEND_IN
                || sortMode == Types.SortMode.FRIEND_OUT) {
            isChangedProfilePhoto = true;
        } else if (from == Types.SortMode.FRIEND_IN
                || from == Types.SortMode.FRIEND_OUT) {
            isChangedProfilePhoto = true;
        }

        if (isChangedProfilePhoto) {
            HashMap<String, String> params = new HashMap<>();
            params.put(Types.FlavaEventParam.ACTION_ISFAMMODE.getName(), "1");
            UpdateAction.throwEvent(this, Types.FlavaEvent.PROFILE_PHOTO_UPDATED, params);
        }
    }

    public void setMonth(int month) {
        Logger.p("month : " + month);
        this.month = month;
    }

    public void setNeedShowNotice(boolean needShowNotice) {
        this.needShowNotice = needShowNotice;
    }

    public void setNowDeactivate(boolean nowDeactivate) {
        this.nowDeactivate = nowDeactivate;
    }

    public void setNowLoginIng(boolean nowLoginIng) {
        this.nowLoginIng = nowLoginIng;
    }

    public void setNowLogoutIng(boolean nowLogoutIng) {
        this.nowLogoutIng = nowLogoutIng;
    }

    public void setNowSignUpIng(boolean nowSignUpIng) {
        this.nowSignUpIng = nowSignUpIng;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setProgressActivityHandler(Handler handler) {
        progressActivityHandler = handler;
    }

    public void setScreenLockDisable(boolean disable) {
        screenLockDisabled = disable;
    }

    /**
     * Keeps the given vector itself, so later changes through either reference are seen by both.
     */
    public void setSerendipityItems(Vector<FlavaNote> serendipityItems) {
        this.serendipityItems = serendipityItems;
    }

    public void setSerendipityItemsBackup(Vector<FlavaNote> serendipityItemsBackup) {
        this.serendipityItemsBackup = serendipityItemsBackup;
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    /**
     * Stores every tag except the serendipity label with a "# " prefix. For example, "travel"
     * becomes "# travel" and "" becomes "# ".
     */
    public void setTag(String tag) {
        if (!tag.equals(getResources().getString(R.string.st_serendipity)))
            this.tag = "# " + tag;
        else
            this.tag = tag;
    }

    public void setUserProfile(FlavaUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setUserProfilePhoto(Bitmap userProfilePhoto) {
        this.userProfilePhoto = userProfilePhoto;
    }

    public void setViewControllers(MainViewController mainVC,
                                   LeftViewController leftVC,
                                   RightViewController2 rightVC) {
        mainViewController = mainVC;
        leftViewController = leftVC;
        rightViewController2 = rightVC;
    }

    public void setYear(int year) {
        Logger.p("year : " + year);
        this.year = year;
    }

    /**
     * Shuffles the shared vector in place; the backup vector keeps its order.
     */
    public void shuffleSerendipityItems() {
        if (serendipityItems.size() > 0)
            Collections.shuffle(serendipityItems);
    }
}
