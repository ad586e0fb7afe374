/*
 * Binds SocialContent items to history cards. Each card shows the item's question, the item's own
 * text as the answer, its nth count in bold inside the note_number string, and a rounded age. The
 * age is computed from the item's created property and the current time, then shown in days,
 * weeks, months or years depending on the range of days. A tap goes through the RippleView's
 * completion callback to the single TodayHistorySelectedListener set by
 * addTodayHistorySelectedListener.
 */
package com.quavotor.metime.today;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.metime.common.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.braremex.flava.R;

public class TodayHistoryAdapter extends RecyclerView.Adapter<TodayHistoryAdapter.SimpleViewHolder> {
    private final Context mContext;
    /**
     * This is the caller's list itself, read directly by getItemCount and by binding.
     */
    private final ArrayList<SocialContent> mItems;
    private final RecyclerView mRecyclerView;

    /**
     * Null until addTodayHistorySelectedListener is called; taps are ignored while it is null.
     */
    private TodayHistorySelectedListener mTodayHistorySelectedListener;

    public TodayHistoryAdapter(Context context, RecyclerView rv, ArrayList<SocialContent> contents) {
        mContext = context;
        mItems = contents;
        mRecyclerView = rv;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_home_today_history_card_viewpager_item_layout, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        //question
        holder.question.setText(mItems.get(position).getQuestion().getText());

        //answer
        holder.answer.setText(mItems.get(position).getText());

        //note number
        holder.nth.setText(Html.fromHtml(String.format(mContext.getString(R.string.note_number), "<b>"+String.valueOf(mItems.get(position).getNthCount())+"</b>")));

        //careted
        Calendar nowCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        // The literal Z in the pattern means the string is read in the device's default time zone.
        // If parsing fails, cal stays at the current time and the card shows 0 days.
        String localCreatedTime = TimeUtil.getLocalDate(mItems.get(position).getProperty("created"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            cal.setTime(formatter.parse(localCreatedTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long elapsedTime = nowCal.getTimeInMillis() - cal.getTimeInMillis();

        // Every unit is a truncated integer division of the elapsed milliseconds, with a month
        // counted as 30 days and a year as 365.
        long diffSec = elapsedTime / 1000;
        long diffMin = diffSec / 60;
        long diffHour = diffMin / 60;
        long diffDay = diffHour / 24;
        long diffWeek = diffDay / 7;
        long diffMonth = diffDay / 30;
        long diffYear = diffDay / 365;

        long currentDiff = -1;
        String currentDiffString = "";
        // Under 7 days shows the plain day count, so an item created earlier the same day shows 0.
        // A created time later than now also gives a day count below 7 and lands here.
        if(diffDay < 7){
            currentDiff = diffDay;
            currentDiffString = String.format(mContext.getString(R.string.day_ago), String.valueOf(currentDiff));
        }else if(diffDay <= 30){
            currentDiff = diffWeek;
            // Weeks round up once more than 3 days are left over. 12 days is 1 week plus 5 days,
            // shown as 2; 30 days is 4 plus 2, shown as 4.
            if(diffDay % 7 > 3)
                currentDiff = currentDiff+1;
            currentDiffString = String.format(mContext.getString(R.string.week_ago), String.valueOf(currentDiff));

        }else if(diffDay <= 365){
            currentDiff = diffMonth;
            // Months round up once more than 15 days are left over. 50 days is 1 plus 20, shown as
            // 2; 365 days is 12 plus 5, shown as 12.
            if(diffDay % 30 > 15)
                currentDiff = currentDiff+1;
            currentDiffString = String.format(mContext.getString(R.string.month_ago), String.valueOf(currentDiff));
        }else{
            currentDiff = diffYear;
            // Years round up once more than 180 days are left over. 600 days is 1 plus 235, shown
            // as 2.
            if(diffDay % 365 > 180)
                currentDiff = currentDiff+1;
            currentDiffString = String.format(mContext.getString(R.string.year_ago), String.valueOf(currentDiff));
        }

        holder.careted.setText(currentDiffString);

        // The tag carries the bound item, so the callback reports whatever this recycled holder
        // currently shows.
        holder.rippleview.setTag(mItems.get(position));
        holder.rippleview.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                SocialContent contentItem = (SocialContent) rippleView.getTag();
                if (mTodayHistorySelectedListener != null){
                    mTodayHistorySelectedListener.onSelected(contentItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView question;
        public final TextView answer;
        public final TextView nth;
        public final TextView careted;

        public final RippleView rippleview;

        public SimpleViewHolder(View view) {
            super(view);
            rippleview = (RippleView) view.findViewById(R.id.activity_home_today_history_card_rippleview);

            question = (TextView) view.findViewById(R.id.activity_home_today_history_card_question_textview);
            answer = (TextView)view.findViewById(R.id.activity_home_today_history_card_answer_textview);
            nth = (TextView)view.findViewById(R.id.activity_home_today_history_card_nth_textview);
            careted = (TextView)view.findViewById(R.id.activity_home_today_history_card_time_textview);

        }
    }

    /**
     * Replaces any earlier listener instead of adding another one.
     */
    public void addTodayHistorySelectedListener(TodayHistorySelectedListener todayHistorySelectedListener) {
        mTodayHistorySelectedListener = todayHistorySelectedListener;
    }
}
