/*
 * Shows a date picker dialog, anchored to the bottom of the screen, built from three wheels for
 * year, month and day. The starting date comes from the fragment arguments, or from today when any
 * of them is zero. Every wheel shares one change listener, which rebuilds the day wheel so its
 * length matches the chosen month and year. Tapping Done hands year, month index and day to the
 * registered DialogBirthInfoListener and then dismisses. onViewCreated binds and fills the wheels,
 * and onActivityCreated later sizes and places the dialog window.
 */
package com.quavotor.metime.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quavotor.metime.common.view.wheel.OnWheelChangedListener;
import com.quavotor.metime.common.view.wheel.WheelView;
import com.quavotor.metime.common.view.wheel.adapters.ArrayWheelAdapter;
import com.quavotor.metime.common.view.wheel.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

import net.braremex.flava.R;

public class DialogBirthInfo extends DialogFragment implements View.OnClickListener {
    /**
     * The year wheel covers 1900 to 2050 inclusive, so YEAR_SIZE is 151 and wheel index i stands
     * for year START_YEAR + i.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2050;
    private static final int YEAR_SIZE = END_YEAR - START_YEAR + 1;

    private DialogBirthInfoListener mDialogBirthInfoListener;

    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;

    /**
     * Maps a year wheel index to its year; it is filled in onViewCreated before any wheel listener
     * is attached.
     */
    private int[] mStartYears = new int[YEAR_SIZE];

    private WheelView mWhellViewDay;
    private WheelView mWhellViewMonth;
    private WheelView mWhellViewYear;

    /**
     * Month labels, where index 0 is "01"; the wheel index is therefore the 0-based Calendar
     * month.
     */
    private String[] mMonths = new String[]{"01", "02", "03", "04",
            "05", "06", "07", "08", "09", "10", "11", "12"};

    /**
     * The same instance is attached to all three wheels, so moving any of them re-runs
     * updateStartDays and keeps the day wheel in range.
     */
    private OnWheelChangedListener mStartListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int startYear = mWhellViewYear.getCurrentItem();
            int startMonth = mWhellViewMonth.getCurrentItem();
            int startDay = mWhellViewDay.getCurrentItem();

            int startYearValue = mStartYears[startYear];

            updateStartDays(mWhellViewYear, mWhellViewMonth, mWhellViewDay);
        }
    };

    /**
     * Month and day are 1-based, as the caller passes them (zeros: no date). Keeping them in the arguments bundle makes them
     * available again when the fragment is recreated.
     */
    public static DialogBirthInfo newInstance(int year, int month, int day) {
        Bundle args = new Bundle();
        args.putInt("PARAM_YEAR", year);
        args.putInt("PARAM_MONTH", month);
        args.putInt("PARAM_DAY", day);

        DialogBirthInfo fragment = new DialogBirthInfo();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the dialog without a title area, using the borderless dialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoBorder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setDialogForm needs the dialog window and the activity's decor width, so it runs only
        // once a view has been inflated.
        if (getView() != null) {
            setDialogForm();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_birthinfo_layout, container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The Done button is the only view this fragment listens to directly; onClick handles it.
        view.findViewById(R.id.dialog_birth_done_button).setOnClickListener(this);

        // Slot order follows the locale's date order: year-month-day here, day-month-year for
        // Thai, month-day-year otherwise. Locale.equals compares language and country, so
        // Japanese is matched by language alone, which covers ja_JP as well as ja.
        Locale systemLocale = getResources().getConfiguration().locale;
        if(systemLocale.equals(Locale.KOREA) || systemLocale.equals(Locale.TRADITIONAL_CHINESE) || systemLocale.equals(Locale.SIMPLIFIED_CHINESE) || systemLocale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            mWhellViewYear = (WheelView) view.findViewById(R.id.dialog_birth_item_0);
            mWhellViewMonth = (WheelView) view.findViewById(R.id.dialog_birth_item_1);
            mWhellViewDay = (WheelView) view.findViewById(R.id.dialog_birth_item_2);
        } else if (systemLocale.getLanguage().equalsIgnoreCase("TH")) {
            mWhellViewYear = (WheelView) view.findViewById(R.id.dialog_birth_item_2);
            mWhellViewMonth = (WheelView) view.findViewById(R.id.dialog_birth_item_1);
            mWhellViewDay = (WheelView) view.findViewById(R.id.dialog_birth_item_0);
        } else {
            mWhellViewYear = (WheelView) view.findViewById(R.id.dialog_birth_item_2);
            mWhellViewMonth = (WheelView) view.findViewById(R.id.dialog_birth_item_0);
            mWhellViewDay = (WheelView) view.findViewById(R.id.dialog_birth_item_1);
        }

        // Requires creation through newInstance, because getArguments() returns null when no
        // bundle was set and these calls would then throw.
        mYear = getArguments().getInt("PARAM_YEAR");
        mMonth = getArguments().getInt("PARAM_MONTH");
        mDay = getArguments().getInt("PARAM_DAY");

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, the same as the month wheel index.
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The arguments are used only if all three are nonzero; otherwise all three come from
        // today. The month argument is 1-based; the wheel index is 0-based.
        currentYear = (mYear != 0 && mMonth != 0 && mDay != 0 ? mYear : currentYear);
        currentMonth = (mYear != 0 && mMonth != 0 && mDay != 0 ? mMonth - 1 : currentMonth);
        currentDay = (mYear != 0 && mMonth != 0 && mDay != 0 ? mDay : currentDay);

        for (int i = 0; i < YEAR_SIZE; i++) {
            mStartYears[i] = i + START_YEAR;
        }

        mWhellViewYear.setViewAdapter(new DateNumericAdapter(getContext(), START_YEAR, END_YEAR, 0));
        // The year becomes an index by subtracting the start year: 1985 gives index 85.
        mWhellViewYear.setCurrentItem(currentYear - START_YEAR);
        mWhellViewYear.addChangingListener(mStartListener);

        mWhellViewMonth.setViewAdapter(new DateArrayAdapter(getContext(), mMonths, currentMonth));
        mWhellViewMonth.setCurrentItem(currentMonth);
        mWhellViewMonth.addChangingListener(mStartListener);

        // The day wheel is built only after the year and month wheels have their positions,
        // because updateStartDays reads both. For arguments (1990, 2, 15), the month index is 1,
        // the wheel gets 28 days and the day index becomes 14.
        updateStartDays(mWhellViewYear, mWhellViewMonth, mWhellViewDay);
        mWhellViewDay.setCurrentItem(currentDay - 1);
        // Each listener is added only after that wheel's initial setCurrentItem, so these setup
        // calls do not re-enter updateStartDays.
        mWhellViewDay.addChangingListener(mStartListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_birth_done_button:
                if (mDialogBirthInfoListener != null) {
                    // Turns wheel indexes into values: year index 85, month index 1 and day index
                    // 14 give 1985, 1 and 15.
                    int startYear = mWhellViewYear.getCurrentItem();
                    int startMonth = mWhellViewMonth.getCurrentItem();
                    int startDay = mWhellViewDay.getCurrentItem();

                    // Month as the 0-based index (Calendar.MONTH), day as index + 1.
                    int startYearValue = mStartYears[startYear];
                    int startMonthValue = startMonth;
                    int startDayValue = startDay + 1;

                    mDialogBirthInfoListener.onSelected(this, startYearValue, startMonthValue, startDayValue);
                }
                // The dialog is dismissed whether or not a listener was registered.
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void addDialogBirthInfoListener(DialogBirthInfoListener l) {
        mDialogBirthInfoListener = l;
    }

    // Rebuilds the day wheel for the number of days in the selected month.
    private void updateStartDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month so the calendar cannot roll over. With today being
        // the 31st and February selected, the date would otherwise resolve into March and report
        // 31 days.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, START_YEAR + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        // Number of days in the selected month; February 2000, for example, gives 29.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(getContext(), 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1, "%02d"));
        // Keeps the previous day and clamps it to the new month length: day index 30 (the 31st)
        // with 30 days becomes the 30th, index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Starts from a copy of the current window attributes so that only width, margins, animation
     * and gravity change. On tablets the fixed dimension width is applied only when the decor view
     * is at least that wide; otherwise the width is left as it was. On phones the dialog takes the
     * full decor width.
     */
    private void setDialogForm() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        WindowManager.LayoutParams oldAttr = getDialog().getWindow().getAttributes();
        lp.copyFrom(oldAttr);
        if (getString(R.string.screen_type).equals("tablet")) {
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.metime_dialog_width_size);
            if (getActivity().getWindow().getDecorView().getWidth() >= width) {
                lp.width = width;
            }
        } else {
            lp.width = getActivity().getWindow().getDecorView().getWidth();
        }

        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.windowAnimations = R.style.DialogAnimationInBottom;
        lp.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * Month wheel adapter that draws items with the shared item layout; currentItem is overwritten
     * with each index passed to getItem, so it holds the last item drawn.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        int currentItem;
        int currentValue;

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setItemResource(R.layout.dialog_birthinfo_item_view);
            setItemTextResource(R.id.dialog_date_text_item);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Numeric adapter for the year and day wheels. The constructor that takes a format is used for
     * days with "%02d", so 5 is shown as "05" like the month labels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        int currentItem;
        int currentValue;

        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            currentValue = current;
            setItemResource(R.layout.dialog_birthinfo_item_view);
            setItemTextResource(R.id.dialog_date_text_item);
        }

        public DateNumericAdapter(Context context, int minValue, int maxValue, int current,
                                  String format) {
            super(context, minValue, maxValue, format);
            currentValue = current;
            setItemResource(R.layout.dialog_birthinfo_item_view);
            setItemTextResource(R.id.dialog_date_text_item);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
