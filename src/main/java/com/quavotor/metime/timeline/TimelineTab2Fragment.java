/*
 * Shows a paged timeline of SocialContent notes in a ListView backed by mMainArrayList. Page 0
 * loads when the view is created and again on each swipe refresh, and later pages load as the user
 * scrolls near the end. Scroll paging shares mPageIndex, mPreviousTotal and mloading with the
 * refresh listener. Tapping a row expands it in the inner adapter, and an expanded row with more
 * than one answer offers a "more" view. That view opens TimelineDetailActivity, whose returned
 * content replaces the matching item by id.
 */
package com.quavotor.metime.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.quavotor.baas.callback.MalangCallback5;
import com.quavotor.baas.scheme.metime.MetimeTimelineFeed;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.metime.base.BaseFragment;
import com.quavotor.metime.common.manager.GoogleAnalyticsManager;
import com.quavotor.metime.common.utils.TimeUtil;
import com.quavotor.metime.home.HomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import net.braremex.flava.R;

public class TimelineTab2Fragment extends BaseFragment implements View.OnClickListener,
        RippleView.OnRippleCompleteListener,
        AbsListView.OnScrollListener {

    private ListView mMainListView;
    private TimelineArrayAdapter mTimelineArrayAdapter;
    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged is how every load or replacement reaches the screen.
     */
    private ArrayList<SocialContent> mMainArrayList = new ArrayList<SocialContent>();

    /**
     * mPreviousTotal holds the item count seen once the last load finished. mloading stays true
     * while a request is outstanding, so starting true blocks scroll paging until page 0 grows the
     * list past zero.
     */
    private int mPreviousTotal = 0;
    private boolean mloading = true;
    private int mPageIndex = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private View mExceptionIconView;
    private TextView mExceptionTitleTextView;
    private TextView mExceptionMsgTextView;
    private SimpleDateFormat mFormatter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_timeline_tab2_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFormatter = new SimpleDateFormat(getString(R.string.timeline_navi_date_format));

        mMainListView = (ListView) view.findViewById(R.id.activity_home_timeline_listview);
        mTimelineArrayAdapter = new TimelineArrayAdapter(getActivity(), R.layout.activity_home_timeline_listview_item, mMainArrayList);
        mMainListView.setAdapter(mTimelineArrayAdapter);
        mMainListView.setOnScrollListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swype_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting mPreviousTotal to 0 lets the next non-empty result clear mloading
                // again, which re-arms scroll paging after a refresh.
                mPageIndex = 0;
                mPreviousTotal = 0;
                requestTimeline(mPageIndex);
                // The spinner is stopped at once; the activity's progress dialog shown by
                // requestTimeline marks the load instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mExceptionIconView = view.findViewById(R.id.activity_home_timeline_exception_icon_view);
        mExceptionTitleTextView = (TextView) view.findViewById(R.id.activity_home_timeline_exception_title_textview);
        mExceptionMsgTextView = (TextView) view.findViewById(R.id.activity_home_timeline_exception_msg_textview);

        ((HomeActivity) getActivity()).dismissProgressDialog();
        mPageIndex = 0;
        // Initial load always starts from page 0, which clears the list when the response arrives.
        requestTimeline(mPageIndex);
        GoogleAnalyticsManager.trackEvent(getActivity(), "Screen", "Timeline", "Note", null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the per-row "more" view is registered with the fragment. The row ripple itself
        // reports to the adapter, so this id check separates the two. Its tag is the whole
        // SocialContent set in getView.
        if (rippleView.getId() == R.id.activity_home_timeline_listview_item_more_rippleview) {

            SocialContent content = (SocialContent) rippleView.getTag();
            Intent intent = new Intent(getActivity(), TimelineDetailActivity.class);
            intent.putExtra("PARAM_CONTENT", content);
            // Request code 9992 is matched in onActivityResult to pick up the edited content.
            startActivityForResult(intent, 9992);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Once the item count rises above the last recorded total, the pending page has arrived,
        // so loading is cleared and the new total saved.
        if (mloading) {
            if (totalItemCount > mPreviousTotal) {
                mloading = false;
                mPreviousTotal = totalItemCount;
            }
        }
        // The next page is requested when at most two rows remain below the visible ones. For
        // example, with 10 items and 6 visible, firstVisibleItem 2 gives 10-6=4 <= 4. A later page
        // that comes back empty leaves the count unchanged, so mloading stays true and paging
        // stops until a refresh resets mPreviousTotal.
        if (!mloading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 2)) {
            if (mMainArrayList.size() > 0) {
                requestTimeline(++mPageIndex);
            }
            // Set even when the list is empty and no request was sent, so an empty timeline does
            // not keep firing this branch.
            mloading = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9992 && resultCode == Activity.RESULT_OK) {

            SocialContent socialContent = (SocialContent) data.getSerializableExtra("PARAM_CONTENT");

            if (socialContent != null) {

                // Replaces the first item with the same id at its own index, so the row keeps its
                // position and the adapter redraws it with the returned data.
                for (int i = 0; i < mMainArrayList.size(); i++) {
                    SocialContent content = mMainArrayList.get(i);
                    String id = content.getId();

                    if (id.equals(socialContent.getId())) {
                        mMainArrayList.remove(i);
                        mMainArrayList.add(i, socialContent);
                        mTimelineArrayAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows the list and the progress dialog, then asks for the given page at the current time.
     * Success appends or, for page 0, replaces the items. An empty page 0 shows only the slogan
     * title. Any failure, on any page, hides the list behind the network-error views until the
     * next call makes it visible again.
     */
    private void requestTimeline(final int page) {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).showProgressDialog();

        MetimeService.getTimelineFeed(new Date(), page, new MalangCallback5<MetimeTimelineFeed>() {
            @Override
            public void onResponse(MetimeTimelineFeed metimeTimelineFeed) {
                try {
                    // The fragment may be detached by the time the callback runs, so the activity
                    // is null-checked before dismissing. Other failures in the handler are caught
                    // and logged.
                    if (((HomeActivity) getActivity()) != null) {
                        ((HomeActivity) getActivity()).dismissProgressDialog();
                    }

                    // Clearing here rather than at request time keeps the old rows visible during
                    // a refresh until new data arrives.
                    if (page == 0) mMainArrayList.clear();

                    if (metimeTimelineFeed != null && metimeTimelineFeed.getAnswers().size() > 0) {
                        mMainArrayList.addAll(metimeTimelineFeed.getAnswers());
                    } else if (page == 0) {

                        mExceptionIconView.setVisibility(View.GONE);
                        mExceptionTitleTextView.setVisibility(View.VISIBLE);
                        mExceptionMsgTextView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        mExceptionTitleTextView.setText(R.string.slogan);
                    }

                    mTimelineArrayAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onException(int errorCode, String errorMessage, Exception ex) {
                try {
                    if (((HomeActivity) getActivity()) != null) {
                        ((HomeActivity) getActivity()).dismissProgressDialog();
                    }

                    // Unlike the empty case, the icon and message are shown too, giving a
                    // three-part error screen.
                    mExceptionIconView.setVisibility(View.VISIBLE);
                    mExceptionTitleTextView.setVisibility(View.VISIBLE);
                    mExceptionMsgTextView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mExceptionTitleTextView.setText(R.string.network_error);
                    mExceptionMsgTextView.setText(R.string.timeline_network_error);

                    // Logging has its own try so a failure there cannot escape the callback.
                    try {
                        Crashlytics.logException(new RuntimeException("getTimelineFeed2 onException errorCode : " + errorCode + " param : " + errorMessage));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expanded rows are tracked by content id in expandedIds rather than by view. Recycled row
     * views can then be set back to the right state, and expansion survives reloads that keep the
     * same ids.
     */
    private class TimelineArrayAdapter extends ArrayAdapter<SocialContent> implements RippleView.OnRippleCompleteListener {
        private Context context;
        private HashSet<String> expandedIds = new HashSet<String>();

        public TimelineArrayAdapter(Context context, int resourceId, ArrayList<SocialContent> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        public View getView(int index, View convertView, ViewGroup viewGroup) {
            SocialContent mainContent = getItem(index);

            // Rows are recycled, so every visibility, tag and listener below is set on each call
            // to avoid state left from another item.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.activity_home_timeline_listview_item, null);
            }

            RippleView rippleView = (RippleView) convertView.findViewById(R.id.activity_home_timeline_listview_item_rippleview);
            rippleView.setOnRippleCompleteListener(this);
            // The row ripple carries the id string, which the adapter's onComplete uses as the key
            // in expandedIds.
            rippleView.setTag(mainContent.getId());
            rippleView.setSelected(expandedIds.contains(mainContent.getId()));

            TextView dateTextView = (TextView) convertView.findViewById(R.id.activity_home_timeline_listview_item_date_textview);
            TextView questionTextView = (TextView) convertView.findViewById(R.id.activity_home_timeline_listview_item_question_textview);
            TextView answerTextView = (TextView) convertView.findViewById(R.id.activity_home_timeline_listview_item_answer_textview);
            TextView nthTextView = (TextView) convertView.findViewById(R.id.activity_home_timeline_listview_item_nth_textview);

            RippleView answerMoreRippleView = (RippleView) convertView.findViewById(R.id.activity_home_timeline_listview_item_more_rippleview);
            TextView answerMoreTextView = (TextView) convertView.findViewById(R.id.activity_home_timeline_listview_item_more_textview);

            // Which separator and margin views show depends on the row's position within getCount.
            setContentMargin(convertView, index);

            // The quoted 'Z' is matched as literal text, so the parsed Date is read in the
            // device's default time zone. If parsing fails, date keeps the current time rather
            // than leaving the row blank.
            String strDate = TimeUtil.getLocalDate(mainContent.getProperty("created"));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date date = new Date();
            try {
                date = formatter.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reformats with the localized display pattern from resources.
            formatter = new SimpleDateFormat(getString(R.string.timeline_date_format));

            dateTextView.setText(formatter.format(date));
            questionTextView.setText(mainContent.getQuestion().getText());

            // Hidden notes show a fixed placeholder instead of their text.
            if (mainContent.isHidden()) {
                answerTextView.setText(getString(R.string.hided_note));
            } else {
                answerTextView.setText(mainContent.getText());
            }

            // Expansion is kept per item id and mirrored in the row view's selected flag, which the
            // adapter's onComplete toggles.
            if (rippleView.isSelected()) {
                answerTextView.setVisibility(View.VISIBLE);
            } else {
                answerTextView.setVisibility(View.GONE);
            }
            // The count is wrapped in bold tags before formatting, and Html.fromHtml renders them
            // into styled text.
            nthTextView.setText(Html.fromHtml(String.format(getString(R.string.note_number), "<b>" + String.valueOf(mainContent.getNthCount()) + "</b>")));

            int questionTotalAnswerCount = mainContent.getQuestion().getAnswerCount();

            // "More" appears only on an expanded row whose question has more than one answer.
            // Otherwise its listener is removed as well, so a recycled row cannot open the detail
            // screen for a previous item.
            if (rippleView.isSelected() && questionTotalAnswerCount > 1) {
                answerMoreRippleView.setVisibility(View.VISIBLE);
                answerMoreRippleView.setOnRippleCompleteListener(TimelineTab2Fragment.this);
                // Tagged with the full content, which the fragment's onComplete casts and passes
                // to the detail activity.
                answerMoreRippleView.setTag(mainContent);
            } else {
                answerMoreRippleView.setVisibility(View.GONE);
                answerMoreRippleView.setOnRippleCompleteListener(null);
            }
            answerMoreTextView.setText(String.format(getString(R.string.see_more_same_thought_number), String.valueOf(mainContent.getQuestion().getAnswerCount())));

            return convertView;
        }

        /**
         * Picks one of four layouts. A single item gets the top margin and top-and-bottom line,
         * and the first of several gets the margin and top line. The last gets the bottom line,
         * and any other row the line without margin. With 3 items, index 0 is first, 1 is middle
         * and 2 is last. With 1 item, index 0 takes the single-item case, never the last-row case.
         */
        private void setContentMargin(View convertView, int index) {

            View marginView = convertView.findViewById(R.id.activity_home_timeline_listview_item_top_margin_8dp);
            View lineWithTopMargin = convertView.findViewById(R.id.activity_home_timeline_listview_item_line_top_margin);
            View lineWithTopNoMargin = convertView.findViewById(R.id.activity_home_timeline_listview_item_line_top_no_margin);
            View lineWithMargin = convertView.findViewById(R.id.activity_home_timeline_listview_item_line_bottom_margin);
            View lineWithTopAndBottomMargin = convertView.findViewById(R.id.activity_home_timeline_listview_item_line_top_bottom_margin);

            if (index == 0) {

                if (getCount() == 1) {

                    marginView.setVisibility(View.VISIBLE);
                    lineWithTopMargin.setVisibility(View.GONE);
                    lineWithTopNoMargin.setVisibility(View.GONE);
                    lineWithMargin.setVisibility(View.GONE);
                    lineWithTopAndBottomMargin.setVisibility(View.VISIBLE);
                } else {

                    marginView.setVisibility(View.VISIBLE);
                    lineWithTopMargin.setVisibility(View.VISIBLE);
                    lineWithTopNoMargin.setVisibility(View.GONE);
                    lineWithMargin.setVisibility(View.GONE);
                    lineWithTopAndBottomMargin.setVisibility(View.GONE);
                }
            } else if (index == getCount() - 1) {

                marginView.setVisibility(View.GONE);
                lineWithTopMargin.setVisibility(View.GONE);
                lineWithTopNoMargin.setVisibility(View.GONE);
                lineWithMargin.setVisibility(View.VISIBLE);
                lineWithTopAndBottomMargin.setVisibility(View.GONE);
            } else {

                marginView.setVisibility(View.GONE);
                lineWithTopMargin.setVisibility(View.GONE);
                lineWithTopNoMargin.setVisibility(View.VISIBLE);
                lineWithMargin.setVisibility(View.GONE);
                lineWithTopAndBottomMargin.setVisibility(View.GONE);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {
            if (rippleView.getId() == R.id.activity_home_timeline_listview_item_rippleview) {
                // Toggles the view's selected flag and mirrors it into expandedIds by the id tag.
                // notifyDataSetChanged then reruns getView, which reads the set to show or hide
                // the answer and the "more" view.
                rippleView.setSelected(!rippleView.isSelected());
                if (rippleView.isSelected()) expandedIds.add((String) rippleView.getTag());
                else expandedIds.remove((String) rippleView.getTag());
                TimelineArrayAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
