/*
 * Shows one day's feed of answers to a question, loaded page by page from MetimeService into
 * mAnswers and drawn by FeedAdapter under a header built from mMainFeed. The first load,
 * pull-to-refresh, a sort change and scrolling near the end all go through getFeedList: a page 0
 * response replaces the list and re-attaches the adapter, and later pages are appended. The detail
 * and edit screens return changed answers through onActivityResult, where they are matched by id.
 * Like, report and block actions update the same list in place. The activity finishes with
 * RESULT_OK when removing an answer leaves none.
 */
package com.quavotor.metime.feed;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.metime.MetimeMainFeed;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.baas.service.SocialService;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.common.manager.GoogleAnalyticsManager;
import com.quavotor.metime.common.utils.BitmapUtil;
import com.quavotor.metime.common.utils.TimeUtil;
import com.quavotor.metime.common.utils.UrlShortenerUtil;
import com.quavotor.metime.common.widget.HeaderRecyclerViewAdapter;
import com.quavotor.metime.timeline.TimelineDetailEditActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.braremex.flava.R;

/**
 * Handles the back and sort ripple buttons in onComplete, telling them apart by view id.
 */
public class FeedActivity extends BaseActivity implements RippleView.OnRippleCompleteListener{

    private RippleView mBackButton;
    private TextView mTodayTextView;
    private SimpleDateFormat mFormatter;
    private RippleView mSortButton;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Answers in display order. The adapter reads this list directly, so each change to it is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<SocialContent> mAnswers = new ArrayList<>();
    /**
     * These keys are passed as the sortType to MetimeService.getMainFeed. The sort dialog maps
     * index 0 to "new" and index 1 to "hot".
     */
    private String CONTENT_SORT_NEW = "new";
    private String CONTENT_SORT_HOT = "hot";

    /**
     * mPageIndex is the last page requested, starting at 0. mPreviousTotal is the layout manager's
     * item count when the scroll listener last saw the list grow. Refresh and sort change reset
     * both to 0 together.
     */
    private int mPageIndex = 0;
    private int mPreviousTotal = 0;

    private String mSortType = CONTENT_SORT_NEW;
    /**
     * Set only by a page 0 response. The header reads it, and the remove and block paths decrement
     * its answer count.
     */
    private MetimeMainFeed mMainFeed;
    /**
     * Fixed when the activity is created and reused for every request, so refresh and paging keep
     * asking for the same day.
     */
    private Date mFeedDate = new Date();

    private FeedAdapter mAdapter = new FeedAdapter();

    /**
     * Holds the most recently opened popup so that its item listeners can dismiss it before
     * acting.
     */
    private PopupWindow mMoreMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        // Uses the date pattern from resources for the date shown in the title bar.
        mFormatter = new SimpleDateFormat(getString(R.string.common_navi_date_format));

        mBackButton = (RippleView) findViewById(R.id.back_button);
        mBackButton.setOnRippleCompleteListener(this);
        mTodayTextView = (TextView) findViewById(R.id.activity_home_today_date_textview);
        mTodayTextView.setText(mFormatter.format(new Date()));
        mSortButton = (RippleView) findViewById(R.id.sort_button);
        mSortButton.setOnRippleCompleteListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_feed_card_view);
        // The layout manager and adapter are attached only when the first page arrives, in
        // getFeedList.
        mRecyclerView.addOnScrollListener(mScrollListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swype_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0. Resetting mPreviousTotal lets the scroll listener
                // count the reloaded items as new growth. The spinner is hidden at once because
                // getFeedList shows its own progress dialog.
                mPageIndex = 0;
                mPreviousTotal = 0;
                getFeedList(mFeedDate, mSortType, mPageIndex);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // First load: page 0, sorted by newest.
        getFeedList(mFeedDate, mSortType, mPageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows on return to this screen so that like states and counts reflect the
        // current list.
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes match the ones this class passes to startActivityForResult.
        switch (requestCode){
            case 9989: // returned from FeedDetailActivity
                try{
                    // The result code is not checked here. If the result intent is null, the
                    // exception is caught below and the list stays unchanged.
                    SocialContent socialContent = (SocialContent) data.getSerializableExtra("PARAM_CONTENT");
                    if(socialContent == null) return;

                    // Matches by id rather than by reference because the returned content is a
                    // separate object.
                    for(int i=0; i<mAnswers.size(); i++){
                        SocialContent content = mAnswers.get(i);
                        if(content.getId().equals(socialContent.getId())){
                            String type = data.getStringExtra("TYPE");
                            // A TYPE of "remove" means the answer is gone. Any other TYPE, or
                            // none, replaces the entry at the same index with the returned copy,
                            // so the order is kept.
                            if(type != null && type.equals("remove")){
                                // With one answer left (size 1 < 2), the activity reports
                                // RESULT_OK and finishes. finish() does not return, so the removal
                                // and the count decrement below still run.
                                if(mAnswers.size() < 2){
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                mAnswers.remove(i);
                                // Keeps the header count in step with the list, for example 12
                                // becomes 11.
                                mMainFeed.setAnswersCount(mMainFeed.getAnswerCount()-1);
                            } else {
                                mAnswers.remove(i);
                                mAnswers.add(i, socialContent);
                            }
                            // Stops after the first entry with a matching id.
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 9990 : // returned from TimelineDetailEditActivity
                // Only on RESULT_OK. Only the edited text is copied into the existing entry, so
                // its like and comment data stay as they were.
                if(resultCode == RESULT_OK){
                    SocialContent socialContent = (SocialContent) data.getSerializableExtra("PARAM_CONTENT");
                    if(socialContent == null) return;
                    for(int i=0; i<mAnswers.size(); i++){
                        SocialContent content = mAnswers.get(i);
                        if(content.getId().equals(socialContent.getId())){
                            content.setText(socialContent.getText());
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView v) {
        switch (v.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.sort_button :
                // The label order fixes the meaning of the index: 0 is recent and 1 is popular.
                // initialSelect preselects the current sort.
                String[] sortString = {getString(R.string.recent), getString(R.string.popular)};
                int initialSelect = 0;
                if(mSortType.equals(CONTENT_SORT_HOT)) initialSelect = 1;
                new MaterialDialog.Builder(this)
                        .items(sortString)
                        .itemsCallbackSingleChoice(initialSelect, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Both choices reset paging so that the response is treated as
                                // page 0 and rebuilds the list. Choosing the current sort again
                                // also reloads.
                                switch (which){
                                    case 0: // Recent Answers.
                                        mPageIndex = 0;
                                        mPreviousTotal = 0;
                                        mSortType = CONTENT_SORT_NEW;
                                        getFeedList(mFeedDate, mSortType, mPageIndex);
                                        break;
                                    case 1: // Popular Answers.
                                        mPageIndex = 0;
                                        mPreviousTotal = 0;
                                        mSortType = CONTENT_SORT_HOT;
                                        getFeedList(mFeedDate, mSortType, mPageIndex);
                                        break;
                                }
                                return false;
                            }
                        })
                        .show();
                break;
        }
    }


    /**
     * Endless-scroll trigger. It requests the next page when the last items come near the screen
     * and uses a latch so that only one request is made per growth of the list.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        int visibleItemCount;
        int totalItemCount;
        int firstVisibleItem;
        // Starts true, so the first scroll event only records the item count. After a request it
        // stays true until the item count grows past mPreviousTotal, which blocks repeat requests
        // while a page is loading.
        private boolean loading = true;
        // The number of items from the end at which the next page is requested.
        private int visibleThreshold = 5;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            visibleItemCount = recyclerView.getChildCount();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // The latch is released only by growth. For example, with mPreviousTotal 0 and 11
            // items, loading becomes false and 11 is recorded.
            if (loading){
                if (totalItemCount > mPreviousTotal) {
                    loading = false;
                    mPreviousTotal = totalItemCount;
                }
            }

            if (!loading) {
                // Example: with 20 items and 6 children attached, 20-6=14, so the next page is
                // requested once the first visible position reaches 9 (9+5=14). The non-zero check
                // skips the case where every item fits on screen.
                if((totalItemCount-visibleItemCount) != 0
                        && (totalItemCount-visibleItemCount)-0 <= (firstVisibleItem + visibleThreshold)) {
                    // load the next page of 10 answers
                    if ((mAnswers.size()) >= (mPageIndex * 10)){
                        // Requests page n+1 only when at least n*10 answers are loaded. For
                        // example, with mPageIndex 1 and 20 answers, 20 >= 10, so page 2 is
                        // requested. If a page adds nothing, the count never grows and loading
                        // stays true until a refresh or sort change resets mPreviousTotal.
                        mPageIndex++;
                        getFeedList(mFeedDate, mSortType, mPageIndex);
                    }
                    // Re-arms the latch even when the page guard skipped the request.
                    loading = true;
                }
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    };


    /**
     * Fetches one page for the given date and sort. Page 0 replaces the list and later pages are
     * appended. The progress dialog shown here is dismissed in both callbacks.
     */
    private void getFeedList(Date date, String sortType, final int page){
        // The country of the configured locale is sent as languageCode, together with a language
        // string taken from resources.
        Locale locale = getResources().getConfiguration().locale; //get the locale set in the system configuration
        String languageCode = locale.getCountry();
        showProgressDialog();
        MetimeService.getMainFeed(date, languageCode, getString(R.string.languge_code), sortType, page, new MalangCallback<MetimeMainFeed>() {
            @Override
            public void onResponse(MetimeMainFeed result) {
                dismissProgressDialog();
                // A fresh layout manager starts at the top, so a refresh or sort change scrolls
                // back to the first item. The adapter is attached only after mMainFeed is set,
                // which the header binding needs.
                if(page == 0) {
                    mAnswers.clear();
                    mMainFeed = result;
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FeedActivity.this, LinearLayoutManager.VERTICAL, false);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                }
                // Each page's answers are appended in the order the server returns them.
                mAnswers.addAll(result.getAnswers());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(int code, Exception e) {
                // On failure only the dialog is dismissed. The list and the paging fields are left
                // as they are.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Popup for the user's own answer, with edit and share entries.
     */
    private void openMyFeedMorePopupMenu(View view, final SocialContent mContent) {
        View targetView = View.inflate(this, R.layout.popupwindow_menu_write_share, null);
        // The popup takes focus, and a background drawable is set so that touching outside it
        // dismisses it.
        mMoreMenu = new PopupWindow(targetView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mMoreMenu.setOutsideTouchable(true);
        mMoreMenu.setBackgroundDrawable(new BitmapDrawable());

        RippleView edit = (RippleView) targetView.findViewById(R.id.menu_first);
        RippleView share = (RippleView) targetView.findViewById(R.id.menu_second);
        edit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mMoreMenu.dismiss();
                Intent intent = new Intent(FeedActivity.this, TimelineDetailEditActivity.class);
                // PARAM_COUNT is the answer's position found by indexOf, which compares with
                // equals and gives -1 when nothing matches. The edited text comes back under
                // request 9990.
                intent.putExtra("PARAM_CONTENT", mContent);
                intent.putExtra("PARAM_COUNT", mAnswers.indexOf(mContent));
                startActivityForResult(intent, 9990);
                // Zero animations make the edit screen appear without a transition.
                overridePendingTransition(0,0);
            }
        });

        share.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mMoreMenu.dismiss();
                // Records two analytics events before building the share.
                GoogleAnalyticsManager.trackEvent(FeedActivity.this, "AddData", "Share", "Today", null);
                GoogleAnalyticsManager.trackEvent(FeedActivity.this, "AddData", "Today", "Share", null);
                try {
                    // The share URL from MetimeService.createShareURL is shortened in a
                    // ShortUrlTask. onPostExecute then builds the text from the formatted date,
                    // the question text and the short URL, and opens a chooser.
                    new UrlShortenerUtil.ShortUrlTask(){
                        @Override
                        public void onPostExecute(String url) {
                            super.onPostExecute(url);
                            SimpleDateFormat f = new SimpleDateFormat(getString(R.string.share_date_format));
                            String log = f.format(new Date())+ " " + mContent.getQuestion().getText() + " " + url;

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_SUBJECT, "[me.time] " + getString(R.string.share_today_note));
                            share.putExtra(Intent.EXTRA_TEXT, "[me.time] " + getString(R.string.share_today_note) + "\n\n" + log);
                            startActivity(Intent.createChooser(share, "Share link!"));
                        }
                    }.execute(MetimeService.createShareURL(mContent));
                } catch (Exception e) {
                    // An exception while building the URL or starting the task is printed, and
                    // nothing is shared.
                    e.printStackTrace();
                }
            }
        });

        // The negative y offset, made of the anchor's height plus the value from
        // BitmapUtil.DpToPixel for 18, draws the popup upward over the anchor instead of below it.
        mMoreMenu.showAsDropDown(view, 0, -( view.getHeight() + BitmapUtil.DpToPixel(this, 18)));
    }

    /**
     * Popup for other users' answers, with report and block entries, each confirmed by a dialog.
     */
    private void openOtherFeedMorePopupMenu(View view, final SocialContent mContent) {
        View targetView = View.inflate(this, R.layout.popupwindow_menu_report_block, null);
        mMoreMenu = new PopupWindow(targetView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mMoreMenu.setOutsideTouchable(true);
        mMoreMenu.setBackgroundDrawable(new BitmapDrawable());

        RippleView report = (RippleView) targetView.findViewById(R.id.menu_first);
        RippleView block = (RippleView) targetView.findViewById(R.id.menu_second);
        report.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mMoreMenu.dismiss();
                new MaterialDialog.Builder(FeedActivity.this)
                        .title(R.string.report_note)
                        .content(R.string.report_note_guide)
                        .positiveText(R.string.yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                showProgressDialog();
                                // The first argument is passed as null. A toast appears only when
                                // the server returns true, and the progress dialog is dismissed on
                                // every outcome.
                                SocialService.reportSocialContent(null, mContent, new MalangCallback<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean result) {
                                        if (result) Toast.makeText(FeedActivity.this, getString(R.string.report_note_message), Toast.LENGTH_SHORT).show();
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onException(int code, Exception e) {
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        })
                        .negativeText(R.string.no)
                        .show();
            }
        });

        block.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mMoreMenu.dismiss();
                new MaterialDialog.Builder(FeedActivity.this)
                        .title(R.string.block_user)
                        .content(R.string.block_user_guide)
                        .positiveText(R.string.yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Blocks by the author's id. No progress dialog is shown for this
                                // call.
                                MetimeService.blockUser(mContent.getAuthor().getId(), new MalangCallback<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean result) {
                                        if (result) {
                                            Toast.makeText(FeedActivity.this, getString(R.string.block_user_message), Toast.LENGTH_SHORT).show();
                                            // Removes the answer from this screen before the count
                                            // is adjusted.
                                            mAnswers.remove(mAnswers.indexOf(mContent));
                                            // With a count of 1, it would reach 0, so the activity
                                            // reports RESULT_OK and finishes. With a count of 5,
                                            // it becomes 4 and the list is refreshed. With a count
                                            // of 0, nothing else changes.
                                            if (mMainFeed.getAnswerCount() > 0) {
                                                if (mMainFeed.getAnswerCount()-1 == 0) {
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                                else {
                                                    mMainFeed.setAnswersCount(mMainFeed.getAnswerCount() - 1);  // 불러오는 question의 count를 1개씩 줄임.
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onException(int code, Exception e) {
                                        // Any failure shows the generic unknown-error message.
                                        Toast.makeText(FeedActivity.this, R.string.st_err_unknown, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                        .negativeText(R.string.no)
                        .show();
            }
        });
        // Placed like the own-answer popup, drawn over the anchor.
        mMoreMenu.showAsDropDown(view, 0, -( view.getHeight() + BitmapUtil.DpToPixel(this, 18)));
    }


    /**
     * One header row taken from mMainFeed, no footer, and one card per answer in mAnswers.
     */
    public class FeedAdapter extends HeaderRecyclerViewAdapter {

        @Override
        public boolean useFooter() {
            return false;
        }

        @Override
        public boolean useHeader() {
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_card_list_header, parent, false);
            return new HeaderViewHolder(v);
        }

        @Override
        public void onBindHeaderView(RecyclerView.ViewHolder holder, int headerType) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // mMainFeed is set before the adapter is first attached, so it is present whenever the
            // header binds.
            headerHolder.mQuestionTextView.setText(mMainFeed.getQuestion().getText());
            // The count is wrapped in bold font markup, inserted into the format string, and
            // rendered with Html.fromHtml.
            headerHolder.mAnswerCountTextView.setText(Html.fromHtml(String.format(getString(R.string.feed_thoughts_number), "<font color=0x6843BD><b>"+mMainFeed.getAnswerCount()+"</b></font>")));
        }

        @Override
        public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
            // No footer is used because useFooter returns false.
            return null;
        }

        @Override
        public void onBindFooterView(RecyclerView.ViewHolder holder, int footerType) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_card_list, parent, false);
            return new FeedViewHolder(v);
        }

        @Override
        public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            final FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
            // position indexes mAnswers directly, and getBasicItemCount returns the size of the
            // same list.
            final SocialContent mContent = (SocialContent) mAnswers.get(position);
            // The profile background is chosen by BitmapUtil from the author.
            feedViewHolder.mProfileImageView.setBackgroundResource(BitmapUtil.getRandomProfile(FeedActivity.this, mContent.getAuthor()));
            feedViewHolder.mContentTextView.setText(mContent.getText());
            feedViewHolder.mTimeCountTextView.setText(TimeUtil.getFeedTime(FeedActivity.this, mContent.getCreated()));

            // Sets the heart's selected state on every bind because view holders are reused
            // between answers.
            if(SocialService.isContentLiked(mContent)) {
                feedViewHolder.mHeartButton.setSelected(true);
            } else {
                feedViewHolder.mHeartButton.setSelected(false);
            }

            // Opens the detail screen by id. The result comes back under request 9989.
            feedViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FeedActivity.this, FeedDetailActivity.class);
                    intent.putExtra("PARAM_CONTENT_ID", mContent.getId());
                    startActivityForResult(intent, 9989);
                }
            });
            feedViewHolder.mHeartCountTextView.setText(String.valueOf(mContent.getLikeCount()));
            feedViewHolder.mHeartButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    // Unlikes or likes based on the current state. The server's updated content
                    // replaces the entry with the same id at the same index. Errors are ignored,
                    // so the heart keeps its state.
                    if(SocialService.isContentLiked(mContent)) {
                        SocialService.unlikeSocialContent(mContent, new MalangCallback<SocialContent>() {
                            @Override
                            public void onResponse(SocialContent result) {
                                if(result != null){
                                    for(int i=0; i<mAnswers.size(); i++){
                                        SocialContent content = mAnswers.get(i);
                                        if(content.getId().equals(result.getId())){
                                            mAnswers.remove(i);
                                            mAnswers.add(i, result);
                                            mAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onException(int code, Exception e) {

                            }
                        });
                    } else {
                        SocialService.likeSocialContent(mContent, new MalangCallback<SocialContent>() {
                            @Override
                            public void onResponse(SocialContent result) {
                                if(result != null){
                                    for(int i=0; i<mAnswers.size(); i++){
                                        SocialContent content = mAnswers.get(i);
                                        if(content.getId().equals(result.getId())){
                                            mAnswers.remove(i);
                                            mAnswers.add(i, result);
                                            mAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onException(int code, Exception e) {

                            }
                        });
                    }
                }
            });
            feedViewHolder.mCommentCountTextView.setText(String.valueOf(mContent.getCommentCount()));
            // Same detail screen as the card click, with TYPE "comment" added.
            feedViewHolder.mCommentButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Intent intent = new Intent(FeedActivity.this, FeedDetailActivity.class);
                    intent.putExtra("PARAM_CONTENT_ID", mContent.getId());
                    intent.putExtra("TYPE", "comment");
                    startActivityForResult(intent, 9989);
                }
            });
            feedViewHolder.mMoreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User currentUser = UserService.getCurrentUser();
                    // Shows the edit/share menu only when the author's id equals the signed-in
                    // user's id. With no signed-in user, the report/block menu is shown.
                    if(currentUser != null && mContent.getAuthor().getId().equals(currentUser.getId()))
                        openMyFeedMorePopupMenu(feedViewHolder.mMoreImageView, mContent);
                    else
                        openOtherFeedMorePopupMenu(feedViewHolder.mMoreImageView, mContent);
                }
            });
        }

        @Override
        public int getBasicItemCount() {
            return mAnswers.size();
        }

        @Override
        public int getBasicItemType(int position) {
            // All answer cards share a single view type.
            return 0;
        }
        /**
         * These lookups search inside the card's own view, so activity_feed_card_view resolves to
         * the CardView in the row and not the RecyclerView of the same name.
         */
        public class FeedViewHolder extends RecyclerView.ViewHolder {
            public CardView mCardView;
            public ImageView mProfileImageView;
            public TextView mContentTextView;
            public TextView mTimeCountTextView;
            public RippleView mHeartButton;
            public TextView mHeartCountTextView;
            public RippleView mCommentButton;
            public TextView mCommentCountTextView;
            public ImageView mMoreImageView;
            public FeedViewHolder(View v) {
                super(v);
                mCardView = (CardView) v.findViewById(R.id.activity_feed_card_view);
                mProfileImageView = (ImageView) v.findViewById(R.id.activity_feed_card_profile_image);
                mContentTextView = (TextView) v.findViewById(R.id.activity_feed_card_content_text);
                mTimeCountTextView = (TextView) v.findViewById(R.id.activity_feed_card_time_text);
                mHeartButton = (RippleView) v.findViewById(R.id.activity_feed_card_heart_view);
                mHeartCountTextView = (TextView) v.findViewById(R.id.activity_feed_card_heart_count_text);
                mCommentButton = (RippleView) v.findViewById(R.id.activity_feed_card_comment_view);
                mCommentCountTextView = (TextView) v.findViewById(R.id.activity_feed_card_comment_count_text);
                mMoreImageView = (ImageView) v.findViewById(R.id.activity_feed_more_image);
            }
        }

        /**
         * Holds the question text and the formatted answer count shown above the cards.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView mQuestionTextView;
            public TextView mAnswerCountTextView;
            public HeaderViewHolder(View v) {
                super(v);
                mQuestionTextView = (TextView) v.findViewById(R.id.question_textview);
                mAnswerCountTextView = (TextView) v.findViewById(R.id.answer_count_textview);
            }
        }
    }
}
