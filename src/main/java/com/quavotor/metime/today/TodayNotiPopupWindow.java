/*
 * Shows a popup list of SocialActivity notifications. Each row has an icon, a message built from
 * the activity type and its content text, and a rounded age. A row uses the "new" icon when its
 * activity was created after the time stored under APPLICATION_MY_ACTIVITY_OPEN_DATE, or when no
 * time is stored. init inflates the popup layout and hands it to the constructor, which finds the
 * ListView and attaches the adapter and a click handler. Clicking a row whose activity has content
 * opens FeedDetailActivity with that content's id and dismisses the popup.
 */
package com.quavotor.metime.today;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavotor.baas.scheme.social.SocialActivity;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.metime.common.manager.PreferenceManager;
import com.quavotor.metime.common.utils.TimeUtil;
import com.quavotor.metime.feed.FeedDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.braremex.flava.R;

public class TodayNotiPopupWindow extends PopupWindow {
	private Context mContext;
	/**
	 * The adapter is built on this same list, so a click position indexes the clicked row's
	 * activity.
	 */
	private ArrayList<SocialActivity> mItemArray;
	private ListView mListview;
	
	public TodayNotiPopupWindow(Context context, ArrayList<SocialActivity> itemArray, View contentView, int width, int height, boolean selection) {
		super(contentView, width, height, selection);
		mContext = context;
		mItemArray = itemArray;
		
		// The ListView has to be inside contentView; init supplies that view from
		// popupwindow_today_noti.
		mListview = (ListView) getContentView().findViewById(R.id.activity_home_today_noti_listview);
		
		TodayNotiPopupWindowArrayAdapter adapter = new TodayNotiPopupWindowArrayAdapter(context, R.layout.item_today_noti_list, mItemArray);
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An activity without content does nothing when clicked and leaves the popup open.
				SocialContent content = mItemArray.get(position).getContent();
				if(content != null) {
					Intent intent = new Intent(mContext, FeedDetailActivity.class);
					intent.putExtra("PARAM_CONTENT_ID", content.getId());
					mContext.startActivity(intent);
					dismiss();
				}
			}
		});
	}
	
	/**
	 * Inflates popupwindow_today_noti with no parent and builds the popup around it. width and
	 * height go straight to PopupWindow, and selection becomes its focusable flag.
	 */
	public static TodayNotiPopupWindow init(Context context, ArrayList<SocialActivity> itemArray, int width, int height, boolean selection) {
		View contentView = View.inflate(context, R.layout.popupwindow_today_noti, null);
		TodayNotiPopupWindow popup = new TodayNotiPopupWindow(context, itemArray, contentView, width, height, selection);
		return popup;
	}
	

	/* ----- Popup Window ListView Adapter ---------------------------- */
	private class TodayNotiPopupWindowArrayAdapter extends ArrayAdapter<SocialActivity> implements View.OnClickListener {
		private Context context;
		
		private PopupWindow morePopup;

		public TodayNotiPopupWindowArrayAdapter(Context context, int resource, ArrayList<SocialActivity> items) {
			super(context, resource, items);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 1. get item
			SocialActivity item = getItem(position);

			// 2. create new view (if needed)
			if (convertView == null) {
				// A new row is inflated only when no recycled view is offered, but the child views
				// are looked up again on every call.
				convertView = View.inflate(context, R.layout.item_today_noti_list, null);
			}
			
			View iconView = convertView.findViewById(R.id.item_today_noti_list_icon_view);
			TextView dataView = (TextView) convertView.findViewById(R.id.item_today_noti_list_data_textview);
			TextView timeView = (TextView) convertView.findViewById(R.id.item_today_noti_list_time_textview);
			
			// With no stored open time, every row counts as new.
			boolean newNoti = true;
			String openActivityDate = PreferenceManager.getPreferences(context, "APPLICATION_MY_ACTIVITY_OPEN_DATE", null);
			if(openActivityDate != null){
				Calendar openDate = Calendar.getInstance();
				// The stored preference is parsed as epoch milliseconds. Long.valueOf throws
				// NumberFormatException if the stored text is not a number.
				openDate.setTimeInMillis(Long.valueOf(openActivityDate));
				
				Calendar activityDate = Calendar.getInstance();
	            String localCreatedTime = TimeUtil.getLocalDate(item.getProperty("created"));
	            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	            try {
	                // If parsing fails, activityDate stays at the current time, so the row counts
	                // as new whenever the stored open time is earlier than now.
	                activityDate.setTime(formatter.parse(localCreatedTime));
	            } catch (ParseException e) {
	                e.printStackTrace();
	            }
	            
	            // Only an activity created strictly after the open time is new; one created at the
	            // same instant or earlier gets the plain icon.
	            if(openDate.before(activityDate))
	            	newNoti = true;
	            else
	            	newNoti = false;
			}
			
			// Type 0 is a comment, 1 is a like, and any other value is a reply. The message is the
			// type's string followed by the content text in double quotes, or the type's string
			// alone when there is no content.
			if(item.getType() == 0){	//Comment
				if(newNoti)
					iconView.setBackgroundResource(R.drawable.ic_noti_comment_new);
				else
					iconView.setBackgroundResource(R.drawable.ic_noti_comment);
				
				if(item.getContent() != null) {
					SocialContent content = item.getContent();
					dataView.setText(context.getString(R.string.noti_comment) + "\"" + content.getText() + "\"");
				} else
					dataView.setText(context.getString(R.string.noti_comment));
			} else if(item.getType() == 1){	//Like
				if(newNoti)
					iconView.setBackgroundResource(R.drawable.ic_noti_heart_new);
				else
					iconView.setBackgroundResource(R.drawable.ic_noti_heart);
				
				if(item.getContent() != null) {
					SocialContent content = item.getContent();
					dataView.setText(context.getString(R.string.noti_like) + "\"" + content.getText() + "\"");
				} else
					dataView.setText(context.getString(R.string.noti_like));
			} else {	//Reply
				// Replies reuse the comment icons, and only the message string differs.
				if(newNoti)
					iconView.setBackgroundResource(R.drawable.ic_noti_comment_new);
				else
					iconView.setBackgroundResource(R.drawable.ic_noti_comment);
				
				if(item.getContent() != null) {
					SocialContent content = item.getContent();
					dataView.setText(context.getString(R.string.noti_reply) + "\"" + content.getText() + "\"");
				} else
					dataView.setText(context.getString(R.string.noti_reply));
			}
			
			Calendar nowCal = Calendar.getInstance();
			Calendar cal = Calendar.getInstance();
            // The created time is parsed again, apart from the new-icon check. It is read in the
            // same default time zone and falls back to the current time on failure, which shows 0
            // with minute_ago.
            String localCreatedTime = TimeUtil.getLocalDate(item.getProperty("created"));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            try {
                cal.setTime(formatter.parse(localCreatedTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long elapsedTime = nowCal.getTimeInMillis() - cal.getTimeInMillis();

            // Truncated units as in the history card, with realDiffMin being the minutes left over
            // after whole hours.
            long diffMin = elapsedTime / 1000 / 60;
            long diffHour = diffMin / 60;
            long realDiffMin = diffMin % 60;
            long diffDay = diffHour / 24;
            long diffWeek = diffDay / 7;
            long diffMonth = diffDay / 30;
            long diffYear = diffDay / 365;

            String currentDiffString = "";
            if(diffDay < 7){
            	// Under one day shows hours, or minutes when under an hour. 3 hours 20 minutes
            	// shows 3 with hour_ago, and 20 minutes shows 20 with minute_ago. From 1 to 6 days
            	// shows the day count.
            	if(diffDay <1)
            		if(diffHour > 0)
            			currentDiffString = String.format(mContext.getString(R.string.hour_ago), String.valueOf(diffHour));
            		else
            			currentDiffString =  String.format(mContext.getString(R.string.minute_ago), String.valueOf(realDiffMin));
            	else
            		currentDiffString = String.format(mContext.getString(R.string.day_ago), String.valueOf(diffDay));
            }else if(diffDay <= 30){
            	// Weeks, months and years round up as on the history card: past 3 leftover days
            	// (12 days shows 2 weeks), past 15 (50 days shows 2 months) and past 180 (600 days
            	// shows 2 years).
            	long currentDiff = diffWeek;
                if(diffDay % 7 > 3)
                    currentDiff = currentDiff+1;
                currentDiffString = String.format(mContext.getString(R.string.week_ago), String.valueOf(currentDiff));
            }else if(diffDay <= 365){
            	long currentDiff = diffMonth;
                if(diffDay % 30 > 15)
                    currentDiff = currentDiff+1;
                currentDiffString = String.format(mContext.getString(R.string.month_ago), String.valueOf(currentDiff));
            }else{
            	long currentDiff = diffYear;
                if(diffDay % 365 > 180)
                    currentDiff = currentDiff+1;
                currentDiffString = String.format(mContext.getString(R.string.year_ago), String.valueOf(currentDiff));
            }
            
            // The age strings come from the popup's mContext, the same context this adapter was
            // given.
            timeView.setText(currentDiffString);

			return convertView;
		}

		@Override
		public void onClick(View v) {
			v.getId();
		}

	}
}
