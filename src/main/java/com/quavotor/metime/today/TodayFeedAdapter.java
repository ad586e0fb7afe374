/*
 * Binds a list of SocialContent items to RecyclerView cards. Each card shows the item's text and
 * how long ago it was created, in hours or minutes. A list holding a single item whose text equals
 * the no_notes string is shown as a placeholder card instead. A tap goes through the RippleView's
 * completion callback to the one TodayFeedSelectedListener set by addTodayFeedSelectedListener,
 * which receives the tapped item.
 */
package com.quavotor.metime.today;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class TodayFeedAdapter extends RecyclerView.Adapter<TodayFeedAdapter.SimpleViewHolder> {
	
	private final Context mContext;

	private int mCurrentItemId = 0;
	/**
	 * This is the caller's list itself, not a copy, and getItemCount and binding read it directly.
	 */
	private final ArrayList<SocialContent> mItems;
	private final RecyclerView mRecyclerView;
	/**
	 * Holds at most one listener. It is null until addTodayFeedSelectedListener is called, and
	 * taps are ignored while it is null.
	 */
	private TodayFeedSelectedListener mTodayFeedSelectedListener;

	public TodayFeedAdapter(Context context, RecyclerView rv, ArrayList<SocialContent> contents) {
		mContext = context;
		mItems = contents;
		mRecyclerView = rv;
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_home_today_feed_card_viewpager_item_layout, parent, false);
		return new SimpleViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

		// The placeholder case is exactly one item whose text matches no_notes. Clearing the
		// ripple listener stops a recycled holder from reporting taps on the placeholder.
		if (mItems.size() == 1 && mItems.get(0).getText().equals(mContext.getString(R.string.no_notes))){
			holder.emptyContainer.setVisibility(View.VISIBLE);
			holder.itemContainer.setVisibility(View.GONE);
			holder.rippleview.setOnRippleCompleteListener(null);
		} else {
			holder.emptyContainer.setVisibility(View.GONE);
			holder.itemContainer.setVisibility(View.VISIBLE);
			holder.itemContent.setText(mItems.get(position).getText());
			
			Calendar nowCal = Calendar.getInstance();
			Calendar cal = Calendar.getInstance();
			// The pattern quotes Z as a literal, so SimpleDateFormat reads the string in the
			// device's default time zone. If parsing fails, the trace is printed and cal keeps the
			// current time, so the elapsed time comes out near zero.
			String localCreatedTime = TimeUtil.getLocalDate(mItems.get(position).getProperty("created"));
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			try {
				cal.setTime(formatter.parse(localCreatedTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long elapsedTime = nowCal.getTimeInMillis() - cal.getTimeInMillis();

			// Whole minutes and hours, truncated. For example, 125 minutes gives diffHour 2 and
			// realDiffMin 5.
			long diffMin = elapsedTime / 1000 / 60;
			long diffHour = diffMin / 60;
			long realDiffMin = diffMin % 60;

			// An hour or more shows only the hours, so 125 minutes shows 2 with hour_ago. Under an
			// hour shows the minutes, so 45 minutes shows 45 with minute_ago.
			if (diffHour > 0)
				holder.itemTime.setText(String.format(mContext.getString(R.string.hour_ago), String.valueOf(diffHour)));
			else
				holder.itemTime.setText(String.format(mContext.getString(R.string.minute_ago), String.valueOf(realDiffMin)));
			
			// The item is kept on the view's tag so the callback sends the item bound to this
			// holder when the tap completes, not a captured position.
			holder.rippleview.setTag(mItems.get(position));
			holder.rippleview.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				
				@Override
				public void onComplete(RippleView rippleView) {
					SocialContent contentItem = (SocialContent) rippleView.getTag();
					if (mTodayFeedSelectedListener != null){
						mTodayFeedSelectedListener.onSelected(contentItem);
					}
				}
			});
		}
	}
	
	@Override
	public int getItemCount() {
		return mItems.size();
	}
	
	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		public final LinearLayout emptyContainer;

		public final LinearLayout itemContainer;
		public final TextView itemContent;
		public final TextView itemTime;
		
		public final RippleView rippleview;
		
		public SimpleViewHolder(View view) {
			super(view);
			rippleview = (RippleView) view.findViewById(R.id.activity_home_today_feed_card_rippleview);
			
			emptyContainer = (LinearLayout) view.findViewById(R.id.activity_home_today_feed_card_noitem_container);
			
			itemContainer = (LinearLayout) view.findViewById(R.id.activity_home_today_feed_card_item_container);
			itemContent = (TextView) view.findViewById(R.id.activity_home_today_feed_card_item_content_textview);
			itemTime = (TextView) view.findViewById(R.id.activity_home_today_feed_card_item_time_textview);
		}
	}

	/**
	 * Replaces any earlier listener instead of adding another one.
	 */
	public void addTodayFeedSelectedListener(TodayFeedSelectedListener todayFeedSelectedListener) {
		mTodayFeedSelectedListener = todayFeedSelectedListener;
	}
}
