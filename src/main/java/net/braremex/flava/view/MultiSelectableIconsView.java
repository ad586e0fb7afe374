/*
 * Builds a grid of toggle icon buttons, either from every NoteType (moment grid) or from the
 * IconTagType entries of one category, and reports selection changes through two optional
 * listeners. setType clears and refills the button list and the body layout, packs buttons into
 * new horizontal rows, and sizes them from dimension resources chosen by the SelectableMode. It
 * then attaches a click handler to each button. That handler counts checked clicks toward a review
 * prompt and applies the exclusion rule (first moment button against the rest, or single choice).
 * It then passes the checked tags and the clicked button to the listeners. Selection can also be
 * set from tag strings or tag types and read back as an array of tag strings.
 */
package net.braremex.flava.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.types.ReviewPopup;
import net.braremex.flava.types.Types.LeftUi;
import net.braremex.flava.types.Types.MainUi;
import net.braremex.flava.types.Types.ReviewPopupType;
import net.braremex.flava.types.Types.SelectableIconType;
import net.braremex.flava.types.Types.SelectableMode;

public class MultiSelectableIconsView extends FrameLayout {
    /**
     * Used only by the static width calculation; setType wraps rows by the columns field instead.
     */
    static final int ICONS_PER_ROW = 5;

    LinearLayout labelBody;
    FlavaTextView label;
    LinearLayout body;

    /**
     * Moment rows wrap after this many buttons (4), icon rows after one more (5).
     */
    final int columns = 4;

    /**
     * Buttons in creation order; a button's position here is the index used by the click handlers
     * and uncheckOthers.
     */
    private ArrayList<IconToggleButton> buttons;

    private boolean singleChoiceMode = false;

    private OnChoiceMultiSelectableIconsView choiceViewListener;
    private OnChoiceMultiSelectableIconsButton choiceButtonListener;
    private SelectableIconType iconType;

    public MultiSelectableIconsView(Context context) {
        super(context);

        buttons = new ArrayList<IconToggleButton>();

        initLayout();
    }

    public MultiSelectableIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        buttons = new ArrayList<IconToggleButton>();

        initLayout();
    }

    /**
     * Unlike the other constructors, passes the label through so the title is set while inflating.
     */
    public MultiSelectableIconsView(Context context, String label) {
        super(context);

        buttons = new ArrayList<IconToggleButton>();

        inflateLayout(label);
    }

    /**
     * Width of one row of five icons, each counted with its following gap; e.g. a 40 px icon and
     * an 8 px gap give 5 × 48 = 240 px. Any mode other than LEFT uses the second size and gap
     * pair.
     */
    public static int getWidth(Context mContext, SelectableMode mode) {
        int sizeIcon = 0;
        int gap = 0;
        if (mode == SelectableMode.LEFT) {
            sizeIcon = mContext.getResources().getDimensionPixelSize(R.dimen.ui_left_icon_size);
            gap = mContext.getResources().getDimensionPixelSize(R.dimen.ui_left_icon_gap);
        } else {
            sizeIcon = mContext.getResources().getDimensionPixelSize(R.dimen.ui_icons_icon_size);
            gap = mContext.getResources().getDimensionPixelSize(R.dimen.ui_left_icon_a_gap);
        }

        int width = 0;

        for (int i = 0; i < ICONS_PER_ROW; i++) {
            width += sizeIcon + gap;
        }

        return width;
    }

    void initLayout() {
        inflateLayout(null);
    }

    /**
     * Passing -1 matches no index, so clear unchecks every button.
     */
    void uncheckOthers(int checkedIndex) {
        for (int i = 0; i < buttons.size(); ++i) {
            if (i != checkedIndex) {
                buttons.get(i).setChecked(false);
            }
        }
    }

    /**
     * The label, its body and the icon body are looked up after inflation, and setTitle and
     * setType rely on them being set.
     */
    void inflateLayout(String label) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_multiselectable_icons, null);
        addView(view);

        labelBody = (LinearLayout) findViewById(R.id.view_muiltiselectable_icons_label_body);
        this.label = (FlavaTextView) findViewById(R.id.view_muiltiselectable_icons_label);
        body = (LinearLayout) findViewById(R.id.view_muiltiselectable_icons_body);

        // A null label here leaves the title as the layout defines it rather than hiding it.
        if (label != null) {
            setTitle(label, false);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void clear() {
        uncheckOthers(-1);
    }

    public OnChoiceMultiSelectableIconsButton getOnChoiceMultiSelectableIconsButton() {
        return choiceButtonListener;
    }

    public OnChoiceMultiSelectableIconsView getOnChoiceMultiSelectableIconsView() {
        return choiceViewListener;
    }

    /**
     * Tags are collected in button order, so the array lists checked tags in grid order; with
     * nothing checked it is empty, not null.
     */
    public String[] getSelectedTags() {
        ArrayList<String> selecteds = new ArrayList<String>();
        for (IconToggleButton b : buttons) {
            if (b.isChecked()) {
                selecteds.add(b.getTag().toString());
            }
        }

        final String[] returnValue = new String[selecteds.size()];

        for (short i = 0; i < returnValue.length; ++i) {
            returnValue[i] = selecteds.get(i);
        }

        return returnValue;
    }

    public boolean isSingleChoiceMode() {
        return this.singleChoiceMode;
    }

    public void setOnChoiceMultiSelectableIconsButton(OnChoiceMultiSelectableIconsButton listener) {
        this.choiceButtonListener = listener;
    }

    public void setOnChoiceMultiSelectableIconsView(OnChoiceMultiSelectableIconsView listener) {
        this.choiceViewListener = listener;
    }

    /**
     * Only checks matching buttons and never unchecks, so call clear first to replace a selection
     * rather than add to it.
     */
    public void setSelection(String value) {
        for (IconToggleButton b : buttons) {
            if (b.getTag().equals(value)) {
                b.setChecked(true);
            }
        }
    }

    public void setSelection(ArrayList<String> values) {
        for (String value : values) {
            for (IconToggleButton b : buttons) {
                if (b.getTag().equals(value)) {
                    b.setChecked(true);
                }
            }
        }
    }

    /**
     * Each type is matched by its tag string against the button tags, so types not present in the
     * current grid are ignored.
     */
    public void setSelectionIcons(ArrayList<IconTagType> types) {
        for (IconTagType type : types) {
            for (IconToggleButton b : buttons) {
                if (b.getTag().equals(type.getTag())) {
                    b.setChecked(true);
                }
            }
        }
    }

    public void setSingleChoiceMode(boolean singleChoiceMode) {
        this.singleChoiceMode = singleChoiceMode;
    }

    /**
     * With a null label, removeOnNull collapses the title; otherwise the title is hidden but its
     * body is given a fixed height from the label padding dimension, so the spacing above the
     * icons remains.
     */
    public void setTitle(String label, boolean removeOnNull) {
        if (label == null) {
            if (removeOnNull) {
                this.label.setVisibility(View.GONE);
                labelBody.setVisibility(View.GONE);
            } else {
                this.label.setVisibility(View.INVISIBLE);
                labelBody.setVisibility(View.INVISIBLE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getContext()
                        .getResources().getDimensionPixelSize(
                                R.dimen.ui_multiselectable_icons_label_padding));

                labelBody.setLayoutParams(params);
            }
        } else {
            this.label.setText(label);
            this.label.setVisibility(View.VISIBLE);
            labelBody.setVisibility(View.VISIBLE);
        }
    }

    public void setType(SelectableIconType type, String category) {
        this.setType(type, category, SelectableMode.LEFT);
    }

    public void setType(SelectableIconType type, String category, SelectableMode mode) {
        // A null type leaves the current buttons untouched.
        if (type == null)
            return;

        // Attachment mode drops the body padding so rows start at its edge.
        if (mode == SelectableMode.ATTACHMENT) {
            if (body.getPaddingLeft() != 0) {
                body.setPadding(0, 0, 0, 0);
            }
        }

        // Both the list and the body are cleared, so each call replaces the whole grid and any
        // previous selection.
        buttons.clear();
        body.removeAllViews();

        int sizeIcon = 0;
        if (mode == SelectableMode.LEFT)
            sizeIcon = getContext().getResources().getDimensionPixelSize(R.dimen.ui_left_icon_size);
        else
            sizeIcon = getContext().getResources().getDimensionPixelSize(R.dimen.ui_icons_icon_size);

        int additionalMargin = 0;
        if (mode == SelectableMode.LEFT) {
            additionalMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.ui_left_icon_gap);
        } else {
            additionalMargin = getContext().getResources().getDimensionPixelSize(
                    R.dimen.ui_left_icon_a_gap);
        }

        int rowMargin = getContext().getResources().getDimensionPixelSize(
                R.dimen.ui_left_icon_vertical_gap);


        // Accumulates the pixel width of the current row, but only whether it is zero matters:
        // zero makes the next button start a new row.
        int iconPerRow = 0;

        LinearLayout row = null;
        this.iconType = type;

        if (type == SelectableIconType.MOMENT) {
            // Moment icons use their own size and gap, overriding the mode-based values above.
            int size = getContext().getResources().getDimensionPixelSize(
                    R.dimen.ui_left_icon_notetype_size);

            additionalMargin = getContext().getResources().getDimensionPixelSize(
                    R.dimen.ui_left_icon_notetype_gap);

            NoteType[] types = NoteType.values();
            for (NoteType noteType : types) {
                if (iconPerRow == 0) {
                    row = new LinearLayout(getContext());
                    body.addView(row);
                }

                iconPerRow += size + additionalMargin;

                IconToggleButton button = new IconToggleButton(getContext());
                if (mode == SelectableMode.LEFT)
                    button.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View view) {
                            // A long press in LEFT mode asks for the left icons and the main list
                            // to reinitialize; returning true consumes the press so no click
                            // follows.
                            UpdateAction.execute(
                                    getContext(),
                                    LeftUi.INITIALIZE_ICONS,
                                    MainUi.INITIALIZE_RELOAD_ADAPTER,
                                    MainUi.REFRESH_BOTTOM_INDICATOR
                            );

                            return true;
                        }
                    });

                buttons.add(button);

                button.setBackgroundResource(noteType.getIcon());
                button.setTag(noteType.getName());
                row.addView(button);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                button.setLayoutParams(params);

                MarginLayoutParams rowParams = (MarginLayoutParams) button
                        .getLayoutParams();

                // Only the first button of a row leaves iconPerRow at exactly one step, so only it
                // gets no left margin; e.g. with size 30 and gap 6 the first button gives 36 and
                // the second 72.
                if (iconPerRow != size + additionalMargin)
                    rowParams.leftMargin = additionalMargin;

                rowParams.bottomMargin = additionalMargin;

                button.setLayoutParams(rowParams);

                // Resets once the row holds columns buttons, so with four per row the fifth note
                // type starts a new row.
                if (row.getChildCount() == columns + 1 - 1)
                    iconPerRow = 0;
            }
        } else if (type == SelectableIconType.ICON) {
            boolean firstOfRow = false;

            IconTagType[] types = IconTagType.values();
            for (IconTagType iconType : types) {
                // Entries without a tag are skipped, as are those outside the requested category;
                // a null category matches no entry, since equals returns false for null.
                if (iconType.getTag() == null)
                    continue;
                if (!iconType.getCategory().equals(category))
                    continue;

                if (iconPerRow == 0) {
                    firstOfRow = true;

                    row = new LinearLayout(getContext());
                    body.addView(row);

                    // In attachment mode every row after the first gets a top margin; the first
                    // row has none.
                    if (body.getChildCount() > 1
                            && mode == SelectableMode.ATTACHMENT) {
                        MarginLayoutParams rowParams = (MarginLayoutParams) row
                                .getLayoutParams();
                        rowParams.topMargin = rowMargin;
                        row.setLayoutParams(rowParams);
                    }

                    if (mode == SelectableMode.ATTACHMENT) {
                        // nothing
                    } else {
                        // Outside attachment mode the counter starts at a padding offset instead
                        // of 0; it stays non-zero, so only the child-count check below ends the
                        // row.
                        iconPerRow = getContext()
                                .getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.ui_multiselectable_icons_icon_padding);
                    }
                }

                iconPerRow += sizeIcon + additionalMargin;

                IconToggleButton button = new IconToggleButton(getContext());
                if (mode == SelectableMode.LEFT)
                    button.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View view) {
                            UpdateAction.execute(
                                    getContext(),
                                    LeftUi.INITIALIZE_ICONS,
                                    MainUi.INITIALIZE_RELOAD_ADAPTER,
                                    MainUi.REFRESH_BOTTOM_INDICATOR
                            );

                            return true;
                        }
                    });

                buttons.add(button);

                // LEFT mode uses the dark variant of each icon.
                if (mode == SelectableMode.LEFT)
                    button.setBackgroundResource(iconType.getDarkIcon());
                else
                    button.setBackgroundResource(iconType.getIcon());

                // This tag string is what the selection setters match and what the listeners
                // receive.
                button.setTag(iconType.getTag());
                row.addView(button);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeIcon, sizeIcon);
                button.setLayoutParams(params);

                MarginLayoutParams rowParams = (MarginLayoutParams) button
                        .getLayoutParams();

                // firstOfRow keeps the first button in each row free of a left margin.
                if (firstOfRow) {
                    firstOfRow = false;
                } else {
                    rowParams.leftMargin = additionalMargin;
                }

                rowParams.bottomMargin = additionalMargin;

                button.setLayoutParams(rowParams);

                // Wraps after columns + 1 buttons, i.e. five per icon row.
                if (row.getChildCount() == columns + 1)
                    iconPerRow = 0;
            }
        }

        // Each handler captures its button's index f_i, which equals the button's position in
        // buttons.
        for (int i = 0; i < buttons.size(); ++i) {
            final int f_i = i;
            buttons.get(i).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    IconToggleButton button = (IconToggleButton) v;

                    // Count checked clicks to decide when to show the review popup
                    if (button.isChecked()) {
                        // A stored count of -1 marks the prompt as already handled and stops
                        // counting; otherwise each click that leaves the button checked adds one
                        // and saves it.
                        int cntOfClick = FlavaPreference.getInstance(getContext())
                                .getIntPref(ReviewPopupType.KEY_CLICK_ICON_TAG.toString());
                        if (cntOfClick != -1) {
                            FlavaPreference.getInstance(getContext()).setIntPref(
                                    ReviewPopupType.KEY_CLICK_ICON_TAG.toString(), ++cntOfClick);

                            // E.g. a stored 19 becomes 20 here; if the flag check also passes, the
                            // prompt is shown and the count set to -1 so counting stops.
                            if (cntOfClick >= 20
                                    && ReviewPopup.checkReivewPopup(getContext(),
                                    ReviewPopupType.KEY_CLICK_ICON_TAG_FLAG.toString())) {
                                // The cast requires this view's context to be an Activity.
                                ReviewPopup.showReviewPopDialog((Activity) getContext(),
                                        ReviewPopupType.KEY_CLICK_ICON_TAG_FLAG.toString());
                                FlavaPreference.getInstance(getContext()).setIntPref(
                                        ReviewPopupType.KEY_CLICK_ICON_TAG.toString(), -1);
                            }
                        }
                    }
                    // In MOMENT mode the first button excludes all the others
                    if (iconType == SelectableIconType.MOMENT) {
                        // Clicking the first moment button unchecks all the others; clicking any
                        // other button unchecks the first, whatever the clicked button's new
                        // state.
                        if (f_i == 0) {
                            uncheckOthers(0);
                        } else {
                            buttons.get(0).setChecked(false);
                        }
                    } else {
                        // Single choice unchecks the rest even when this click unchecked the
                        // button itself, so the grid can end with nothing selected.
                        if (singleChoiceMode) {
                            uncheckOthers(f_i);
                        }
                    }

                    // The view listener gets the full checked set after the exclusion rule has
                    // run.
                    if (choiceViewListener != null) {
                        choiceViewListener.onChoiceItem(getSelectedTags());
                    }

                    if (choiceButtonListener != null) {
                        final IconToggleButton clickedButton =
                                (IconToggleButton) v;
                        // The button listener gets the clicked tag, its state after the click, and
                        // the type the grid was built with.
                        choiceButtonListener.onChoiceButton(v.getTag().toString(),
                                clickedButton.isChecked(), iconType);
                    }

                }
            });
        }
    }

    public interface OnChoiceMultiSelectableIconsView {
        public void onChoiceItem(String[] tags);
    }

    public interface OnChoiceMultiSelectableIconsButton {
        public void onChoiceButton(String tag, boolean checked, SelectableIconType type);
    }
}
