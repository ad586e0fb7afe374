/*
 * A custom title bar that inflates a fixed layout into itself, sets up its parts once from XML
 * attributes, and forwards clicks on those parts to one OnClickNevigationBar listener. Both
 * constructors run initAttributes, which looks up every child view, reads the styleable values
 * into the boolean and resource-id fields, and applies them. When no attributes are given, only
 * the lookups and listener registration happen and the fields keep their defaults. progressShow,
 * progressHide and syncProgress later read the visibility flags set there to decide which right
 * buttons to restore. Clicks are ignored after buttonLock has been called and while no listener is
 * set.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.braremex.flava.R;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.interfaces.OnClickNevigationBar;

public class NavigationBarView extends FrameLayout implements OnClickListener {

    /**
     * Click target for the center icon: it gets this view as a listener only when
     * centerIconVisible is true, and onClick reports its clicks as onClickCenterIcon.
     */
    LinearLayout leftIconContainer;

    EditText centerEditText;
    FlavaTextView titleText;

    ImageView leftIcon;
    ImageView centerIcon;
    ImageButton subRightButton;
    ImageButton rightButton;
    ProgressBar syncProgressBar;

    /**
     * Mode and visibility flags, filled from XML attributes in initAttributes. When attrs is null
     * they keep these field values, which can differ from the attribute defaults; for example,
     * centerTextEnabled becomes true when attributes exist but the value is absent.
     */
    boolean centerTextEnabled = false;
    boolean leftIconVisible = false;
    boolean centerIconVisible = false;
    boolean subRightButtonVisible = false;
    boolean rightButtonVisible = false;
    boolean editMode = false;
    boolean boldTitle = false;
    boolean bottomMaskVisible = true;
    boolean enabledByDefaultFlag = true;
    boolean lengthLimited = false;
    boolean disabledByDefaultFlag = false;

    /**
     * Resource ids read from attributes, with -1 meaning the attribute was not given.
     */
    int leftIconResId = -1;
    int centerIconResId = -1;
    int subRightButtonResId = -1;
    int rightButtonResId = -1;
    int backgroundResId = -1;
    int editBackgroundResId = -1;

    /**
     * Text from the center-text string resource; it stays null when that resource is absent, and
     * the center view is then given null text.
     */
    String title;

    private OnClickNevigationBar onClickNevigationBar;

    public NavigationBarView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * showEditText and showTitleText swap which of the two center views is visible, so the center
     * slot acts as either an editor or a plain label.
     */
    void showEditText() {
        centerEditText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    }

    void showTitleText() {
        centerEditText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
    }
    void hideCenterText() {
        centerEditText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
    }
    /**
     * Every other method depends on the child views found here, so this must run before anything
     * else; the TypedArray is recycled at the end and is read only inside this method.
     */
    void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarView);
        if (a.getString(17) == null) {

        }
        String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;

        li = (LayoutInflater) getContext().getSystemService(inflaterService);
        // The root is inflated with a null parent and then added, so findViewById below searches
        // the subtree just attached to this view.
        View v = li.inflate(R.layout.view_navigation_bar, null);
        addView(v);

        leftIconContainer = (LinearLayout) findViewById(R.id.view_navigation_bar_left_icon_container);
        centerEditText = (EditText) findViewById(R.id.view_navigation_bar_center_txt);
        titleText = (FlavaTextView) findViewById(R.id.view_navigation_bar_center_txt_title);
        leftIcon = (ImageView) findViewById(R.id.view_navigation_bar_left_icon);
        centerIcon = (ImageView) findViewById(R.id.view_navigation_bar_center_icon);
        subRightButton = (ImageButton) findViewById(R.id.view_navigation_bar_sub_right_btn);
        rightButton = (ImageButton) findViewById(R.id.view_navigation_bar_right_btn);
        syncProgressBar = (ProgressBar) findViewById(R.id.view_nevigation_bar_sync_progress);

        // The one-argument constructor skips all attribute-driven setup, and child views keep the
        // visibility given in the layout.
        if (attrs != null) {
            centerTextEnabled = a.getBoolean(1, true);
            leftIconVisible = a.getBoolean(3, false);
            centerIconVisible = a.getBoolean(4, true);
            subRightButtonVisible = a.getBoolean(5, false);
            rightButtonVisible = a.getBoolean(6, true);
            // editMode, bottomMaskVisible and enabledByDefaultFlag pass their current field values
            // as defaults, so an absent attribute leaves false, true and true respectively.
            editMode = a.getBoolean(0, editMode);
            boldTitle = a.getBoolean(2, false);
            bottomMaskVisible = a.getBoolean(7, bottomMaskVisible);
            enabledByDefaultFlag = a.getBoolean(8, enabledByDefaultFlag);
            backgroundResId = a.getResourceId(16, -1);
            editBackgroundResId = a.getResourceId(21, -1);
            lengthLimited = a.getBoolean(18, false);
            disabledByDefaultFlag = a.getBoolean(20, false);
            int titleColor = a.getColor(10, -1);
            if (titleColor != -1) {
                titleText.setTextColor(titleColor);
            }
            // Only the non-bold case changes the title typeface; when boldTitle is true the label
            // keeps the layout's typeface, and only the edit field gets fake bold further down.
            if (!boldTitle) {
                titleText.setTypeface(null, Typeface.NORMAL);
            }
            if (backgroundResId != -1) {
                findViewById(R.id.view_navigation_background).setBackgroundResource(backgroundResId);
            }
            centerEditText.setTextColor(getResources().getColor(R.color.composition_edit_text_color));
            centerEditText.setHintTextColor(getResources().getColor(R.color.composition_edit_hint_color));

            if (bottomMaskVisible) {
                findViewById(R.id.view_navigation_bar_bottom_mask).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.view_navigation_bar_bottom_mask).setVisibility(GONE);
            }

            // 편집모드를 설정
            if (editMode) {
                centerEditText.setEnabled(true);
                if (editBackgroundResId != -1) {
                    centerEditText.setBackgroundResource(editBackgroundResId);
                }
            } else {
                // Outside edit mode the field is disabled so it takes no input, and the edit
                // background goes on the title label instead, so one attribute styles whichever
                // view is in use.
                centerEditText.setEnabled(false);
                if (editBackgroundResId != -1) {
                    titleText.setBackgroundResource(editBackgroundResId);
                }
            }

            // When center text is disabled, neither center view is switched, so the center shows
            // whatever the layout declares.
            if (centerTextEnabled) {
                int centerTextResId = a.getResourceId(9, -1);
                if (centerTextResId != -1) {
                    title = getResources().getString(centerTextResId);
                }

                // Example: editMode true with a string resource shows the editor holding that
                // string and hides the label; editMode false does the reverse.
                if (editMode) {
                    showEditText();
                    centerEditText.setText(title);
                } else {
                    showTitleText();
                    titleText.setText(title);
                }

                if (boldTitle) {
                    centerEditText.setPaintFlags(centerEditText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                }

                // setFilters replaces any existing filters and caps the editor at 50 characters;
                // it runs in both modes, although only the editor accepts input.
                if (lengthLimited) {
                    centerEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
                }

                // The hint goes to whichever center view is in use for the current mode.
                int centerHintResId = a.getResourceId(11, -1);
                if (centerHintResId != -1) {
                    if (editMode) {
                        centerEditText.setHint(getResources().getString(centerHintResId));
                    } else {
                        titleText.setHint(getResources().getString(centerHintResId));
                    }
                }
            }

            // The icon resource is read only when the icon is flagged visible, so leftIconResId
            // stays -1 for a hidden icon; the center icon below follows the same pattern.
            if (leftIconVisible) {
                leftIconResId = a.getResourceId(12, -1);
                leftIcon.setImageResource(leftIconResId);
                leftIcon.setVisibility(View.VISIBLE);
            } else {
                leftIcon.setVisibility(View.GONE);
            }

            if (centerIconVisible) {
                centerIconResId = a.getResourceId(13, -1);
                centerIcon.setImageResource(centerIconResId);
                centerIcon.setVisibility(View.VISIBLE);
            } else {
                centerIcon.setVisibility(View.GONE);
            }

            // The sub-right button is null-checked here and again at listener registration. When a
            // right button is not flagged visible, this method leaves its layout visibility
            // unchanged.
            if (subRightButton != null && subRightButtonVisible) {
                subRightButtonResId = a.getResourceId(14, -1);
                subRightButton.setImageResource(subRightButtonResId);
                subRightButton.setVisibility(View.VISIBLE);
            }

            if (rightButtonVisible) {
                rightButtonResId = a.getResourceId(15, -1);
                rightButton.setImageResource(rightButtonResId);
                rightButton.setVisibility(View.VISIBLE);
            }

            // When an editable title has no icon on either side, the editor's left margin is set
            // to 0 so it starts at the edge; the cast relies on the editor's parent using margin
            // params.
            if (!leftIconVisible && !centerIconVisible && editMode) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) centerEditText.getLayoutParams();
                layoutParams.leftMargin = 0;
                centerEditText.setLayoutParams(layoutParams);
            }
        }
        a.recycle();

        // Listeners are registered whether or not attributes were given, and onClick routes each
        // click by view id.
        if (subRightButton != null)
            subRightButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        centerEditText.setOnClickListener(this);

        if (centerIconVisible)
            leftIconContainer.setOnClickListener(this);

    }

    /**
     * buttonLock sets this and nothing in this class clears it, so after locking every click is
     * dropped for the life of the view.
     */
    private boolean buttonLocked = false;

    public void buttonLock() {
        this.buttonLocked = true;
    }

    public void delRightButtonMargin() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) findViewById(R.id.view_navigation_bar_del_margin).getLayoutParams();
        // Layout params are in pixels, so this 15-pixel margin changes physical size with screen
        // density.
        layoutParams.rightMargin = 15;
        findViewById(R.id.view_navigation_bar_del_margin).setLayoutParams(layoutParams);
    }

    public EditText getCenterEditText() {
        return centerEditText;
    }

    public OnClickNevigationBar getOnClickNevigationBar() {
        return onClickNevigationBar;
    }

    public ImageButton getRightBtn() {
        return rightButton;
    }

    public FlavaTextView getTitleText() {
        return titleText;
    }

    /**
     * Reads the progress view's visibility directly: after syncProgress(false) it stays true until
     * the fade-out ends, and after syncProgress(true) it becomes true once the posted runnable
     * runs.
     */
    public boolean isNowSynchronizing() {
        return findViewById(R.id.view_navigation_bar_right_progress).getVisibility() == View.VISIBLE;
    }

    public boolean isRightButtonVisible() {
        return rightButton.getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {

        if (buttonLocked) {
            return;
        }

        if (onClickNevigationBar == null) {
            return;
        }

        switch (v.getId()) {
            // The left icon container triggers the center-icon callback, not a left-icon one.
            case R.id.view_navigation_bar_left_icon_container:
                onClickNevigationBar.onClickCenterIcon();
                break;

            case R.id.view_navigation_bar_center_txt:
                onClickNevigationBar.onClickCenterText();
                break;

            case R.id.view_navigation_bar_sub_right_btn:
                onClickNevigationBar.onClickSubRightButton();
                break;

            case R.id.view_navigation_bar_right_btn:
                onClickNevigationBar.onCLickRightButton();
                break;
        }
    }

    /**
     * Immediate, unanimated counterpart of syncProgress(false): the progress view goes GONE, and
     * only the right buttons flagged visible in initAttributes reappear.
     */
    public void progressHide() {
        findViewById(R.id.view_navigation_bar_right_progress).setVisibility(View.GONE);
        if(this.rightButtonVisible) findViewById(R.id.view_navigation_bar_right_btn).setVisibility(View.VISIBLE);
        if (this.subRightButtonVisible) findViewById(R.id.view_navigation_bar_sub_right_btn).setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the right buttons flagged visible; buttons that were never flagged keep their
     * current visibility.
     */
    public void progressShow() {
        findViewById(R.id.view_navigation_bar_right_progress).setVisibility(View.VISIBLE);
        if(this.rightButtonVisible) findViewById(R.id.view_navigation_bar_right_btn).setVisibility(View.GONE);
        if (this.subRightButtonVisible) findViewById(R.id.view_navigation_bar_sub_right_btn).setVisibility(View.GONE);
    }

    public void setCenterText(final String text) {
        // Posting defers the update to this view's message queue, so it runs on the UI thread in
        // call order; editMode decides which center view gets the text.
        post(new Runnable() {
            @Override
            public void run() {
                if (editMode) {
                    centerEditText.setText(text);
                } else {
                    titleText.setText(text);
                }
            }
        });
    }

    public void setIcon(int resId) {
        centerIcon.setImageResource(resId);
    }

    public void setOnClickNevigationBar(OnClickNevigationBar onClickNevigationBar) {
        this.onClickNevigationBar = onClickNevigationBar;
    }

    /**
     * Takes a View visibility constant and fades the button in only on VISIBLE. It does not update
     * rightButtonVisible, so progressHide and syncProgress(false) still follow the value read from
     * attributes.
     */
    public void setRightButtonVisible(int visible) {
        if(rightButton != null){
            rightButton.setVisibility(visible);

            if(visible == View.VISIBLE) {
                rightButton.startAnimation(FlavaAnimationUtil.getFadeIn(getContext()));
            }
        }

    }

    /**
     * When syncing, the progress view fades in while both right buttons fade out, and both
     * buttons go GONE when the fade-out ends. When not syncing, the buttons flagged visible at
     * inflation show and fade in while the progress view fades out and goes GONE at the end.
     */
    public void syncProgress(boolean syncing) {

        // New animation objects are made on each call, so listeners set here do not build up
        // across calls; in the syncing branch one fade-out instance is started on both right
        // buttons.
        final Animation in = FlavaAnimationUtil.getFadeIn(getContext());
        final Animation out = FlavaAnimationUtil.getFadeOut(getContext());

        if (syncing) {
            out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.view_navigation_bar_right_btn).setVisibility(View.GONE);
                    findViewById(R.id.view_navigation_bar_sub_right_btn).setVisibility(View.GONE);
                }
            });
            // Posted so the visibility change and the animations start on the UI thread after
            // pending work, with the fade-out listener already attached.
            post(new Runnable() {

                @Override
                public void run() {
                    findViewById(R.id.view_navigation_bar_right_progress).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_navigation_bar_right_progress).startAnimation(in);
                    findViewById(R.id.view_navigation_bar_sub_right_btn).startAnimation(out);
                    findViewById(R.id.view_navigation_bar_right_btn).startAnimation(out);
                }
            });
        } else {
            out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.view_navigation_bar_right_progress).setVisibility(View.GONE);
                }
            });
            post(new Runnable() {

                @Override
                public void run() {
                    // Example: with subRightButtonVisible false and rightButtonVisible true, only
                    // the main right button reappears and fades in while the progress view fades
                    // out.
                    if (subRightButtonVisible) {
                        findViewById(R.id.view_navigation_bar_sub_right_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.view_navigation_bar_sub_right_btn).startAnimation(in);
                    }
                    if (rightButtonVisible) {
                        findViewById(R.id.view_navigation_bar_right_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.view_navigation_bar_right_btn).startAnimation(in);
                    }
                    findViewById(R.id.view_navigation_bar_right_progress).startAnimation(out);
                }
            });

        }
    }
}
