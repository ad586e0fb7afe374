/*
 * Runs a four-page animated introduction whose description pager, swipe area and Skip/Next buttons
 * all drive one shared currentPage index. Each page change goes through showPage, which cancels
 * pending timers, resets every animated view to its starting state, and then schedules that page's
 * steps as delayed handler messages. The handler in bindViews maps each message code to an
 * animation, but only while currentPage still names the page the code belongs to. Leaving the
 * walkthrough goes to Main when the account is already online; otherwise the sign page is opened
 * for a result, and a RESULT_OK records the walkthrough as seen before Main opens.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.TypedValue;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.animation.AnimationTool;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.ViewUnbindHelper;
import net.braremex.flava.view.PageIndicators;
import net.braremex.flava.view.TextViewWriter;

public class WalkThrough extends FlavaActivity {
    /**
     * Message codes for the timed steps, grouped by page into separate numeric ranges (0-5, 10-14,
     * 110-114, 210-214); the handler also checks currentPage before it reads a code.
     */
    public static final int WHAT_P1_TITLE = 0;
    public static final int WHAT_P1_DES1 = 1;
    public static final int WHAT_P1_DES2 = 2;
    public static final int WHAT_P1_ICON1 = 3;
    public static final int WHAT_P1_ICON2 = 4;
    public static final int WHAT_P1_ICON3 = 5;

    public static final int WHAT_P2_THUMB1 = 10;
    public static final int WHAT_P2_THUMB2 = 11;
    public static final int WHAT_P2_THUMB3 = 12;
    public static final int WHAT_P2_THUMB4 = 13;
    public static final int WHAT_P2_PAGE1 = 14;

    public static final int WHAT_P3_TAG_ICON1 = 112;
    public static final int WHAT_P3_TAG_ICON2 = 113;
    public static final int WHAT_P3_TAG_ICON3 = 114;
    public static final int WHAT_P3_SLIDE_LEFT = 111;
    public static final int WHAT_P3_SLIDE_RIGHT = 110;

    public static final int WHAT_P4_DEVICE_ICON1 = 211;
    public static final int WHAT_P4_DEVICE_ICON2 = 212;
    public static final int WHAT_P4_DEVICE_ICON3 = 213;
    public static final int WHAT_P4_DEVICE_ICON4 = 214;
    public static final int WHAT_P4_MAIN_SLIDE = 210;

    /**
     * Delays in milliseconds, all counted from the same moment because showPage posts every step
     * of a page at once. Page 1 shows both descriptions together at 1100 ms and then the icons 200
     * ms apart (1300, 1500, 1700).
     */
    public static final int DELAY_P1_TITLE = 400;
    public static final int DELAY_P1_DES1 = 1100;
    public static final int DELAY_P1_DES2 = 1100;
    public static final int DELAY_P1_ICON1 = 1300;
    public static final int DELAY_P1_ICON2 = 1500;
    public static final int DELAY_P1_ICON3 = 1700;

    /**
     * Page 2 runs in the reverse of its naming: the flipper moves at 400, then THUMB4 at 800,
     * THUMB3 at 900, THUMB2 at 1000, and THUMB1 last at 1600.
     */
    public static final int DELAY_P2_THUMB1 = 1600;
    public static final int DELAY_P2_THUMB2 = 1000;
    public static final int DELAY_P2_THUMB3 = 900;
    public static final int DELAY_P2_THUMB4 = 800;
    public static final int DELAY_P2_PAGE1 = 400;

    /**
     * On page 3, SLIDE_RIGHT starts at 400 and lasts 300 ms, so the sort layout appears at about
     * 700 ms, before TAG_ICON1 hides the sliding view at 1000 and SLIDE_LEFT brings in the tag
     * layout at 2300.
     */
    public static final int DELAY_P3_SLIDE_RIGHT = 400;
    public static final int DELAY_P3_SLIDE_LEFT = 2300;
    public static final int DELAY_P3_TAG_ICON1 = 1000;
    public static final int DELAY_P3_TAG_ICON2 = 1600;
    public static final int DELAY_P3_TAG_ICON3 = 2200;

    public static final int DELAY_P4_MAIN_SLIDE = 400;
    public static final int DELAY_P4_DEVICE_ICON1 = 800;
    public static final int DELAY_P4_DEVICE_ICON2 = 900;
    public static final int DELAY_P4_DEVICE_ICON3 = 1000;
    public static final int DELAY_P4_DEVICE_ICON4 = 1100;

    /**
     * Passed to startActivityForResult; onActivityResult acts on any RESULT_OK without comparing
     * the request code.
     */
    private static final int SIGN_IN_REQUEST_CODE = 10131;
    /**
     * Sets how many dots the indicator shows; the pager's own page count comes from the titles
     * array instead.
     */
    private static final int PAGE_COUNT = 4;
    /**
     * Holds the activity so that the anonymous listeners and the handler can pass it as a Context.
     */
    private Activity activity = this;

    private final int page1Index = 0;
    private final int page2Index = 1;
    private final int page3Index = 2;
    private final int page4Index = 3;

    /**
     * Shared by the touch listener, both buttons, the pager listener and the handler; the handler
     * ignores any message whose page does not match it.
     */
    private int currentPage = 0;
    /**
     * Is set to page4Index while the last page is shown, and to -1 once the buttons have been
     * faded back after leaving that page, so the fade runs only once per visit to the last page.
     */
    private int navState = 0;
    /**
     * Keeps the running share frame animation so that resetPages can stop it and clear the icon's
     * background.
     */
    private AnimationDrawable shareAnimation;

    private View page1;
    private View page2;
    private View page3;
    private View page4;

    private TextView page1Title;
    private TextView page1Description1;
    private TextView page1Description2;
    private ImageView page1Icon1;
    private ImageView page1Icon2;
    private ImageView page1Icon3;

    private ImageView page2Img1;
    private ImageView page2Img2;
    private ImageView page2Img3;
    private ImageView page2Img4;
    private LinearLayout page2Layout;
    private ViewFlipper page2Flipper;

    private ImageView page3Icon1;
    private ImageView page3Icon2;
    private ImageView page3Icon3;
    private RelativeLayout page2View;
    private RelativeLayout page3Layout;
    private RelativeLayout page3SortLayout;
    private ImageView page3SortIcon1;
    private ImageView page3SortIcon2;

    private ImageView deviceIcon1;
    private ImageView deviceIcon2;
    private ImageView deviceIcon3;
    private ImageView deviceIcon4;
    private RelativeLayout mainLayout;
    private Button skipButton;
    private Button nextButton;
    private ImageView touchImage;
    private ImageView mainShareIcon;

    private TextViewWriter titleWriter;
    private PageIndicators indicator = null;

    private String[] titles;
    private String[] descriptions;
    private ViewPager descriptionPager;
    private DescriptionPagerAdapter pagerAdapter;

    private RelativeLayout descriptionLayout;
    private RelativeLayout naviLayout;

    /**
     * Is created in bindViews and stays null until then, which is why onDestroy checks it while
     * showPage does not.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: smallScreen must be known before bindViews sizes the layouts and builds
        // the adapter, and the handler and views that bindViews creates must exist before the
        // listeners are set and the first page is shown.
        super.onCreate(savedInstanceState);

        // LAYOUT
        setContentView(R.layout.act_walkthrough);
        smallScreen = isSmallScreen();

        // BIND VIEWS
        bindViews();

        setListeners();

        // SHOW FIRST PAGE
        showPage(currentPage);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Runnables that scheduleMessage posted and any message still queued, so that no
        // step touches views after the activity is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // Also stops the share animation and clears every fill-after transform before the view
        // tree is unbound.
        resetPages();
        ViewUnbindHelper.unbindReferences(getWindow().getDecorView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached when the sign page finishes, whatever request started it.
        if (resultCode == RESULT_OK) {
            FlavaCacheManager.getInstance(activity).recordWalkThrough();

            Intent intent = new Intent(activity, Main.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the account is already online (for example, right after signing in), the walkthrough
        // is skipped and the user goes straight to Main after a sync is started.
        if (FlavaAccountManager.getInstance(activity).isOnline()) {
            SyncManager.getIntance(activity).sync();
            Intent intent = new Intent(activity, Main.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Written once in onCreate and read by bindViews and by the adapter, each time a description
     * page is built.
     */
    private boolean smallScreen = false;

    private void showPage(int pageIndex) {
        // Cancels the timers left over from the previous page so that they cannot fire during the
        // new one; Runnables that have already run are filtered by the currentPage check in the
        // handler.
        handler.removeCallbacksAndMessages(null);
        // Puts every animated view back to its starting visibility with no transform, so a page
        // that is visited again replays from the beginning.
        resetPages();
        indicator.setPage(pageIndex);

        if (pageIndex == page1Index) {
            // Clears the typed title so that the typewriter effect starts again from empty at 400
            // ms.
            titleWriter.setText("");
            page1.setVisibility(View.VISIBLE);

            scheduleMessage(WHAT_P1_TITLE, DELAY_P1_TITLE);
            scheduleMessage(WHAT_P1_DES1, DELAY_P1_DES1);
            scheduleMessage(WHAT_P1_DES2, DELAY_P1_DES2);
            scheduleMessage(WHAT_P1_ICON1, DELAY_P1_ICON1);
            scheduleMessage(WHAT_P1_ICON2, DELAY_P1_ICON2);
            scheduleMessage(WHAT_P1_ICON3, DELAY_P1_ICON3);

        } else if (pageIndex == page2Index) {
            page2.setVisibility(View.VISIBLE);
            // Removes the flipper's animations before it jumps back to child 0, so the reset does
            // not play a slide; the WHAT_P2_PAGE1 step puts them back before it moves the flipper.
            page2Flipper.setInAnimation(null);
            page2Flipper.setOutAnimation(null);
            page2Flipper.setDisplayedChild(0);

            scheduleMessage(WHAT_P2_THUMB1, DELAY_P2_THUMB1);
            scheduleMessage(WHAT_P2_THUMB2, DELAY_P2_THUMB2);
            scheduleMessage(WHAT_P2_THUMB3, DELAY_P2_THUMB3);
            scheduleMessage(WHAT_P2_THUMB4, DELAY_P2_THUMB4);
            scheduleMessage(WHAT_P2_PAGE1, DELAY_P2_PAGE1);

        } else if (pageIndex == page3Index) {
            page3.setVisibility(View.VISIBLE);

            scheduleMessage(WHAT_P3_SLIDE_RIGHT, DELAY_P3_SLIDE_RIGHT);
            scheduleMessage(WHAT_P3_SLIDE_LEFT, DELAY_P3_SLIDE_LEFT);
            scheduleMessage(WHAT_P3_TAG_ICON1, DELAY_P3_TAG_ICON1);
            scheduleMessage(WHAT_P3_TAG_ICON2, DELAY_P3_TAG_ICON2);
            scheduleMessage(WHAT_P3_TAG_ICON3, DELAY_P3_TAG_ICON3);

        } else if (pageIndex == page4Index) {
            page4.setVisibility(View.VISIBLE);

            scheduleMessage(WHAT_P4_MAIN_SLIDE, DELAY_P4_MAIN_SLIDE);
            scheduleMessage(WHAT_P4_DEVICE_ICON1, DELAY_P4_DEVICE_ICON1);
            scheduleMessage(WHAT_P4_DEVICE_ICON2, DELAY_P4_DEVICE_ICON2);
            scheduleMessage(WHAT_P4_DEVICE_ICON3, DELAY_P4_DEVICE_ICON3);
            scheduleMessage(WHAT_P4_DEVICE_ICON4, DELAY_P4_DEVICE_ICON4);

        }
    }

    /**
     * Posts a delayed Runnable that later sends the code as a message, so both kinds of entry sit
     * in the handler's queue and one removeCallbacksAndMessages(null) cancels either.
     */
    private void scheduleMessage(final int what, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = what;
                handler.sendMessage(message);
            }
        }, delay);
    }

    /**
     * Builds the translate animation for the handler's slide steps: THUMB1 moves the view down by
     * the thumb height, SLIDE_LEFT slides in from the left margin offset back to its place,
     * MAIN_SLIDE moves down over 500 ms, and any other code (in practice SLIDE_RIGHT) moves right
     * by the left margin. Fill-after keeps each view at its end position until resetPages clears
     * it.
     */
    private void animatePage(final int type, View view) {
        TranslateAnimation anim;
        if (type == WHAT_P2_THUMB1) {
            anim = new TranslateAnimation(0, 0, 0,
                    getResources().getDimension(R.dimen.wt_page2_thumb_height));
            anim.setFillAfter(true);
            anim.setDuration(300);
        } else if (type == WHAT_P3_SLIDE_LEFT) {
            // The tag layout starts out GONE after resetPages, so it has to be made visible before
            // its slide-in can be seen.
            page3Layout.setVisibility(View.VISIBLE);
            anim = new TranslateAnimation(getResources()
                    .getDimension(R.dimen.wt_page3_left_margin), 0, 0, 0);
            anim.setFillAfter(true);
            anim.setDuration(300);
        } else if (type == WHAT_P4_MAIN_SLIDE) {
            anim = new TranslateAnimation(0, 0, 0,
                    getResources().getDimension(R.dimen.wt_main_translate_height));
            anim.setFillAfter(true);
            anim.setDuration(500);
        } else {
            anim = new TranslateAnimation(0,
                    getResources().getDimension(R.dimen.wt_page3_left_margin), 0, 0);
            anim.setFillAfter(true);
            anim.setDuration(300);
        }

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains each slide to a follow-up step: after page 2's layout drops, the first
                // thumbnail slides in; after page 3's right slide, the sort layout appears; after
                // page 4's main layout drops, the share frame animation begins.
                if (type == WHAT_P2_THUMB1) {
                    AnimationTool.setAnimation(page2Img1, R.anim.wt_slide_left_in);
                } else if (type == WHAT_P3_SLIDE_RIGHT) {
                    page3SortLayout.setVisibility(View.VISIBLE);
                } else if (type == WHAT_P4_MAIN_SLIDE) {
                    mainShareIcon.setBackgroundResource(R.drawable.ani_wt_share);
                    shareAnimation = (AnimationDrawable) mainShareIcon.getBackground();
                    // A frame animation that is already running does not restart on start(), so it
                    // is stopped first to make it replay from the first frame.
                    shareAnimation.stop();
                    shareAnimation.start();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Clearing the animation also drops any fill-after translation, so the view returns to its
     * laid-out position.
     */
    private void setVisibilityAndClear(View view, int visibility) {
        view.setVisibility(visibility);
        view.clearAnimation();
    }

    private float touchDownX;
    private float touchUpX;

    // Displays below 720x1280 get the compact description/navigation layout
    private boolean isSmallScreen() {
        // Both sides must be below the limits: 480x800 gives true, while 600x1280 gives false
        // because its height is not below 1280.
        if (EtcUtils.getDisplayWidth(activity) < 720
                && EtcUtils.getDisplayHeight(activity) < 1280)
            return true;
        else
            return false;
    }


    /**
     * Page-specific views are looked up inside their page container, while the device icons,
     * buttons, indicator and pager are looked up in the whole window.
     */
    private void bindViews() {
        page1 = findViewById(R.id.wtPage1);
        page2 = findViewById(R.id.wtPage2);
        page3 = findViewById(R.id.wtPage3);
        page4 = findViewById(R.id.wtPage4);

        page1Title = (TextView) page1.findViewById(R.id.page1_title);
        page1Description1 = (TextView) page1.findViewById(R.id.page1_description1);
        page1Description2 = (TextView) page1.findViewById(R.id.page1_description2);
        page1Icon1 = (ImageView) page1.findViewById(R.id.page1_icon1);
        page1Icon2 = (ImageView) page1.findViewById(R.id.page1_icon2);
        page1Icon3 = (ImageView) page1.findViewById(R.id.page1_icon3);

        page2Img1 = (ImageView) page2.findViewById(R.id.page2_img1);
        page2Img2 = (ImageView) page2.findViewById(R.id.page2_img2);
        page2Img3 = (ImageView) page2.findViewById(R.id.page2_img3);
        page2Img4 = (ImageView) page2.findViewById(R.id.page2_img4);
        page2Layout = (LinearLayout) page2.findViewById(R.id.page2_layout);
        page2Flipper = (ViewFlipper) page2.findViewById(R.id.page2ViewFlipper);

        page3Icon1 = (ImageView) page3.findViewById(R.id.page3Icon1);
        page3Icon2 = (ImageView) page3.findViewById(R.id.page3Icon2);
        page3Icon3 = (ImageView) page3.findViewById(R.id.page3Icon3);
        // This RelativeLayout lives inside page 3 and is the view that page 3 slides right and
        // later hides.
        page2View = (RelativeLayout) page3.findViewById(R.id.page2View);
        page3Layout = (RelativeLayout) page3.findViewById(R.id.page3Layout);
        page3SortLayout = (RelativeLayout) page3.findViewById(R.id.page3SortLayout);
        page3SortIcon1 = (ImageView) page3.findViewById(R.id.page3_sort_icon1);
        page3SortIcon2 = (ImageView) page3.findViewById(R.id.page3_sort_icon2);

        deviceIcon1 = (ImageView) findViewById(R.id.wtDeviceIcon1);
        deviceIcon2 = (ImageView) findViewById(R.id.wtDeviceIcon2);
        deviceIcon3 = (ImageView) findViewById(R.id.wtDeviceIcon3);
        deviceIcon4 = (ImageView) findViewById(R.id.wtDeviceIcon4);
        mainLayout = (RelativeLayout) findViewById(R.id.wtMainLayout);
        skipButton = (Button) findViewById(R.id.wtSkip);
        nextButton = (Button) findViewById(R.id.wtNext);
        touchImage = (ImageView) findViewById(R.id.touchImg);
        mainShareIcon = (ImageView) findViewById(R.id.wtMainShareIcon);
        titleWriter = (TextViewWriter) findViewById(R.id.page1_title_writer);

        indicator = (PageIndicators) findViewById(R.id.workthrough_indicator);
        indicator.setMax(PAGE_COUNT);

        titles = getResources().getStringArray(R.array.wt_title);
        descriptions = getResources().getStringArray(R.array.wt_description);

        descriptionPager = (ViewPager) findViewById(R.id.descriptionViewPager);
        pagerAdapter = new DescriptionPagerAdapter(R.layout.row_walkthrough_description);
        descriptionPager.setAdapter(pagerAdapter);

        descriptionLayout = (RelativeLayout) findViewById(R.id.wtDescriptionLayout);
        naviLayout = (RelativeLayout) findViewById(R.id.wtNaviLayout);

        // On small screens the description area gets a fixed height just above the navigation bar,
        // and the navigation bar gets a fixed height pinned to the bottom, in place of the XML
        // sizes.
        if (smallScreen) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.wt_description_hdpi_height));
            lp.addRule(RelativeLayout.ABOVE, R.id.wtNaviLayout);
            descriptionLayout.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.wt_navi_hdpi_height));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            naviLayout.setLayoutParams(lp);
        }

        // A Handler made with no Looper argument is bound to the thread that creates it, here the
        // UI thread in onCreate, so every step runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Messages are matched against the page being shown, so a step from a page the
                // user has already left does nothing.
                if (currentPage == page1Index) {
                    switch (msg.what) {
                        case WHAT_P1_TITLE:
                            // Sets a 10 ms delay per character before the title text is typed out.
                            titleWriter.setCharacterDelay(10);
                            titleWriter.animateText(getString(R.string.wt_page1_text_title));
                            break;
                        case WHAT_P1_DES1:
                            AnimationTool.setAnimation(page1Description1, R.anim.fade_in);
                            break;
                        case WHAT_P1_DES2:
                            AnimationTool.setAnimation(page1Description2, R.anim.fade_in);
                            break;
                        case WHAT_P1_ICON1:
                            AnimationTool.setAnimation(page1Icon1, R.anim.wt_scale_up);
                            break;
                        case WHAT_P1_ICON2:
                            AnimationTool.setAnimation(page1Icon2, R.anim.wt_scale_up);
                            break;
                        case WHAT_P1_ICON3:
                            AnimationTool.setAnimation(page1Icon3, R.anim.wt_scale_up);
                            break;
                    }
                } else if (currentPage == page2Index) {
                    switch (msg.what) {
                        case WHAT_P2_THUMB1:
                            animatePage(WHAT_P2_THUMB1, page2Layout);
                            break;
                        case WHAT_P2_THUMB2:
                            AnimationTool.setAnimation(page2Img2, R.anim.wt_slide_left_in);
                            break;
                        case WHAT_P2_THUMB3:
                            AnimationTool.setAnimation(page2Img3, R.anim.wt_slide_left_in);
                            break;
                        case WHAT_P2_THUMB4:
                            AnimationTool.setAnimation(page2Img4, R.anim.wt_slide_left_in);
                            break;
                        case WHAT_P2_PAGE1:
                            // The flipper was put back on child 0 without animation; showPrevious
                            // from child 0 wraps to the last child, now with slide-in and
                            // slide-out.
                            page2Flipper.setInAnimation(AnimationUtils.loadAnimation(
                                    getApplicationContext(), R.anim.wt_slide_left_in));
                            page2Flipper.setOutAnimation(AnimationUtils.loadAnimation(
                                    getApplicationContext(), R.anim.wt_slide_left_out));
                            page2Flipper.showPrevious();
                            break;
                    }
                } else if (currentPage == page3Index) {
                    switch (msg.what) {
                        case WHAT_P3_SLIDE_RIGHT:
                            animatePage(WHAT_P3_SLIDE_RIGHT, page2View);
                            break;
                        case WHAT_P3_SLIDE_LEFT:
                            animatePage(WHAT_P3_SLIDE_LEFT, page3Layout);
                            break;
                        case WHAT_P3_TAG_ICON1:
                            page3Icon1.setVisibility(View.VISIBLE);
                            page3SortIcon1.setVisibility(View.VISIBLE);
                            // Clears the fill-after translation left by SLIDE_RIGHT before hiding
                            // the view, so that it does not keep its shifted position.
                            page2View.clearAnimation();
                            page2View.setVisibility(View.GONE);
                            break;
                        case WHAT_P3_TAG_ICON2:
                            page3Icon2.setVisibility(View.VISIBLE);
                            page3SortIcon2.setVisibility(View.VISIBLE);
                            break;
                        case WHAT_P3_TAG_ICON3:
                            page3Icon3.setVisibility(View.VISIBLE);
                            break;
                    }
                } else if (currentPage == page4Index) {
                    switch (msg.what) {
                        case WHAT_P4_MAIN_SLIDE:
                            animatePage(WHAT_P4_MAIN_SLIDE, mainLayout);
                            break;
                        case WHAT_P4_DEVICE_ICON1:
                            AnimationTool.setAnimation(deviceIcon1, R.anim.wt_slide_down_in);
                            break;
                        case WHAT_P4_DEVICE_ICON2:
                            AnimationTool.setAnimation(deviceIcon2, R.anim.wt_slide_down_in);
                            break;
                        case WHAT_P4_DEVICE_ICON3:
                            AnimationTool.setAnimation(deviceIcon3, R.anim.wt_slide_down_in);
                            break;
                        case WHAT_P4_DEVICE_ICON4:
                            AnimationTool.setAnimation(deviceIcon4, R.anim.wt_slide_down_in);
                            break;
                    }

                }
            }
        };
    }

    private void setListeners() {

        // Minimum horizontal travel, in pixels, that a touch must cover before it counts as a
        // swipe.
        final float swipeWidth = getResources().getDimension(R.dimen.wt_swipe_width);
        touchImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only DOWN and UP matter; moves in between are ignored, so the swipe is
                    // judged from the start and end X alone.
                    touchDownX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchUpX = event.getX();
                    // A leftward swipe goes forward: with a swipe width of 100, a touch going down
                    // at 500 and up at 350 gives 450 < 500, so the page advances, while up at 400
                    // gives exactly 500 and does nothing.
                    if (touchUpX + swipeWidth < touchDownX) {
                        if (currentPage < page4Index) {
                            currentPage++;
                            // Changing the pager item fires onPageSelected, which sets currentPage
                            // again and calls showPage.
                            descriptionPager.setCurrentItem(currentPage);
                        }
                    } else if (touchUpX - swipeWidth > touchDownX) {
                        if (currentPage > page1Index) {
                            currentPage--;
                            descriptionPager.setCurrentItem(currentPage);
                        }
                    }
                }
                // The touch is always consumed, because a view that does not consume DOWN does not
                // get the UP that follows it.
                return true;
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip leaves at once: to Main if the account is online, or else to the sign page,
                // whose result arrives in onActivityResult.
                if (FlavaAccountManager.getInstance(activity).isOnline()) {
                    SyncManager.getIntance(activity).sync();
                    startActivity(new Intent(activity, Main.class));
                    finish();
                } else {
                    Intent intent = new Intent(activity, WalkThroughSignPage.class);
                    intent.putExtra("entry_activity", "act_walkthrough");
                    startActivityForResult(intent, SIGN_IN_REQUEST_CODE);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page Next acts as Done and leaves the walkthrough; the bounds check
                // below then skips because currentPage is not below page4Index.
                if (currentPage == page4Index) {
                    if (FlavaAccountManager.getInstance(activity).isOnline()) {
                        SyncManager.getIntance(activity).sync();
                        startActivity(new Intent(activity, Main.class));
                        finish();
                    } else {
                        Intent intent = new Intent(activity, WalkThroughSignPage.class);
                        intent.putExtra("entry_activity", "act_walkthrough");
                        startActivityForResult(intent, SIGN_IN_REQUEST_CODE);
                    }
                }
                if (currentPage < page4Index) {
                    currentPage++;
                    descriptionPager.setCurrentItem(currentPage);
                }
            }
        });

        descriptionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // This is the one place that shows a page after a navigation, whether the change
                // came from a swipe on the pager, the touch area or the Next button.
                currentPage = i;
                showPage(currentPage);
                // On the last page Skip is hidden, Next reads Done and pulses, and navState
                // records that this look was applied.
                if (currentPage == page4Index) {
                    AnimationTool.setAnimation(nextButton, R.anim.fade_repeat);
                    skipButton.setVisibility(View.INVISIBLE);
                    nextButton.setText(getString(R.string.wt_done));
                    navState = page4Index;
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                    nextButton.setText(getString(R.string.wt_next));
                    // When coming back from the last page both buttons fade in once; navState -1
                    // stops the fade from running again on later page changes, and its starting
                    // value of 0 never matches page4Index.
                    if (navState == page4Index) {
                        AnimationTool.setAnimation(skipButton, R.anim.fade_repeat);
                        AnimationTool.setAnimation(nextButton, R.anim.fade_repeat);
                        navState = -1;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void resetPages() {
        // Page 1 items start GONE and are revealed by their timed steps.
        setVisibilityAndClear(page1Title, View.GONE);
        setVisibilityAndClear(page1Description1, View.GONE);
        setVisibilityAndClear(page1Description2, View.GONE);
        setVisibilityAndClear(page1Icon1, View.GONE);
        setVisibilityAndClear(page1Icon2, View.GONE);
        setVisibilityAndClear(page1Icon3, View.GONE);

        // The first thumbnail is GONE while the other three are INVISIBLE and still hold their
        // space; the layout holding them is made VISIBLE, and its drop from an earlier visit is
        // cleared.
        setVisibilityAndClear(page2Img1, View.GONE);
        setVisibilityAndClear(page2Img2, View.INVISIBLE);
        setVisibilityAndClear(page2Img3, View.INVISIBLE);
        setVisibilityAndClear(page2Img4, View.INVISIBLE);
        setVisibilityAndClear(page2Layout, View.VISIBLE);

        setVisibilityAndClear(page3Icon1, View.GONE);
        setVisibilityAndClear(page3Icon2, View.GONE);
        setVisibilityAndClear(page3Icon3, View.GONE);
        // The containers that the slide steps move are made VISIBLE with their translations
        // cleared, while the parts they reveal start GONE.
        setVisibilityAndClear(page2View, View.VISIBLE);
        setVisibilityAndClear(page3Layout, View.GONE);
        setVisibilityAndClear(page3SortLayout, View.GONE);
        setVisibilityAndClear(page3SortIcon1, View.GONE);
        setVisibilityAndClear(page3SortIcon2, View.GONE);

        setVisibilityAndClear(deviceIcon1, View.GONE);
        setVisibilityAndClear(deviceIcon2, View.GONE);
        setVisibilityAndClear(deviceIcon3, View.GONE);
        setVisibilityAndClear(deviceIcon4, View.GONE);
        setVisibilityAndClear(mainLayout, View.VISIBLE);

        // Every page container is hidden, so showPage must make the chosen one visible again.
        page1.setVisibility(View.GONE);
        page2.setVisibility(View.GONE);
        page3.setVisibility(View.GONE);
        page4.setVisibility(View.GONE);

        // The share background is also removed so that page 4 starts with an empty icon until its
        // slide ends.
        if (shareAnimation != null) {
            shareAnimation.stop();
            shareAnimation = null;
            mainShareIcon.setBackgroundResource(0);
        }
    }

    /**
     * Supplies the title and description rows of the pager from the two string arrays read in
     * bindViews, using the same index into each.
     */
    class DescriptionPagerAdapter extends PagerAdapter {

        private int layoutRes;
        private LayoutInflater inflater;

        DescriptionPagerAdapter(int layoutRes) {
            this.layoutRes = layoutRes;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(View viewPager, int i, Object o) {
            ((ViewPager) viewPager).removeView((View) o);
        }

        @Override
        public void finishUpdate(View view) {

        }

        @Override
        public int getCount() {
            // The page count follows the titles array; descriptions[i] is read for every such
            // index, so the descriptions array needs at least as many entries.
            return titles.length;
        }

        @Override
        public Object instantiateItem(View viewPager, int i) {
            // Each page is inflated anew every time it is instantiated, and it is added to the
            // pager in instantiateItem.
            View v = inflater.inflate(layoutRes, null);

            TextView titleTextView = (TextView) v.findViewById(R.id.wtTitle);
            TextView descriptionTextView = (TextView) v.findViewById(R.id.wtDescription);

            titleTextView.setText(titles[i]);
            descriptionTextView.setText(descriptions[i]);
            // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to keep the
            // dimension unscaled.
            if (smallScreen)
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.wt_description_hdpi_text_title));

            ((ViewPager) viewPager).addView(v, 0);

            // The inflated view is itself the key object, which is why isViewFromObject compares
            // the view against the key.
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state of its own across a restore.
            return null;
        }

        @Override
        public void startUpdate(View view) {

        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager drop and rebuild every page on a data set change
            // instead of keeping the existing views.
            return POSITION_NONE;
        }
    }


}
