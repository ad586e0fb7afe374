/*
 * Shows one note full screen: its title, date, text, photo thumbnails and one view per attachment.
 * It also lets the user pull the content to page to the neighbouring note in the main timeline,
 * and to share, send, export, scrap, edit or delete the note. onCreate reads a starting index from
 * saved state or the intent and calls reloadNote. reloadNote fetches the note from the timeline
 * adapter (FRIEND_IN mode) or from the database, then loadNote rebuilds the views and records
 * which attachment types must report back. checkLoadingComplete fades out the loading overlay and
 * runs any queued slide-in once every expected view has reported. The overlay's visibility is
 * shared state: while it is visible, position and count queries fall back to 0 and 1 and most user
 * actions are ignored.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Flava;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.braremex.flava.AppEnv;
import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.SyncManager.BackgroundRelogin;
import net.braremex.flava.SyncManager.BackgroundReloginItem;
import net.braremex.flava.TaskManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.animation.PaddingTopAnimation;
import net.braremex.flava.animation.ViewInterpolationAnimation.ViewAnimationItem;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.CloudSvcManager;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.connection.tasks.SinglePageTask;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.device.MediaScan;
import net.braremex.flava.interfaces.OnSelectedFlavaDialog;
import net.braremex.flava.interfaces.OnUpdatedNote;
import net.braremex.flava.interfaces.OnUpdatedShareInfo;
import net.braremex.flava.interfaces.SyncListener;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;
import net.braremex.flava.types.Types.FlavaEvent;
import net.braremex.flava.types.Types.FlavaEventParam;
import net.braremex.flava.types.Types.FlurryAction;
import net.braremex.flava.types.Types.MainUi;
import net.braremex.flava.types.Types.NoteUi;
import net.braremex.flava.types.Types.OptionMenuType;
import net.braremex.flava.types.Types.SortMode;
import net.braremex.flava.util.Converter;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.MemoryStatus;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.DetailPageIndicatorView;
import net.braremex.flava.view.DividedThumbnailView;
import net.braremex.flava.view.DropDownMenu;
import net.braremex.flava.view.DropDownMenu.DropDownMenuItem;
import net.braremex.flava.view.DropDownMenu.OnSelectedDropDownMenu;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NoteDetailAttachmentView;
import net.braremex.flava.view.NoteDetailAttachmentView.OnFinishedLoadAttachmentView;
import net.braremex.flava.view.NoteDetailTitle;
import net.braremex.flava.view.ScrollDependencyView;
import net.braremex.flava.view.ScrollDependencyView.ScrollDependencyViewItem;
import net.braremex.flava.view.ScrollLockView;
import net.braremex.flava.view.TimelineAdapter;
import net.braremex.flava.view.UiNotificationUtil;
import net.braremex.flava.view.controller.NoteDetailPagingViewController;

import org.apache.thrift.TException;

/**
 * Implements both gesture listener interfaces so the GestureDetector built in onCreate can deliver
 * events here. Only onDoubleTap changes anything; every other callback either does nothing or
 * returns false, so no gesture is consumed by this activity.
 */
public class NoteDetail extends FlavaActivity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    /**
     * Intent extra carrying a local note idx. onCreate reads it when the sort mode is not
     * FRIEND_IN, and reloadNote passes it to the database.
     */
    public static final String EXTRA_FLAVA_NOTE_IDX = "flava_note";
    /**
     * Intent extra carrying a timeline adapter position. It is read in FRIEND_IN mode, where notes
     * come from the adapter by position instead of from the database.
     */
    public static final String EXTRA_FLAVA_NOTE_POS = "flava_note_position";
    /**
     * Boolean extra. When true, getCurrentPosition and getCount2 report 0 and 1, so paging treats
     * the note as the only one, and finish skips the exit transition.
     */
    public static final String EXTRA_FLAVA_WIDGET = "flava_note_widget";
    NoteDetailTitle titleBar;

    DividedThumbnailView thumbnailView;
    ScrollLockView scrollLock;
    LinearLayout attachmentContainer;
    LinearLayout videoContainer;
    DetailPageIndicatorView pageIndicator;
    LinearLayout nowLoadingLayout;
    DropDownMenu dropDownMenu;
    /**
     * Attachment types whose views were given attachmentLoadedListener in loadNote. Loading counts
     * as finished only when loadedTypes reaches the same size; the text tag view is never added
     * here, so it is never waited for.
     */
    ArrayList<AttachmentType> expectedTypes;
    /**
     * Set only to the emoticon view, and null when the note has no icon tags. onPause and onResume
     * forward the pause state to it.
     */
    NoteDetailAttachmentView lastAttachmentView = null;
    FlavaNote note = null;
    boolean loadRequested = false;
    /**
     * Top padding of scrollLock before the navigation bar was first hidden. The value -1 means not
     * captured yet. hideNavigation records it once and showNavigation animates the padding back to
     * it.
     */
    int savedPaddingTop = -1;

    /**
     * True while the title bar is animated out. It guards the non-forced hide and show calls and
     * decides whether double tap, slide-in end and the menu key must first bring the bar back.
     */
    boolean navigationHidden = false;
    /**
     * Blocks a second launch of the composition screen from repeated edit taps. onResume clears it
     * when the user returns.
     */
    boolean composeStarted = false;

    boolean dataChanged = false;
    /**
     * True while this note's sync progress is shown in the title bar. While it is set, the menu
     * key opens neither the bar nor the drop-down.
     */
    boolean syncing = false;
    boolean widgetMode = false;

    /* for paging */
    NoteDetailPagingViewController pagingController = null;

    ArrayList<AttachmentType> loadedTypes = null;

    /**
     * Held true while loadNote is still creating attachment views. Reports that arrive in the
     * meantime cannot end loading before every expected type has been registered.
     */
    boolean loading = false;
    /**
     * Slide-in animation queued by a paging move. checkLoadingComplete runs it once, after the
     * next note's views have all reported, and then clears it.
     */
    Runnable pendingAction = null;
    GestureDetector gestureDetector = null;
    /**
     * Set from outside through setOnShowingDialog. While true, a paging request closes the paging
     * controller instead of switching notes.
     */
    boolean showingDialog = false;
    /**
     * Set on the first page move. After that, finish returns the current adapter position as the
     * result code instead of RESULT_OK.
     */
    boolean movedToOtherNote = false;
    /**
     * Public page URL for the current note, or null when the note is not shared. shareInfoListener
     * and unshareNote set it, and each page move resets it.
     */
    String shareUrl = null;
    /**
     * Index the activity was opened with: a position in FRIEND_IN mode, otherwise a note idx. The
     * value -1 means the intent carried none.
     */
    int noteIndex = -1;

    private static final int MODE_DEFAULT = 0;
    private static final int MODE_ALTERNATE = 1;

    final int firstMode = MODE_DEFAULT;
    final int secondMode = MODE_ALTERNATE;

    /**
     * Asks the main view controller for more timeline items unless it reports there is no more
     * data. reloadNote calls this when the viewed note is near the end of the loaded list.
     */
    void connectTapjoy() {
        Logger.p("Request LoadMore From NoteDetail");
        if (flavaApplication.getMainViewController() != null && !flavaApplication.getMainViewController().isNoMoreData())
            flavaApplication.getMainViewController().loadMore();

    }


    /**
     * Receives paging requests from NoteDetailPagingViewController, which gets this handler in
     * onCreate. At either end of the list the controller is closed instead of moving; for example,
     * with 5 items and position 4, GO_NEXT only closes it.
     */
    Handler pagingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NoteUi.GO_NEXT.actionId) {
                if (getCurrentPosition() < getCount2() - 1)
                    moveToNextNote();
                else
                    pagingController.close();
            } else if (msg.what == NoteUi.GO_PREVIOUS.actionId) {
                if (getCurrentPosition() > 0)
                    moveToPreviousNote();
                else
                    pagingController.close();
            }
        }
    };


    /**
     * Reacts only to updates for the note on screen, and never in FRIEND_IN mode. A null or empty
     * URL counts as not shared.
     */
    OnUpdatedShareInfo shareInfoListener = new OnUpdatedShareInfo() {
        @Override
        public void onUpdated(String pid, String url, int unsharedFriends) {
            if (flavaApplication.getSortMode() != SortMode.FRIEND_IN && note.pid.equals(pid)) {
                if (url != null && !url.equals(""))
                    shareUrl = url;
                else
                    shareUrl = null;

                // The indicator is changed inside runOnUiThread, so it is touched on the UI thread
                // whichever thread delivers the update.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pageIndicator != null) {
                            if (shareUrl != null)
                                pageIndicator.showShareIndicator(true);
                            else
                                pageIndicator.hideShareIndicator(true);
                        }
                    }
                });
            }
        }
    };



    /**
     * Compares the global sync state with this note. When SyncManager is synchronizing and the
     * application's now-sync index equals noteIndex, it shows the title bar progress and sets
     * syncing; otherwise it hides the progress and clears syncing. The progress bar is toggled
     * only when its state actually changes.
     */
    void updateSyncState(final int noteIndex) {
        if (flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
            boolean downloaded = false;
            if (SyncManager.getIntance(this).isNowSynchronizing() && flavaApplication.getNowSyncIndex() == noteIndex) {
                downloaded = true;
                if (!titleBar.isShowingProgressBar())
                    titleBar.syncProgress(true);
                syncing = true;
            }
            if (!downloaded) {
                if (titleBar.isShowingProgressBar())
                    titleBar.syncProgress(false);
                syncing = false;
            }
        }
    }

    /**
     * Does nothing until onCreate has bound scrollLock.
     */
    void setScrollLock(boolean enable) {
        if (scrollLock != null)
            scrollLock.setLock(enable);
    }

    /**
     * Looks the note up in the timeline adapter, by pid in FRIEND_IN mode and by idx otherwise. It
     * returns 0 while the loading overlay is visible, when there is no note or adapter, and in
     * widget mode, so callers see a fixed position during a load.
     */
    int getCurrentPosition() {
        if (nowLoadingLayout.getVisibility() != View.VISIBLE && note != null && flavaApplication.getMainViewController() != null &&
                flavaApplication.getMainViewController().getTimelineAdapter() != null && !widgetMode) {
            return flavaApplication.getSortMode() == SortMode.FRIEND_IN ? flavaApplication.getMainViewController().getTimelineAdapter().getPosition(note.pid) : flavaApplication.getMainViewController().getTimelineAdapter().getPosition(note.idx);
        } else {
            return 0;
        }
    }

    /**
     * Switches the activity to the note at newNoteIndex, which is an adapter position in FRIEND_IN
     * mode and a database idx otherwise. It refreshes the sync state, may request more timeline
     * data, shows the loading overlay, fetches the note and then loads it or finishes.
     */
    void reloadNote(final int newNoteIndex) {
        Logger.p("re-load-note \n-Index : " + newNoteIndex + " / pos : " + getCurrentPosition());
        // The threshold is 80 items in normal modes and 50 in the two friend modes, lowered by one
        // to 79 or 49.
        int applySize = (flavaApplication.getSortMode() != SortMode.FRIEND_IN
                && flavaApplication.getSortMode() != SortMode.FRIEND_OUT) ? 80 : 50;
        applySize--;

        if (flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
            updateSyncState(newNoteIndex);
        }

        // These checks run before the overlay is shown below, so position and count still describe
        // the previous note. Example: in normal mode with 100 items, a note at position 98 or 99
        // triggers a load-more request.
        if (getCount2() > applySize) {
            if (getCurrentPosition() >= getCount2() - 2)
                connectTapjoy();
        }

        // Making the overlay visible also makes getCurrentPosition and getCount2 return 0 and 1,
        // and many actions stay blocked until checkLoadingComplete hides it again. Called from the
        // UI thread, runOnUiThread runs this at once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout nowLoadingLayout = (LinearLayout)findViewById(R.id.notedetail_now_loading);
                if (nowLoadingLayout != null) {
                    nowLoadingLayout.setVisibility(View.VISIBLE);
                    nowLoadingLayout.startAnimation(FlavaAnimationUtil.getFadeIn(NoteDetail.this.getApplicationContext()));
                }
            }
        });

        // In FRIEND_IN mode the index is an adapter position; in other modes it is a local idx
        // looked up in the database.
        if (flavaApplication.getSortMode() == SortMode.FRIEND_IN) {
            note = flavaApplication.getMainViewController().getTimelineAdapter().getItem(newNoteIndex);
        } else {
            note = DBHandler.getInstance(this).getNote(newNoteIndex);
        }

        // Locks scrolling while the new content is built. scrollToTopTask releases the lock if it
        // needs to move the view back to the top.
        setScrollLock(true);

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A note that could not be found ends the activity instead of loading an empty
                // page.
                if (note == null)
                    finish();
                else
                    loadNote();
            }
        });
    }


    /* animation */

    void hideNavigation(boolean force) {
        // A non-forced call acts only when the bar is showing and the scroll view is shorter than
        // root_child.
        if (force || (!navigationHidden && scrollLock.getHeight() < findViewById(R.id.root_child).getHeight())) {
            navigationHidden = true;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_top);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide-out, a negative top margin equal to the bar height keeps the
                    // bar out of the layout; otherwise it would reappear when the animation ends.
                    int offset = (int) getResources().getDimension(R.dimen.detail_navigation_bar_height);
                    MarginLayoutParams lp = (MarginLayoutParams) titleBar.getLayoutParams();
                    lp.topMargin = -offset;
                    titleBar.setLayoutParams(lp);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // The content's top padding shrinks from the saved value to 0 while the bar
                    // slides out, so the text moves up into the freed space.
                    ViewAnimationItem item = new ViewAnimationItem();
                    item.targetView = scrollLock;
                    item.beforeAimValue = savedPaddingTop;
                    item.aimValue = 0;
                    PaddingTopAnimation moveAnim = new PaddingTopAnimation();
                    moveAnim.execute(item);
                }
            });
            titleBar.startAnimation(animation);
            // The padding is captured only on the first hide. The animation's start callback runs
            // on a later frame, after this assignment, so it reads the captured value.
            if (savedPaddingTop == -1)
                savedPaddingTop = scrollLock.getPaddingTop();
        }
    }

    /**
     * Mirrors hideNavigation. The margin is reset before sliding the bar down, and the content
     * padding grows from 0 back to savedPaddingTop.
     */
    void showNavigation(boolean force) {
        if (force || (navigationHidden && scrollLock.getHeight() < findViewById(R.id.root_child).getHeight())) {
            navigationHidden = false;
            MarginLayoutParams lp = (MarginLayoutParams) titleBar.getLayoutParams();
            lp.topMargin = 0;
            titleBar.setLayoutParams(lp);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_from_top);
            titleBar.startAnimation(animation);

            ViewAnimationItem item = new ViewAnimationItem();
            item.targetView = scrollLock;
            item.beforeAimValue = 0;
            item.aimValue = savedPaddingTop;
            PaddingTopAnimation moveAnim = new PaddingTopAnimation();
            moveAnim.execute(item);
        }
    }

    /**
     * Number of items in the timeline adapter. It returns 1 while loading, in widget mode or
     * without an adapter, so paging then treats the note as the only one.
     */
    int getCount2() {
        if (nowLoadingLayout.getVisibility() != View.VISIBLE && flavaApplication.getMainViewController() != null &&
                flavaApplication.getMainViewController().getTimelineAdapter() != null && !widgetMode)
            return flavaApplication.getMainViewController().getTimelineAdapter().getCount();

        return 1;
    }

    /**
     * Rebuilds the page for note. It sets title, date and contents, fills the photo thumbnails and
     * creates one NoteDetailAttachmentView per attachment the note carries. Each type that reports
     * back through attachmentLoadedListener is added to expectedTypes before its view is created.
     */
    void loadNote() {
        EtcTools.log_e("NoteDetail => loadNote");
        boolean friendMode = flavaApplication.getSortMode() == SortMode.FRIEND_IN;

        // Fresh lists for each load, so the counts compared in checkLoadingComplete start from
        // zero for this note.
        expectedTypes = new ArrayList<AttachmentType>();
        loadedTypes = new ArrayList<AttachmentType>();
        loading = true;

        // With no note, the main list is asked to reload and the user is told the note no longer
        // exists before the activity closes.
        if (note == null) {
            UpdateAction.execute(this, MainUi.RELOAD_ADAPTER);
            UiNotificationUtil.showToast(this, R.string.st_nomore_exist_note);
            finish();
        } else {
            titleBar.setLabel(note.title);

            /* create date */
            String dateString = Util.getLocalDateTime(new Date(note.created_date));
            ((FlavaTextView) findViewById(R.id.detail_date)).setText(dateString);

            /* contents */
            if (FlavaPreference.getInstance(this).isAutoLink()) {
                ((FlavaTextView) findViewById(R.id.detail_attachment_contents)).setAutoLinkMask(Linkify.ALL);
            }

            ((FlavaTextView) findViewById(R.id.detail_attachment_contents)).setText(note.contents);

            /* attachment */

            /* photo */
            thumbnailView.clearBitmaps();
            // The extra video top margin is shown only when there are no photos above the video.
            if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.PHOTO)) {
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setCameraItems(new Converter().attachmentToCameraItems(note.photo, friendMode), friendMode);
                findViewById(R.id.video_top_margin).setVisibility(View.GONE);
            } else {
                thumbnailView.setVisibility(View.GONE);
                findViewById(R.id.video_top_margin).setVisibility(View.VISIBLE);
            }

            // Both containers are emptied first, because the same views are reused when paging
            // between notes.
            videoContainer.removeAllViews();

            // The video is placed in its own container above the other attachments.
            if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.VIDEO)) {
                NoteDetailAttachmentView videoView = new NoteDetailAttachmentView(this);
                expectedTypes.add(AttachmentType.VIDEO);
                videoView.setNote(note, AttachmentType.VIDEO, attachmentLoadedListener, friendMode);
                videoContainer.addView(videoView);
            }

            /* attachment list */
            attachmentContainer.removeAllViews();
            // lastView ends up holding the emoticon view when there is one, and null otherwise.
            NoteDetailAttachmentView lastView = null;

            // The attachment list is filled in this order: web link, voice, movie, book, music,
            // place, emoticon, then text tags. Each type is included only when its flag is set in
            // attached_contents_flags.
            if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.WEBLINK)) {
                NoteDetailAttachmentView url = new NoteDetailAttachmentView(this);
                expectedTypes.add(AttachmentType.WEBLINK);
                url.setNote(note, AttachmentType.WEBLINK, note.weblink, attachmentLoadedListener, friendMode);
                attachmentContainer.addView(url);
            }

            if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.VOICE)) {
                NoteDetailAttachmentView voiceview = new NoteDetailAttachmentView(this);
                expectedTypes.add(AttachmentType.VOICE);
                voiceview.setNote(note, AttachmentType.VOICE, note.voice, attachmentLoadedListener, friendMode);
                attachmentContainer.addView(voiceview);
            }


            if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.MOVIE)) {
                NoteDetailAttachmentView movie = new NoteDetailAttachmentView(this);
                expectedTypes.add(AttachmentType.MOVIE);
                movie.setNote(note, AttachmentType.MOVIE, note.movie, attachmentLoadedListener, friendMode);
                attachmentContainer.addView(movie);
            }


            if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.BOOK)) {
                NoteDetailAttachmentView book = new NoteDetailAttachmentView(this);
                expectedTypes.add(AttachmentType.BOOK);
                book.setNote(note, AttachmentType.BOOK, note.book, attachmentLoadedListener, friendMode);
                attachmentContainer.addView(book);
            }

            if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.MUSIC)) {
                NoteDetailAttachmentView music = new NoteDetailAttachmentView(this);
                expectedTypes.add(AttachmentType.MUSIC);
                music.setNote(note, AttachmentType.MUSIC, note.music, attachmentLoadedListener, friendMode);
                attachmentContainer.addView(music);
            }

            if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.PLACE)) {
                NoteDetailAttachmentView place = new NoteDetailAttachmentView(this);
                expectedTypes.add(AttachmentType.PLACE);
                place.setNote(note, AttachmentType.PLACE, note.place, attachmentLoadedListener, friendMode);
                attachmentContainer.addView(place);
            }

            // The emoticon view depends on icon_tags being nonzero, not on a content flag.
            if (note.icon_tags != 0) {
                NoteDetailAttachmentView emoticon = new NoteDetailAttachmentView(this);
                expectedTypes.add(AttachmentType.EMOTICON);
                emoticon.setNote(note, AttachmentType.EMOTICON, attachmentLoadedListener, friendMode);
                attachmentContainer.addView(emoticon);
                lastView = emoticon;
            }

            /* text tag */
            if (note.text_tags != null) {
                // The text tag view gets no load listener and is not added to expectedTypes, so
                // loading never waits for it.
                NoteDetailAttachmentView texttag = new NoteDetailAttachmentView(this);
                texttag.setNote(note, AttachmentType.TAG, null, friendMode);
                attachmentContainer.addView(texttag);
            }

            // loading is cleared only after every view exists, and then completion is checked
            // once. If no views were expected, or all of them already reported, the overlay fades
            // out right away.
            lastAttachmentView = lastView;
            loading = false;
            checkLoadingComplete();
        }
    }

    /**
     * Each attachment view reports its type once it has finished. Completion is judged only by
     * comparing list sizes.
     */
    OnFinishedLoadAttachmentView attachmentLoadedListener = new OnFinishedLoadAttachmentView() {
        @Override
        public void onFinishedLoadAttachmentView(AttachmentType type) {
            loadedTypes.add(type);
            checkLoadingComplete();
        }
    };

    /**
     * Copies the selected friend's note into the user's own notes through FamSvcManager.
     * nowTimeScrap decides whether the copy takes the current time or keeps the original creation
     * time. Nothing happens without an auth token, and a progress dialog covers the call.
     */
    void scrapFlava2(final boolean nowTimeScrap) {
        final String authToken = FlavaAccountManager.getInstance(this).getAuthToken();
        if (authToken != null) {
            showProgressDialog();

            String userId = FamSvcManager.getInstance(this).getSelectedFriend().friend.user.userID;
            FamSvcManager.getInstance(this).scrapFlava(authToken, userId, note.pid, nowTimeScrap, new OnClientCallback() {
                public void onScrapped(Flava scrapedFlava) {
                    hideProgressDialog();
                    afterScrap();
                }

                @Override
                public void onException(Exception e) {
                    e.printStackTrace();

                    String errMsg = getString(R.string.st_err_server);
                    NoteDetail.this.hideProgressDialog();

                    if (e.getCause() instanceof CoreException) {
                        CoreException ce = (CoreException) e.getCause();

                        // An expired or invalid login shows no alert. Instead a background relogin
                        // runs and then calls scrapFlava2 again with the same time choice.
                        if (ce.getWhat() == CoreErrCode.AUTH_EXPIRED || ce.getWhat() == CoreErrCode.INVALID_AUTH) {
                            errMsg = null;
                            Runnable relogin = new Runnable() {
                                @Override
                                public void run() {
                                    scrapFlava2(nowTimeScrap);
                                }
                            };

                            BackgroundReloginItem item = new BackgroundReloginItem(NoteDetail.this, relogin);
                            TaskManager.flexibleExcute(new BackgroundRelogin(), item);
                        } else if (ce.getWhat() == CoreErrCode.PERMISSION_DENIED) {
                            errMsg = getString(R.string.st_err_scrap_permission_denied);
                        }
                    } else if (e.getCause() instanceof TException) {
                        errMsg = getString(R.string.st_err_server);
                    }

                    if (errMsg != null)
                        UiNotificationUtil.showAlertDialog(NoteDetail.this, getString(R.string.st_alert_title), errMsg);
                    Logger.p("doScrap: onException why=" + errMsg);
                }

                @Override
                public void onSuccess(Object result) {
                    onScrapped((Flava) result);
                }

            });
        }
    }

    /**
     * Runs whenever an attachment reports, and once at the end of loadNote. When the views are
     * done, it first runs the queued slide-in, then fades the overlay out. The overlay is set to
     * GONE only when the fade ends, so actions stay blocked until the fade has finished.
     */
    void checkLoadingComplete() {
        if (!loading && expectedTypes.size() == loadedTypes.size()) {
            if (pendingAction != null) {
                this.runOnUiThread(pendingAction);
                pendingAction = null;
            }

            final Animation hideAnim = FlavaAnimationUtil.getFadeOut(this);
            hideAnim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    LinearLayout nowLoadingLayout = (LinearLayout) findViewById(R.id.notedetail_now_loading);

                    if (nowLoadingLayout != null)
                        nowLoadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout nowLoadingLayout = (LinearLayout) findViewById(R.id.notedetail_now_loading);

                    if (nowLoadingLayout != null)
                        nowLoadingLayout.startAnimation(hideAnim);
                }
            });
        }
    }

    /**
     * Returns the position after the current note, or 0 when the current note is last. It converts
     * that position to the item's idx in normal modes, matching what reloadNote expects. Example:
     * with 10 items at position 9, it returns the first item.
     */
    int getNextNoteIndex() {
        int pos = 0;
        if (getCurrentPosition() < flavaApplication.getMainViewController().getTimelineAdapter().getCount() - 1)
            pos = getCurrentPosition() + 1;
        return flavaApplication.getSortMode() != SortMode.FRIEND_IN ? flavaApplication.getMainViewController().getTimelineAdapter().getItem(pos).idx : pos;
    }

    /**
     * Removes the sync and note listeners here and again in onDestroy. Once the user has paged,
     * the result code is the current adapter position; for example, position 3 is returned as
     * result code 3.
     */
    @Override
    public void finish() {

        flavaApplication.removeSyncListener(syncListener);
        flavaApplication.removeOnUpdatedNoteListener(noteUpdateListener);
        if (movedToOtherNote)
            setResult(getCurrentPosition());
        else
            setResult(Activity.RESULT_OK);
        super.finish();

        // The detail-to-list transition is used only when the activity was not opened from the
        // widget.
        if (!widgetMode)
            overridePendingTransition(R.anim.anim_extend_fade_in_for_detail, R.anim.slide_out_to_right);
    }

    /**
     * Returns the position before the current note, or 0 at the start, converted to an idx in
     * normal modes as in getNextNoteIndex.
     */
    int getPreviousNoteIndex() {
        int pos = 0;
        if (getCurrentPosition() > 0)
            pos = getCurrentPosition() - 1;
        return flavaApplication.getSortMode() != SortMode.FRIEND_IN ? flavaApplication.getMainViewController().getTimelineAdapter().getItem(pos).idx : pos;
    }

    /**
     * Entry animation after moving to the next note: the content rises from 30% of its height
     * below while fading in over 300 ms. It brings back the title bar if it was hidden.
     */
    Runnable slideInFromBottom = new Runnable() {
        @Override
        public void run() {
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0.0f));
            animationSet.addAnimation(FlavaAnimationUtil.getFadeIn(NoteDetail.this));
            animationSet.setDuration(300);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (navigationHidden)
                        showNavigation(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            findViewById(R.id.notedetail_contents_body_for_anim).startAnimation(animationSet);
        }
    };

    /**
     * Entry animation after moving to the previous note: the content drops from 30% of its height
     * above while fading in over 300 ms.
     */
    Runnable slideInFromTop = new Runnable() {
        @Override
        public void run() {
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -0.3f, Animation.RELATIVE_TO_SELF, 0.0f));
            animationSet.addAnimation(FlavaAnimationUtil.getFadeIn(NoteDetail.this));
            animationSet.setDuration(300);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (navigationHidden)
                        showNavigation(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            findViewById(R.id.notedetail_contents_body_for_anim).startAnimation(animationSet);
        }
    };

    /**
     * Scrolls the page to the top. If the scroll position is still not 0 after scrollTo, it
     * releases the scroll lock and posts itself again every 10 ms until the view reports 0.
     */
    private Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            scrollLock.scrollTo(0, 0);
            if (scrollLock.getScrollY() != 0) {
                setScrollLock(false);
                scrollLock.postDelayed(this, 10);
            }
        }
    };

    /**
     * Animates the current content up by 70% of its height and fades it out over 300 ms. When the
     * animation ends it loads the next note. Ignored while the loading overlay shows; with a
     * dialog open it only closes the paging controller.
     */
    void moveToNextNote() {
        if (nowLoadingLayout.getVisibility() != View.VISIBLE) {
            if (showingDialog) {
                pagingController.close();
            } else {
                FlurryAgent.logEvent(FlurryAction.DetailView_Action_Move.toString());
                movedToOtherNote = true;
                shareUrl = null;
                scrollLock.post(scrollToTopTask);
                View animTarget = findViewById(R.id.notedetail_contents_body_for_anim);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.7f));
                animationSet.addAnimation(FlavaAnimationUtil.getFadeOut(this));
                animationSet.setDuration(300);
                animationSet.setFillAfter(true);
                animationSet.setInterpolator(new DecelerateInterpolator());
                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Indicators are hidden without animation so they do not show the old
                        // note's state. The slide-in is queued before reloadNote so
                        // checkLoadingComplete can run it. The share info request uses the new
                        // note, because reloadNote replaces note before returning.
                        pageIndicator.hideShareIndicator(false);
                        pageIndicator.hideSendToIndicator(false);
                        pendingAction = slideInFromBottom;
                        reloadNote(getNextNoteIndex());
                        pagingController.closeRightnow();
                        flavaApplication.checkFlavaNoteShareInfo(note.pid);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                animTarget.startAnimation(animationSet);
            }
        }
    }

    /**
     * Mirror of moveToNextNote. The content leaves downward, and slideInFromTop is queued for the
     * previous note.
     */
    void moveToPreviousNote() {
        if (nowLoadingLayout.getVisibility() != View.VISIBLE) {
            if (showingDialog) {
                pagingController.close();
            } else {
                FlurryAgent.logEvent(FlurryAction.DetailView_Action_Move.toString());
                movedToOtherNote = true;
                shareUrl = null;
                scrollLock.post(scrollToTopTask);

                View animTarget = findViewById(R.id.notedetail_contents_body_for_anim);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.7f));
                animationSet.addAnimation(FlavaAnimationUtil.getFadeOut(this));
                animationSet.setDuration(300);
                animationSet.setFillAfter(true);
                animationSet.setInterpolator(new DecelerateInterpolator());
                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        pageIndicator.hideShareIndicator(false);
                        pageIndicator.hideSendToIndicator(false);
                        pendingAction = slideInFromTop;
                        reloadNote(getPreviousNoteIndex());
                        pagingController.closeRightnow();
                        flavaApplication.checkFlavaNoteShareInfo(note.pid);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                animTarget.startAnimation(animationSet);
            }
        }
    }

    public boolean isOnShowingDialog() {
        return showingDialog;
    }

    void hideNavigationBar() {
        hideNavigation(false);
    }

    void showNavigationBar() {
        showNavigation(false);
    }

    /**
     * Exports the note's photos or video. The export type is 0 for photos and 1 for video. When
     * both exist, the dialog lists photo first and video second, so the clicked index equals the
     * type. With only a video, the list has one entry and type 1 is used directly.
     */
    void exportMedia() {
        if (!AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.PHOTO) &&
                !AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.VIDEO)) {
            UiNotificationUtil.showAlertDialog(this, this.getString(R.string.st_alert_title), this.getString(R.string.st_cant_find_photo_or_video));
            return;
        }

        int instanceMediaIndex = -1;
        List<String> suiteMediaList = new ArrayList<String>();

        if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.PHOTO)) {
            suiteMediaList.add(getString(R.string.st_export_photo));
            instanceMediaIndex = 0;
        }
        if (AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.VIDEO)) {
            suiteMediaList.add(getString(R.string.st_export_video));
            instanceMediaIndex = 1;
        }

        if (suiteMediaList.size() > 1) {
            String array[] = new String[suiteMediaList.size()];
            suiteMediaList.toArray(array);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.st_save_to);
            builder.setItems(array,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int index) {
                            (new ExportTask()).execute(index);
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } else {
            (new ExportTask()).execute(instanceMediaIndex);
        }
    }

    /**
     * Sharing needs a signed-in account and a note that has a non-blank pid from syncing.
     * Otherwise it shows the matching alert and returns false.
     */
    boolean checkShareable() {
        boolean shareable = false;
        if (FlavaAccountManager.getInstance(this).getAccount() == null) {
            UiNotificationUtil.showAlertDialog(this, this.getString(R.string.st_alert_title), this.getString(R.string.st_need_login));
        } else if (note.pid == null || note.pid.trim().equals("")) {
            UiNotificationUtil.showAlertDialog(this, this.getString(R.string.st_alert_title), this.getString(R.string.st_warning_share_with_not_sync_note));
        } else {
            shareable = true;
        }
        return shareable;
    }


    /**
     * Lists the apps that can share. The chosen app's position is given to SinglePageTask together
     * with the current shareUrl, which may still be null.
     */
    void shareNote() {
        if (checkShareable()) {
            final ArrayList list = FlavaExternalAppLauncher.getSharableApps(this);
            OnSelectedFlavaDialog listener = new OnSelectedFlavaDialog() {
                @Override
                public void onListSelected(int pos) {
                    new SinglePageTask(NoteDetail.this, note, list, shareUrl).execute(pos);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDateSelected(Date s) {

                }

                @Override
                public void onConfirm() {

                }
            };


            UiNotificationUtil.requestChoice(NoteDetail.this, getString(R.string.st_share_to), list, listener, false, false);
        }
    }

    /**
     * Opens the friend picker for this note's pid with request code 0, whose RESULT_OK branch in
     * onActivityResult shows the sent toast.
     */
    void sendToFriend() {
        if (checkShareable()) {
            Bundle b = new Bundle();
            b.putString("pid", note.pid);
            Intent it = new Intent(this, SendToFriendActivity.class);
            it.putExtras(b);
            startActivityForResult(it, 0);
        }
    }

    /**
     * Code 0 is the send-to-friends result, after which share info is fetched again. Code 1 is the
     * outbound friends screen: when it reports needToRefreshOutbound, the note is removed from the
     * timeline list by idx and the activity closes; otherwise share info is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                UiNotificationUtil.showToast(this, R.string.st_send_to_friends_complete);
                flavaApplication.checkFlavaNoteShareInfo(note.pid);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                boolean needToRefreshOutbound = data.getBooleanExtra("needToRefreshOutbound", false);
                if (needToRefreshOutbound) {
                    TimelineAdapter adpt = flavaApplication.getMainViewController().getTimelineAdapter();
                    if (adpt != null && adpt.getTimelineNotes() != null) {
                        for (int i = 0; i < adpt.getTimelineNotes().size(); i++) {
                            if (((FlavaNote) adpt.getTimelineNotes().get(i)).idx == note.idx) {
                                adpt.getTimelineNotes().remove(i);
                                break;
                            }
                        }
                    }

                    finish();
                } else {
                    flavaApplication.checkFlavaNoteShareInfo(note.pid);
                }
            }
        }
    }

    /**
     * Back is ignored while loading. An open drop-down menu is closed first, and only the next
     * press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (nowLoadingLayout.getVisibility() != View.VISIBLE) {
            if (dropDownMenu.isShowingMenu()) {
                dismissDropDownMenu();
            } else {
                finish();
            }
        }
    }

    /**
     * Registers the application listeners, binds views and click handlers, reads the starting
     * index and mode, builds the paging controller, then loads the note. scrollLock is bound
     * before reloadNote because reloadNote locks scrolling. Share info is fetched 500 ms later for
     * non-friend modes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notedetail);

        flavaApplication.addSyncListener(syncListener);
        flavaApplication.addOnUpdatedNoteListener(noteUpdateListener);
        flavaApplication.addOnUpdatedShareInfoListener(shareInfoListener);

        nowLoadingLayout = (LinearLayout) findViewById(R.id.notedetail_now_loading);

        attachmentContainer = (LinearLayout) findViewById(R.id.flexible_body);
        videoContainer = (LinearLayout) findViewById(R.id.video_body);

        /* titlebar */
        titleBar = (NoteDetailTitle) findViewById(R.id.nevi);
        titleBar.setOnClickNoteDetailTitle(titleClickListener);
        dropDownMenu = (DropDownMenu) titleBar.findViewById(R.id.view_notedetail_navigation_dropdownmenu);
        // The blocker covers the screen while the menu is open. It consumes every touch and closes
        // the menu, so a tap outside the menu does nothing else.
        titleBar.findViewById(R.id.blocker).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dropDownMenu.isShowingMenu())
                    dismissDropDownMenu();
                return true;
            }
        });

        // In FRIEND_IN mode the title bar is configured from whether the selected friend accepts
        // scraps.
        if (flavaApplication.getSortMode() == SortMode.FRIEND_IN) {
            boolean familyPlanIsAppliedFriend = FamSvcManager.getInstance(this).getSelectedFriend().friend.user.acceptScrap;
            titleBar.setFamMode(familyPlanIsAppliedFriend);
        }

        dropDownMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowLoadingLayout.getVisibility() != View.VISIBLE && flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                    if (!dropDownMenu.isShowingMenu())
                        showDropDownMenu();
                    else
                        dismissDropDownMenu();
                }
            }
        });

        thumbnailView = (DividedThumbnailView) findViewById(R.id.divided_thumbnails);
        pageIndicator = (DetailPageIndicatorView) findViewById(R.id.detailIndicatorView);
        pageIndicator.getShareIndicatorHolder().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowLoadingLayout.getVisibility() != View.VISIBLE && flavaApplication.getSortMode() != SortMode.FRIEND_IN)
                    showShareLinkDialog();
            }
        });
        pageIndicator.getSendToIndicatorHolder().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowLoadingLayout.getVisibility() != View.VISIBLE && flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                    openOutboundFriends();
                }
            }
        });

        // Saved state takes precedence over the intent. In FRIEND_IN mode the index is an adapter
        // position; otherwise it is a note idx.
        noteIndex = -1;
        if (savedInstanceState != null)
            noteIndex = savedInstanceState.getInt("note_index");
        else {
            if (flavaApplication.getSortMode() == SortMode.FRIEND_IN)
                noteIndex = getIntent().getIntExtra(EXTRA_FLAVA_NOTE_POS, -1);
            else
                noteIndex = getIntent().getIntExtra(EXTRA_FLAVA_NOTE_IDX, -1);
        }

        // Read before reloadNote, so the first position and count queries already respect widget
        // mode.
        widgetMode = getIntent().getBooleanExtra(EXTRA_FLAVA_WIDGET, false);

        if (noteIndex == -1) {
            Logger.p("unknown note request");
            finish();
        }

        gestureDetector = new GestureDetector(this);
        gestureDetector.setOnDoubleTapListener(this);
        // The paging controller gets the scroll view, the pull views and pagingHandler, through
        // which it sends next and previous requests.
        pagingController = new NoteDetailPagingViewController((ScrollView) findViewById(R.id.root), findViewById(R.id.notedetail_contents_body),
                findViewById(R.id.notedetail_body_for_pull), findViewById(R.id.notedetail_mainview_top),
                findViewById(R.id.notedetail_mainview_bottom), pagingHandler);

        scrollLock = (ScrollLockView) findViewById(R.id.root);
        reloadNote(noteIndex);

        // The top paging view is given the range 0 to the paging view height and the bottom view
        // the negated range, so the two views can react to the pull in opposite directions.
        ArrayList<ScrollDependencyViewItem> items = new ArrayList<ScrollDependencyViewItem>();
        items.add(new ScrollDependencyViewItem(
                findViewById(R.id.notedetail_mainview_top),
                0, (int) getResources().getDimensionPixelOffset(R.dimen.new_ux_notedetail_paging_view_height)
        ));
        items.add(new ScrollDependencyViewItem(
                findViewById(R.id.notedetail_mainview_bottom),
                0, -(int) getResources().getDimensionPixelOffset(R.dimen.new_ux_notedetail_paging_view_height)
        ));

        ((ScrollDependencyView) findViewById(R.id.notedetail_body_for_pull)).setDependencyViews(items);

        findViewById(R.id.notedetail_touchintercepter).setOnTouchListener(contentTouchListener);

        FlurryAgent.logEvent(FlurryAction.DetailView_PV.toString());

        // The delay gives the note time to load. The check is skipped if no note was found.
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (flavaApplication.getSortMode() != SortMode.FRIEND_IN && note != null)
                    flavaApplication.checkFlavaNoteShareInfo(note.pid);
            }
        };
        h.postDelayed(r, 500);
    }

    /**
     * Drops the three application listeners, recursively recycles the view tree and then requests
     * a garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flavaApplication.removeSyncListener(syncListener);
        flavaApplication.removeOnUpdatedNoteListener(noteUpdateListener);
        flavaApplication.removeOnUpdatedShareInfoListener(shareInfoListener);
        Util.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    /**
     * Double tap brings back a hidden title bar and jumps to the top of the note. It returns false
     * so the event is not consumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (navigationHidden)
            showNavigationBar();
        scrollLock.scrollTo(0, 0);
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Every path returns false, so a fling is never reported as handled here.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getX() < (((LinearLayout) findViewById(R.id.notedetail_contents_body)).getWidth() * 0.4)) {
            if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 800 && Math.abs(velocityY) < 1500) {
                return false;
            }
        }
        return false;
    }

    /**
     * The menu key acts only when not loading, not syncing and not in FRIEND_IN mode. It reveals a
     * hidden title bar first and opens the drop-down menu otherwise. The key is always passed on
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        if (nowLoadingLayout.getVisibility() != View.VISIBLE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (!syncing && flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                        if (navigationHidden)
                            showNavigationBar();
                        else
                            showDropDownMenu();
                    }
                    break;
            }

            res = super.onKeyDown(keyCode, event);
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Only the emoticon view, when present, is told about pause and resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (lastAttachmentView != null)
            lastAttachmentView.setOnPause(true);
    }

    /**
     * composeStarted is cleared so edit works again after returning from the composition screen,
     * and the sync indicator is refreshed for the note on screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        composeStarted = false;
        updateSyncState(note.idx);
        if (lastAttachmentView != null)
            lastAttachmentView.setOnPause(false);
    }

    /**
     * Outside FRIEND_IN mode the idx of the note currently shown is saved, so a restore reopens
     * the page the user paged to. In FRIEND_IN mode the position the activity was opened with is
     * saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (flavaApplication.getSortMode() == SortMode.FRIEND_IN)
            outState.putInt("note_index", noteIndex);
        else
            outState.putInt("note_index", note.idx);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Opens the list of friends the note was sent to, with request code 1, handled in
     * onActivityResult.
     */
    void openOutboundFriends() {
        if (checkShareable()) {
            Bundle b = new Bundle();
            b.putString("pid", note.pid);
            Intent it = new Intent(this, OutboundFriendsActivity.class);
            it.putExtras(b);
            startActivityForResult(it, 1);
        }
    }

    /**
     * Offers three actions for the shared page, with the URL as the dialog title. Index 0 opens
     * the URL in a browser, 1 copies it to the clipboard, and any other index makes the page
     * private through unshareNote. Options 0 and 1 show an error toast if no URL is known.
     */
    void showShareLinkDialog() {
        if (checkShareable()) {
            String[] listItem = {
                    getString(R.string.st_open_in_webbrowser)
                    , getString(R.string.st_copy_url)
                    , getString(R.string.st_public_off_page)
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(shareUrl);
            builder.setItems(listItem,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int index) {
                            if (index == 0) {
                                if (shareUrl != null && !shareUrl.equals(""))
                                    FlavaExternalAppLauncher.openWebBrowser(NoteDetail.this, shareUrl);
                                else
                                    UiNotificationUtil.showToast(NoteDetail.this, R.string.st_err_unknown);
                            } else if (index == 1) {
                                if (shareUrl != null && !shareUrl.equals("")) {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setPrimaryClip(ClipData.newPlainText("text/plain", shareUrl));
                                    UiNotificationUtil.showToast(NoteDetail.this, R.string.st_copyied_text);
                                } else
                                    UiNotificationUtil.showToast(NoteDetail.this, R.string.st_err_unknown);
                            } else {
                                unshareNote();
                            }
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }

    }


    /**
     * Asks the server to turn off the note's single page. It needs an auth token and a pid, and
     * shows an error toast when either is missing.
     */
    void unshareNote() {

        String authToken = FlavaAccountManager.getInstance(NoteDetail.this).getAuthToken();

        // hide share url
        if (authToken != null && note.pid != null && !note.pid.equals("")) {
            showProgressDialog();
            CloudSvcManager.getInstance().setSinglePage(authToken, note.pid, false, new OnClientCallback() {
                public void onSinglePageSet(String echo) {
                    hideProgressDialog();

                    // In SINGLE_PAGE sort mode the note no longer belongs in the list, so it is
                    // removed from the timeline items by idx and the activity closes. In other
                    // modes only the URL and the share indicator are cleared.
                    if (flavaApplication.getSortMode() == SortMode.SINGLE_PAGE) {
                        TimelineAdapter adpt = flavaApplication.getMainViewController().getTimelineAdapter();
                        if (adpt != null && adpt.getTimelineNotes() != null) {
                            for (int i = 0; i < adpt.getTimelineNotes().size(); i++) {
                                if (((FlavaNote) adpt.getTimelineNotes().get(i)).idx == note.idx) {
                                    adpt.getTimelineNotes().remove(i);
                                    break;
                                }
                            }
                        }
                        finish();
                    } else {
                        shareUrl = null;
                        pageIndicator.hideShareIndicator(true);
                    }
                }

                @Override
                public void onException(Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    String errMsg = getString(R.string.st_err_server);

                    if (e.getCause() instanceof CoreException) {
                        CoreException ce = (CoreException) e.getCause();

                        // An expired or invalid login starts a background relogin that calls
                        // unshareNote again, with no alert shown.
                        if (ce.getWhat() == CoreErrCode.AUTH_EXPIRED || ce.getWhat() == CoreErrCode.INVALID_AUTH) {
                            errMsg = null;
                            Runnable relogin = new Runnable() {
                                @Override
                                public void run() {
                                    unshareNote();
                                }
                            };

                            BackgroundReloginItem item = new BackgroundReloginItem(NoteDetail.this, relogin);
                            TaskManager.flexibleExcute(new BackgroundRelogin(), item);
                        } else if (e.getCause() instanceof TException) {
                            errMsg = getString(R.string.st_err_server);
                        }
                    }

                    // Alerts are shown for any failure except a relogin retry.
                    if (errMsg != null)
                        UiNotificationUtil.showAlertDialog(NoteDetail.this, getString(R.string.st_alert_title), errMsg);
                }

                @Override
                public void onSuccess(Object result) {
                    onSinglePageSet((String) result);
                }
            });

        } else {
            UiNotificationUtil.showToast(this, R.string.st_err_unknown);
        }
    }


    /**
     * Routes every touch on the content. While the photo pager is not idle, touches go straight to
     * the scroll view, and the first event of the gesture closes the paging controller. Otherwise
     * the gesture detector and the paging controller see the event, and the title bar is hidden or
     * shown once per gesture according to the drag direction.
     */
    View.OnTouchListener contentTouchListener = new View.OnTouchListener() {
        // Per-gesture state: scroll offset and finger y at ACTION_DOWN, and whether the bar has
        // already been toggled for this gesture.
        int startScrollY = 0;
        int startTouchY = 0;
        boolean scrolled;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDown = true;
            }

            if (thumbnailView.getViewpagetState() != 0) {
                if (touchDown == true) {
                    pagingController.setViewPagerTouchState(true);
                    pagingController.close(true);
                    touchDown = false;
                }

                return scrollLock.dispatchTouchEvent(event);
            } else {

                if (gestureDetector != null)
                    gestureDetector.onTouchEvent(event);

                boolean res = false;
                FrameLayout mainviewTop = (FrameLayout) findViewById(R.id.notedetail_mainview_top);
                FrameLayout mainviewBottom = (FrameLayout) findViewById(R.id.notedetail_mainview_bottom);
                ScrollDependencyView root = (ScrollDependencyView) findViewById(R.id.notedetail_body_for_pull);
                LinearLayout contents = (LinearLayout) findViewById(R.id.notedetail_contents_body);

                if (mainviewTop != null && root != null && mainviewBottom != null && contents != null) {

                    // The top and bottom paging views are resized to the content height whenever
                    // their height differs from the pull container's, so they stay the same size
                    // as the page.
                    if (mainviewTop.getHeight() != root.getHeight()) {
                        mainviewTop.setLayoutParams(new FrameLayout.LayoutParams(root.getWidth(), contents.getHeight()));
                        mainviewBottom.setLayoutParams(new FrameLayout.LayoutParams(root.getWidth(), contents.getHeight()));
                    }

                    // The scroll view is grown to at least the content height.
                    if (findViewById(R.id.root).getHeight() < contents.getHeight())
                        findViewById(R.id.root).setLayoutParams(new LinearLayout.LayoutParams(findViewById(R.id.root).getWidth(), contents.getHeight()));


                    // The controller gets the current position and count before each event, so at
                    // the first or last item it can refuse to page further.
                    pagingController.setPositionAndCount(getCurrentPosition(), getCount2());
                    pagingController.onTouchForList.onTouch(v, event);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startScrollY = scrollLock.getScrollY();
                            startTouchY = (int) event.getY();
                            thumbnailView.setScrollInfo(pagingController);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!scrolled) {
                                int distance;
                                // Once scrolled, the direction is read from the scroll offset.
                                // Example: a start of 200 moving to 260 gives -60; if that passes
                                // the offset, the bar hides because the content moved up.
                                if (scrollLock.getScrollY() != 0) {
                                    distance = Math.abs(startScrollY - scrollLock.getScrollY());
                                    if (distance > Types.NoteDetailScrollOrientation.UP.getOffset()) {
                                        scrolled = true;
                                        if (startScrollY - scrollLock.getScrollY() < 0)
                                            hideNavigationBar();
                                        else
                                            showNavigationBar();
                                    }
                                } else {
                                    // At the very top, the finger movement is used instead.
                                    // Example: a finger going from y 500 to 440 gives 60, which
                                    // hides the bar when it exceeds the offset; a downward drag
                                    // shows it.
                                    distance = Math.abs(startTouchY - (int) event.getY());
                                    if (distance > Types.NoteDetailScrollOrientation.UP.getOffset()) {
                                        scrolled = true;
                                        if (startTouchY - (int) event.getY() > 0)
                                            hideNavigationBar();
                                        else
                                            showNavigationBar();
                                    }
                                }
                            }
                            break;
                        // Clearing scrolled here lets the next gesture toggle the bar again.
                        case MotionEvent.ACTION_UP: // up
                        case MotionEvent.ACTION_CANCEL: // cancel
                            scrolled = false;
                            break;
                    }

                    res = scrollLock.dispatchTouchEvent(event);
                }

                return res;
            }
        }
    };

    /**
     * Set on ACTION_DOWN and cleared after the first pager-driven close, so that close happens
     * once per gesture.
     */
    private boolean touchDown = false;
    /**
     * Every title bar action is ignored while the loading overlay shows. Edit, delete and
     * drop-down are also unavailable in FRIEND_IN mode.
     */
    NoteDetailTitle.OnClickNoteDetailTitle titleClickListener = new NoteDetailTitle.OnClickNoteDetailTitle() {

        @Override
        public void onClickExport() {
            if (nowLoadingLayout.getVisibility() != View.VISIBLE)
                exportMedia();
        }

        @Override
        public void onClickEdit() {
            if (nowLoadingLayout.getVisibility() != View.VISIBLE && flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                // Editing is refused when storage is low. Otherwise the composition screen gets
                // the note idx under "flava_note", the same key as EXTRA_FLAVA_NOTE_IDX, with
                // request code 0.
                if (MemoryStatus.isLackStorageSize()) {
                    UiNotificationUtil.showAlertDialog(NoteDetail.this, NoteDetail.this.getString(R.string.st_alert_title),
                            NoteDetail.this.getString(R.string.st_lack_storage_composition));
                } else if (!composeStarted) {
                    composeStarted = true;
                    Intent it = new Intent(NoteDetail.this, Composition.class);

                    it.putExtra("flava_note", note.idx);

                    startActivityForResult(it, 0);
                    overridePendingTransition(R.anim.anim_compose_edit_in, R.anim.anim_compose_edit_out);
                }
            }

        }

        @Override
        public void onClickShare() {
            if (nowLoadingLayout.getVisibility() != View.VISIBLE)
                shareNote();
        }

        @Override
        public void onClickScrap() {
            if (nowLoadingLayout.getVisibility() != View.VISIBLE)
                confirmScrap();
        }

        @Override
        public void onClickDelete() {
            if (nowLoadingLayout.getVisibility() != View.VISIBLE && flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                confirmDelete();
            }
        }

        @Override
        public void onClickIcon() {
            if (nowLoadingLayout.getVisibility() != View.VISIBLE)
                finish();
        }

        @Override
        public void onClickDropDown() {
            if (nowLoadingLayout.getVisibility() != View.VISIBLE && flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                if (!dropDownMenu.isShowingMenu())
                    showDropDownMenu();
                else
                    dismissDropDownMenu();
            }
        }
    };

    /**
     * Keeps the page in step with note changes made elsewhere. An edit reloads the shown note by
     * its idx. Outside FRIEND_IN mode, any delete notification closes the activity, whatever
     * noteIdx it carries.
     */
    OnUpdatedNote noteUpdateListener = new OnUpdatedNote() {
        @Override
        public void onComposedNewNote(int noteIdx) {
        }

        @Override
        public void onEditedNote(int noteIdx) {
            if (flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                if (note != null) {
                    int cIndex = note.idx;
                    reloadNote(cIndex);
                }
            }
        }

        @Override
        public void onDeletedNote(int noteIdx) {
            if (flavaApplication.getSortMode() != SortMode.FRIEND_IN)
                finish();
        }
    };

    /**
     * Mirrors sync progress for this note in the title bar. Note idx values are compared as
     * decimal strings, so the listener ignores events for other notes. Every handler with a body
     * does nothing in FRIEND_IN mode.
     */
    SyncListener syncListener = new SyncListener() {
        @Override
        public void onStartSync() {
            if (flavaApplication.getSortMode() == SortMode.FRIEND_IN) {
            }
        }

        @Override
        public void onSuccessSync() {
        }

        @Override
        public void onFailSync() {
            if (flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                titleBar.syncProgress(false);
                syncing = false;
            }
        }

        @Override
        public void onEndSync() {
            if (flavaApplication.getSortMode() == SortMode.FRIEND_IN) {
            }
        }

        @Override
        public void onDownloadingFlava(String pid, String localIdx, String action) {
            if (flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                String index = note.idx + "";
                if (localIdx.equals(index)) {
                    titleBar.syncProgress(true);
                    syncing = true;

                    // The drop-down is closed as soon as this note starts syncing, since the menu
                    // key and actions are blocked while syncing.
                    if (dropDownMenu.isShowingMenu())
                        dismissDropDownMenu();
                }
            }
        }

        @Override
        public void onUploadingFlava(String flavaIndex) {
            if (flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                String index = note.idx + "";
                if (flavaIndex.equals(index)) {
                    titleBar.syncProgress(true);
                    syncing = true;

                    if (dropDownMenu.isShowingMenu())
                        dismissDropDownMenu();
                }
            }
        }

        @Override
        public void onSuccessDownload(String pid, String localIdx, String action, FlavaNote updatedNote) {
            if (flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                if (localIdx != null && note != null && localIdx.equals(note.idx + "")) {
                    titleBar.syncProgress(false);
                    syncing = false;

                    // A downloaded delete closes the page and a downloaded modify reloads it.
                    // Other actions only end the progress display.
                    if (action.equals(FlavaEventParam.ACTION_DELETE.getName()))
                        finish();
                    else if (action.equals(FlavaEventParam.ACTION_MODIFY.getName()))
                        reloadNote(Integer.parseInt(localIdx));

                }
            }
        }

        @Override
        public void onSuccessUpload(String flavaIndex) {
            if (flavaApplication.getSortMode() != SortMode.FRIEND_IN) {
                String index = note.idx + "";
                if (flavaIndex.equals(index)) {
                    titleBar.syncProgress(false);
                    syncing = false;
                    // After an upload the stored note may have received a pid. It is copied in so
                    // the share and send actions, which need a pid, work without reopening the
                    // note.
                    FlavaNote newNote = DBHandler.getInstance(NoteDetail.this).getNote(note.idx);
                    if (newNote != null)
                        note.pid = newNote.pid;
                }
            }
        }
    };

    /**
     * With sync enabled, the scrapped note is synced at once. Otherwise the user is asked, and
     * only confirming starts sync(true, true).
     */
    void afterScrap() {
        if (FlavaPreference.getInstance(NoteDetail.this).isEnableSync()) {
            UiNotificationUtil.showToast(NoteDetail.this, R.string.st_success_to_write);
            SyncManager.getIntance(NoteDetail.this).sync();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(NoteDetail.this);
            builder.setTitle(R.string.st_general_synchronization);
            builder.setMessage(R.string.st_friend_confirm_msg_scrap_complete);
            builder.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SyncManager.getIntance(NoteDetail.this).sync(true, true);
                        }
                    });
                }
            });
            builder.setNegativeButton(R.string.st_confirm_cancel, null);
            builder.show();
        }
        return;
    }

    /**
     * First step of a scrap: a confirm dialog whose positive button opens the time choice dialog.
     */
    void confirmScrap() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NoteDetail.this);
        builder.setTitle(R.string.st_scrap);
        builder.setMessage(R.string.st_friend_confirm_msg_scrap);
        builder.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showScrapTimeDialog();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.st_confirm_cancel, null);
        builder.show();
    }

    /**
     * Index of the chosen scrap time: 0 for the current time, 1 for the original creation time.
     */
    int scrapTimeOption;

    void showScrapTimeDialog() {

        // Reset on each opening so the preselected item and the stored value both start at 0.
        scrapTimeOption = 0;
        String[] items = {getString(R.string.st_friend_scrap_current_time), getString(R.string.st_friend_scrap_created_time)};

        (new AlertDialog.Builder(NoteDetail.this))
                .setTitle(R.string.st_freind_select_scrap_time)
                .setSingleChoiceItems(items, scrapTimeOption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scrapTimeOption = which;
                    }
                })
                .setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Option 0 means the copy takes the current time.
                        boolean nowTimeScrap = scrapTimeOption == 0 ? true : false;
                        scrapFlava2(nowTimeScrap);
                    }
                })
                .setNegativeButton(R.string.st_confirm_cancel, null)
                .show();
    }

    /**
     * On confirmation the note is removed from the database and from the timeline items by idx. A
     * DELETE_NOTE event carrying the idx is then sent before the activity closes.
     */
    void confirmDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(NoteDetail.this);
        builder.setTitle(R.string.st_confirm_delete);
        builder.setMessage(R.string.st_confirm_msg_delete);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DBHandler.getInstance(NoteDetail.this).removeNote(note.idx);
                TimelineAdapter adpt = flavaApplication.getMainViewController().getTimelineAdapter();
                if (adpt != null && adpt.getTimelineNotes() != null) {
                    for (int i = 0; i < adpt.getTimelineNotes().size(); i++) {
                        if (((FlavaNote) adpt.getTimelineNotes().get(i)).idx == note.idx) {
                            adpt.getTimelineNotes().remove(i);
                            break;
                        }
                    }
                }

                FlurryAgent.logEvent(Types.FlurryAction.DetailView_Action_Delete.toString());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(FlavaEventParam.IDX.getName(), note.idx + "");
                UpdateAction.throwEvent(NoteDetail.this, FlavaEvent.DELETE_NOTE, params);

                finish();
            }
        });
        builder.setNegativeButton(R.string.st_confirm_cancel, null);
        builder.show();

    }

    public void setOnShowingDialog(boolean flag) {
        showingDialog = flag;
    }

    /**
     * Shows the blocker first so a touch outside the menu only closes it. The menu offers share,
     * send, export and delete, each calling the same method as the title bar.
     */
    void showDropDownMenu() {
        titleBar.findViewById(R.id.blocker).setVisibility(View.VISIBLE);
        ArrayList<DropDownMenuItem> items = new ArrayList<DropDownMenuItem>();
        items.add(new DropDownMenuItem(0, this.getResources().getDrawable(R.drawable.btn_share),
                this.getString(OptionMenuType.NOTE_DETAIL_SHARE.getTextRes()), new OnSelectedDropDownMenu() {
            @Override
            public void onSelectedDropDownMenu() {
                shareNote();
            }
        }));
        items.add(new DropDownMenuItem(0, this.getResources().getDrawable(R.drawable.ani_detail_sendto_00),
                this.getString(OptionMenuType.NOTE_DETAIL_SEND.getTextRes()), new OnSelectedDropDownMenu() {
            @Override
            public void onSelectedDropDownMenu() {
                sendToFriend();
            }
        }));
        items.add(new DropDownMenuItem(0, this.getResources().getDrawable(R.drawable.btn_save),
                this.getString(OptionMenuType.NOTE_DETAIL_EXPORT.getTextRes()), new OnSelectedDropDownMenu() {
            @Override
            public void onSelectedDropDownMenu() {
                exportMedia();
            }
        }));
        items.add(new DropDownMenuItem(0, this.getResources().getDrawable(R.drawable.btn_delete),
                this.getString(OptionMenuType.NOTE_DETAIL_DELETE.getTextRes()), new OnSelectedDropDownMenu() {
            @Override
            public void onSelectedDropDownMenu() {
                confirmDelete();
            }
        }));

        dropDownMenu.showMenu(items, dropDownMenu, findViewById(R.id.blocker), 5, 0, 5);
    }

    /**
     * Hides the blocker again; otherwise it would keep swallowing touches.
     */
    void dismissDropDownMenu() {
        dropDownMenu.dismiss();
        titleBar.findViewById(R.id.blocker).setVisibility(View.GONE);
    }


    /**
     * Copies the note's media to public storage off the UI thread, then shows a toast on the UI
     * thread. The single parameter is the export type: 0 for photos and 1 for video.
     */
    class ExportTask extends AsyncTask<Integer, Boolean, Boolean> {

        protected Boolean exportFiles(Integer... params) {

            int type = (Integer) params[0];
            boolean ret = false;

            if (type == 0) {
                if (note.photo != null && note.photo.file != null) {

                    // photo.file holds several file names separated by '|'. Each one is copied to
                    // the public image folder under a timestamp plus its index. For example,
                    // "a.jpg|b.jpg" becomes files ending in _0.jpg and _1.jpg. ret holds the
                    // result of the last copy.
                    File destImageFiles[] = new File[note.photo.file.split("\\|").length];
                    int index = 0;

                    for (String file : note.photo
                            .file.split("\\|")) {

                        String newPath = AppEnv.PUBLIC_IMAGE_PATH
                                + "/" + AppEnv.APP_NAME + "_photo_"
                                + System.currentTimeMillis() + "_" + index + ".jpg";
                        File destImageFile = new File(newPath);
                        File srcImageFile = new File(AppEnv.IMAGE_PATH + "/" + file);
                        ret = FileIO.doCopyFile(srcImageFile, destImageFile.getAbsolutePath());
                        destImageFiles[index++] = destImageFile;
                    }

                    // All copies are passed to MediaScan.scan in one call.
                    new MediaScan().scan(NoteDetail.this, destImageFiles);
                } else {
                    return false;
                }
            } else if (type == 1) {
                if (note.video != null && note.video.file != null) {

                    // Element 2 of Util.spliteFileName's result, lowercased, becomes the extension
                    // of the exported video.
                    String arr[] = Util.spliteFileName(note.video.file);
                    String newPath = AppEnv.PUBLIC_VIDEO_PATH
                            + "/" + AppEnv.APP_NAME + "_video_"
                            + System.currentTimeMillis() + "."
                            + arr[2].toLowerCase();
                    File destVideoFile = new File(newPath);
                    File srcVideoFile = new File(AppEnv.VIDEO_PATH + "/" + note.video.file);
                    ret = FileIO.doCopyFile(srcVideoFile, destVideoFile.getAbsolutePath());

                    new MediaScan().scan(NoteDetail.this, destVideoFile);
                } else {
                    return false;
                }
            }
            return ret;
        }

        /**
         * Shows a failure toast for false. For true it logs the gallery save and shows the success
         * toast.
         */
        protected void showExportResult(Boolean result) {
            super.onPostExecute(result);

            if (!result) {
                UiNotificationUtil.showToast(NoteDetail.this, getString(R.string.st_fail_to_export));
            } else {
                FlurryAgent.logEvent(Types.FlurryAction.DetailView_Action_SaveToGallery.toString());
                UiNotificationUtil.showToast(NoteDetail.this, R.string.st_success_to_write);
            }


        }

        /**
         * Runs on the background thread and passes the type on to exportFiles.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            return exportFiles(params);
        }

        /**
         * AsyncTask calls this on the UI thread, so the toast can be shown here.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            showExportResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
