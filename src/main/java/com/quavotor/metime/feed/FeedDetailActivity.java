/*
 * Shows one feed answer as a header card above a paged list of its comments, and lets the user
 * post, delete and open comments, like the answer, and use an owner or non-owner menu. Control
 * starts in onCreate, which reads the content id; getFeedDetail fetches the answer, and only then
 * does initView bind the views and load the first comment page through getComment, after which the
 * scroll listener requests further pages by offset. mCommentList and mCommentTotalCount are shared
 * by the adapter, the paging listener, posting, deletion and onActivityResult. Each count change
 * is written into the answer's "commentCount" property, and onBackPressed hands that object back
 * to the caller.
 */
package com.quavotor.metime.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback4;
import com.quavotor.baas.scheme.metime.MetimeFeedDetail;
import com.quavotor.baas.scheme.social.SocialComment;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.scheme.social.SocialLikeComment;
import com.quavotor.baas.scheme.social.SocialLocalPhoto;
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
import java.util.List;

import net.braremex.flava.R;

/**
 * Serves as the ripple listener only for the back and post buttons registered in initView; every
 * other ripple view gets its own anonymous listener.
 */
public class FeedDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private RippleView mBackButton;
    private TextView mFeedTitleTextView;

    private CardView mCardView;
    private RecyclerView mRecyclerView;
    /**
     * Created when the field is initialized rather than in initView, so onResume can notify it
     * before the views exist. Its header row shows mParentSocialContent and its basic rows show
     * mCommentList.
     */
    private FeedCommentAdapter mAdapter = new FeedCommentAdapter();
    /**
     * Backing list for the comment rows, in adapter order. It is cleared only when a page at
     * offset 0 arrives; later pages append, and post, delete and onActivityResult edit it in
     * place.
     */
    private ArrayList<SocialComment> mCommentList = new ArrayList<SocialComment>();

    private RippleView mPostButton;
    private TextView mPostTextView;
    private EditText mCommentEditText;

    private String mParentSocialContentId;
    /**
     * Stays null until getFeedDetail succeeds. Like and unlike responses replace it, so the
     * adapter, the menus and onBackPressed always read the latest instance.
     */
    private SocialContent mParentSocialContent;

    /**
     * Page size passed as the limit to every getSocialCommentList call; the next page's offset is
     * the current list size.
     */
    private int mLimitindex = 10;
    /**
     * Server-reported number of comments. It drives the header's comment count and the paging
     * check in mScrollListener, and it is set again locally on post, on delete and on a cancelled
     * comment detail result.
     */
    private int mCommentTotalCount = 0;
    /**
     * Holds whichever popup was opened last, so that popup's button handlers can dismiss it.
     */
    private PopupWindow mMoreMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);

        // A missing or empty id ends the activity at once, before any view lookup, so initView is
        // never reached in that case.
        mParentSocialContentId = (String) getIntent().getSerializableExtra("PARAM_CONTENT_ID");
        if (TextUtils.isEmpty(mParentSocialContentId)) {
            finish();
        } else {
            // View setup waits for this request; until it answers, the layout is shown with no
            // listeners attached.
            getFeedDetail(mParentSocialContentId);
        }
    }

    /**
     * Precondition: mParentSocialContent is non-null, because the question text is read straight
     * from it. Only getFeedDetail's success path calls this.
     */
    private void initView() {
        mBackButton = (RippleView) findViewById(R.id.back_button);
        mBackButton.setOnRippleCompleteListener(this);

        mFeedTitleTextView = (TextView) findViewById(R.id.question_textview);
        mFeedTitleTextView.setText(mParentSocialContent.getQuestion().getText());

        mCardView = (CardView) findViewById(R.id.activity_feed_detail_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_feed_detail_comment_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The scroll listener is the only trigger for loading pages after the first.
        mRecyclerView.addOnScrollListener(mScrollListener);

        mPostTextView = (TextView) findViewById(R.id.activity_feed_detail_post_text);
        mPostButton = (RippleView) findViewById(R.id.activity_feed_detail_post_button);
        mPostButton.setOnRippleCompleteListener(this);

        mCommentEditText = (EditText) findViewById(R.id.activity_feed_detail_comment_textview);
        mCommentEditText.addTextChangedListener(mTextWatcher);
        // Each layout pass sets the post button's minimum height to the edit text's height, so the
        // button grows as the typed comment wraps onto more lines.
        mCommentEditText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mPostButton.setMinimumHeight(v.getHeight());
            }
        });

        // The first page at offset 0 also sets mCommentTotalCount and reveals the card; nothing
        // else shows it.
        getComment(mParentSocialContent, 0);

        // Only the exact TYPE value "comment" opens the keyboard, and it does so 200 ms later
        // through a Handler on the main thread. A null extras bundle or a missing TYPE throws
        // inside this try.
        try {
            String type = getIntent().getExtras().getString("TYPE");
            if (type.equals("comment")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInputMethod(mCommentEditText);
                    }
                }, 200);
            }
        } catch (Exception e) {
            // no TYPE extra: keyboard stays hidden
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Both actions hide the keyboard first, using the comment field's window token.
        switch (rippleView.getId()) {
            case R.id.back_button:
                hideInputMethod(mCommentEditText.getWindowToken());
                onBackPressed();
                break;

            case R.id.activity_feed_detail_post_button:
                hideInputMethod(mCommentEditText.getWindowToken());
                // Passes null as the reply argument. postComment does nothing when the field is
                // empty or holds only whitespace.
                postComment(null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9988 is the request code that the comment rows' sub-comment and reply buttons use; 9990
        // is the one the owner menu's edit action uses.
        switch (requestCode) {
            case 9988: {
                try {
                    // If the child returns no data Intent, the call below throws inside the try
                    // and the list stays as it was.
                    SocialComment comment = (SocialComment) data.getSerializableExtra(
                            "PARAM_COMMENT");
                    if (comment != null) {
                        // Matches on id rather than on object identity, because the returned
                        // comment comes back through the Intent as a separate deserialized object.
                        for (int i = 0; i < mCommentList.size(); i++) {
                            if (mCommentList.get(i).getId().equals(comment.getId())) {
                                mCommentList.remove(i);
                                // RESULT_CANCELED removes the comment. commentCount is then
                                // decremented from the server total. Any other result puts
                                // the returned copy back at the same index, keeping its place in
                                // the list.
                                if (resultCode == Activity.RESULT_CANCELED) {
                                    mCommentTotalCount = mCommentTotalCount - 1;
                                    mParentSocialContent.setProperty("commentCount",
                                            mCommentTotalCount);
                                } else {
                                    mCommentList.add(i, comment);
                                }
                                mAdapter.notifyDataSetChanged();
                                // Stops at the first matching id, so only one entry is replaced or
                                // removed.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 9990: {
                // Only a RESULT_OK edit is applied, and only the text is copied onto the current
                // content object; its counts and like state are kept.
                if (resultCode == Activity.RESULT_OK) {
                    SocialContent content = (SocialContent) data.getSerializableExtra(
                            "PARAM_CONTENT");
                    mParentSocialContent.setText(content.getText());
                    // Rebinding makes the header read the new text from mParentSocialContent.
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the current content, so the caller receives the updated
        // commentCount and like state. The back ripple button also ends here.
        Intent intent = new Intent();
        intent.putExtra("PARAM_CONTENT", mParentSocialContent);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * On success, the detail's answer becomes the parent content and the views are built; a null
     * answer closes the screen. On an exception the progress dialog is only dismissed, so the
     * screen stays without bound views.
     */
    private void getFeedDetail(String contentId) {
        showProgressDialog();
        MetimeService.getFeedDetail(contentId, new MalangCallback<MetimeFeedDetail>() {
            @Override
            public void onResponse(MetimeFeedDetail detail) {
                mParentSocialContent = detail.getAnswer();
                dismissProgressDialog();
                if (mParentSocialContent != null) {
                    initView();
                } else {
                    finish();
                }
            }

            @Override
            public void onException(int i, Exception e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * offset is the number of comments already held and the limit is mLimitindex. With 10 per page
     * and 23 comments on the server, requests go out at offsets 0, 10 and 20. The extra count and
     * the like object in the response are not used here.
     */
    private void getComment(final SocialContent parentSocialContent, final int offset) {
        showProgressDialog();
        MetimeService.getSocialCommentList(parentSocialContent, offset, mLimitindex,
                new MalangCallback4<List<SocialComment>, Integer, Integer, SocialLikeComment>() {
                    @Override
                    public void onResponse(List<SocialComment> comments, Integer totalCount,
                                           Integer extraCount, SocialLikeComment likeComment) {
                        dismissProgressDialog();
                        // A first-page response replaces the list and takes its total; later pages
                        // only append and keep the total from the first page.
                        if (offset == 0) {
                            mCommentList.clear();
                            mCommentTotalCount = totalCount;
                            // The card stays hidden until the first page has arrived.
                            mCardView.setVisibility(View.VISIBLE);
                        }
                        mCommentList.addAll(comments);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onException(int i, Exception e) {
                        dismissProgressDialog();
                    }
                });
    }

    private void postComment(SocialComment reply) {
        // The trimmed text is used only for the emptiness check; the untrimmed text is what gets
        // sent.
        String content = mCommentEditText.getText().toString().trim();
        if (content.length() > 0) {
            showProgressDialog();

            SocialService.createSocialComment(mParentSocialContent, (SocialLocalPhoto) null,
                    mCommentEditText.getText().toString(), reply, new MalangCallback<SocialComment>() {
                        @Override
                        public void onResponse(SocialComment socialComment) {
                            dismissProgressDialog();

                            mCommentEditText.setText("");
                            // The total is replaced by the server's sibling count rather than
                            // incremented by one, and that value is mirrored into the answer's
                            // "commentCount".
                            mCommentTotalCount = socialComment.getSiblingCommentsCount();
                            mParentSocialContent.setProperty("commentCount", mCommentTotalCount);

                            // Scans the list from the end for the last comment that shares the new
                            // comment's parent id or is its parent, and inserts the new comment
                            // right after it. For example, with [A, B, C], if only B shares the
                            // parent id, index 2 (C) fails, index 1 (B) matches, the comment goes
                            // in at 2 and scrollIndex becomes 2. If the list is not empty and
                            // nothing matches, the list is left unchanged.
                            int scrollIndex = -1;
                            if (mCommentList.size() > 0) {
                                for (int i = 0; i < mCommentList.size(); i++) {
                                    int index = mCommentList.size() - 1 - i;
                                    SocialComment comment = mCommentList.get(index);
                                    if (socialComment.getParentCommentId().equals(
                                            comment.getParentCommentId()) || socialComment
                                            .getParentCommentId()
                                            .equals(comment.getId())) {
                                        mCommentList.add(index + 1, socialComment);
                                        scrollIndex = index + 1;
                                        break;
                                    }
                                }
                            } else {
                                mCommentList.add(socialComment);
                            }
                            mAdapter.notifyDataSetChanged();

                            // The extra one makes room for the header row that useHeader() puts
                            // ahead of the comments, so list index 2 is scrolled to as adapter
                            // position 3.
                            if (scrollIndex != -1) {
                                mRecyclerView.smoothScrollToPosition(scrollIndex + 1);
                            } else {
                                mRecyclerView.smoothScrollToPosition(mCommentList.size());
                            }
                        }

                        @Override
                        public void onException(int i, Exception e) {
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * The comment is removed from the list and the count drops by one only after the server
     * confirms the delete; cancelling the dialog or a failed request leaves everything unchanged.
     */
    private void removeComment(final SocialComment comment) {
        new MaterialDialog.Builder(this)
                .title(R.string.delete_comment)
                .content(R.string.delete_comment_popup)
                .positiveText(R.string.okay)
                .negativeText(R.string.cancel)
                .positiveColor(0xFF6843BD)
                .negativeColor(0xFF757575)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showProgressDialog();
                        SocialService.removeSocialComment(comment, new MalangCallback<Boolean>() {
                            @Override
                            public void onResponse(Boolean response) {
                                dismissProgressDialog();
                                // remove(Object) uses equals on the same instance that was bound
                                // to the row, so the tapped comment is the one taken out.
                                mCommentList.remove(comment);
                                mCommentTotalCount = mCommentTotalCount - 1;
                                mParentSocialContent.setProperty("commentCount", mCommentTotalCount);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onException(int i, Exception e) {
                                dismissProgressDialog();
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mAdapter is set at field initialization and never reassigned. The notify rebinds every
        // row when the screen comes back, which recomputes the relative times from TimeUtil and
        // the header counts.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes the post label's colour depending on whether the field holds any characters. Raw
     * length is used, so a field of only spaces still shows the non-empty colour even though
     * postComment ignores it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                mPostTextView.setTextColor(Color.parseColor("#6843BD"));
            } else {
                mPostTextView.setTextColor(Color.parseColor("#9e9e9e"));
            }
        }
    };

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        // Item count seen when the previous load was judged finished; loading stays true until the
        // count grows past it.
        private int previousTotal = 0;
        private boolean loading = true;
        // A threshold of 0 means a request fires only once the last loaded comment has scrolled
        // into view.
        private int visibleThreshold = 0;
        int firstVisibleItem, visibleItemCount, totalItemCount;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Subtracting one from the child count and from the item count leaves out the header
            // row, so both values count comment rows only.
            visibleItemCount = recyclerView.getChildCount() - 1;
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            totalItemCount = mLayoutManager.getItemCount() - 1;

            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

            // When the item count has grown beyond previousTotal, the earlier page is treated as
            // loaded and a new request is allowed. Starting from previousTotal 0, the first scroll
            // with any comments clears the flag.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example: 10 comments plus the header gives totalItemCount 10, and 5 attached
            // children give visibleItemCount 4. 10 - 4 = 6, so when the first visible position
            // reaches 6, the next page is requested at offset 10.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // Requests only when fewer comments are held than the total and at least one is
                // held. loading is set again either way, so further scrolling cannot trigger
                // another request until the item count grows.
                if (mCommentList.size() < mCommentTotalCount && mCommentList.size() > 0) {
                    getComment(mParentSocialContent, mCommentList.size());
                }
                loading = true;
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Header row: the answer card with its like, comment count and menu controls. Basic rows: one
     * per entry in mCommentList. No footer row is used.
     */
    private class FeedCommentAdapter extends HeaderRecyclerViewAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_feed_detail_list_header, parent, false);
            return new HeaderViewHolder(v);
        }

        @Override
        public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.mProfileImageView.setBackgroundResource(
                    BitmapUtil.getRandomProfile(FeedDetailActivity.this,
                            mParentSocialContent.getAuthor()));
            headerViewHolder.mContentTextView.setText(mParentSocialContent.getText());
            headerViewHolder.mTimeCountTextView.setText(
                    TimeUtil.getFeedTime(FeedDetailActivity.this,
                            mParentSocialContent.getCreated()));

            //Heart
            if (SocialService.isContentLiked(mParentSocialContent)) {
                headerViewHolder.mHeartButton.setSelected(true);
            }
            headerViewHolder.mHeartCountTextView.setText(
                    String.valueOf(mParentSocialContent.getLikeCount()));
            headerViewHolder.mHeartButton.setOnRippleCompleteListener(
                    new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            // Chooses between unlike and like from the current content's state.
                            // Each success replaces mParentSocialContent with the server's copy
                            // and refreshes only this holder's heart views. Failures leave the
                            // button and the count as they were.
                            if (SocialService.isContentLiked(mParentSocialContent)) {
                                SocialService.unlikeSocialContent(mParentSocialContent,
                                        new MalangCallback<SocialContent>() {
                                            @Override
                                            public void onResponse(SocialContent socialContent) {
                                                mParentSocialContent = socialContent;
                                                headerViewHolder.mHeartButton.setSelected(false);
                                                headerViewHolder.mHeartCountTextView.setText(
                                                        String.valueOf(socialContent.getLikeCount()));
                                            }

                                            @Override
                                            public void onException(int i, Exception e) {

                                            }
                                        });
                            } else {
                                SocialService.likeSocialContent(mParentSocialContent,
                                        new MalangCallback<SocialContent>() {
                                            @Override
                                            public void onResponse(SocialContent socialContent) {
                                                mParentSocialContent = socialContent;
                                                headerViewHolder.mHeartButton.setSelected(true);
                                                headerViewHolder.mHeartCountTextView.setText(
                                                        String.valueOf(socialContent.getLikeCount()));
                                            }

                                            @Override
                                            public void onException(int i, Exception e) {

                                            }
                                        });
                            }
                        }
                    });

            //Comment
            headerViewHolder.mCommentCountTextView.setText(String.valueOf(mCommentTotalCount));

            //More
            headerViewHolder.mMoreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit/share menu appears only when a user is signed in and that user's id
                    // matches the author's id. Everyone else, including no signed-in user, gets
                    // the report/block menu.
                    User user = UserService.getCurrentUser();
                    if (user != null && mParentSocialContent.getAuthor().getId().equals(user.getId())) {
                        openMyFeedMorePopupMenu(headerViewHolder.mMoreImageView, mParentSocialContent);
                    } else {
                        openOtherFeedMorePopupMenu(headerViewHolder.mMoreImageView, mParentSocialContent);
                    }
                }
            });
        }

        /**
         * No footer holder is built, because useFooter() returns false.
         */
        @Override
        public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_feed_detail_comment_list, parent, false);
            return new CommentViewHolder(v);
        }

        @Override
        public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // position indexes mCommentList directly here, with no header offset.
            final SocialComment comment = mCommentList.get(position);
            commentViewHolder.mProfileImageView.setBackgroundResource(
                    BitmapUtil.getRandomProfile(FeedDetailActivity.this, comment.getAuthor()));
            commentViewHolder.mCommentTextView.setText(comment.getText());
            commentViewHolder.mTimeCountTextView.setText(
                    TimeUtil.getFeedTime(FeedDetailActivity.this, comment.getCreated()));

            //Sub Comment
            commentViewHolder.mSubCommentView.setVisibility(View.VISIBLE);
            // The sub-comment and reply buttons open the same comment detail screen with request
            // code 9988. Its result is merged back by id in onActivityResult.
            commentViewHolder.mSubCommentView.setOnRippleCompleteListener(
                    new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            Intent intent = new Intent(FeedDetailActivity.this,
                                    FeedCommentDetailActivity.class);
                            intent.putExtra("PARAM_CONTENT", mParentSocialContent);
                            intent.putExtra("PARAM_COMMENT", comment);
                            FeedDetailActivity.this.startActivityForResult(intent,
                                    9988);
                        }
                    });
            commentViewHolder.mSubCommentCountTextView.setText(String.valueOf(comment.getSubCommentsCount()));

            //Reply
            commentViewHolder.mReplyButton.setVisibility(View.VISIBLE);
            commentViewHolder.mReplyButton.setOnRippleCompleteListener(
                    new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            Intent intent = new Intent(FeedDetailActivity.this,
                                    FeedCommentDetailActivity.class);
                            intent.putExtra("PARAM_CONTENT", mParentSocialContent);
                            intent.putExtra("PARAM_COMMENT", comment);
                            FeedDetailActivity.this.startActivityForResult(intent,
                                    9988);
                        }
                    });

            //Delete
            if (comment.getAuthor() != null && comment.getAuthor().getId().equals(UserService.getCurrentUser().getId())) {
                commentViewHolder.mDeleteButton.setVisibility(View.VISIBLE);
                commentViewHolder.mDeleteButton.setOnRippleCompleteListener(
                        new RippleView.OnRippleCompleteListener() {
                            @Override
                            public void onComplete(RippleView rippleView) {
                                removeComment(comment);
                            }
                        });
            } else {
                commentViewHolder.mDeleteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public int getBasicItemType(int i) {
            // Every comment row uses the same single view type.
            return 0;
        }

        @Override
        public int getBasicItemCount() {
            return mCommentList.size();
        }

        @Override
        public boolean useHeader() {
            return true;
        }

        @Override
        public boolean useFooter() {
            return false;
        }


        /**
         * Views of the answer card, looked up once per inflated header.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            public TextView mAnswerCountTextView;
            public ImageView mProfileImageView;
            public TextView mContentTextView;
            public TextView mTimeCountTextView;

            public RippleView mHeartButton;
            public TextView mHeartCountTextView;

            public RippleView mCommentButton;
            public TextView mCommentCountTextView;

            public ImageView mMoreImageView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                mAnswerCountTextView = (TextView) itemView.findViewById(R.id.answer_count_textview);
                mProfileImageView = (ImageView) itemView.findViewById(
                        R.id.activity_feed_card_profile_image);
                mContentTextView = (TextView) itemView.findViewById(
                        R.id.activity_feed_card_content_text);
                mTimeCountTextView = (TextView) itemView.findViewById(
                        R.id.activity_feed_card_time_text);
                mHeartButton = (RippleView) itemView.findViewById(R.id.activity_feed_card_heart_view);
                mHeartCountTextView = (TextView) itemView.findViewById(
                        R.id.activity_feed_card_heart_count_text);
                mCommentButton = (RippleView) itemView.findViewById(
                        R.id.activity_feed_card_comment_view);
                mCommentCountTextView = (TextView) itemView.findViewById(
                        R.id.activity_feed_card_comment_count_text);
                mMoreImageView = (ImageView) itemView.findViewById(R.id.activity_feed_more_image);
            }
        }

        /**
         * Views of one comment row, looked up once per inflated row and reused as rows are
         * recycled.
         */
        public class CommentViewHolder extends RecyclerView.ViewHolder {

            public ImageView mProfileImageView;
            public TextView mCommentTextView;
            public TextView mTimeCountTextView;
            public RippleView mSubCommentView;
            public TextView mSubCommentCountTextView;
            public RippleView mReplyButton;
            public RippleView mDeleteButton;

            public CommentViewHolder(View itemView) {
                super(itemView);
                mProfileImageView = (ImageView) itemView.findViewById(
                        R.id.activity_feed_detail_profile_image);
                mCommentTextView = (TextView) itemView.findViewById(
                        R.id.activity_feed_detail_comment_content_text);
                mTimeCountTextView = (TextView) itemView.findViewById(
                        R.id.activity_feed_detail_comment_time_count_text);
                mSubCommentCountTextView = (TextView) itemView.findViewById(
                        R.id.activity_feed_detail_subcomment_count_text);
                mSubCommentView = (RippleView) itemView.findViewById(
                        R.id.activity_feed_detail_subcomment_button);
                mDeleteButton = (RippleView) itemView.findViewById(
                        R.id.activity_feed_detail_comment_delete_button);
                mReplyButton = (RippleView) itemView.findViewById(
                        R.id.activity_feed_detail_comment_reply_button);
            }
        }
    }

    /**
     * Builds the author's popup with edit and share actions. Passing true makes the popup
     * focusable, and setting a background drawable together with outside touch lets a tap outside
     * close it.
     */
    private void openMyFeedMorePopupMenu(View view, final SocialContent mContent) {
        View menuView = View.inflate(this, R.layout.popupwindow_menu_write_share, null);

        mMoreMenu = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        mMoreMenu.setOutsideTouchable(true);
        mMoreMenu.setBackgroundDrawable(new BitmapDrawable());

        RippleView buttonEdit = (RippleView) menuView.findViewById(R.id.menu_first);
        RippleView buttonShare = (RippleView) menuView.findViewById(R.id.menu_second);

        buttonEdit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mMoreMenu.dismiss();
                Intent intent = new Intent(FeedDetailActivity.this, TimelineDetailEditActivity.class);
                intent.putExtra("PARAM_CONTENT", mContent);
                // The edit screen is opened with a PARAM_COUNT of 0; its RESULT_OK data is applied
                // under request code 9990.
                intent.putExtra("PARAM_COUNT", 0);
                startActivityForResult(intent, 9990);
                overridePendingTransition(0, 0);
            }
        });

        buttonShare.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mMoreMenu.dismiss();

                // Two tracking events are sent for each share, with the second and third arguments
                // in opposite order.
                GoogleAnalyticsManager.trackEvent(FeedDetailActivity.this,
                        "AddData", "Share",
                        "Today", null);
                GoogleAnalyticsManager.trackEvent(FeedDetailActivity.this,
                        "AddData",
                        "Today", "Share", null);

                try {
                    // Shortens the URL built by createShareURL in a background task. In
                    // onPostExecute it builds the message as the formatted current date, the
                    // question text and the short URL, separated by spaces, and opens the system
                    // share chooser.
                    new UrlShortenerUtil.ShortUrlTask() {
                        @Override
                        public void onPostExecute(String shortenedUrl) {
                            super.onPostExecute(shortenedUrl);

                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    getString(R.string.share_date_format));
                            Date currentTime = new Date();
                            String dateStr = sdf.format(currentTime);

                            String shareQuestion = mContent.getQuestion().getText();
                            String shareMessage = dateStr + " " + shareQuestion + " "
                                    + shortenedUrl;

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    "[me.time] " + getString(R.string.share_today_note));
                            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                    "[me.time] " + getString(R.string.share_today_note) + "\n\n"
                                            + shareMessage);
                            startActivity(Intent.createChooser(sendIntent, "Share link!"));
                        }
                    }.execute(MetimeService.createShareURL(mContent));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The negative y offset lifts the popup by the anchor's height plus
        // BitmapUtil.DpToPixel(this, 18), so it opens over the more icon instead of below it.
        mMoreMenu.showAsDropDown(view, 0, -(BitmapUtil.DpToPixel(this, 18) + view.getHeight()));
    }

    /**
     * Builds the popup that other users see, with report and block actions. It has the same focus
     * and outside-touch setup as the owner menu.
     */
    private void openOtherFeedMorePopupMenu(View view, final SocialContent mContent) {
        View menuView = View.inflate(this, R.layout.popupwindow_menu_report_block, null);

        mMoreMenu = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        mMoreMenu.setOutsideTouchable(true);
        mMoreMenu.setBackgroundDrawable(new BitmapDrawable());

        RippleView buttonReport = (RippleView) menuView.findViewById(R.id.menu_first);
        RippleView buttonBlock = (RippleView) menuView.findViewById(R.id.menu_second);

        buttonReport.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mMoreMenu.dismiss();

                new MaterialDialog.Builder(FeedDetailActivity.this).title(R.string.report_note)
                        .content(R.string.report_note_guide).positiveText(R.string.yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog,
                                                DialogAction which) {
                                showProgressDialog();
                                // Sends the report with null as the first argument. The
                                // confirmation toast appears only when the server answers true,
                                // and the progress dialog is dismissed in every outcome.
                                SocialService.reportSocialContent(null, mContent,
                                        new MalangCallback<Boolean>() {
                                            @Override
                                            public void onResponse(Boolean aBoolean) {
                                                if (aBoolean) {
                                                    Toast.makeText(FeedDetailActivity.this,
                                                            getString(R.string.report_note_message),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onException(int i, Exception e) {
                                                dismissProgressDialog();
                                            }
                                        });
                            }
                        }).negativeText(R.string.no).show();
            }
        });

        buttonBlock.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mMoreMenu.dismiss();

                new MaterialDialog.Builder(FeedDetailActivity.this).title(R.string.block_user)
                        .content(R.string.block_user_guide).positiveText(R.string.yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog,
                                                DialogAction which) {
                                // On success the caller gets RESULT_OK with TYPE "remove", and
                                // this screen closes. No progress dialog is shown.
                                MetimeService.blockUser(mContent.getAuthor().getId(),
                                        new MalangCallback<Boolean>() {
                                            @Override
                                            public void onResponse(Boolean aBoolean) {
                                                // A false answer leaves the screen open with no
                                                // message.
                                                if (aBoolean) {
                                                    Toast.makeText(FeedDetailActivity.this,
                                                            getString(R.string.block_user_message),
                                                            Toast.LENGTH_SHORT).show();

                                                    Intent intent = new Intent();
                                                    intent.putExtra("PARAM_CONTENT",
                                                            mParentSocialContent);
                                                    intent.putExtra("TYPE", "remove");
                                                    setResult(Activity.RESULT_OK, intent);
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onException(int i, Exception e) {
                                                // A failed block shows the generic error toast and
                                                // keeps this screen open.
                                                Toast.makeText(FeedDetailActivity.this, R.string.st_err_unknown, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }).negativeText(R.string.no).show();
            }
        });

        mMoreMenu.showAsDropDown(view, 0, -(BitmapUtil.DpToPixel(this, 18) + view.getHeight()));
    }
}
