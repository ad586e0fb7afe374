/*
 * Shows the user's own random past answers as a card pager with a page indicator and a date
 * header, loaded from MetimeService once the view exists. requestTimeline hides the content and
 * shows progress. It then shows a slogan for an empty feed, an error message on failure, or builds
 * a new adapter over a copy of the answers. Card taps and popup menu codes from the adapter open
 * the detail or edit screens, share a shortened link, or toggle visibility and reload. Results
 * from the detail and edit screens replace the matching item in the list that the adapter shares.
 */
package com.quavotor.metime.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback5;
import com.quavotor.baas.scheme.metime.MetimeTimelineFeed;
import com.quavotor.baas.scheme.metime.MetimeTodayFeed;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.metime.base.BaseFragment;
import com.quavotor.metime.common.manager.GoogleAnalyticsManager;
import com.quavotor.metime.common.utils.TimeUtil;
import com.quavotor.metime.common.utils.UrlShortenerUtil;
import com.quavotor.metime.home.HomeActivity;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.braremex.flava.R;

public class TimelineTab1Fragment extends BaseFragment {

    private LinearLayout mContentlayout;
    private ViewPager mViewPager;
    private InkPageIndicator mInkPageIndicator;
    private TimelineTab1Adapter mTimelineTab1Adapter;
    /**
     * This is the same list instance the current adapter reads. It is replaced on each successful
     * load and edited in place by onActivityResult.
     */
    private ArrayList<SocialContent> mMyRandomAnswers;

    private View mExceptionIconView;
    private TextView mExceptionTitleTextView;
    private TextView mExceptionMsgTextView;

    public TimelineTab1Fragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timeline_tab1_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContentlayout = (LinearLayout) view.findViewById(R.id.activity_home_timeline_content_layout);

        mViewPager = (ViewPager) view.findViewById(R.id.activity_home_timeline_tab1_card_viewpager);
        mInkPageIndicator = (InkPageIndicator) view.findViewById(R.id.indicator);

        mExceptionIconView= view.findViewById(R.id.activity_home_timeline_exception_icon_view);
        mExceptionTitleTextView = (TextView) view.findViewById(R.id.activity_home_timeline_exception_title_textview);
        mExceptionMsgTextView = (TextView) view.findViewById(R.id.activity_home_timeline_exception_msg_textview);

        // The load must start after the views above are found, because its callbacks write to
        // them.
        requestTimeline();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the detail (9992) and edit (9990) launches in this file are handled.
        // The returned item carries the id used to find its card.
        if ((requestCode == 9990 || requestCode == 9992) && resultCode == Activity.RESULT_OK && data != null) {
            SocialContent socialContent = (SocialContent) data.getSerializableExtra("PARAM_CONTENT");
            if (socialContent != null && mMyRandomAnswers != null && mTimelineTab1Adapter != null) {

                // A linear search by id runs, and the first match is swapped in at the same index
                // so card order is kept. An id that matches nothing leaves the list unchanged, but
                // notify still runs.
                for (int i = 0; i < mMyRandomAnswers.size(); i++) {
                    if (mMyRandomAnswers.get(i).getId().equals(socialContent.getId())) {
                        mMyRandomAnswers.remove(i);
                        mMyRandomAnswers.add(i, socialContent);
                        break;
                    }
                }
                mTimelineTab1Adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each call hides the content and shows the progress dialog. The host must be a HomeActivity,
     * as the casts require, and both callbacks dismiss the dialog only while the activity is still
     * attached.
     */
    private void requestTimeline() {

        mContentlayout.setVisibility(View.INVISIBLE);
        ((HomeActivity) getActivity()).showProgressDialog();

        MetimeService.getTimelineFeed(new Date(), 0, new MalangCallback5<MetimeTimelineFeed>() {
            @Override
            public void onResponse(MetimeTimelineFeed response) {

                try {
                    if((HomeActivity) getActivity() != null)
                        ((HomeActivity) getActivity()).dismissProgressDialog();

                    // An empty list is not treated as an error: only the title view stays, showing
                    // the slogan. A null list or any exception while binding lands in the catch
                    // below, which shows the network error instead.
                    if(response.getMyRandomAnswers().size()==0) {
                        mExceptionIconView.setVisibility(View.GONE);
                        mExceptionTitleTextView.setVisibility(View.VISIBLE);
                        mExceptionMsgTextView.setVisibility(View.GONE);
                        mContentlayout.setVisibility(View.GONE);
                        mExceptionTitleTextView.setText(R.string.slogan);

                    }
                    else {


                        // The header starts from the first answer, which matches the pager's first
                        // page.
                        updateTitleInformation(response.getMyRandomAnswers().get(0));
                        updateCardInformation(response);

                        mContentlayout.setVisibility(View.VISIBLE);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    mExceptionIconView.setVisibility(View.VISIBLE);
                    mExceptionTitleTextView.setVisibility(View.VISIBLE);
                    mExceptionMsgTextView.setVisibility(View.VISIBLE);
                    mContentlayout.setVisibility(View.GONE);
                    mExceptionTitleTextView.setText(R.string.network_error);
                    mExceptionMsgTextView.setText(R.string.timeline_network_error);

                    Crashlytics.logException(e);

                }
            }

            @Override
            public void onException(int errorCode, String responseBody, Exception e) {
                try {
                    if((HomeActivity) getActivity() != null)
                        ((HomeActivity) getActivity()).dismissProgressDialog();

                    mExceptionIconView.setVisibility(View.VISIBLE);
                    mExceptionTitleTextView.setVisibility(View.VISIBLE);
                    mExceptionMsgTextView.setVisibility(View.VISIBLE);
                    mContentlayout.setVisibility(View.GONE);
                    mExceptionTitleTextView.setText(R.string.network_error);
                    mExceptionMsgTextView.setText(R.string.timeline_network_error);

                    try {
                        // The error code and response body are folded into a new exception's
                        // message so the log keeps them. This logging has its own try so that a
                        // failure there is contained.
                        Crashlytics.logException(new RuntimeException( "getTimelineFeed1 onException errorCode : " + errorCode + " param : " + responseBody));                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } catch(Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the date header for one item with its formatted creation date and a rounded time-ago
     * label.
     */
    private void updateTitleInformation(SocialContent socialContent) {

        // Both views are looked up through getView() on every call, so this must only run while
        // the fragment's view exists.
        TextView mDateTv=(TextView)getView().findViewById(R.id.activity_home_timeline_tab1_date_textview);
        TextView mDateView=(TextView)getView().findViewById(R.id.activity_home_timeline_tab1_date_count_textview);


        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        // If parsing fails, created keeps the current time and cal stays at now. The label then
        // reads zero days ago and the header shows today's date.
        String createDate = TimeUtil.getLocalDate(socialContent.getProperty("created"));
        SimpleDateFormat fm = new SimpleDateFormat(getString(R.string.common_navi_date_format));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date created = new Date();
        try {
            created = sdf.parse(createDate);
            cal.setTime(created);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Elapsed time is truncated to whole days, so 47 hours counts as 1 day.
        long diffSec = (now.getTimeInMillis() - cal.getTimeInMillis()) / 1000;
        //초 * 분 * 시 * 일
        long diffDay = diffSec / 60 / 60 / 24;

        long difWeek = diffDay / 7;

        long diffMonth = diffDay / 30;
        long diffYear = diffDay / 365;

        String timeAgo = "";

        // Under 7 days the raw day count is shown. Up to 30 days it rounds to weeks, up to 365 to
        // 30-day months, and beyond that to 365-day years, each rounding up when the remainder
        // passes about half. For example, 18 days is 2 weeks with 4 left over, so 3; 46 days is 1
        // month with 16 left, so 2; 600 days is 1 year with 235 left, so 2.
        if (diffDay < 7) {
            timeAgo = String.format(getString(R.string.day_ago), String.valueOf(diffDay));
        } else if (diffDay <= 30) {
            timeAgo = String.format(getString(R.string.week_ago), String.valueOf(diffDay % 7 > 3 ? (difWeek + 1) : difWeek));
        } else if (diffDay <= 365) {
            timeAgo = String.format(getString(R.string.month_ago), String.valueOf(diffDay % 30 > 15 ? (diffMonth + 1) : diffMonth));
        } else {
            timeAgo = String.format(getString(R.string.year_ago), String.valueOf(diffDay % 365 > 180 ? (diffYear + 1) : diffYear));
        }


        mDateTv.setText(fm.format(created));
        mDateView.setText(timeAgo);
    }



    /**
     * Rebuilds the adapter and the pager binding from a fresh copy of the feed's answers. It runs
     * on every successful load, including the reload after a visibility change.
     */
    private void updateCardInformation(MetimeTimelineFeed response) {


        // Copying into a new ArrayList keeps the in-place edits made later from touching the
        // response's own list.
        mMyRandomAnswers=new ArrayList<SocialContent>(response.getMyRandomAnswers());

        mTimelineTab1Adapter = new TimelineTab1Adapter(getActivity(), mMyRandomAnswers);
        mTimelineTab1Adapter.addTimelineTab1SelectedListener(new TimelineTab1SelectedListener() {
            @Override
            public void onItemSelected(SocialContent socialContent) {

                Intent detailIntent= new Intent(getActivity(), TimelineDetailActivity.class);
                detailIntent.putExtra("PARAM_CONTENT", socialContent);
                // Request code 9992 sends the returned item to onActivityResult, which swaps it
                // into the list.
                startActivityForResult(detailIntent, 9992);

            }

            @Override
            public void onMoreMenuSelected(final SocialContent socialContent, String menuCode) {
                switch ( menuCode ) {
                    case "edit":

                        Intent editIntent = new Intent(getActivity(), TimelineDetailEditActivity.class);
                        editIntent.putExtra("PARAM_CONTENT", socialContent);
                        editIntent.putExtra("PARAM_COUNT", socialContent.getQuestion().getAnswerCount());
                        startActivityForResult(editIntent, 9990);
                        // Passing zero for both animations makes the switch to the edit screen
                        // immediate.
                        getActivity().overridePendingTransition(0, 0);
                        break;

                    case "share":

                        GoogleAnalyticsManager.trackEvent(getActivity(), "AddData", "Share", "Note", null);
                        GoogleAnalyticsManager.trackEvent(getActivity(), "AddData", "Timeline", "Note", "Share");

                        try {
                            // The short link arrives asynchronously, and the share chooser opens
                            // in onPostExecute with today's date, the question text and that link.
                            // The surrounding catch only covers building and starting the task,
                            // not code that runs later inside onPostExecute.
                            new UrlShortenerUtil.ShortUrlTask() {
                                @Override
                                public void onPostExecute(String shortUrl) {
                                    super.onPostExecute(shortUrl);

                                    // Get date
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.share_date_format));
                                    // This is the date of sharing, not the note's creation date.
                                    String date = dateFormat.format(new Date());

                                    // Set the intent data with the text and date
                                    String shareData = date + " " + socialContent.getQuestion().getText() + " " + shortUrl;

                                    // Create the intent with action send and put the type of data
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "[me.time] " + getString(R.string.share_today_note));
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, "[me.time] " + getString(R.string.share_today_note) + "\n\n" + shareData);

                                    // Launch sharing dialog
                                    startActivity(Intent.createChooser(shareIntent, "Share link!"));
                                }
                            }.execute(MetimeService.createShareURL(socialContent));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "private":
                        ((HomeActivity)getActivity()).showProgressDialog();

                        // Analytics fires only when a visible note is being hidden. Making a
                        // hidden note visible again is not tracked.
                        if (!socialContent.isHidden()) {
                            GoogleAnalyticsManager.trackEvent(getActivity(), "AddData", "Timeline", "Note", "Hide");
                        }

                        // Sends the note back with its text unchanged and its hidden flag flipped.
                        // On success the whole timeline reloads, and that reload dismisses the
                        // progress dialog. On failure the dialog is dismissed and the cards stay
                        // as they were.
                        MetimeService.updateSocialContent(socialContent, socialContent.getText(), getString(R.string.languge_code),!socialContent.isHidden(), new MalangCallback<MetimeTodayFeed>() {
                            @Override
                            public void onResponse(MetimeTodayFeed response) {
                                if (getActivity() != null)
                                    requestTimeline();
                            }

                            @Override
                            public void onException(int errorCode, Exception e) {
                                if (getActivity() != null)
                                    ((HomeActivity)getActivity()).dismissProgressDialog();
                            }
                        });
                        break;

                    default:
                        break;
                }
            }

        });

        // bind to view
        mViewPager.clearOnPageChangeListeners();
        mViewPager.setAdapter(mTimelineTab1Adapter);
        mInkPageIndicator.setViewPager(mViewPager);
        // This listener is added after the existing listeners are cleared, so a reload keeps only
        // one of these. It forwards each scroll event to the indicator and keeps the header in
        // step with the page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mInkPageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mInkPageIndicator.onPageSelected(position);
                // The position indexes the same list the adapter shows, so the header matches the
                // selected card.
                updateTitleInformation(mMyRandomAnswers.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mInkPageIndicator.onPageScrollStateChanged(state);
            }
        });

    }

}
