/*
 * Shows one social content item, passed in the launching intent under "PARAM_CONTENT", together
 * with the answers the timeline detail request returns for it, in a pull-to-refresh list. onCreate
 * fills the date header and calls requestTimelineDetail. Its callback rebuilds mMainArrayList in
 * place, so the adapter, which holds that same list, redraws it. Each row's "more" button opens a
 * popup whose choices depend on whether the item was created today: today's items can be edited in
 * TimelineDetailEditActivity (request code 9990) or shared, and older items can be shared or have
 * their hidden flag toggled. An edited item returned by the editor replaces its row and is kept in
 * mEditSocialContent, so onBackPressed hands it back to the caller with RESULT_OK.
 */
package com.quavotor.metime.timeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.metime.MetimeTimelineFeedDetail;
import com.quavotor.baas.scheme.metime.MetimeTodayFeed;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.common.manager.GoogleAnalyticsManager;
import com.quavotor.metime.common.utils.BitmapUtil;
import com.quavotor.metime.common.utils.TimeUtil;
import com.quavotor.metime.common.utils.UrlShortenerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.braremex.flava.R;

public class TimelineDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
	private SocialContent mSocialContent;
	/**
	 * Last item returned edited from TimelineDetailEditActivity. It stays null until an edit
	 * matching a row comes back, and onBackPressed uses it to choose between RESULT_OK and
	 * RESULT_CANCELED.
	 */
	private SocialContent mEditSocialContent;
	/**
	 * Backing list shared with the adapter. It is only changed in place (cleared, refilled,
	 * replaced at an index) and followed by notifyDataSetChanged, never reassigned, because the
	 * adapter keeps this same reference.
	 */
	private ArrayList<SocialContent> mMainArrayList = new ArrayList<SocialContent>();
	private ListView mMainListView;
    private TimelineDetailArrayAdapter mTimelineDetailArrayAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_detail);
		
		// Without this extra the activity finishes at once with RESULT_CANCELED and none of the
		// views or listeners below are set up.
		mSocialContent = (SocialContent) getIntent().getSerializableExtra("PARAM_CONTENT");
		if (mSocialContent != null) {
	    	RippleView closeButton = (RippleView)findViewById(R.id.close_rippleview);
	    	closeButton.setOnRippleCompleteListener(this);
        	
			// Falls back to the current time if the "created" property can't be parsed, so the
			// header still shows a date.
			long milliseconds = new Date().getTime();
		    try {
		        // The pattern treats 'Z' as literal text, so the string from TimeUtil.getLocalDate
		        // is read in the default time zone; if it does not match this shape,
		        // ParseException is caught and the fallback time stays.
		        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		        Date d = f.parse(TimeUtil.getLocalDate(mSocialContent.getProperty("created")));
		        milliseconds = d.getTime();
		    } 
		    catch (ParseException e) {
		        e.printStackTrace();
		    }
		    SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.common_navi_date_format));
			TextView naviDate = (TextView)findViewById(R.id.activity_timelinedetail_date_textview);
			naviDate.setText(dateFormat.format(new Date(milliseconds)));
		    
			mMainListView = (ListView)findViewById(R.id.activity_timelinedetail_listview);
		    mTimelineDetailArrayAdapter = new TimelineDetailArrayAdapter(this, R.layout.activity_timelinedetail_listview_item, mMainArrayList);
        	mMainListView.setAdapter(mTimelineDetailArrayAdapter);

            mSwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swype_layout);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                public void onRefresh() {
					// setRefreshing(false) runs right after the request is started, not when it
					// finishes, so the swipe spinner stops at once and the progress dialog shown
					// by requestTimelineDetail indicates loading instead.
					requestTimelineDetail();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

		    requestTimelineDetail();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * Only the close button is registered with this listener. It goes through onBackPressed so
     * that any edited item is returned to the caller.
     */
    public void onComplete(RippleView rippleView) {
    	switch (rippleView.getId()) {
	    	case R.id.close_rippleview :
	    		onBackPressed();
		        break;
	        default:
	        	break;
    	}
    }
    
    @Override
    public void onBackPressed() {
    	if (mEditSocialContent == null) {
    		setResult(RESULT_CANCELED);
    	} else {
    		Intent data = new Intent();
    		data.putExtra("PARAM_CONTENT", mEditSocialContent);
    		setResult(RESULT_OK, data);
    	}
    	finish();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	
    	switch (requestCode) {
	    	// 9990 is the request code used when the popup menu starts TimelineDetailEditActivity.
	    	case 9990 :
	    		if (resultCode == RESULT_OK) {
	    			SocialContent socialContent = (SocialContent) data.getSerializableExtra("PARAM_CONTENT");
	    			if (socialContent != null) {
	    				// Matches by id and puts the edited item back at the same index so row
	    				// order is kept. If no id matches, the list is unchanged and
	    				// mEditSocialContent is not set, though the adapter is still notified.
	    				for (int i = 0; i < mMainArrayList.size(); i++) {
	    					if (mMainArrayList.get(i).getId().equals(socialContent.getId())) {
	    						mEditSocialContent = socialContent;
	    						mMainArrayList.remove(i);
	    						mMainArrayList.add(i, socialContent);
	    						break;
	    					}
	    				}
	    				mTimelineDetailArrayAdapter.notifyDataSetChanged();
	    			}
	    		}
	    		break;
    	}
	}

	/**
	 * Does nothing when there is no opened item. Otherwise it shows the progress dialog and
	 * fetches the detail for mSocialContent's id. The callback dismisses the dialog on both
	 * success and failure.
	 */
	private void requestTimelineDetail() {
		if (mSocialContent == null) {
			return;
		}
		
		showProgressDialog();
		
        MetimeService.getTimelineFeedDetail(mSocialContent.getId(), new MalangCallback<MetimeTimelineFeedDetail>() {
			@Override
			public void onResponse(MetimeTimelineFeedDetail metimeTimelineFeed) {
				dismissProgressDialog();

				// The list is cleared only on success, so after a failed request the previous rows
				// stay on screen.
				mMainArrayList.clear();
				// Assumes getMyAnswerCount() does not exceed the size of getMyAnswers().
				for (int i = 0; i < metimeTimelineFeed.getMyAnswerCount(); i++) {
					SocialContent socialContent = metimeTimelineFeed.getMyAnswers().get(i);
					// The answer whose id matches the opened item is moved to index 0 and
					// refreshes mSocialContent, because getView draws the title header from the
					// question at position 0. For example, answers [B, A, C] with A opened: B
					// gives [B], A inserted at 0 gives [A, B], and C appended gives [A, B, C].
					if (socialContent.getId().equals(mSocialContent.getId())) {
						mSocialContent = socialContent;
						mMainArrayList.add(0, socialContent);
					} else {
						mMainArrayList.add(socialContent);
					}
				}
				mTimelineDetailArrayAdapter.notifyDataSetChanged();
			}

			@Override
			public void onException(int requestCode, Exception e) {
				dismissProgressDialog();				
			}
		});
	}
	
	/**
	 * Renders mMainArrayList rows and handles each row's "more" button. It also owns the popup
	 * menu whose buttons call back into the activity to edit, share or toggle hidden.
	 */
	private class TimelineDetailArrayAdapter extends ArrayAdapter<SocialContent> implements View.OnClickListener {
		private Context context;
		/**
		 * Only the most recently opened popup is tracked. Each menu button dismisses it and resets
		 * this field to null.
		 */
		private PopupWindow mPopupMoreWindow;

		public TimelineDetailArrayAdapter(Context context, int resource, ArrayList<SocialContent> objects) {
			super(context, resource, objects);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SocialContent socialContent = getItem(position);
			
			View vi = convertView;
			TimelineDetailViewHolder timelineDetailViewHolder = null;
			
			// Standard view-holder reuse: inflate and tag a holder only for new rows, otherwise
			// read the holder from the recycled view's tag.
			if (convertView == null) {
				vi = View.inflate(context, R.layout.activity_timelinedetail_listview_item, null);
				timelineDetailViewHolder = new TimelineDetailViewHolder(vi);
				vi.setTag(timelineDetailViewHolder);
			} else {
				timelineDetailViewHolder = (TimelineDetailViewHolder) convertView.getTag();
			}
			
			// The header appears only on the first row. Its number is getCount(), the total rows,
			// so three answers show 3.
			if (position == 0) {
				timelineDetailViewHolder.titleContainer.setVisibility(View.VISIBLE);

				timelineDetailViewHolder.titleQuestion.setText(socialContent.getQuestion().getText());
				timelineDetailViewHolder.titleAnswerCount.setText(Html.fromHtml(String.format(getString(R.string.same_thought_number)
						, "<b>" + String.valueOf(getCount()) + "</b>")));
			} else {
				timelineDetailViewHolder.titleContainer.setVisibility(View.GONE);
			}

			timelineDetailViewHolder.answer.setText(socialContent.getText());
			// The bottom margin appears only on the last row. With a single row, both the header
			// and the margin are shown.
			if (position == getCount() - 1) {
				timelineDetailViewHolder.bootemMargin.setVisibility(View.VISIBLE);
			} else {
				timelineDetailViewHolder.bootemMargin.setVisibility(View.GONE);
			}

			if (socialContent.isHidden()) {
				timelineDetailViewHolder.answer.setVisibility(View.GONE);
				timelineDetailViewHolder.answerHidden.setVisibility(View.VISIBLE);
			} else {
				timelineDetailViewHolder.answer.setVisibility(View.VISIBLE);
				timelineDetailViewHolder.answerHidden.setVisibility(View.GONE);
			}

			// The edit footer is always hidden here. footerEditDone gets no listener, but it still
			// carries the item as its tag.
			timelineDetailViewHolder.footerEditContainer.setVisibility(View.GONE);
			timelineDetailViewHolder.footerInfoContainer.setVisibility(View.VISIBLE);

			timelineDetailViewHolder.footerEditDone.setOnClickListener(null);
			timelineDetailViewHolder.footerEditDone.setTag(socialContent);
			
			// The item is stored as the button's tag so the shared onClick and openMorePopupMenu
			// can recover which row was tapped.
			timelineDetailViewHolder.footerInfoMore.setOnClickListener(this);
			timelineDetailViewHolder.footerInfoMore.setTag(socialContent);
			
			timelineDetailViewHolder.footerInfoNth.setText(Html.fromHtml(String.format(getString(R.string.note_number)
					, "<b>" + String.valueOf(socialContent.getNthCount()) + "</b>")));

			// dateCalendar starts at the current time, so if parsing fails the gap is zero and the
			// row reads as 0 minutes ago.
			Calendar nowCalendar = Calendar.getInstance();
			Calendar dateCalendar = Calendar.getInstance();

			SimpleDateFormat formatterDateTime = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			try {
				String dd = TimeUtil.getLocalDate(socialContent.getProperty("created"));
				dateCalendar.setTime(formatterDateTime.parse(dd));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Despite its name, gapSecond holds whole minutes, because the milliseconds are
			// divided by 1000 and then by 60. Hours, leftover minutes, days, weeks, 30-day months
			// and 365-day years all follow by integer division. For example, 100000 minutes gives
			// 1666 hours, 40 minutes and 69 days.
			long gapSecond = ((nowCalendar.getTimeInMillis() - dateCalendar.getTimeInMillis()) / 1000) / 60;
			long gapHour = gapSecond / 60;
			long gapMinute = gapSecond % 60;
			long gapDay = gapHour / 24;
			long gapWeek = gapDay / 7;
			long gapMonth = gapDay / 30;
			long gapYear = gapDay / 365;

			String timeAgoDescription = null;
			// Under 1 day shows hours if at least one, else minutes. 1 to 6 days shows days. 7 to
			// 30 days shows weeks, rounded up when leftover days exceed 3: 11 days is 1 week plus
			// 4, so 2 weeks. 31 to 365 days shows months, rounded up past 15 leftover days: 69
			// days is 2 months plus 9, so 2. Otherwise it shows years, rounded up past 180
			// leftover days. A creation time in the future gives a negative gap and lands in the
			// minutes branch.
			if( gapDay < 7 ) {
				if(gapDay < 1) {
					if (gapHour > 0) {
						timeAgoDescription = String.format(getString(R.string.hour_ago), String.valueOf(gapHour));
					} else {
						timeAgoDescription = String.format(getString(R.string.minute_ago), String.valueOf(gapMinute));
					}
				} else {
					timeAgoDescription = String.format(getString(R.string.day_ago), String.valueOf(gapDay));
				}
			} else if( gapDay >= 7 && gapDay <= 30 ) {
				if(gapDay % 7 > 3) gapWeek += 1;
				timeAgoDescription = String.format(getString(R.string.week_ago), String.valueOf(gapWeek));
			} else if( gapDay > 30 && gapDay <= 365 ) {
				if(gapDay % 30 > 15) gapMonth += 1;
				timeAgoDescription = String.format(getString(R.string.month_ago), String.valueOf(gapMonth));
			} else {
				if(gapDay % 365 > 180) gapYear += 1;
				timeAgoDescription = String.format(getString(R.string.year_ago), String.valueOf(gapYear));
			}
			timelineDetailViewHolder.footerInfoTime.setText(timeAgoDescription);
			
			return vi;
		}

		@Override
		public void onClick(View view) {
			SocialContent socialContent = (SocialContent)view.getTag();
			
			// Compares only year, month and day of getCreated() against now, in the default time
			// zone. This uses getCreated(), not the "created" property parsed in getView. Same-day
			// items get the write/share menu, and all others get the share/hide-or-show menu.
			if (view.getId() == R.id.activity_timelinedetail_footer_info_more_button) {
				Calendar nowCalendar = Calendar.getInstance();
				Calendar dateCalendar = Calendar.getInstance();
				dateCalendar.setTime(socialContent.getCreated());

				if (nowCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
						nowCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) &&
						nowCalendar.get(Calendar.DAY_OF_MONTH) == dateCalendar.get(Calendar.DAY_OF_MONTH)) {
					openMorePopupMenu(view, true);			
				} else {
					openMorePopupMenu(view, false);
				}
			}
		}
		
		/**
		 * Picks the menu layout: today's item uses write/share, an older hidden item uses
		 * share/show, and an older visible item uses share/hide. Each of these layouts must
		 * contain menu_first and menu_second.
		 */
		private void openMorePopupMenu(final View parentView, final boolean isTodayContent) {
			final SocialContent socialContent = (SocialContent)parentView.getTag();
			
			int menuLayoutId = 0;
			if (isTodayContent) {
				menuLayoutId =  R.layout.popupwindow_menu_write_share;
        	} else {
        		if (socialContent.isHidden()) {
        			menuLayoutId =  R.layout.popupwindow_menu_share_show;
        		} else {
        			menuLayoutId =  R.layout.popupwindow_menu_share_hide;
        		}        			
        	}
			View popupView = View.inflate(context, menuLayoutId, null);
			
			// A focusable popup with outside touch enabled, plus a background drawable, so a touch
			// outside the popup dismisses it.
			mPopupMoreWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupMoreWindow.setOutsideTouchable(true);
			mPopupMoreWindow.setBackgroundDrawable(new BitmapDrawable());
			
	    	RippleView firstButton = (RippleView) popupView.findViewById(R.id.menu_first);
			RippleView secondButton = (RippleView) popupView.findViewById(R.id.menu_second);
			
			// First button: for today's item it opens the editor for a result; for an older item
			// it shares, the same as the second button does for today's item.
			firstButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                	mPopupMoreWindow.dismiss();
                	mPopupMoreWindow = null;
                	
                	if (isTodayContent) {
                		Intent writeIntent = new Intent(TimelineDetailActivity.this, TimelineDetailEditActivity.class);
                		writeIntent.putExtra("PARAM_CONTENT", socialContent);
                		// PARAM_COUNT passes the current row count so the editor can show the same
                		// header number.
                		writeIntent.putExtra("PARAM_COUNT", getCount());
                		startActivityForResult(writeIntent, 9990);
                    	overridePendingTransition(0, 0);
                		
                	} else {
                        GoogleAnalyticsManager.trackEvent(TimelineDetailActivity.this, "AddData", "Share", "Note", null);
                        GoogleAnalyticsManager.trackEvent(TimelineDetailActivity.this, "AddData", "Timeline", "Note", "Share");

                        try {
                            // The share text is built only when the URL task completes, in
                            // onPostExecute, so the chooser opens after an asynchronous step. Any
                            // exception thrown while creating or starting the task is printed, and
                            // nothing is shared.
                            UrlShortenerUtil.ShortUrlTask shortUrlTask = new UrlShortenerUtil.ShortUrlTask() {
                                @Override
                                public void onPostExecute(String url) {
                                    super.onPostExecute(url);

				    	            SimpleDateFormat dateFormat = new SimpleDateFormat(TimelineDetailActivity.this.getString(R.string.share_date_format));

                                    // 단축 url 은 url 파라미터로 전달. 나머지는 만들어냄.
                                    String shortBody = dateFormat.format(new Date()) + " " + socialContent.getQuestion().getText() + " " + url;

                                    // sns 공유
                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "[me.time] " + TimelineDetailActivity.this.getString(R.string.share_today_note));
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "[me.time] " + TimelineDetailActivity.this.getString(R.string.share_today_note) + "\n\n" + shortBody);
                                    TimelineDetailActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share link!"));

                                }
                            };
                            shortUrlTask.execute(MetimeService.createShareURL(socialContent));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                	}
                }
            });
			
			// Second button: shares today's item, or for an older item flips its hidden flag on
			// the server.
			secondButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                	mPopupMoreWindow.dismiss();
                	mPopupMoreWindow = null;
                	
                	if (isTodayContent) {
                        GoogleAnalyticsManager.trackEvent(TimelineDetailActivity.this, "AddData", "Share", "Note", null);
                        GoogleAnalyticsManager.trackEvent(TimelineDetailActivity.this, "AddData", "Timeline", "Note", "Share");

                        try {
                            UrlShortenerUtil.ShortUrlTask shortUrlTask = new UrlShortenerUtil.ShortUrlTask() {
                                @Override
                                public void onPostExecute(String url) {
                                    super.onPostExecute(url);

				    	            SimpleDateFormat dateFormat = new SimpleDateFormat(TimelineDetailActivity.this.getString(R.string.share_date_format));

                                    // 단축 url 은 url 파라미터로 전달. 나머지는 만들어냄.
                                    String shortBody = dateFormat.format(new Date()) + " " + socialContent.getQuestion().getText() + " " + url;

                                    // sns 공유
                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "[me.time] " + TimelineDetailActivity.this.getString(R.string.share_today_note));
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "[me.time] " + TimelineDetailActivity.this.getString(R.string.share_today_note) + "\n\n" + shortBody);
                                    TimelineDetailActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share link!"));
                                }
                            };
                            shortUrlTask.execute(MetimeService.createShareURL(socialContent));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                	} else {
                        showProgressDialog();

                        // Analytics is recorded only when hiding, not when showing again.
                        if (socialContent.isHidden() == false) {
                            GoogleAnalyticsManager.trackEvent(TimelineDetailActivity.this, "AddData", "Timeline", "Note", "Hide");
                        }
	                    // Sends the existing text unchanged, with the inverted hidden flag. On
	                    // success, requestTimelineDetail reloads the list and dismisses the dialog
	                    // after reopening it. On failure, only the dialog is dismissed and the row
	                    // keeps its old state.
	                    MetimeService.updateSocialContent(socialContent, socialContent.getText(), getString(R.string.languge_code), !socialContent.isHidden(), new MalangCallback<MetimeTodayFeed>() {
	            			@Override
	            			public void onResponse(MetimeTodayFeed metimeTodayFeed) {
	            				requestTimelineDetail();
	            			}

	            			@Override
	            			public void onException(int requestCode, Exception e) {
	                            dismissProgressDialog();
	            			}
	                	});
                	}
                }
            });
	        
	        // The negative y offset lifts the popup by the button's height plus 18dp, so it sits
	        // over the button instead of below it.
	        mPopupMoreWindow.showAsDropDown(parentView, 0, -(parentView.getHeight() + BitmapUtil.DpToPixel(context, 18)));
		}
		
		/**
		 * Caches every child view of a row once per inflation, so getView does no lookups for
		 * recycled rows.
		 */
		public class TimelineDetailViewHolder {
			public final LinearLayout titleContainer;
	        public final TextView titleQuestion;
	        public final TextView titleAnswerCount;

			public final TextView answer;
			public final TextView answerHidden;

			public final LinearLayout footerEditContainer;
			public final Button footerEditDone;

			public final LinearLayout footerInfoContainer;
			public final TextView footerInfoNth;
			public final TextView footerInfoTime;
			public final Button footerInfoMore;

	        public final View bootemMargin;
			
			public TimelineDetailViewHolder(View view) {
				titleContainer = (LinearLayout) view.findViewById(R.id.activity_timelinedetail_title_container); 
		        titleQuestion = (TextView) view.findViewById(R.id.activity_timelinedetail_title_question_textview); 
		        titleAnswerCount = (TextView) view.findViewById(R.id.activity_timelinedetail_title_answer_count_textview);

		        answer = (TextView) view.findViewById(R.id.activity_timelinedetail_my_answer_textview);
				answerHidden = (TextView) view.findViewById(R.id.activity_timelinedetail_my_answer_hidden_textview);

				footerEditContainer = (LinearLayout) view.findViewById(R.id.activity_timelinedetail_footer_edit_layaout);
				footerEditDone = (Button) view.findViewById(R.id.activity_timelinedetail_footer_edit_done_button);			

				footerInfoContainer = (LinearLayout) view.findViewById(R.id.activity_timelinedetail_footer_info_layaout);
				footerInfoNth = (TextView) view.findViewById(R.id.activity_timelinedetail_footer_info_nth_textiview);			
				footerInfoTime = (TextView) view.findViewById(R.id.activity_timelinedetail_footer_info_time_textiview);
				footerInfoMore = (Button) view.findViewById(R.id.activity_timelinedetail_footer_info_more_button);

		        bootemMargin = (View) view.findViewById(R.id.activity_timelinedetail_bottom_margin);
			}
		}
	}			
}
