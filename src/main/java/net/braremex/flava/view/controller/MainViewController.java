/*
 * Runs the main timeline screen: a list of notes inside a center view that slides sideways to
 * reveal a left panel or a right panel. register(root) must run first, because it binds every
 * view, builds the adapter, footer and pull-to-sync controller, and subscribes to application
 * events that onDestroy removes again. Touches go through a TouchIntercepter listener. Horizontal
 * swipes become animate() calls, which compute a target scrollX for each AutoScroll state and run
 * a ScrollAnimation. Pinch gestures switch between timeline, month and year views, and a draggable
 * handle picks a slot between two notes and opens a composition at a date between them. UI changes
 * are sent to the uiUpdater Handler as Types.MainUi action ids, and paging runs in LoadMoreTask
 * from the local database or, in the friend modes, from the share service.
 */
package net.braremex.flava.view.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Flava;
import com.gm.common.model.FlavaList;
import com.gm.notification.model.Device;
import com.gm.share.model.InboundInfoList;
import com.gm.share.service.ShareService;
import com.google.android.gcm.GCMRegistrar;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Date;
import java.util.Vector;

import net.braremex.flava.AppEnv;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaNoteUtil;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.MainViewControllerOrientationWatcher;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.animation.ScrollAnimation;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.app.activity.Composition_spen;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.NoteDetail;
import net.braremex.flava.app.activity.TagSearch;
import net.braremex.flava.app.activity.WalkThroughSignPage;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.NotificationServiceUtil;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.interfaces.DragableSelectorListener;
import net.braremex.flava.interfaces.OnUpdatedInboundInfo;
import net.braremex.flava.interfaces.OnUpdatedMemberStatus;
import net.braremex.flava.interfaces.OnUpdatedNote;
import net.braremex.flava.interfaces.SyncListener;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.LoadMoreResult;
import net.braremex.flava.types.ReviewPopup;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.MemoryStatus;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.DateSortViewManager;
import net.braremex.flava.view.DragableCanvas;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.FriendNotiBarView;
import net.braremex.flava.view.LoadmoreView;
import net.braremex.flava.view.MaskFakePartialTimeline;
import net.braremex.flava.view.ScrollDependencyView;
import net.braremex.flava.view.ThreeDFrameLayout;
import net.braremex.flava.view.TimelineAdapter;
import net.braremex.flava.view.TimelineListView;
import net.braremex.flava.view.TimelineNavigationBarView;
import net.braremex.flava.view.TouchIntercepter;
import net.braremex.flava.view.UiNotificationUtil;
import net.braremex.flava.view.close_ad.CloseAdDialog;

import org.apache.thrift.TException;

/**
 * Extends ViewController, which provides the activity and flavaApplication fields used throughout
 * and the lifecycle hooks overridden below (onPause, onResume, onStart, onStop, onDestroy,
 * onActivityResult, onBackPressed).
 */
public class MainViewController extends ViewController {

    /**
     * Same object as the inherited activity; kept separately and used for the tag search launch,
     * preferences and the review popup.
     */
    private Activity parentActivity;
    private View rootView;

    /**
     * Display width minus the main_left_view_width dimension. animate() uses it to place the
     * center view for OPEN_LEFT, and swipes use half of it as the snap threshold. Example: a 1080
     * px display and a 900 px dimension give 180, so OPEN_LEFT targets scrollX -(1080 - 180) =
     * -900 and a swipe must travel 90 px to count.
     */
    int leftViewWidth = 0;

    public MainViewController(Activity activity) {
        super(activity);
        this.parentActivity = activity;
        // Computes both panel widths once from resources. The display width is read at
        // construction, so a later width change is not picked up here.
        leftViewWidth = Util.getDisplayWidth(activity)
                - (int) activity.getResources().getDimension(R.dimen.main_left_view_width);
        // For OPEN_RIGHT the center scrolls to contentWidth - rightViewWidth - closedScrollX, so
        // exactly rightViewWidth pixels of the center stay on screen. Example: 1080 - 200 = 880,
        // leaving 200 px visible.
        rightViewWidth = (int) activity.getResources().getDimension(R.dimen.remain_main_width_right);
    }

    /**
     * Compared with the current time in isValidBackButtonTime. It starts at 0, so until something
     * sets it that check is false.
     */
    long lastBackPressTime = 0;
    private Toast backConfirmToast = null;

    int rightViewWidth = 0;

    /**
     * Handles the deselect button and the navigation icon holder. Clicks are dropped while a
     * pull-to-sync drag is in progress or a horizontal swipe is under way, so a click never starts
     * a second transition.
     */
    View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pullToSync.isNowPullList())
                return;

            if (horizontalScrolling)
                return;

            switch (v.getId()) {
                case R.id.timeline_btn_deselect:
                    // Clears the active filter: the left view's icons are reset, the adapter is
                    // reloaded from its first page and scrolled to the top, and the
                    // attachment/emoticon indicator is rebuilt to match.
                    UpdateAction.execute(activity,
                            Types.LeftUi.INITIALIZE_ICONS,
                            Types.MainUi.INITIALIZE_RELOAD_ADAPTER,
                            Types.MainUi.REFRESH_BOTTOM_INDICATOR);
                    break;
                case R.id.timeline_navigation_icon_holder:
                    // Acts as a three-way toggle. In month or year view it returns to the
                    // timeline. In the closed timeline it starts the left view's serendipity and
                    // opens the left panel. With any panel open it closes.
                    if (timelineMode != Types.TimelineMode.TIMELINE) {
                        showTimeline(true);
                    } else if (autoScrollState == Types.AutoScroll.CLOSE) {
                        flavaApplication.getLeftViewController().startSerendipity();
                        FlurryAgent.logEvent(Types.FlurryAction.LeftView_PV.toString());
                        animate(Types.AutoScroll.OPEN_LEFT);
                    } else {
                        animate(Types.AutoScroll.CLOSE);
                    }
                    break;
            }
        }
    };

    /**
     * Cancellation only applies in the two friend modes, where pages come from the network.
     * cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
     * instead of onPostExecute, so handleLoadResult never resets these fields. That is why
     * loadingMore, the task reference and the footer are cleared here.
     */
    public void cancelLoadMoreTask() {
        switch (flavaApplication.getSortMode()) {
            case FRIEND_IN:
            case FRIEND_OUT:
                if (loadMoreTask != null) {
                    loadMoreTask.cancel(false);
                    loadMoreTask = null;
                    loadingMore = false;
                    loadMoreFooter.unvisible();
                }
                break;
        }
    }

    /**
     * The drag canvas starts 4 px above its rest position when a drag begins, and onCancel
     * animates back by -pullOffset (4 px).
     */
    final int pullOffset = -1 * 4;

    /**
     * Chosen on each ACTION_DOWN of a horizontal scroll by touchFaceSwipeOf. Only FRONT touches
     * move the center view; BACK touches fall through to the release handling.
     */
    Types.TouchFace touchFace = Types.TouchFace.FRONT;
    /**
     * Any list touch first hides the date pickers. While touchConsumed is true (set on entering
     * month view, cleared on return to the timeline) list touches are swallowed. Otherwise they go
     * to pull-to-sync unless blockListTouch has set listTouchBlocked, in which case false lets the
     * list handle them itself.
     */
    public View.OnTouchListener onTouchForList = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideDatePickers();
            return touchConsumed
                    ? true : pullToSync != null && !listTouchBlocked
                    ? pullToSync.onTouchForList.onTouch(v, event)
                    : false;
        }
    };

    TouchIntercepter touchIntercepter;

    /**
     * Start of the current move step. Both touchStartScrollX and touchStartRawX are rebased after
     * every applied move, so each ACTION_MOVE applies only the delta since the last one.
     */
    int touchStartScrollX = 0;
    int touchStartRawX = 0;
    /**
     * Raw X of the ACTION_DOWN, kept unchanged for the whole gesture. touchFaceSwipe measures
     * total travel and direction from it on release.
     */
    int touchOriginX = 0;

    /**
     * Set to the target state as soon as animate() starts, before the animation finishes, so
     * readers see where the center is heading rather than where it is.
     */
    private Types.AutoScroll autoScrollState = Types.AutoScroll.CLOSE;
    private boolean leftSideTimelineVisible = false;

    /**
     * The scrollX treated as "closed". register sets it to 0, and every panel target and shadow
     * comparison is relative to it.
     */
    int closedScrollX = 0;

    /**
     * True from loadMore until handleLoadResult or onCancelled. onScroll checks it so reaching the
     * list end repeatedly does not start more pages.
     */
    boolean loadingMore = false;
    int scrollOriginY = 0;
    boolean scrolling = false;

    /**
     * The running horizontal slide. A new animate() call, a front-face swipe move and a back press
     * each cancel it before moving the view themselves.
     */
    ScrollAnimation scrollAnimation = null;

    TimelineListView timelineList;
    TimelineNavigationBarView navigationBar;
    FriendNotiBarView friendNotiBar;
    TimelineAdapter timelineAdapter;
    LoadmoreView loadMoreFooter;

    private Types.TimelineMode timelineMode = Types.TimelineMode.TIMELINE;
    private boolean dragSelecting = false;

    /**
     * Set in register to display width + 2 * closedScrollX, which is just the display width while
     * closedScrollX is 0. It is the base for every panel target in animate().
     */
    int contentWidth = 0;

    /**
     * Fires the external add action on ACTION_UP only. Returning false leaves the button's normal
     * press drawing and click handling in place. Touches are ignored while pull-to-sync is
     * dragging.
     */
    View.OnTouchListener addButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (pullToSync.isNowPullList())
                return false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    dragSelectorListener.onClickByExtAdd();
                    break;
            }
            return false;
        }
    };


    /**
     * Drives the drag selector. The handle is pulled down over the list, the row under it is
     * tracked as dragIndex, and on release the gesture becomes a click, a cancel, a reset or a
     * composition at the chosen slot.
     */
    View.OnTouchListener dragHandleTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Events are swallowed while the list is being pulled for sync, and also while the
            // list is scrolling if no drag has started, so a fling cannot turn into a drag.
            if (pullToSync.isNowPullList()) {
                return true;
            }
            if (dragging == false && scrolling == true) {
                return true;
            }
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // When storage is low an alert is shown instead of starting a drag.
                    // storageBlocked makes the following MOVE events do nothing and the UP only
                    // clear the flag, so the whole gesture is ignored.
                    if (MemoryStatus.isLackStorageSize()) {
                        String message
                                = activity.getString(R.string.st_lack_storage_composition);
                        String title
                                = activity.getString(R.string.st_alert_title);
                        UiNotificationUtil.showAlertDialog(activity,
                                title, message);

                        storageBlocked = true;
                        return true;
                    }

                    // Starts the drag. previousDragIndex -1 forces the first move to report a row.
                    // The canvas becomes visible and the resting fake view and the handle button
                    // are hidden so only the moving handle shows.
                    dragging = true;
                    previousDragIndex = -1;
                    dragCanvas.scrollTo(0, pullOffset);
                    dragStartScrollY = dragCanvas.getScrollY();
                    lastDragRawY = (int) event.getRawY();
                    dragMoved = false;
                    dragCanvas.setVisibility(View.VISIBLE);
                    dragFakeView.setVisibility(View.INVISIBLE);
                    v.setVisibility(View.INVISIBLE);

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (storageBlocked)
                        return true;
                    if (timelineMode != Types.TimelineMode.TIMELINE)
                        return true;
                    // The canvas follows the finger inversely. Example: the finger moves down 30
                    // px, so lastDragRawY - rawY = -30 and the scroll drops by 30, which draws the
                    // content 30 px lower. The baselines are then reset so the next move is
                    // relative again.
                    int newScroll = dragStartScrollY + (lastDragRawY - (int) event.getRawY());
                    dragCanvas.scrollTo(0, newScroll);
                    lastDragRawY = (int) event.getRawY();
                    dragStartScrollY = dragCanvas.getScrollY();
                    // Hit-tests the list at a point one handle height above the handle's top in
                    // window coordinates, so the row just above the handle is the one selected.
                    int[] loc = new int[2];
                    dragCanvas.getDragHandle().getLocationInWindow(loc);
                    dragIndex = timelineList.getItemIndexAtLocation(loc[1] - dragCanvas.getDragHandle().getHeight());
                    if (loc[1] - (dragCanvas.getDragHandle().getHeight() / 2) < navigationBar.getHeight()) { // If in the navigationBar
                        dragIndex = -1;
                    }
                    // Work is done only when the row changes. An index above the adapter count is
                    // ignored; index == count is the footer row that addFooterView appended.
                    if (previousDragIndex != dragIndex) {
                        if (dragIndex > timelineAdapter.getCount())
                            return true;

                        dragMoved = true;

                        // When the handle reaches the last visible, partly hidden row (not the
                        // footer), the list scrolls by the hidden amount over 1000 ms. Example:
                        // row bottom 1900 and list bottom 1800 give smoothScrollBy(100, 1000).
                        if (dragIndex == timelineList.getLastVisiblePosition()
                                // dragIndex is not in footer
                                && dragIndex != timelineList.getCount() - 1) {
                            // if item is under of listview, scroll down list
                            final View lastItem
                                    = timelineList.getChildAt(timelineList.getLastVisiblePosition() - timelineList.getFirstVisiblePosition());
                            if (lastItem.getBottom() > timelineList.getBottom()) {
                                final int d = (lastItem.getBottom() - timelineList.getBottom());
                                int duation = 1000;
                                timelineList.smoothScrollBy(d, duation);
                            }
                        }

                        // previousDragIndex only advances when a listener exists. Without one,
                        // every move would count as a change again.
                        if (dragSelectorListener != null) {
                            dragSelectorListener.onItemChanged(dragIndex);
                            previousDragIndex = dragIndex;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (storageBlocked) {
                        storageBlocked = false;
                        return true;
                    }
                    dragging = false;
                    // a touch without moving that stays within the navigation bar height counts as a click
                    if ( !(dragMoved == false && Math.abs(dragStartScrollY - (int) event.getY()) < navigationBar.getHeight())) {
                        // Index -1 after a move means the handle was released over the navigation
                        // bar. That cancels the drag, and the handle animates back before the
                        // reset.
                        if (dragIndex == -1 && dragMoved) {
                            dragSelectorListener.onCancel();
                        } else if (dragIndex < 0 || dragIndex > timelineList.getCount() - 1) {
                            uiUpdater.sendEmptyMessage(Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE.actionId);
                        } else {
                            if (dragIndex == timelineList.getCount() - 1) {
                                // dropped on the footer: no note is added there
                                dragSelectorListener.onCancel();
                            } else {
                                // A valid note row opens the composition at that slot.
                                dragSelectorListener.onFinishedDrag(dragIndex);
                            }
                        }
                    } else {
                        dragSelectorListener.onClick();
                    }
                    break;
                // A cancelled gesture clears both flags and resets the selector immediately, so a
                // later UP from the same gesture cannot launch anything.
                case MotionEvent.ACTION_CANCEL:
                    storageBlocked = false;
                    dragging = false;
                    uiUpdater.sendEmptyMessage(Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE.actionId);
                    return true;
                default:
                    return true;
            }
            return false;
        }
    };

    /**
     * Request code for NoteDetail; onActivityResult uses a non-OK result code from it as a row to
     * select.
     */
    public static final int REQUEST_NOTE_DETAL = 1;

    /**
     * Set for one second by blockListTouch after zoom gestures. While set, onTouchForList and the
     * empty-state view do not forward touches to pull-to-sync.
     */
    boolean listTouchBlocked = false;
    Runnable resetTouchFlagRunnable = new Runnable() {
        @Override
        public void run() {
            listTouchBlocked = false;
        }
    };

    /**
     * True while the center and sync info views are translated off screen by
     * LOAD_ANIMATION_IN_RIGHT_HIDE. onTouchDownWhenLock does not close a panel while it is set.
     */
    boolean rightViewHidden;

    /**
     * Opens a composition screen from the navigation bar. It captures the top strip of center_body
     * (navigation bar height plus 1 px) as the mask image, which is offset by the sync progress
     * height while a sync is running. It then launches the fake composition from the navigation
     * bar's bottom. The drawing cache built here is destroyed after the launch call.
     */
    void openActivityWithMask(boolean toUp, Class<?> activityClass, boolean immersiveComposition) {
        centerView.findViewById(R.id.center_body).buildDrawingCache();
        Bitmap cashed = Bitmap.createBitmap(centerView.findViewById(R.id.center_body).getDrawingCache(),
                0, 0, centerView.findViewById(R.id.center_body).getMeasuredWidth(), navigationBar.getHeight() + 1);

        ((ThreeDFrameLayout) rootView.findViewById(R.id.fake_composition)).setMaskFakePartialTimeline(
                (MaskFakePartialTimeline) rootView.findViewById(R.id.mask_fake_partial_timeline), rootView);
        ((MaskFakePartialTimeline) rootView.findViewById(R.id.mask_fake_partial_timeline)).setBitmap(true,
                cashed, SyncManager.getIntance(activity).isNowSynchronizing() ? pullToSync.progressHeight : 0);
        launchFakeComposition(true, new Intent(MainViewController.this.activity, activityClass), new Date(), navigationBar.getBottom(), immersiveComposition);
        centerView.findViewById(R.id.center_body).destroyDrawingCache();
    }

    /**
     * Sizes the fake composition frame to the display width and the current center height with the
     * act_composition layout, then plays its opening animation in the requested direction from
     * topMargin. The intent and date are handed on to that frame for the actual launch.
     */
    void launchFakeComposition(boolean toUp, Intent intent, Date date, int topMargin, boolean immersiveComposition) {

        ((ThreeDFrameLayout) rootView.findViewById(R.id.fake_composition)).setLayoutParams(
                Util.getDisplayWidth(activity), centerView.getHeight(), R.layout.act_composition);


        if (toUp) {
            ((ThreeDFrameLayout) rootView.findViewById(R.id.fake_composition)).animateTopToBottom(intent,
                    date, topMargin);
        } else {
            ((ThreeDFrameLayout) rootView.findViewById(R.id.fake_composition)).animateBottomToTop(intent,
                    date, topMargin);
        }
    }

    /**
     * True from a low-storage ACTION_DOWN until the matching UP or CANCEL; it makes
     * dragHandleTouchListener ignore the rest of that gesture.
     */
    boolean storageBlocked = false;
    /**
     * Receives the selector's outcomes from the drag handle and the add buttons. Each path either
     * opens a composition through the fake 3D frame or resets the selector, and each reset goes
     * through DRAGABLE_SELECTOR_INITIALIZE.
     */
    DragableSelectorListener dragSelectorListener = new DragableSelectorListener() {

        @SuppressLint("NewApi")
        void launchCompositionActivity(int index) {
            touchIntercepter.setLock(true);

            Intent intent = new Intent(activity, Composition.class);
            Date newDate = new Date();
            if (index == timelineAdapter.getCount() - 1) {
                newDate.setTime((timelineAdapter.getItem(index).created_date - 86400000L));
            } else {
                newDate.setTime((timelineAdapter.getItem(index).created_date
                        + timelineAdapter.getItem(index + 1).created_date) / 2L);
            }
            intent.putExtra("param.input.date", newDate.getTime());

            View slot = timelineList.getChildAt(index - timelineList.getFirstVisiblePosition());

            // The distance is -scrollY - slot bottom - half the handle height, and the target is
            // the slot bottom plus half the handle height. Example: scrollY -400, bottom 500 and
            // handle 60 give distance -130 and target 530.
            ScrollAnimation.ScrollAniamtionItem anItme = new ScrollAnimation.ScrollAniamtionItem(dragCanvas,
                    (dragCanvas.getScrollY() * -1) - slot.getBottom() - (dragCanvas.getDragHandle().getHeight() / 2),
                    slot.getBottom() + (dragCanvas.getDragHandle().getHeight() / 2),
                    Types.AutoScroll.VERTICAL_CLOSE);
            anItme.isBlockDragSeletorCheck = true;
            anItme.onFinishAction = new CompositionLaunchAction(intent, newDate);

            // Below API 11 the plain execute is used. From API 11 execute runs AsyncTasks one at a
            // time, so the thread pool executor keeps this animation from waiting behind other
            // tasks, such as a running LoadMoreTask.
            if (Build.VERSION.SDK_INT < 11) {
                new ScrollAnimation().execute(anItme);
            } else {
                new ScrollAnimation()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, anItme);
            }
        }

        // Runs after the handle reaches the slot. It fades the handle out, then 100 ms later
        // snapshots the timeline around the shown date bar as the mask and opens the fake
        // composition from the bar's position.
        private class CompositionLaunchAction implements Runnable {
            Intent intent;
            Date newDate;
            CompositionLaunchAction(Intent intent, Date newDate) {
                this.intent = intent;
                this.newDate = newDate;
            }
            @Override
            public void run() {
                Animation ani = AnimationUtils.loadAnimation(activity, R.anim.anim_dragselector_fadeout);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dragCanvas.setVisibility(View.GONE);

                        uiUpdater.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The center body may not be available yet, for example while
                                // views are being rebuilt. The check is retried every 300 ms by
                                // calling onAnimationEnd again until it is found.
                                if (centerView == null || centerView.findViewById(R.id.center_body) == null) {
                                    uiUpdater.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAnimationEnd(animation);
                                        }
                                    }, 300L);
                                    return;
                                }

                                View timelineObject = centerView.findViewById(R.id.center_body);
                                // The mask and launch happen only when onItemChanged has set a
                                // date bar; without one this step does nothing.
                                if (dateBarFrame != null) {

                                    int[] dateBarXY = {0, 0};
                                    dateBarFrame.getLocationInWindow(dateBarXY);

                                    int[] navigationXY = {0, 0};
                                    navigationBar.getLocationInWindow(navigationXY);

                                    timelineObject.buildDrawingCache();
                                    boolean toUp;
                                    Bitmap cashed = timelineObject.getDrawingCache();
                                    // Bottom of the date bar measured from the top of the
                                    // navigation bar, in window coordinates. Example: bar at y 900
                                    // with height 60 and navigation bar at y 75 give 885.
                                    int dateBarBottomOffset = dateBarXY[1] + dateBarFrame.getHeight() - navigationXY[1];

                                    // A bar in the upper half of the timeline keeps the part above
                                    // it, from the top down to 3 px above the bar's bottom, and
                                    // opens downward. A bar in the lower half keeps the part below
                                    // it, starting at the bar bottom plus the center's vertical
                                    // scroll.
                                    if (dateBarXY[1] < timelineObject.getMeasuredHeight() / 2) {
                                        toUp = true;
                                    } else {
                                        toUp = false;
                                    }
                                    // Height below the bar. Example: a 1700 px cache with offset
                                    // 885 gives 815. If it is not positive no mask image is set,
                                    // but the composition still launches.
                                    int measuedlength = cashed.getHeight() - dateBarBottomOffset;
                                    if (measuedlength > 0) {
                                        if (toUp) {
                                            cashed = Bitmap.createBitmap(cashed,
                                                    0,
                                                    0,
                                                    timelineObject.getMeasuredWidth(),
                                                    dateBarXY[1] + dateBarFrame.getHeight() - navigationXY[1] - 3);
                                        } else {
                                            int drawLength = measuedlength;
                                            if (measuedlength > 0) {
                                                drawLength = measuedlength;
                                            } else {
                                                drawLength = 1;
                                            }
                                            cashed = Bitmap.createBitmap(cashed,
                                                    0,
                                                    centerView.getScrollY() + dateBarBottomOffset,
                                                    timelineObject.getMeasuredWidth(),
                                                    drawLength);
                                        }

                                        ((MaskFakePartialTimeline) rootView.findViewById(R.id.mask_fake_partial_timeline)).setBitmap(toUp,
                                                cashed,
                                                SyncManager.getIntance(activity).isNowSynchronizing()
                                                        ? pullToSync.progressHeight : 0);
                                    }

                                    ((ThreeDFrameLayout) rootView.findViewById(R.id.fake_composition)).setMaskFakePartialTimeline(
                                            (MaskFakePartialTimeline) rootView.findViewById(R.id.mask_fake_partial_timeline),
                                            rootView);
                                    // Opens from the date bar's window Y, so the animation appears
                                    // to split the timeline at the chosen slot.
                                    launchFakeComposition(toUp, intent, newDate, dateBarXY[1], false);

                                    timelineObject.destroyDrawingCache();
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                dragCanvas.getDragHandle().startAnimation(ani);
            }
        }

        // The handle button and the external add button are disabled here, and onResume re-enables
        // them once the fake composition is in front. With softAddSlot (the external add button)
        // the S Pen composition opens from the navigation bar at once. Otherwise the handle fades
        // out and the composition opens from the navigation bar.
        void pop3Dcomposition(boolean softAddSlot) {

            // Closes an open sync area unless a sync is running, and locks the intercepter so no
            // swipe starts mid-transition. onResume unlocks it once the fake composition frame is
            // in front.
            closeSyncAreaIfIdle();
            touchIntercepter.setLock(true);

            Animation ani = AnimationUtils.loadAnimation(activity, R.anim.anim_dragselector_fadeout);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (softAddSlot == false) {
                        dragCanvas.setVisibility(View.GONE);
                        openActivityWithMask(false, Composition.class, false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            dragHandleButton.setEnabled(false);
            addExtButton.setEnabled(false);

            if (softAddSlot == false)
                dragCanvas.getDragHandle().startAnimation(ani);
            else
                openActivityWithMask(false, Composition_spen.class, false);
        }

        @Override
        public void onClick() {

            if (pullToSync.isNowPullList())
                return;

            if (horizontalScrolling)
                return;

            if (autoScrollState == Types.AutoScroll.OPEN_RIGHT) {
                animate(Types.AutoScroll.CLOSE);
                UpdateAction.execute(activity, Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE);
            } else if (timelineMode != Types.TimelineMode.TIMELINE) {
                showTimeline(true);
                uiUpdater.sendEmptyMessage(Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE.actionId);
            } else {
                pop3Dcomposition(false);
                FlurryAgent.logEvent(Types.FlurryAction.Timeline_Action_Button_New.toString());
            }
        }

        @Override
        public void onClickByExtAdd() {

            if (pullToSync.isNowPullList())
                return;

            if (horizontalScrolling)
                return;

            if (autoScrollState == Types.AutoScroll.OPEN_RIGHT) {
                animate(Types.AutoScroll.CLOSE);
            } else if (timelineMode != Types.TimelineMode.TIMELINE) {
                showTimeline(true);
            } else {
                pop3Dcomposition(true);
                FlurryAgent.logEvent(Types.FlurryAction.Timeline_Action_Button_New_SPen.toString());
            }
        }

        @Override
        public void onItemChanged(int index) {
            if (dateBarFrame != null) {
                Animation ani = FlavaAnimationUtil.getFadeOut(activity);
                ani.setDuration(300L);
                dateBarFrame.startAnimation(ani);
                dateBarFrame.setVisibility(View.GONE);
            }
            if (index == timelineList.getCount() - 1)
                return;

            View newItem = timelineList.getChildAt(index - timelineList.getFirstVisiblePosition());
            if (newItem != null) {
                dateBarFrame = (FrameLayout) newItem.findViewById(R.id.row_timeline_gap_date_box);
                if (index > timelineAdapter.getCount() - 1 || index < 0) return;
                Animation ani = FlavaAnimationUtil.getFadeIn(activity);
                ani.setDuration(400L);
                dateBarFrame.startAnimation(ani);
                dateBarFrame.setVisibility(View.VISIBLE);
                Date newDate;
                if (index == timelineAdapter.getCount() - 1) {
                    newDate = new Date(timelineAdapter.getItem(index).created_date - 86400000L);
                } else {
                    newDate = new Date((timelineAdapter.getItem(index).created_date
                            + timelineAdapter.getItem(index + 1).created_date) / 2L);
                }
                ((FlavaTextView)dateBarFrame.findViewById(R.id.row_timeline_gap_date)).
                        setText(Util.getLocaleDate(newDate));
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void onFinishedDrag(int index) {
            launchCompositionActivity(index);
            FlurryAgent.logEvent(Types.FlurryAction.Timeline_Action_Button_New_Drag.toString());
        }

        @Override
        @SuppressLint("NewApi")
        public void onCancel() {
            ScrollAnimation.ScrollAniamtionItem anItme = new ScrollAnimation.ScrollAniamtionItem(dragCanvas,
                    ((dragCanvas.getScrollY() * -1) + pullOffset), -pullOffset, Types.AutoScroll.VERTICAL_CLOSE);
            anItme.isBlockDragSeletorCheck = true;
            anItme.onFinishAction = new Runnable() {
                @Override
                public void run() {
                    UpdateAction.execute(activity, Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE);
                }
            };

            if (Build.VERSION.SDK_INT < 11) {
                new ScrollAnimation().execute(anItme);
            } else {
                new ScrollAnimation()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, anItme);
            }
        }
    };

    /**
     * When the footer shows no-more or sync state and the list rests with its first visible row
     * among the last two (the last note or the footer), the list scrolls back to the last note.
     * Example: 50 rows (49 notes and the footer) with first visible 48 or more scroll to position
     * 48. With two rows or fewer it scrolls to 0.
     */
    private final Runnable scrollToLastRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadMoreFooter != null && (loadMoreFooter.isNoMore() || loadMoreFooter.isNowSync())) {
                if (timelineList.getCount() > 2) {
                    if (timelineList.getFirstVisiblePosition() >= timelineList.getCount() - 2) {
                        timelineList.smoothScrollToPosition(timelineList.getCount() - 2);
                    }
                } else
                    timelineList.smoothScrollToPosition(0);
            }
        }
    };

    /**
     * Set by lockTimelineLongClick and cleared by unlockLongClickRunnable. The lock removes any
     * pending unlock, so an unlock queued before a newer lock cannot end it early.
     */
    boolean timelineLongClickLocked = false;
    public void lockTimelineLongClick() {
        Logger.p("lock timeline longclick");
        uiUpdater.removeCallbacks(unlockLongClickRunnable);
        this.timelineLongClickLocked = true;
    }

    Runnable unlockLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.p("unlock timeline longclick");
            timelineLongClickLocked = false;
        }
    };

    /**
     * Posts the unlock after the delay in milliseconds. The no-argument form uses 300. Each call
     * posts its own runnable; only a lock removes them.
     */
    public void dleayedUnLockTimelineLongClick(int delay) {
        uiUpdater.postDelayed(unlockLongClickRunnable, delay);
    }

    public void dleayedUnLockTimelineLongClick() {
        dleayedUnLockTimelineLongClick(300);
    }

    /**
     * Posted on every center scroll from register's scroll callback, so the shadow update runs
     * after the scroll has been applied.
     */
    Runnable updateShadowRunnable = new Runnable() {
        @Override
        public void run() {
            MainViewController.this.updateBackShadow();
        }
    };

    /**
     * Posted 1000 ms after the list goes idle; it fades the date thumb out and brings the icon
     * scroller back. A new scroll removes it first.
     */
    private final Runnable hideOverlaysRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOutThumb();
            showIconScroller();
        }
    };

    /**
     * Posted 500 ms after idle, so the filter icons come back before the thumb fades.
     */
    private final Runnable hideIconsRunnable = new Runnable() {
        @Override
        public void run() {
            showIconScroller();
        }
    };

    /**
     * Runs on every list scroll. It keeps the footer one screen tall, moves the date thumb during
     * user scrolling, and asks for the next page when the last row comes into view.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (timelineList == null || centerView.findViewById(R.id.center_body) == null)
                return;

            if (loadMoreFooter != null) {
                if (loadMoreFooter.getFooterHeight() != centerView.findViewById(R.id.center_body).getHeight()
                        - navigationBar.getHeight()
                        - loadMoreFooter.getCopyrightHeight()) {
                    loadMoreFooter.setFooterHeight(centerView.findViewById(R.id.center_body).getHeight()
                            - navigationBar.getHeight()
                            - loadMoreFooter.getCopyrightHeight());
                }
            }

            boolean noMoreData = loadMoreFooter == null ? false : loadMoreFooter.isNoMore();

            if (scrolling)
                updateThumbPosition();

            // Paging starts only during a user scroll (scrolling is true only in the fling and
            // touch-scroll states). Adapter changes alone cannot start it, and neither can a
            // no-more footer or a page already loading.
            if (noMoreData || !scrolling || loadingMore)
                return;

            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                loadMore();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A new touch scroll first closes an idle sync area. Fling and touch scroll mark
            // scrolling, hide the icon scroller and cancel the pending hide and snap-back
            // runnables. Idle reposts them and closes the sync area again.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                closeSyncAreaIfIdle();
            }
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    scrolling = true;
                    touchIntercepter.setNowScrollingTimeline(true);
                    hideIconScroller();
                    uiUpdater.removeCallbacks(hideOverlaysRunnable);
                    uiUpdater.removeCallbacks(hideIconsRunnable);
                    uiUpdater.removeCallbacks(scrollToLastRunnable);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    scrolling = false;
                    touchIntercepter.setNowScrollingTimeline(false);
                    uiUpdater.postDelayed(hideOverlaysRunnable, 1000L);
                    uiUpdater.postDelayed(hideIconsRunnable, 500L);
                    uiUpdater.post(scrollToLastRunnable);
                    closeSyncAreaIfIdle();
                    break;
            }
        }
    };

    PullToSyncViewController pullToSync;

    private View centerView;
    private View backView;
    private View leftBackShadow;
    private View rightBackShadow;
    FrameLayout dateBarFrame;
    public DateSortViewManager dateSortViewManager;

    private ImageButton addExtButton;
    private ImageButton tagSearchButton;
    private ImageButton dragHandleButton;

    private DragableCanvas dragCanvas;
    private View dragFakeView;

    boolean dragging = false;
    int dragIndex = -1;
    int previousDragIndex = 0;
    int dragStartScrollY = -1;
    boolean dragMoved = false;
    int lastDragRawY = 0;
    boolean iconsVisible = true;

    View timelineThumb;
    int thumbOffset;
    int thumbTopOffset;
    boolean scrollStarted = false;
    boolean horizontalScrolling = false;
    boolean touchConsumed = false;

    /**
     * Places the date thumb along the list's height: margin = paddingTop + (height - paddingTop) *
     * offset factor, clamped between paddingTop and height - thumbHeight. Example: height 1500,
     * padding 100, factor 0.5 and thumb 80 give 800. A negative bottom margin equal to the thumb
     * height keeps the thumb from taking space, and the date label is updated afterwards by
     * posting updateThumbRunnable.
     */
    private void updateThumbPosition() {

        // position the thumb along the scroll bar
        int scrollBarHeight = timelineList.getMeasuredHeight();
        int scrollBarTop = timelineList.getPaddingTop();
        int thumbHeight = timelineThumb.getHeight();

        ViewGroup.MarginLayoutParams fakeLayoutParams = (ViewGroup.MarginLayoutParams) timelineThumb.getLayoutParams();
        int margin
                = Math.round(scrollBarTop
                + (scrollBarHeight - scrollBarTop)
                * timelineList.computeVerticalScrollOffsetFactor());
        margin
                = Math.min(margin, scrollBarHeight - thumbHeight);
        margin
                = Math.max(margin, scrollBarTop);
        fakeLayoutParams.topMargin = margin;
        fakeLayoutParams.bottomMargin = - thumbHeight;

        timelineThumb.setLayoutParams(fakeLayoutParams);

        uiUpdater.post(updateThumbRunnable);
    }

    /**
     * Finds the row under the middle of the thumb by subtracting the navigation bar and status bar
     * heights from its window Y, then shows that note's created date on the thumb. The thumb fades
     * in only when no drag is active and the text is not blank. Index == count (the footer) hides
     * it at once.
     */
    private final Runnable updateThumbRunnable = new Runnable() {
        @Override
        public void run() {
            FlavaTextView dateView = (FlavaTextView) timelineThumb.findViewById(R.id.clock_target);
            if (dateView == null)
                return;

            int[] loc = {0,0};
            timelineThumb.getLocationInWindow(loc);
            int targetIndex
                    = timelineList.getItemIndexAtLocation(loc[1]
                    - navigationBar.getHeight()
                    - Util.getNotificationBarHeight(activity)
                    + timelineThumb.getHeight() / 2);
            if (targetIndex >= 0 && targetIndex < timelineAdapter.getCount()) {
                Date newDate = new Date(timelineAdapter.getItem(targetIndex).created_date);
                dateView.setText(
                        Util.getTimelineScrollerTime(newDate, true,
                                activity.getResources().getDimensionPixelSize(R.dimen.thumb_top_text_size),
                                activity.getResources().getDimensionPixelSize(R.dimen.thumb_bottom_text_size)));
                if (dragging == false && dateView.getText().toString().trim().equals("") == false) {
                    showThumb();
                }
            } else if (targetIndex == timelineAdapter.getCount()){
                hideThumb(true);
            }

        }
    };

    /**
     *  UI Handler for Update or Manupilate operation
     */
    public final Handler uiUpdater = new Handler() {

        // Reloads the first page from the database, hides the loading indicator, jumps to the top
        // and rebuilds the filter indicator.
        void reloadTimelineAndTop() {
            reloadTimeline(false);
            setTimelineLoading(false);
            moveToTop();
            if (flavaApplication.isSorted()) {}
            refreshBottomIndicator();
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == Types.MainUi.SHOW_TIMELINE.actionId) {
                animate(Types.AutoScroll.CLOSE);

            // for drawing thumbnail
            } else if (msg.what == Types.ImageDownloadAction.INVALIDATE.getType()) {
                // Sent when a thumbnail is ready; the adapter was given this handler in register.
                // It clears the footer's no-more flag and redraws the visible rows.
                if (loadMoreFooter != null)
                    loadMoreFooter.setNoMore(false);
                timelineList.invalidateViews();

            // for dragableSelector
            } else if (msg.what == Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE.actionId) {
                // Returns the drag selector to rest: clears and hides the date bar, hides the
                // canvas, and shows the fake view and the handle button again.
                if (dateBarFrame != null) {
                    dateBarFrame.setVisibility(View.GONE);
                    ((FlavaTextView)dateBarFrame.findViewById(R.id.row_timeline_gap_date)).setText("");
                }
                dragCanvas.setVisibility(View.GONE);
                dragFakeView.setVisibility(View.VISIBLE);
                dragHandleButton.setVisibility(View.VISIBLE);
                dragSelecting = false;

            } else if (msg.what == Types.MainUi.DRAGABLE_SELECTOR_CHECK.actionId) {
                // The handle shows when the center is at its closed scroll position and is hidden
                // whenever the state is OPEN_LEFT or OPEN_RIGHT.
                if (centerView.getScrollX() == closedScrollX) {
                    dragHandleButton.setVisibility(View.VISIBLE);
                }
                if (autoScrollState == Types.AutoScroll.OPEN_LEFT) {
                    dragHandleButton.setVisibility(View.GONE);
                } else if (autoScrollState == Types.AutoScroll.OPEN_RIGHT) {
                    dragHandleButton.setVisibility(View.GONE);
                }

            } else if (msg.what == Types.MainUi.UPDATE_BEHIND_VIEW.actionId) {

            // Adapter Manipulate
            } else if (msg.what == Types.MainUi.UPDATE_ADAPTER.actionId) {
                notifyTimelineChanged();
            } else if (msg.what == Types.MainUi.UPDATE_ADAPTER_TO_TOP.actionId) {
                // The go-to-top is sent as a separate message, so it runs after the notify has
                // been handled.
                notifyTimelineChanged();
                this.sendEmptyMessage(Types.MainUi.LIST_GO_TO_TOP.actionId);
            } else if (msg.what == Types.MainUi.LIST_GO_TO_TOP.actionId) {
                moveToTop();
            } else if (msg.what == Types.MainUi.RELOAD_ADAPTER.actionId) {
                // Reloads keeping the rows already paged in, restarts the snap-back check, and
                // releases the pressed row 300 ms later once the list has redrawn.
                reloadTimeline(true);
                uiUpdater.removeCallbacks(scrollToLastRunnable);
                uiUpdater.post(scrollToLastRunnable);
                centerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timelinePressedRelease();
                    }
                }, 300);
            } else if (msg.what == Types.MainUi.INITIALIZE_RELOAD_ADAPTER.actionId) {
                reloadTimeline(false);
                this.sendEmptyMessage(Types.MainUi.LIST_GO_TO_TOP.actionId);
            } else if (msg.what == Types.MainUi.LOAD_WITH_NO_ANIMATION_IN_LEFT.actionId) {
                UpdateAction.execute(activity, Types.MainUi.REQUEST_TIMELINE_LOADING);
                reloadTimelineAndTop();
            } else if (msg.what == Types.MainUi.LOAD_ANIMATION_IN_LEFT.actionId) {
                // In these modes the adapter data is supplied by other code, so it is only
                // notified and the panels close. Any other mode is reloaded from the database and
                // scrolled to the top. The friend modes also hide the friend bar without
                // animation.
                switch (flavaApplication.getSortMode()) {
                    case SERENDIPITY: case FRIEND_IN: case FRIEND_OUT: case SINGLE_PAGE: case RECENT:
                        if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN
                                || flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT)
                            friendNotiBar.hideBar(false);
                        UpdateAction.execute(activity,
                                Types.MainUi.UPDATE_ADAPTER,
                                Types.MainUi.SHOW_TIMELINE,
                                Types.LeftUi.INITIALIZE_ICONS);
                        break;
                    default:
                        reloadTimelineAndTop();
                        break;
                }
            } else if (msg.what == Types.MainUi.LOCK_LONGCLICK.actionId) {
                lockTimelineLongClick();
            } else if (msg.what == Types.MainUi.UNLOCK_LONGCLICK.actionId) {
                dleayedUnLockTimelineLongClick();
            } else if (msg.what == Types.MainUi.LOAD_ANIMATION_IN_LEFT_HIDE.actionId) {
                // LOADING_IN_LEFT slides the center a full width to the right.
                // pendingSettingsLaunch makes the animation's finish action launch the settings
                // screen.
                animate(Types.AutoScroll.LOADING_IN_LEFT);
                leftSideTimelineVisible = false;
                MainViewControllerOrientationWatcher.getInstance().setLeftSideTimelineVisible(leftSideTimelineVisible);
                pendingSettingsLaunch = true;
            } else if (msg.what == Types.MainUi.LOAD_ANIMATION_IN_LEFT_SHOW.actionId) {
                animate(Types.AutoScroll.OPEN_LEFT);
                leftSideTimelineVisible = true;
                MainViewControllerOrientationWatcher.getInstance().setLeftSideTimelineVisible(leftSideTimelineVisible);
            } else if (msg.what == Types.MainUi.LOAD_ANIMATION_IN_RIGHT_HIDE.actionId) {
                // Slides the center and the sync info view left by their own width. fillAfter
                // keeps them there until LOAD_ANIMATION_IN_RIGHT_SHOW translates them back, and
                // rightViewHidden mirrors this state.
                rightViewHidden = true;
                TranslateAnimation fadeOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                fadeOut.setFillAfter(true);
                fadeOut.setDuration(500);
                centerView.startAnimation(fadeOut);
                rootView.findViewById(R.id.new_ux_sync_info).startAnimation(fadeOut);
            } else if (msg.what == Types.MainUi.LOAD_ANIMATION_IN_RIGHT_SHOW.actionId) {
                rightViewHidden = false;
                TranslateAnimation fadeIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                fadeIn.setFillAfter(true);
                fadeIn.setDuration(500);
                centerView.startAnimation(fadeIn);
                rootView.findViewById(R.id.new_ux_sync_info).startAnimation(fadeIn);
            } else if (msg.what == Types.MainUi.SHOW_TIMELINE_MENU.actionId) {
                // The navigation menu toggles only while the panels are closed; otherwise the
                // message just closes the open panel.
                if (autoScrollState == Types.AutoScroll.CLOSE) {
                    if (navigationBar.isShowingMenu()) {
                        navigationBar.hideMenu();
                    } else {
                        navigationBar.showMenu();
                    }
                } else {
                    animate(Types.AutoScroll.CLOSE);
                }
            } else if (msg.what == Types.MainUi.LOAD_ANIMATION_IN_RIGHT.actionId) {
                UpdateAction.execute(activity,
                        Types.MainUi.UPDATE_ADAPTER_TO_TOP,
                        Types.MainUi.SHOW_TIMELINE,
                        Types.LeftUi.INITIALIZE_ICONS);
            } else if (msg.what == Types.MainUi.REFRESH_BOTTOM_INDICATOR.actionId) {
                refreshBottomIndicator();
            } else if (msg.what == Types.MainUi.REQUEST_TIMELINE_LOADING.actionId) {
                setTimelineLoading(true);
            } else if (msg.what == Types.MainUi.OPEN_LEFT.actionId) {
                animate(Types.AutoScroll.OPEN_LEFT);
            } else if (msg.what == Types.MainUi.OPEN_RIGHT.actionId) {
                animate(Types.AutoScroll.OPEN_RIGHT);
            } else if (msg.what == Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL.actionId) {
                navigationBar.refreshLabel();
            } else if(msg.what == Types.MainUi.SHOW_TIMELINE_FROM_SORTVIEW.actionId) {
                showTimeline(true);
            } else if (msg.what == Types.MainUi.CLOSE_SYNC_AREA.actionId) {
                if (pullToSync != null)
                    pullToSync.close();
            } else if (msg.what == Types.MainUi.CLOSE_SERENDIPITY_TIMELINE.actionId) {
                // Reloads serendipity content through the navigation bar, but only while
                // serendipity is shown in timeline mode, so month or year views are not disturbed.
                if (flavaApplication.getSortMode() == Types.SortMode.SERENDIPITY
                        && timelineMode == Types.TimelineMode.TIMELINE) {

                    setTimelineLoading(true);
                    navigationBar.initializeData();
                }
            } else if (msg.what == Types.MainUi.MOVE_TO_RECENT.actionId) {
                setTimelineLoading(true);
                navigationBar.initializeData();
            }

            super.handleMessage(msg);
        }
    };

    /** Sets the timeline notes of the adapter on the UI thread.
     * @param notes the notes to show */
    synchronized void updateTimelineNotes(final Vector<FlavaNote> notes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timelineAdapter.setTimelineNotes(notes);
                UpdateAction.execute(activity, Types.MainUi.UPDATE_ADAPTER);
                if (flavaApplication.getSortMode() != Types.SortMode.RECENT
                    && flavaApplication.getSortMode() != Types.SortMode.SINGLE_PAGE
                    && loadMoreFooter != null)
                    loadMoreFooter.setNoMore(false);
            }
        });
    }

    /**
     * Shows the left shadow when the center is scrolled left of closed (left panel revealed) and
     * the right shadow when it is scrolled right of closed. Visibility is changed only when it
     * differs, since this runs on every scroll.
     */
    void updateBackShadow() {
        if (centerView.getScrollX() == closedScrollX) {
            if (leftBackShadow.getVisibility() != View.GONE)
                leftBackShadow.setVisibility(View.GONE);
            if (rightBackShadow.getVisibility() != View.GONE)
                rightBackShadow.setVisibility(View.GONE);
        } else if (centerView.getScrollX() < closedScrollX) {
            if (leftBackShadow.getVisibility() != View.VISIBLE)
                leftBackShadow.setVisibility(View.VISIBLE);
            if (rightBackShadow.getVisibility() != View.GONE)
                rightBackShadow.setVisibility(View.GONE);
        } else if (centerView.getScrollX() > closedScrollX) {
            if (rightBackShadow.getVisibility() != View.VISIBLE)
                rightBackShadow.setVisibility(View.VISIBLE);
            if (leftBackShadow.getVisibility() != View.GONE)
                leftBackShadow.setVisibility(View.GONE);
        }
    }

    // true when the touch lies outside the visible part of the center view
    boolean touchFaceSwipeOf(MotionEvent event) {
        boolean onBackFace = true;
        Rect visibleRect = new Rect();
        centerView.getLocalVisibleRect(visibleRect);
        if (visibleRect.left < 0) {
            if (!(event.getX() < visibleRect.left * -1)) {
                onBackFace = false;
            }
        } else if (!(event.getX() > centerView.getWidth() - visibleRect.left)) {
            onBackFace = false;
        }
        return onBackFace;
    }

    /**
     * Consumes every long click without doing anything.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            return true;
        }
    };

    /**
     * Retries every 100 ms until the list exists, then releases its pressed state.
     */
    Runnable pressReleaseRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (timelineList != null)
                timelinePressedRelease();
            else
                uiUpdater.postDelayed(pressReleaseRetryRunnable, 100);
        }
    };

    /**
     * Notifies the adapter, hides the loading indicator (which also updates the empty state), and
     * releases any pressed row 100 ms later.
     */
    synchronized void notifyTimelineChanged() {
        timelineAdapter.notifyDataSetChanged();
        setTimelineLoading(false);
        uiUpdater.postDelayed(pressReleaseRetryRunnable, 100);
    }

    /**
     * Closes the pull-to-sync area only when it exists, no sync is running and the center is
     * actually pulled down (scrollY not 0).
     */
    void closeSyncAreaIfIdle() {
        if ( pullToSync == null )
            return;
        if ( SyncManager.getIntance(activity).isNowSynchronizing() == true )
            return;
        if ( centerView.getScrollY() == 0 )
            return;
        pullToSync.close();
    }

    /**
     * Shows the list container when the adapter has notes and the "no item" view when it is empty.
     * The footer is not counted.
     */
    void updateEmptyState() {
        if (timelineAdapter.getCount() > 0) {
            centerView.findViewById(R.id.timeline_container).setVisibility(View.VISIBLE);
            centerView.findViewById(R.id.timeline_no_item).setVisibility(View.GONE);
        } else {
            centerView.findViewById(R.id.timeline_container).setVisibility(View.GONE);
            centerView.findViewById(R.id.timeline_no_item).setVisibility(View.VISIBLE);
        }
    }

    /**
     * NORMAL and TAG read 80 notes from the database, or the current count when reloadCurrentData
     * is set and more were paged in. Example: 160 loaded rows reload as 160. RECENT calls
     * getRecentNotes with 7 and 150. FRIEND_OUT and SINGLE_PAGE only refresh the adapter, and the
     * remaining modes are left unchanged.
     */
    synchronized void reloadTimeline(boolean reloadCurrentData) {
        Types.SortMode mode = flavaApplication.getSortMode();
        if (mode == Types.SortMode.NORMAL) {
            int loadCount = 80;
            if (reloadCurrentData && timelineAdapter.getCount() > loadCount)
                loadCount = timelineAdapter.getCount();
            Vector<FlavaNote> notes = DBHandler.getInstance(activity).getNotes(0, loadCount);
            updateTimelineNotes(notes);

        } else if (mode == Types.SortMode.TAG) {
            int loadCount = 80;
            if (reloadCurrentData && timelineAdapter.getCount() > loadCount)
                loadCount = timelineAdapter.getCount();
            Vector<FlavaNote> notes
                    = DBHandler.getInstance(activity).getNotes(flavaApplication.getTag(), 0, loadCount);
            updateTimelineNotes(notes);

        } else if (mode == Types.SortMode.FRIEND_OUT) {
            UpdateAction.execute(activity, Types.MainUi.UPDATE_ADAPTER);

        } else if (mode == Types.SortMode.RECENT) {
            Vector<FlavaNote> notes
                    = DBHandler.getInstance(activity).getRecentNotes(7, 150);
            updateTimelineNotes(notes);
        } else if (mode == Types.SortMode.SINGLE_PAGE) {
            UpdateAction.execute(activity, Types.MainUi.UPDATE_ADAPTER);
        }
    }

    /**
     * Showing fades the spinner in and forces the list container visible. Hiding fades the spinner
     * out and updates the empty state when the fade ends, or at once when the spinner is already
     * gone. Nothing happens before the spinner view exists.
     */
    void setTimelineLoading(boolean loading) {
        if (centerView.findViewById(R.id.timeline_now_loading) == null)
            return;

        if (loading) {
            centerView.findViewById(R.id.timeline_now_loading).setVisibility(View.VISIBLE);
            centerView.findViewById(R.id.timeline_now_loading).startAnimation(FlavaAnimationUtil.getFadeIn(activity));
            centerView.findViewById(R.id.timeline_container).setVisibility(View.VISIBLE);
            centerView.findViewById(R.id.timeline_no_item).setVisibility(View.GONE);
        } else if (centerView.findViewById(R.id.timeline_now_loading).getVisibility() != View.GONE) {
            Animation ani = FlavaAnimationUtil.getFadeOut(activity);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    centerView.findViewById(R.id.timeline_now_loading).setVisibility(View.GONE);
                    updateEmptyState();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            centerView.findViewById(R.id.timeline_now_loading).startAnimation(ani);
        } else {
            updateEmptyState();
        }
    }

    /**
     * Retries every 100 ms until the month picker exists. The pickers are hidden only in timeline
     * mode, because in month or year mode they are the content being shown.
     */
    void hideDatePickers() {
        if (centerView.findViewById(R.id.timeline_month_picker_table) == null) {
            uiUpdater.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideDatePickers();
                }
            }, 100);
            return;
        }

        if (timelineMode != Types.TimelineMode.TIMELINE)
            return;
        if (centerView.findViewById(R.id.timeline_month_picker_table).getVisibility() == View.VISIBLE) {
            centerView.findViewById(R.id.timeline_month_picker_table).setVisibility(View.GONE);
        }

        if (centerView.findViewById(R.id.timeline_years_picker_table).getVisibility() == View.VISIBLE) {
            centerView.findViewById(R.id.timeline_years_picker_table).setVisibility(View.GONE);
        }
    }

    /**
     * Blocks forwarding of list touches to pull-to-sync for one second. A repeated call removes
     * the earlier reset, so the window restarts from the latest call.
     */
    void blockListTouch() {
        listTouchBlocked = true;
        uiUpdater.removeCallbacks(resetTouchFlagRunnable);
        uiUpdater.postDelayed(resetTouchFlagRunnable, 1000);
    }

    void showThumb() {
        if (timelineThumb.getVisibility() != View.VISIBLE) {
            Animation ani = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            timelineThumb.setVisibility(View.VISIBLE);
            timelineThumb.startAnimation(ani);
        }
    }

    void scheduleHideThumb() {
        hideThumb(false);
    }

    /**
     * Fades the thumb out and sets it GONE when the fade ends. An already gone thumb returns
     * early.
     */
    void fadeOutThumb() {
        if (timelineThumb.getVisibility() == View.GONE)
            return;
        if (timelineThumb == null)
            return;

        Animation ani = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timelineThumb.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        timelineThumb.startAnimation(ani);
    }

    /**
     * now fades the thumb at once; otherwise it posts the same delayed hides used when scrolling
     * stops.
     */
    void hideThumb(boolean now) {

        if (now) {
            fadeOutThumb();
        } else {
            uiUpdater.postDelayed(hideOverlaysRunnable, 1000);
            uiUpdater.postDelayed(hideIconsRunnable, 500);
        }
    }

    /**
     * The icon scroller is shown only when some filter flag is set (not -1). iconsVisible stops
     * the push-up animation from replaying, and fillAfter keeps the scroller in its final
     * position.
     */
    void showIconScroller() {

        if (flavaApplication.getAttachedContentsFlag() == -1 && flavaApplication.getAttachedEmoticonFlag() == -1)
            return;

        if (iconsVisible == true)
            return;

        iconsVisible = true;

        Animation ani = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
        ani.setFillAfter(true);
        LinearLayout iconHolder  = (LinearLayout) centerView.findViewById(R.id.timeline_icon_scroller);
        if (iconHolder != null)
            iconHolder.startAnimation(ani);
    }

    /**
     * Mirror of showIconScroller with a 1000 ms push-down; the flag prevents replaying it.
     */
    void hideIconScroller() {
        if (iconsVisible == false)
            return;

        iconsVisible = false;

        Animation ani = AnimationUtils.loadAnimation(activity, R.anim.push_down_out);
        ani.setDuration(1000L);
        ani.setFillAfter(true);
        centerView.findViewById(R.id.timeline_icon_scroller).startAnimation(ani);
    }

    /**
     * Rebuilds the filter indicator from the application's flags, retrying every 100 ms until the
     * icon body exists. A contents flag of 0 adds one generic icon; any other value adds one icon
     * per AttachmentType found in it. The emoticon flag adds one icon per IconTagType it contains.
     * When both flags are -1 the scroller is hidden.
     */
    void refreshBottomIndicator() {

        View target = centerView.findViewById(R.id.timeline_icon_body);
        if (target == null) {
            uiUpdater.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshBottomIndicator();
                }
            }, 100);
            return;
        }

        LinearLayout iconHolder = (LinearLayout)centerView.findViewById(R.id.timeline_icon_body);
        iconHolder.removeAllViews();

        if (flavaApplication.getAttachedContentsFlag() != -1) {

            if (flavaApplication.getAttachedContentsFlag() == 0) {
                ImageView icon = new ImageView(activity);
                icon.setBackgroundResource(R.drawable.attached_type_icon00s);

                ((LinearLayout)centerView.findViewById(R.id.timeline_icon_body)).addView(icon);
                // addView gives the icon LinearLayout layout params, which are margin params, so
                // the cast works. The 8 px left margin spaces the icons apart.
                ViewGroup.MarginLayoutParams tempMLP = (ViewGroup.MarginLayoutParams)icon.getLayoutParams();
                tempMLP.leftMargin = 8;
                icon.setLayoutParams(tempMLP);

            } else {
                for (AttachmentType curType : AttachmentType.values()) {
                    if (AttachmentType.isContainFlag(
                            flavaApplication.getAttachedContentsFlag(),
                            curType) == true) {
                        ImageView icon = new ImageView(activity);
                        icon.setBackgroundResource(curType.getTimelineIndicatorIcon());

                        ((LinearLayout)centerView.findViewById(R.id.timeline_icon_body)).addView(icon);
                        ViewGroup.MarginLayoutParams tempMLP = (ViewGroup.MarginLayoutParams)icon.getLayoutParams();
                        tempMLP.leftMargin = 8;
                        icon.setLayoutParams(tempMLP);
                    }
                }
            }
        }

        if (flavaApplication.getAttachedEmoticonFlag() != -1) {

            for (IconTagType curType : IconTagType.values()) {
                if (IconTagType.isContainFlag(
                        flavaApplication.getAttachedEmoticonFlag(),
                        curType) == true) {
                    ImageView icon = new ImageView(activity);
                    icon.setBackgroundResource(curType.getTimelineIndicatorIcon());

                    ((LinearLayout)centerView.findViewById(R.id.timeline_icon_body)).addView(icon);
                    ViewGroup.MarginLayoutParams tempMLP = (ViewGroup.MarginLayoutParams)icon.getLayoutParams();
                    tempMLP.leftMargin = 8;
                    icon.setLayoutParams(tempMLP);
                }
            }
        }

        if (flavaApplication.getAttachedContentsFlag() == -1
                && flavaApplication.getAttachedEmoticonFlag() == -1) {
            centerView.findViewById(R.id.timeline_icon_scroller).setVisibility(View.GONE);
            hideIconScroller();
        } else {
            showIconScroller();
            centerView.findViewById(R.id.timeline_icon_scroller).setVisibility(View.VISIBLE);
        }
    }

    //////////////////////////////////////////////////
	//
	// Sync Listener
	//
	//////////////////////////////////////////////////
    SyncListener syncListener = new TimelineSyncListener(this);

    /**
     * Receives the gestures TouchIntercepter recognises over the timeline: horizontal swipes,
     * two-finger moves, zoom in/out and touch-down while locked. These are turned into panel
     * animations and timeline/month/year switches.
     */
    TouchIntercepter.OnTouchIntercepterListener touchInterceptListener
            = new TouchIntercepter.OnTouchIntercepterListener() {

        @Override
        public boolean onActionUp(View v, MotionEvent event) {

            return false;
        }

        @Override
        public boolean onLongClick(View v, MotionEvent event) {

            return false;
        }

        @Override
        public boolean onTouchEvent(View v, MotionEvent event) {
            // dispatchTouchEvent to listView for manupilate view(timeline cell)..
            timelineList.dispatchTouchEvent(event);

            return true;
        }

        @Override
        public boolean onTouchDownWhenLock(View v, MotionEvent event) {
            EtcTools.log_e("0121", "onTouchDownWhenLock");

            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && autoScrollState != Types.AutoScroll.CLOSE
                    && !rightViewHidden
                    && Main.isLockMoveToMain == false) {

                if (flavaApplication.getMainViewController().getCurrentState()
                        == Types.AutoScroll.OPEN_RIGHT) {
                    if (flavaApplication.getRightViewController2().getUserInteraction()) {
                        animate(Types.AutoScroll.CLOSE);
                        FlurryAgent.logEvent(Types.FlurryAction.Timeline_PV.toString());
                    }
                } else {
                    animate(Types.AutoScroll.CLOSE);
                    FlurryAgent.logEvent(Types.FlurryAction.Timeline_PV.toString());
                }
            }

            return true;
        }

        @Override
        public boolean onTwoFingerActionUp(View v, MotionEvent event) {

            return false;
        }

        @Override
        public boolean onScrollHorizontal(View v, MotionEvent event) {

            // Non-cancel events are consumed without effect when pull-to-sync is missing, when the
            // center is pulled down past the progress height, or when more than one finger is
            // down. Example: progress height 120 and scrollY -200 give -200 < -120, so the swipe
            // is ignored.
            if (event.getAction() != MotionEvent.ACTION_CANCEL
                    && (pullToSync == null
                    || centerView.getScrollY() < -pullToSync.getProgressHeight()
                    || event.getPointerCount() > 1))
                return true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (timelineMode != Types.TimelineMode.TIMELINE)
                        return true;

                    // Starts a swipe in timeline mode only. It locks two-finger actions and long
                    // clicks, chooses the face, and records the start scroll and raw X.
                    scrollStarted = false;
                    horizontalScrolling = true;
                    touchIntercepter.setLockTwoFingerAction(true);
                    lockTimelineLongClick();
                    touchFace = touchFaceSwipeOf(event) ? Types.TouchFace.BACK : Types.TouchFace.FRONT;
                    touchStartScrollX = centerView.getScrollX();
                    touchStartRawX = (int) event.getRawX();
                    touchOriginX = touchStartRawX;

                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (timelineMode != Types.TimelineMode.TIMELINE)
                        return true;
                    if (touchFace == Types.TouchFace.FRONT) {

                        // A drag takes over from any running slide, so that slide is cancelled and
                        // pull-to-sync, which animate() locked, is unlocked.
                        if (scrollAnimation != null) {
                            scrollAnimation.cancel(true);
                            pullToSync.setLock(false);
                        }

                        dragHandleButton.setVisibility(View.INVISIBLE);

                        int scrollStartX = touchStartScrollX;
                        // The scroll moves opposite to the finger. Example: start scroll 0, start
                        // raw 300 and raw 500 give -200, revealing the left panel. The minimum
                        // -(contentWidth - leftViewWidth), for example -900, keeps the swipe from
                        // passing the open-left position.
                        int intendedScrollX
                                = scrollStartX
                                + (touchStartRawX - (int) event.getRawX());

                        int minScrollX
                                = ( (contentWidth - leftViewWidth)
                                * -1 );
                        intendedScrollX =
                                intendedScrollX < minScrollX ? minScrollX : intendedScrollX;

                        /***** Restrict Horizontal Scroll*******/
                        boolean restrictHorizontalScroll =
                                ((flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN
                                || flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT)
                                && intendedScrollX > closedScrollX);

                        if (!restrictHorizontalScroll) {
                            centerView.scrollTo(intendedScrollX, centerView.getScrollY());
                            touchStartRawX = (int) event.getRawX();
                            touchStartScrollX = centerView.getScrollX();
                        }
                        /**************************************/

                        if ( scrollStarted == false
                                && centerView.getScrollX() < closedScrollX ) {
                            scrollStarted = true;
                            flavaApplication.getLeftViewController().startSerendipity();
                        }
                        return true;
                    }
                    // a move on the back face is handled like a release

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Outside timeline mode a release clears the intercepter's orientation and
                    // touch point and returns to the timeline instead of settling a panel.
                    horizontalScrolling = false;
                    if (timelineMode != Types.TimelineMode.TIMELINE) {
                        touchIntercepter.setLockTwoFingerAction(false);
                        touchIntercepter.setDragOrientation(null);
                        touchIntercepter.setTouchPoint(null);
                        showTimeline(true);
                        return true;
                    }

                    touchIntercepter.setLockTwoFingerAction(false);
                    return touchFaceSwipe(event);
            }

            return true;
        }

        @Override
        public void onTwoPointMove(View v, MotionEvent event) {
            lockTimelineLongClick();
            timelinePressedRelease();
            if( centerView.getScrollX() != closedScrollX) {
                animate(Types.AutoScroll.CLOSE);

                touchStartScrollX = centerView.getScrollX();
                touchStartRawX = (int) event.getRawX();
                touchOriginX = touchStartRawX;
            }
        }

        // Passes the release to the back view first, then settles the center from total travel
        // since ACTION_DOWN against leftViewWidth / 2. Example: a 180 px width gives a 90 px
        // threshold. From closed, a shorter swipe snaps back, a rightward one opens left and a
        // leftward one opens right (not in the friend modes). An open left panel closes only on a
        // long leftward swipe, and an open right panel only on a long rightward one. Back-face
        // touches return false.
        boolean touchFaceSwipe(MotionEvent event) {

            boolean touchConsumed;
            touchIntercepter.setDragOrientation(null);
            touchIntercepter.setTouchPoint(null);

            backView.dispatchTouchEvent(event);
            if (touchFace == Types.TouchFace.FRONT) {
                int rawX = (int) event.getRawX();

                touchConsumed = true;

                if (autoScrollState.getTag().equals(Types.AutoScroll.CLOSE.getTag())) {
                    if (Math.abs(touchOriginX - rawX) < leftViewWidth / 2) {
                        animate(Types.AutoScroll.CLOSE);
                    } else if (touchOriginX < rawX) {
                        Util.vibrate(activity.getApplicationContext(), AppEnv.VIBRATOR_PATTERN_LEFTRIGHTSWIPE);
                        animate(Types.AutoScroll.OPEN_LEFT);
                        UpdateAction.execute(activity, Types.LeftUi.REFRESH_FRIENDS_INFO);
                        FlurryAgent.logEvent(Types.FlurryAction.LeftView_PV.toString());
                    } else {
                        if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN
                                || flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT) {
                            // disable opening rightViewController..
                        } else {
                            Util.vibrate(activity.getApplicationContext(), AppEnv.VIBRATOR_PATTERN_LEFTRIGHTSWIPE);
                            animate(Types.AutoScroll.OPEN_RIGHT);
                            FlurryAgent.logEvent(Types.FlurryAction.RightView_PV.toString());
                        }
                    }
                } else if (autoScrollState.getTag().equals(Types.AutoScroll.OPEN_LEFT.getTag())) {
                    if (Math.abs(touchOriginX - rawX) < leftViewWidth / 2) {
                        animate(Types.AutoScroll.OPEN_LEFT);
                    } else if (touchOriginX < rawX) {
                        animate(Types.AutoScroll.OPEN_LEFT);
                    } else {
                        animate(Types.AutoScroll.CLOSE);
                    }
                } else if (autoScrollState.getTag().equals(Types.AutoScroll.OPEN_RIGHT.getTag())) {
                    if (Math.abs(touchOriginX - rawX) < leftViewWidth / 2) {
                        animate(Types.AutoScroll.OPEN_RIGHT);
                    } else if (touchOriginX < rawX) {
                        animate(Types.AutoScroll.CLOSE);
                    } else {
                        animate(Types.AutoScroll.OPEN_RIGHT);
                    }
                }

            } else {
                touchConsumed = false;
            }
            return touchConsumed;
        }

        @Override
        public void onZoomIn() {
            if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN
                    || flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT)
                return;

            blockListTouch();
            if (timelineMode == Types.TimelineMode.TIMELINE) {
                Animation.AnimationListener ialistener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        touchIntercepter.setBlockTouchDownEvent(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        touchIntercepter.setBlockTouchDownEvent(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                friendNotiBar.hideBar(true);
                lockTimelineLongClick();
                setTouchConsumed(true);
                dateSortViewManager.switchUp(dateSortViewManager.getMonthView(), timelineList, ialistener);
                timelineMode = Types.TimelineMode.MONTH;
                FlurryAgent.logEvent(Types.FlurryAction.Timeline_Month_PV.toString());
            } else if (timelineMode == Types.TimelineMode.MONTH) {
                Animation.AnimationListener ialistener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        touchIntercepter.setBlockTouchDownEvent(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        touchIntercepter.setBlockTouchDownEvent(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                dateSortViewManager.switchUp(dateSortViewManager.getYearView(), dateSortViewManager.getMonthView(), ialistener);
                timelineMode = Types.TimelineMode.YEAR;
                FlurryAgent.logEvent(Types.FlurryAction.Timeline_Year_PV.toString());
            } else if (timelineMode == Types.TimelineMode.YEAR) {
                Animation ani = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_over);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TimelineListView.clearPressedState(((ListView) dateSortViewManager.getYearView().findViewById(R.id.view_yearpickerlist)));
                        dateSortViewManager.getYearView().findViewById(R.id.view_yearpickerlist).setAnimation(
                                AnimationUtils.loadAnimation(activity, R.anim.anim_scale_over_down));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                dateSortViewManager.getYearView().findViewById(R.id.view_yearpickerlist).startAnimation(ani);
            }
        }

        @Override
        public void onZoomOut() {
            if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN
                    || flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT)
                return;

            blockListTouch();
            if (timelineMode == Types.TimelineMode.MONTH) {
                navigationBar.invalidate();
                dleayedUnLockTimelineLongClick();
                timelineList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timelinePressedRelease();
                        setTouchConsumed(false);
                    }
                }, 300);
                scheduleHideThumb();

                Animation.AnimationListener ialistener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        touchIntercepter.setBlockTouchDownEvent(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        touchIntercepter.setBlockTouchDownEvent(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                dateSortViewManager.switchDown(timelineList, dateSortViewManager.getCurrentView(), ialistener);
                timelineMode = Types.TimelineMode.TIMELINE;

                uiUpdater.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDatePickers();
                    }
                }, 300);
            } else if (timelineMode == Types.TimelineMode.YEAR) {
                Animation.AnimationListener ialistener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        touchIntercepter.setBlockTouchDownEvent(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        touchIntercepter.setBlockTouchDownEvent(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                dateSortViewManager.switchDown(dateSortViewManager.getMonthView(), dateSortViewManager.getYearView(), ialistener);
                timelineMode = Types.TimelineMode.MONTH;

                navigationBar.invalidate();
            } else if (timelineMode == Types.TimelineMode.TIMELINE) {
                lockTimelineLongClick();
                Animation timeoutani = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_down);
                final Animation outani = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_up);
                outani.setAnimationListener(new Animation.AnimationListener() {
		                @Override
		                public void onAnimationStart(Animation animation) {
		
		                }
		
		                @Override
		                public void onAnimationEnd(Animation animation) {
                            dleayedUnLockTimelineLongClick();
		                }
		
		                @Override
		                public void onAnimationRepeat(Animation animation) {
		
		                }
		            });
                timeoutani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The second half starts when the first ends, and the list is refreshed
                        // between the two animations.
                        timelineList.setAnimation(outani);
                        timelineList.refresh();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                timelineList.startAnimation(timeoutani);
            }
        }
    };

    /**
     * Shows the friend bar only when the update succeeded, the panels are closed, no friend mode
     * is active and the timeline (not month or year) is on screen. A null list or failed update
     * hides it.
     */
    private OnUpdatedInboundInfo inboundInfoListener = new OnUpdatedInboundInfo() {
        @Override
        public void onUpdated(InboundInfoList list) {
            boolean isSucceeded = list != null ? friendNotiBar.updateInfo(list) : false;
            if (isSucceeded) {
                if (autoScrollState == Types.AutoScroll.CLOSE
                        && flavaApplication.getSortMode() != Types.SortMode.FRIEND_IN
                        && flavaApplication.getSortMode() != Types.SortMode.FRIEND_OUT
                        && timelineMode == Types.TimelineMode.TIMELINE)
                    friendNotiBar.showBar(true);
            } else {
                friendNotiBar.hideBar(true);
            }
        }
    };

    OnUpdatedNote noteListener = new OnUpdatedNote() {
        @Override
        public void onComposedNewNote(int noteID) {
            // Modes whose rows come from elsewhere are not reloaded. Others reload keeping their
            // count. If the footer row is the last visible position, the next page is requested
            // too, so the footer does not sit empty.
            Types.SortMode mode = flavaApplication.getSortMode();
            if (mode == Types.SortMode.SERENDIPITY || mode == Types.SortMode.FRIEND_IN || mode == Types.SortMode.FRIEND_OUT || mode == Types.SortMode.SINGLE_PAGE)
                return;

            reloadTimeline(true);
            if (timelineList.getLastVisiblePosition() == timelineAdapter.getCount())
                loadMore();
        }

        @Override
        public void onDeletedNote(int index) {
            // Serendipity content is reloaded through the navigation bar and only in timeline
            // mode; other modes reload from the database keeping their count.
            if (flavaApplication.getSortMode() == Types.SortMode.SERENDIPITY) {
                if (timelineMode == Types.TimelineMode.TIMELINE) {
                    setTimelineLoading(true);
                    navigationBar.initializeData();
                }
            } else {
                reloadTimeline(true);
            }
        }

        @Override
        public void onEditedNote(int index) {

            if (flavaApplication.getSortMode() == Types.SortMode.SERENDIPITY) {

                if (timelineMode == Types.TimelineMode.TIMELINE) {
                    setTimelineLoading(true);
                    navigationBar.initializeData();
                }
            } else {
                // In FRIEND_OUT and SINGLE_PAGE, reloadTimeline only refreshes the adapter, so the
                // edited note is replaced in the adapter's own list with a fresh database copy.
                // Only the first row whose idx matches is replaced.
                Types.SortMode sortMode = flavaApplication.getSortMode();
                if ((sortMode == Types.SortMode.FRIEND_OUT || sortMode == Types.SortMode.SINGLE_PAGE)
                        && (timelineAdapter != null
                        && timelineAdapter.getTimelineNotes() != null)) {
                    for (int i = 0; i < timelineAdapter.getTimelineNotes().size(); i++) {
                        if (timelineAdapter.getTimelineNotes().get(i).idx == index) {
                            DBHandler handler = DBHandler.getInstance(activity);
                            FlavaNote note = handler.getNote(index);
                            try {
                                timelineAdapter.getTimelineNotes().set(i, note);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
                reloadTimeline(true);
            }
        }
    };

    /**
     * Login and logout both refresh the navigation label. Then, on the handler's thread, they
     * update the empty state and, when a GCM registration id exists, register the device for
     * notifications again. Logout also hides the friend bar.
     */
    OnUpdatedMemberStatus memberStatusListener = new OnUpdatedMemberStatus() {
        @Override
        public void onLogin() {
            UpdateAction.execute(
                    activity, Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL);
            uiUpdater.post(new Runnable() {
                @Override
                public void run() {
                    updateEmptyState();
                    String davikey = GCMRegistrar.getRegistrationId(activity);
                    if ( !davikey.equals("") ) {
                        Device device
                                = NotificationServiceUtil.getDevice(activity, davikey);
                        NotificationServiceUtil.register(activity, davikey, device, false);
                    }
                }
            });
        }
        @Override
        public void onLogout() {
            UpdateAction.execute(
                    activity, Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL);
            uiUpdater.post(new Runnable() {
                @Override
                public void run() {
                    updateEmptyState();
                    friendNotiBar.hideBar(false);
                    String davikey = GCMRegistrar.getRegistrationId(activity);
                    if ( !davikey.equals("") ) {
                        Device device
                                = NotificationServiceUtil.getDevice(activity, davikey);
                        NotificationServiceUtil.register(activity, davikey, device, false);
                    }
                }
            });
        }
        @Override
        public void onCancelled() {

        }
    };

    public void setTimelineAdapter(TimelineAdapter timelineAdapter) {
        this.timelineAdapter = timelineAdapter;
    }

    public boolean isNoMoreData() {
        return loadMoreFooter.isNoMore();
    }

    public void setMore() {
        if (loadMoreFooter != null)
            loadMoreFooter.unvisible();
    }

    public void setNomore() {
        if (loadMoreFooter != null)
            loadMoreFooter.nomore();
    }

    /**
     * True only when the previous press was less than 2000 ms ago and not in the same millisecond.
     * Example: last 10,000 and now 11,500 give 1,500, so true.
     */
    public boolean isValidBackButtonTime() {

        long cur = System.currentTimeMillis();

        return cur - lastBackPressTime < 2000 && cur - lastBackPressTime != 0L;
    }

    /**
     * The center is scrolled left of closed, meaning the left panel is at least partly visible.
     */
    public boolean isWillAppearLeftView() {

        return centerView.getScrollX() < closedScrollX;
    }

    void setTouchConsumed(boolean consume) {

        touchConsumed = consume;
    }

    /**
     * Set by LOAD_ANIMATION_IN_LEFT_HIDE; the next finished animate() launches settings and clears
     * it.
     */
    boolean pendingSettingsLaunch = false;
    int selectedIndex = -1;

    /**
     * Binds the layout and must run before any other method, because nearly all of them read views
     * assigned here. Order matters: the adapter and initial notes come before the footer, the
     * footer is added before setAdapter, and pull-to-sync is built after the center view's layout
     * params are set.
     */
    @SuppressLint("NewApi")
    public void register(View root) {

        rightViewHidden = false;
        // Publishes the current panel state to the orientation watcher, which animate() and the
        // left-side handlers keep updated later.
        MainViewControllerOrientationWatcher.getInstance().setCurrentStatus(autoScrollState);
        MainViewControllerOrientationWatcher.getInstance().setLeftSideTimelineVisible(leftSideTimelineVisible);

        rootView = root;

        centerView = root.findViewById(R.id.center);
        ((ScrollDependencyView) centerView).setOnScroll(new ScrollDependencyView.onScrollScrollDependencyView() {
            @Override
            public void onScroll() {
                uiUpdater.post(updateShadowRunnable);
            }
        });

        backView = root.findViewById(R.id.back);
        leftBackShadow = backView.findViewById(R.id.left);
        rightBackShadow = backView.findViewById(R.id.right);

        addExtButton = (ImageButton) root.findViewById(R.id.add_btn_ext);
        addExtButton.setOnTouchListener(addButtonTouchListener);

        dragHandleButton = (ImageButton)root.findViewById(R.id.drag_handler);

        tagSearchButton = (ImageButton)root.findViewById(R.id.tag_btn);
        tagSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(parentActivity, TagSearch.class);
                parentActivity.startActivity(intent);
            }
        });
        dragCanvas =(DragableCanvas) root.findViewById(R.id.drag_canvas);
        dragFakeView = root.findViewById(R.id.drag_fake);
        navigationBar = (TimelineNavigationBarView) root.findViewById(R.id.timeline_nevigation);

        friendNotiBar = (FriendNotiBarView) root.findViewById(R.id.timeline_friend_noti_bar);

        dateSortViewManager
                = new DateSortViewManager(
                root.findViewById(R.id.timeline_years_picker_table),
                root.findViewById(R.id.timeline_month_picker_table));

        touchIntercepter
                = (TouchIntercepter) root.findViewById(R.id.timeline_touchintercepter);

        touchIntercepter.setChildView((FrameLayout) root.findViewById(R.id.twofinger_touch_child));
        touchIntercepter.setOnTouchIntercepterListener(touchInterceptListener);
        navigationBar.getIconHolder().setOnClickListener(iconClickListener);
        navigationBar.setOnTouchIntercepterListener(touchInterceptListener);
        timelineList = (TimelineListView) root.findViewById(R.id.timeline);
        navigationBar.setTimelineList(timelineList);
        // The adapter receives uiUpdater, through which image download INVALIDATE messages reach
        // this handler.
        timelineAdapter = new TimelineAdapter(activity,
                uiUpdater);
        Types.SortMode mode = flavaApplication.getSortMode();
        // Initial rows depend on the saved mode. TAG loads that tag from offset 0. SERENDIPITY
        // uses a shallow Vector clone of the backup, so the adapter does not share the
        // application's vector. The friend, recent and single-page modes are reset to NORMAL with
        // no selected friend. Everything else loads all notes.
        if (mode == Types.SortMode.TAG) {
            DBHandler handler = DBHandler.getInstance(activity);
            Vector<FlavaNote> notes = handler.getNotes(flavaApplication.getTag(), 0);
            updateTimelineNotes(notes);

        } else if (mode == Types.SortMode.SERENDIPITY
                && flavaApplication.getSerendipityItemsBackup() != null) {
            Vector<FlavaNote> notes = (Vector<FlavaNote>) flavaApplication.getSerendipityItemsBackup().clone();
            updateTimelineNotes(notes);

        } else if (mode == Types.SortMode.FRIEND_IN || mode == Types.SortMode.FRIEND_OUT
                || mode == Types.SortMode.RECENT
                || mode == Types.SortMode.SINGLE_PAGE ) {
            FamSvcManager.getInstance(activity).setSelectedFriend(null);
            flavaApplication.setMode(Types.SortMode.NORMAL);
            navigationBar.refreshLabel();

            DBHandler handler = DBHandler.getInstance(activity);
            Vector<FlavaNote> notes = handler.getNotes();
            updateTimelineNotes(notes);
        } else {
            DBHandler handler = DBHandler.getInstance(activity);
            Vector<FlavaNote> notes = handler.getNotes();
            updateTimelineNotes(notes);
        }

        timelineThumb
                = (View) root.findViewById(R.id.timeline_thumb);

        timelineList
                .setOnScrollListener(scrollListener);

        timelineList
                .setOnTouchListener(onTouchForList);


        timelineList.setLongClickable(false);

        // The footer starts in no-more state and hidden. Fewer than 80 rows, one full first page,
        // marks it no-more again, and a running sync switches it to sync state.
        loadMoreFooter = new LoadmoreView(
                activity, true);
        loadMoreFooter
                .setTimelineMode();
        loadMoreFooter
                .nomore();
        loadMoreFooter
                .unvisible();

        if (timelineAdapter.getCount() < 80)
            loadMoreFooter
                    .nomore();

        if (SyncManager.getIntance(activity).isNowSynchronizing())
            loadMoreFooter.sync();

        updateThumbPosition();

        // The footer is added before setAdapter; on older Android versions addFooterView after
        // setAdapter is not allowed.
        timelineList.addFooterView(loadMoreFooter);
        timelineList.setAdapter(timelineAdapter);
        timelineList.setThumb(timelineThumb);

        closedScrollX = 0;

        root.findViewById(R.id.main_shadow_left).setVisibility(View.GONE);
        root.findViewById(R.id.main_shadow_right).setVisibility(View.GONE);

        {
            View syncInfoView = rootView.findViewById(R.id.new_ux_sync_info);
            syncInfoView.findViewById(R.id.main_shadow_left).setVisibility(View.GONE);
            syncInfoView.findViewById(R.id.main_shadow_right).setVisibility(View.GONE);
        }


        contentWidth = Util.getDisplayWidth(activity) + closedScrollX * 2;

        centerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        rootView.findViewById(R.id.new_ux_sync_info).setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        centerView.findViewById(R.id.center_body).setLayoutParams(
                new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        // Moves the center to its closed position; with closedScrollX 0 this does not move it.
        centerView.scrollBy(closedScrollX, 0);


        dragHandleButton.setOnTouchListener(dragHandleTouchListener);
        // Opens the note detail for a note row. The tap is ignored while pull-to-sync is closing,
        // while the list is at its top and being pulled, and for the footer (position >= count).
        // The note idx and row position go in the intent.
        timelineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pullToSync.isNowClosing())
                    return;

                if (timelineList.reachedListTop())
                    if (pullToSync.isNowPullList())
                        return;

                if (position >= timelineAdapter.getCount())
                    return;

                Intent intent = new Intent(activity, NoteDetail.class);
                intent.putExtra("flava_note", timelineAdapter.getItem(position).idx);
                intent.putExtra("flava_note_position", position);
                activity.startActivityForResult(intent, REQUEST_NOTE_DETAL);
                activity.overridePendingTransition(
                        R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
            }
        });

        friendNotiBar.setVisibility(View.GONE);

        // Tapping the friend bar resets and opens the left view with serendipity running and then
        // hides the bar, unless a sync pull or swipe is active.
        friendNotiBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullToSync.isNowPullList() == true)
                    return;

                if (horizontalScrolling) {
                    return;
                }

                flavaApplication.getLeftViewController().initializeLeftView(false);
                flavaApplication.getLeftViewController().startSerendipity();

                animate(Types.AutoScroll.OPEN_LEFT);

                friendNotiBar.hideBar(false);

            }
        });

        updateBackShadow();

        // Pull-to-sync gets the list, intercepter, center and sync info views plus the closed
        // offset, handler and snap-back runnable, so it can reuse the same end-of-list behaviour.
        pullToSync = new PullToSyncViewController(timelineList, touchIntercepter, centerView,
                rootView.findViewById(R.id.new_ux_sync_info),
                closedScrollX, uiUpdater,
                scrollToLastRunnable);

        ((ScrollDependencyView) centerView)
                .setDependencyView(
                        rootView.findViewById(R.id.new_ux_sync_info),
                        0,
                        pullToSync.syncAreaHeight);

        navigationBar.setPullToSync(pullToSync);
        // Lets an empty timeline still be pulled to sync: touches go to pull-to-sync in timeline
        // mode unless list touches are blocked, and the view always consumes them.
        centerView.findViewById(R.id.timeline_no_item).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!listTouchBlocked && pullToSync != null) {
                    if (timelineMode == Types.TimelineMode.TIMELINE)
                        pullToSync.onTouchForList.onTouch(v, event);
                }
                return true;
            }
        });

        centerView.findViewById(R.id.timeline_btn_deselect).setOnClickListener(iconClickListener);

        // These four registrations are removed again in onDestroy.
        flavaApplication.addSyncListener(syncListener);
        flavaApplication.addOnUpdatedNoteListener(noteListener);
        flavaApplication.addOnUpdatedMemberStatus(memberStatusListener);
        flavaApplication.addOnUpdatedInboundInfoListener(inboundInfoListener);

        backConfirmToast = Toast. makeText(
                activity,
                activity.getString(R.string.st_back_button_confirm),
                2000);

        // The banner is loaded once, with auto refresh off, and handed to the close dialog.
        // Confirming that dialog destroys the banner and finishes the activity. onBackPressed
        // shows the dialog from the closed timeline.
        bannerAd = new MoPubView(activity);
        bannerAd.setAutorefreshEnabled(false);
        bannerAd.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        bannerAd.setBannerAdListener(new MoPubView.BannerAdListener() {

            @Override
            public void onBannerLoaded(MoPubView moPubView) {

                MainViewController.this.bannerAd.setTag(1);
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {

            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {

            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {

            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {

            }
        });
        bannerAd.loadAd();

        closeAdDialog = new CloseAdDialog.Builder(activity)
                .setMoPubView(bannerAd)
                .create();
        closeAdDialog.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                bannerAd.destroy();
                bannerAd = null;
                activity.finish();
            }
        });
    }


    public void blockTouchIntercepter(boolean block) {
        touchIntercepter.setLock(block);
    }

    public Types.AutoScroll getCurrentState() {
        return autoScrollState;
    }

    public Types.TimelineMode getCurrentMode() {

        return timelineMode;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public boolean isOnScrollHorizontal() {
        return horizontalScrolling;
    }

    /**
     * Animated form; the two-argument method with changeDirectly false.
     */
    public void animate(Types.AutoScroll ntoBeContinued) {
        animate(ntoBeContinued, false);
    }

    @SuppressLint("NewApi")
	public void animate(Types.AutoScroll toBeContinued, boolean changeDirectly) {
        if (scrollAnimation != null) {
            scrollAnimation.cancel(true);
        }
        autoScrollState = toBeContinued;
        MainViewControllerOrientationWatcher.getInstance().setCurrentStatus(autoScrollState);

        int goingScrollX = 0;
        int currentScrollX = 0;
        int intendedScrollX = 0;
        int scrollDistance = 0;
        int context_staticContentWidth = contentWidth;

        touchIntercepter.setLock(true);

        /************ calc starting ******************/
        if (toBeContinued == Types.AutoScroll.LOADING_IN_LEFT) {
            goingScrollX = ( (context_staticContentWidth - closedScrollX)
                    * -1 );
        } else if (toBeContinued == Types.AutoScroll.LOADING_IN_RIGHT) {
            goingScrollX = closedScrollX + context_staticContentWidth;
        } else if (toBeContinued == Types.AutoScroll.OPEN_LEFT) {
            goingScrollX = (context_staticContentWidth - leftViewWidth - 2 * closedScrollX)
                    * -1;
        } else if (toBeContinued == Types.AutoScroll.OPEN_RIGHT) {
            goingScrollX = (context_staticContentWidth - rightViewWidth
                    - closedScrollX);
        } else {
            goingScrollX = closedScrollX;

            touchIntercepter.setLock(false);
        }
        /************ calc ending ******************/

        currentScrollX = centerView.getScrollX();
        intendedScrollX = goingScrollX;
        // Already at the target: nothing animates and no finish action runs, so pending settings
        // launches and panel callbacks wait for a later animation.
        if (currentScrollX == intendedScrollX) {
            if (toBeContinued == Types.AutoScroll.CLOSE)
                touchIntercepter.setLock(false);
            return;
        } else if (currentScrollX > intendedScrollX) {
            // Signed distance toward the target. Example: from 0 to -900 it is -900; from -900
            // back to 0 it is +900.
            scrollDistance = Math.abs(currentScrollX - intendedScrollX) * -1;
        } else {
            scrollDistance = Math.abs(currentScrollX - intendedScrollX) * 1;
        }

        if (changeDirectly == false) {
            scrollAnimation = new ScrollAnimation();
            ScrollAnimation.ScrollAniamtionItem scrollAnimationItem
                    = new ScrollAnimation.ScrollAniamtionItem(centerView,
                    scrollDistance, goingScrollX, toBeContinued);
            // Runs when the slide begins: long clicks are locked unless closing, and the
            // intercepter is told an automatic scroll is running.
            scrollAnimationItem.onPreviousAction = new Runnable() {
                @Override
                public void run() {
                    if (toBeContinued != Types.AutoScroll.CLOSE)
                        lockTimelineLongClick();
                    touchIntercepter.setNowAutoScrolling(true);
                }
            };

            // Runs when the slide ends: pull-to-sync and the intercepter are unlocked, pressed
            // rows released, and a pending settings launch performed. LOADING_IN_RIGHT continues
            // into OPEN_RIGHT. The left or right view is told the result, and long clicks unlock
            // after 1000 ms.
            scrollAnimationItem.onFinishAction = new Runnable() {
                @Override
                public void run() {
                    if (pullToSync != null)
                        pullToSync.setLock(false);
                    touchIntercepter.setDragOrientation(null);
                    touchIntercepter.setNowAutoScrolling(false);
                    try {
                        timelinePressedRelease();
                        scrollAnimation = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (pendingSettingsLaunch) {
                        UpdateAction.execute(activity, Types.LeftUi.LAUNCH_SETTING);
                        pendingSettingsLaunch = false;
                    }

                    if (toBeContinued == Types.AutoScroll.LOADING_IN_RIGHT) {
                        animate(Types.AutoScroll.OPEN_RIGHT);
                    }
                    // After closing, a footer left in sync state once no sync is running is
                    // corrected. Fewer than 80 rows mark it no-more. Otherwise, if the last note
                    // is visible, it is hidden and the next page is requested.
                    if (toBeContinued == Types.AutoScroll.CLOSE) {
                        if (SyncManager.getIntance(activity).isNowSynchronizing() == false) {
                            if (loadMoreFooter.isNowSync()) {
                                if (timelineAdapter.getCount() < 80) {
                                    loadMoreFooter.nomore();
                                } else if (timelineAdapter.getCount() >= 80) {
                                    if (timelineList.getLastVisiblePosition()
                                            == timelineAdapter.getCount() - 1) {
                                        loadMoreFooter.unvisible();
                                        loadMore();
                                    }
                                }
                            }
                        }
                    }

                    dleayedUnLockTimelineLongClick(1000);

                    if (toBeContinued == Types.AutoScroll.CLOSE) {
                        flavaApplication.getLeftViewController().pauseSerendipity();

                        if (Main.leftViewMode != Types.LeftViewMode.MAIN) {
                            if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN
                                    || flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT) {
                                //do nothing..
                            } else {
                                flavaApplication.getLeftViewController().closeFamList(false);
                            }
                        }
                    } else if (toBeContinued == Types.AutoScroll.OPEN_LEFT) {
                        flavaApplication.getLeftViewController().startSerendipity();
                        flavaApplication.getLeftViewController().checkSwitchLine();
                    } else if (toBeContinued == Types.AutoScroll.OPEN_RIGHT) {
                        flavaApplication.getRightViewController2().viewDidAppear();
                    }

                    // A list scroll interrupted by the slide may never report idle, so the idle
                    // handling is done here instead.
                    if (scrolling) {
                        scrolling = false;
                        touchIntercepter.setNowScrollingTimeline(false);
                        uiUpdater.post(hideOverlaysRunnable);
                        uiUpdater.post(hideIconsRunnable);
                        uiUpdater.post(scrollToLastRunnable);
                    }
                }
            };
            // Pull-to-sync stays locked for the slide's duration; the finish action unlocks it.
            if (pullToSync != null)
                pullToSync.setLock(true);
            if (Build.VERSION.SDK_INT < 11) {
                scrollAnimation.execute(scrollAnimationItem);
            } else {
                scrollAnimation.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, scrollAnimationItem);
            }
        } else {
            // The direct path jumps without an animation, so none of the start or finish actions
            // above run.
            if (toBeContinued != Types.AutoScroll.CLOSE) {
                touchIntercepter.setLock(true);
            }
            centerView.scrollTo(goingScrollX, 0);
        }
    }

    /**
     * Non-null while a page is loading, which makes loadMore a no-op. It is cleared in
     * handleLoadResult or cancelLoadMoreTask, not in onCancelled.
     */
    LoadMoreTask loadMoreTask = null;

    /**
     * Requests the next page unless the mode does not page (SINGLE_PAGE, RECENT) or a page is
     * already loading. execute() uses AsyncTask's default executor.
     */
    public void loadMore() {
        Types.SortMode sortMode = flavaApplication.getSortMode();
        if (sortMode == Types.SortMode.SINGLE_PAGE || sortMode == Types.SortMode.RECENT)
            return;
        if (loadMoreTask != null)
            return;
        loadingMore = true;

        loadMoreTask = new LoadMoreTask();
        loadMoreTask.execute(new Void[0]);
    }

    /**
     * Removes the thumb, overlay and snap-back callbacks, then clears and drops the pull-to-sync
     * controller so it is not used after destruction.
     */
    void releaseCallbacks() {

        uiUpdater.removeCallbacks(updateThumbRunnable);
        uiUpdater.removeCallbacks(hideOverlaysRunnable);
        uiUpdater.removeCallbacks(scrollToLastRunnable);

        if (pullToSync != null) {
            pullToSync.clear();
            pullToSync = null;
        }

    }

    /**
     * Unsubscribes the four listeners added in register, destroys the banner if still present, and
     * releases callbacks.
     */
    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {

        flavaApplication.removeSyncListener(syncListener);
        flavaApplication.removeOnUpdatedNoteListener(noteListener);
        flavaApplication.removeOnUpdatedMemberStatusListener(memberStatusListener);
        flavaApplication.removeOnUpdatedInboundInfoListener(inboundInfoListener);

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        releaseCallbacks();
    }

    /**
     * Delegates to TimelineListView.refresh; called after slides, zooms and reloads to release
     * pressed rows.
     */
    public synchronized void timelinePressedRelease() {
        timelineList.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A non-OK result from note detail is used as the row to select. RESULT_OK is -1, so any
        // other code, including RESULT_CANCELED (0, which selects the top row), becomes a
        // position.
        if (requestCode == REQUEST_NOTE_DETAL) {
            if (resultCode != Activity.RESULT_OK)
                timelineList.setSelection(resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public TimelineAdapter getTimelineAdapter() {
        return timelineAdapter;
    }

    /**
     * Skipped on an empty adapter; only the footer row would be present.
     */
    public void moveToTop() {
        if (timelineAdapter.getCount() > 0)
            timelineList.setSelection(0);
    }

    /**
     * Returns from month or year view to the timeline. Long clicks unlock, and 300 ms later
     * touches are handed back and the selector reset. If the navigation label or the application
     * reports sorting, the first page is reloaded and scrolled to the top after the switch, with
     * the loading indicator shown. Without animation the reload runs at once and timelineMode is
     * not changed.
     */
    public void showTimeline(boolean animated) {

        dleayedUnLockTimelineLongClick();
        timelineList.postDelayed(new Runnable() {
            @Override
            public void run() {
                timelinePressedRelease();
                setTouchConsumed(false);
                UpdateAction.execute(activity, Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE);
            }
        }, 300);

        scheduleHideThumb();

        Animation.AnimationListener ialistener = null;
        if (navigationBar.isNavigationLabelSorted() == true) {
            if (flavaApplication.isSorted()) {
                ialistener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        uiUpdater.sendEmptyMessage(Types.MainUi.INITIALIZE_RELOAD_ADAPTER.actionId);
                        UpdateAction.execute(activity, Types.MainUi.LIST_GO_TO_TOP);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
            } else {
                ialistener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        UpdateAction.execute(activity, Types.MainUi.INITIALIZE_RELOAD_ADAPTER);
                        UpdateAction.execute(activity, Types.MainUi.LIST_GO_TO_TOP);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
            }
        } else {
            if (flavaApplication.isSorted()) {
                ialistener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        uiUpdater.sendEmptyMessage(Types.MainUi.INITIALIZE_RELOAD_ADAPTER.actionId);
                        UpdateAction.execute(activity, Types.MainUi.LIST_GO_TO_TOP);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
            } else {
                ialistener = null;
            }

        }

        if (ialistener != null)
            UpdateAction.execute(activity, Types.MainUi.REQUEST_TIMELINE_LOADING);

        if (animated) {
            dateSortViewManager.switchDown(timelineList, dateSortViewManager.getCurrentView(), ialistener);
            timelineMode = Types.TimelineMode.TIMELINE;
        } else {
            if (ialistener != null)
                ialistener.onAnimationEnd(null);
        }

        navigationBar.refreshLabel();
    }

    /**
     * Rows at or beyond the note count (the footer) are ignored.
     */
    public void moveToRow(int row) {

        if (row < timelineAdapter.getCount())
            timelineList.setSelection(row);
    }

    @Override
    public void onBackPressed() {
        if (timelineMode == Types.TimelineMode.TIMELINE && autoScrollState == Types.AutoScroll.CLOSE) {
            if (navigationBar.isShowingMenu()) {
                navigationBar.hideMenu();
            } else {
                if (!closeAdDialog.isShowing()) {
                    closeAdDialog.show();
                }
            }
        } else if (timelineMode != Types.TimelineMode.TIMELINE && autoScrollState == Types.AutoScroll.CLOSE) {
            touchInterceptListener.onZoomOut();
        } else {
            if (autoScrollState != Types.AutoScroll.CLOSE
                    && Main.isLockMoveToMain == false) {
                if (autoScrollState == Types.AutoScroll.OPEN_LEFT
                        && Main.leftViewMode != Types.LeftViewMode.MAIN) {
                    flavaApplication.getLeftViewController().closeFamList(true);
                    return;
                } else {
                    if (scrollAnimation != null) {
                        scrollAnimation.cancel(true);
                        pullToSync.setLock(false);
                    }
                    if (flavaApplication.getMainViewController().getCurrentState() == Types.AutoScroll.OPEN_RIGHT) {
                        if (flavaApplication.getRightViewController2().getUserInteraction()) {
                            animate(Types.AutoScroll.CLOSE);
                            FlurryAgent.logEvent(Types.FlurryAction.Timeline_PV.toString());
                        }
                    } else {
                        animate(Types.AutoScroll.CLOSE);
                        FlurryAgent.logEvent(Types.FlurryAction.Timeline_PV.toString());
                    }
                }
            }
        }

    }

    /**
     * Set to null once destroyed, either by the close dialog or by onDestroy, so destroy runs at
     * most once.
     */
    private MoPubView bannerAd;
    private CloseAdDialog closeAdDialog;

    @Override
    public void onResume() {
        if (((ThreeDFrameLayout) rootView.findViewById(R.id.fake_composition)).isFront()) {
            ((ThreeDFrameLayout) rootView.findViewById(R.id.fake_composition)).initalizeParentsView();

            touchIntercepter.setLock(false);

            if (addExtButton.getVisibility() == View.VISIBLE)
                addExtButton.setEnabled(true);

            dragHandleButton.setEnabled(true);
        }

        //Check review popup condition
        int write_note_cnt = FlavaPreference.getInstance(parentActivity).getIntPref(
                Types.ReviewPopupType.KEY_WRITE_NOTE.toString());
        // Review prompts use the written-note count. 10 to 29 offer the first prompt when its flag
        // check passes. 30 or more offer the second and then store -1, which stops all later
        // checks. Example: 12 selects the 10 flag; 35 selects the 20 flag and disables prompts.
        if (write_note_cnt != -1) {
            if ((write_note_cnt >= 10) && (write_note_cnt < 30)) {
                if (ReviewPopup.checkReivewPopup(parentActivity,
                        Types.ReviewPopupType.KEY_WRITE_NOTE_10_FLAG.toString())) {
                    ReviewPopup.showReviewPopDialog(parentActivity,
                            Types.ReviewPopupType.KEY_WRITE_NOTE_10_FLAG.toString());
                }
            } else if (write_note_cnt >= 30) {
                if (ReviewPopup.checkReivewPopup(parentActivity,
                        Types.ReviewPopupType.KEY_WRITE_NOTE_20_FLAG.toString())) {
                    ReviewPopup.showReviewPopDialog(parentActivity,
                            Types.ReviewPopupType.KEY_WRITE_NOTE_20_FLAG.toString());
                    FlavaPreference.getInstance(parentActivity).setIntPref(
                            Types.ReviewPopupType.KEY_WRITE_NOTE.toString(), -1);
                }
            }
        }

        // Resets the selector, refreshes the adapter, hides the thumb, clears cached thumbnails
        // and rebuilds the filter indicator on every resume.
        UpdateAction.execute(activity, Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE);
        UpdateAction.execute(activity, Types.MainUi.UPDATE_ADAPTER);
        timelineThumb.setVisibility(View.GONE);

        BitmapManager.getInstance().clearDumpThumbnails();

        refreshBottomIndicator();

        // When offline and a server database still exists, the user info is removed but the
        // database kept, logout is announced and the first page reloaded. If the KEY_OLD_USER_CHK
        // preference key exists, the walk-through sign page replaces this activity.
        if (!FlavaAccountManager.getInstance(activity).isOnline()) {
            // logged out, but the server database still exists
            if (DBHandler.getInstance(activity).checkServerDatabase()) {
                FlavaAccountManager.getInstance(activity).removeUserInfoWithOutDB();
                flavaApplication.onLogout();
                reloadTimeline(false);
            }

            if (FlavaPreference.getInstance(parentActivity).isContainKey(
                    "KEY_OLD_USER_CHK")) {
                Intent intent = new Intent(parentActivity, WalkThroughSignPage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        } else {
            // Only a logged-in user triggers a sync check and asks for the friend bar's inbound count.
            pullToSync.checkSyncForView();
            flavaApplication.getInboundCountInfo();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Logs a timeline page view each time the screen starts.
        FlurryAgent.logEvent(Types.FlurryAction.Timeline_PV.toString());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /********* override for load more task ***********/
    class LoadMoreTask extends AsyncTask {

        /**
         * Called from the background thread. The append is queued on the UI thread before
         * onPostExecute is, so rows are in the adapter before handleLoadResult sends
         * UPDATE_ADAPTER.
         */
        synchronized void addNotesOnUi(final Vector<FlavaNote> onUiNotes) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timelineAdapter.addTimelineNotes(onUiNotes);
                }
            });
        }

        /**
         * Starts with isNoMore true, so every early return ends paging and the footer shows
         * no-more. Friend modes fetch 50 flavas after the last row's pid; other modes read from
         * the local database at the current count. Paging continues only when a full page arrived:
         * rows kept plus a dropped duplicate equal the limit.
         */
        public LoadMoreResult loadMoreNotes() {

            LoadMoreResult ret = new LoadMoreResult(null);

            Vector<FlavaNote> newNotes = null;
            ret.isNoMore = true;
            int limitCount = 80;
            int overlapDropped = 0;
            Types.SortMode sortMode = flavaApplication.getSortMode();
            if (sortMode == Types.SortMode.FRIEND_IN || sortMode == Types.SortMode.FRIEND_OUT) {
                limitCount = 50;
                String savedErrorString = activity.getString(R.string.st_err_server);
                String auth_token = FlavaAccountManager.getInstance(activity)
                        .getAuthToken();
                if (auth_token == null) {
                    ret.errorMsg = savedErrorString;
                    return ret;
                }
                newNotes = null;
                FlavaList newfamnotes = null;
                if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN) {

                }
                // A selected friend is required here; its user id scopes the inbound or outbound
                // request.
                String friendId = (FamSvcManager.getInstance(activity).getSelectedFriend()).friend.user.userID;
                String lastPID = "";
                if (timelineAdapter.getCount() > 0) {
                    lastPID = timelineAdapter.getItem(timelineAdapter.getCount()
                            - 1).pid;
                }
                ShareService.Client client = (ShareService.Client) ClientFactory.getInstance()
                        .getClient(Types.ClientType.SHARE);
                try {
                    if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN) { // friend in
                        newfamnotes = client.getInbound(auth_token, friendId, lastPID,
                                limitCount);
                    } else { // friend out
                        newfamnotes = client.getOutbound(auth_token, friendId, lastPID,
                                limitCount);
                    }
                    Logger.p("loadMore - count=" + newfamnotes.getFlavasSize() + "/" + newfamnotes.totalCount);
                } catch (CoreException e) {
                    // NOT_FOUND_DATA ends paging quietly; any other CoreException or a Thrift
                    // error also ends paging but leaves the server error message for a toast.
                    e.printStackTrace();
                    if (e.getWhat() != CoreErrCode.NOT_FOUND_DATA) {
                        ret.errorMsg = savedErrorString;
                    }
                    return ret;
                } catch (TException e) {
                    e.printStackTrace();
                    ret.errorMsg = savedErrorString;
                    return ret;
                }
                // Cancellation is checked after the network call, before each conversion and
                // before appending, so a cancelled task adds no rows.
                if (isCancelled() == true) return ret;

                if (newfamnotes == null || newfamnotes.getFlavasSize() == 0) {
                    return ret;
                }

                newNotes = new Vector<FlavaNote>();

                // Inbound flavas are converted to notes. Outbound flavas are looked up locally by
                // pid, and ones that are not found are skipped. Skipped items make the page short
                // and stop paging. Example: 50 returned with 2 missing gives 48, which is not 50.
                if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN) {
                    for (Flava flava : newfamnotes.getFlavas()) {
                        if (isCancelled() == true)
                            return ret;

                        FlavaNote savedNote = FlavaNoteUtil.famFlavaToFlavaNote(activity,
                                flava);
                        if (savedNote != null) {
                            newNotes.add(savedNote);
                        }
                    }
                } else {
                    for (Flava flava : newfamnotes.getFlavas()) {
                        if (isCancelled() == true)
                            return ret;

                        FlavaNote savedNote = DBHandler.getInstance(activity)
                                .getNote(flava.pid);
                        if (savedNote != null) {
                            newNotes.add(savedNote);
                        }
                    }
                }

                if (isCancelled() == true)
                    return ret;
                addNotesOnUi(newNotes);

            } else {
                // NORMAL and TAG read from offset count. SERENDIPITY returns at once, which marks
                // no-more.
                if (sortMode == Types.SortMode.NORMAL) {
                    newNotes = DBHandler.getInstance(activity).getNotes(timelineAdapter.getCount());
                } else if (sortMode == Types.SortMode.TAG) {
                    newNotes = DBHandler.getInstance(activity).getNotes(
                            flavaApplication.getTag(),
                            timelineAdapter.getCount());
                } else if (sortMode == Types.SortMode.SERENDIPITY) {
                    return ret;
                }

                // The database page may start with the row already shown last; it is removed and
                // counted in overlapDropped. Example: 80 read with the first duplicated gives 79 +
                // 1 = 80, so more pages follow.
                if (timelineAdapter.getCount() > 0 && newNotes.size() > 0)
                    if (newNotes.get(0).idx == timelineAdapter.getItem(timelineAdapter.getCount() - 1).idx) {
                        newNotes.remove(0);
                        overlapDropped = 1;
                    }
                addNotesOnUi(newNotes);
            }

            if (newNotes.size() + overlapDropped == limitCount) {
                ret.isNoMore = false;
            }

            return ret;
        }

        protected LoadMoreResult runLoadInBackground(Void... params) {

            LoadMoreResult ret = loadMoreNotes();
            return ret;
        }

        /**
         * A full page refreshes the adapter and hides the footer, ready for the next scroll;
         * otherwise the footer shows no-more. The task reference and busy flag are then cleared,
         * and any error message is shown as a toast.
         */
        protected void handleLoadResult(LoadMoreResult result) {

            if (result.isNoMore) {
                loadMoreFooter.nomore();
            } else {
                UpdateAction.execute(activity, Types.MainUi.UPDATE_ADAPTER);
                loadMoreFooter.unvisible();
            }

            loadMoreTask = null;
            loadingMore = false;

            if (result.errorMsg != null)
                UiNotificationUtil.showToast(activity, result.errorMsg);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runLoadInBackground(
                    (Void[])params);
        }

        @Override
        protected void onPreExecute() {
            if (loadMoreFooter != null) loadMoreFooter.progress();
        }

        /**
         * Clears only the busy flag; cancelLoadMoreTask, which issues the cancel, clears
         * loadMoreTask and the footer itself.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadingMore = false;
        }

        @Override
        protected void onPostExecute(Object o) {
            LoadMoreResult ret =
                    (LoadMoreResult)o;
            handleLoadResult(
                    ret);
        }
    }
    /********* override for load more task ***********/
}
