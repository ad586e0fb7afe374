/*
 * Shows a month grid from an inflated layout whose Button children get month names in tree order
 * and whose ImageView children act as a selection marker. Each switch to VISIBLE rebuilds the grid
 * through setup, which reads the year and month held by the application object, then re-attaches
 * the stored click listener to the new buttons. updateViewTree walks the tree depth-first, with
 * buttonIndex counting the buttons seen so far, so an ImageView is judged against the most recent
 * Button before it. A click reports the month index and name once, and later clicks are ignored
 * until the next setup.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Date;
import java.util.Vector;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;

public class MonthPickerView extends FrameLayout {
    Vector<Button> monthButtons = null;
    String[] monthNames = null;
    int buttonIndex = -1;
    int selectedMonth = -1;
    /**
     * Latches after the first click so the listener fires only once per setup.
     */
    boolean monthClicked = false;
    private FlavaApplication flavaApplication = null;
    private Context context;
    private Date currentDate;

    public MonthPickerView(Context context) {
        super(context);
        this.context = context;
    }

    public MonthPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    /**
     * monthButtons stays null until this runs, so setOnMonthPickerClickListener can only bind
     * buttons afterwards; setVisibility(VISIBLE) calls the two in that order.
     */
    void setup() {

        monthClicked = false;
        removeAllViews();

        monthButtons = new Vector<Button>();


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(inflater.inflate(R.layout.view_timeline_monthpicker, null));

        monthNames = getContext().getResources().getStringArray(R.array.months);
        // Reset to -1 so the first Button found in the walk gets index 0.
        buttonIndex = -1;

        currentDate = new Date();


        // A stored month of -1 means none was chosen, so the current month is used; a date in
        // March gives 2, since Date.getMonth is zero-based.
        if (((FlavaApplication) getContext().getApplicationContext()).getMonth() != -1) {
            selectedMonth = ((FlavaApplication) getContext().getApplicationContext()).getMonth();
        } else {
            selectedMonth = currentDate.getMonth();
        }

        flavaApplication = (FlavaApplication) context.getApplicationContext();

        updateViewTree(this);
    }

    void updateViewTree(ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); ++i) {
            View child = parentView.getChildAt(i);

            if (child instanceof Button) {
                ++buttonIndex;
                // Button k in tree order gets monthNames[k], so the layout must hold no more
                // buttons than the months array has entries, or the array access throws.
                monthButtons.add((Button) child);
                ((Button) child).setText(monthNames[monthButtons.size() - 1]);
                if (touchListener != null) child.setOnTouchListener(touchListener);

                // With the stored year at -1, only the current month's button is marked selected.
                if (((FlavaApplication) getContext().getApplicationContext()).getYear() == -1
                        && currentDate.getMonth() == buttonIndex) {
                    ((Button) child).setSelected(true);
                } else {
                    ((Button) child).setSelected(false);
                }

                // With year -1, months after the current one are disabled, e.g. buttons 3 to 11 in
                // March; otherwise buttons are enabled only when a month is stored, and with no
                // month stored they keep their inflated state.
                if (((FlavaApplication) getContext().getApplicationContext()).getYear() == -1
                        && currentDate.getMonth() < buttonIndex) {
                    ((Button) child).setEnabled(false);
                } else if (((FlavaApplication) getContext().getApplicationContext()).getMonth() != -1) {
                    ((Button) child).setEnabled(true);
                }
            } else if (child instanceof ImageView) {
                // The marker belongs to the last Button visited: it shows only when that button's
                // index equals selectedMonth, and it is always hidden when a year is stored
                // without a month.
                if (((FlavaApplication) getContext().getApplicationContext()).getYear() == -1) {
                    if (selectedMonth == buttonIndex)
                        child.setVisibility(View.VISIBLE);
                    else
                        child.setVisibility(View.GONE);
                } else {
                    if (((FlavaApplication) getContext().getApplicationContext()).getMonth() != -1) {
                        if (selectedMonth == buttonIndex)
                            child.setVisibility(View.VISIBLE);
                        else
                            child.setVisibility(View.GONE);
                    } else {
                        child.setVisibility(View.GONE);
                    }
                }
            } else if (child instanceof ViewGroup) {
                updateViewTree((ViewGroup) child);
            }
        }
    }

    public OnMonthPickerClickListener getOnMonthPickerClickListener() {
        return pickerClickListener;
    }

    private OnMonthPickerClickListener pickerClickListener;
    private OnTouchListener touchListener;

    public OnTouchListener getOnTouch() {
        return touchListener;
    }

    public void setOnMonthPickerClickListener(OnMonthPickerClickListener listener) {
        this.pickerClickListener = listener;
        if (monthButtons != null) {
            for (int i = 0; i < monthButtons.size(); ++i) {
                // Each handler captures its own index, so button i reports i and monthNames[i].
                final OnMonthPickerClickListener f_listener = listener;
                final int index = i;
                monthButtons.get(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!monthClicked) {
                            monthClicked = true;
                            f_listener.onMonthClick(index, monthNames[index]);
                        }
                    }
                });
            }
        }
    }

    public void setOnTouch(OnTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Each switch to VISIBLE rebuilds the views from scratch, which discards earlier selection
     * state and resets the click latch.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setup();
            if (pickerClickListener != null) {
                setOnMonthPickerClickListener(pickerClickListener);
            }
        }
    }

    public interface OnMonthPickerClickListener {
        public void onMonthClick(int month, String monthName);
    }
}
