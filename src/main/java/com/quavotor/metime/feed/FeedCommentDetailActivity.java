/*
 * Shows one comment with its replies and lets the user page through, post and delete those
 * replies. The parent content and comment arrive as serializable intent extras. onCreate loads the
 * first page of replies, and the scroll listener fetches later pages until the list reaches the
 * server total, using the last loaded reply as the cursor. Posting and deleting go through
 * SocialService and update mCommentList, mCommentTotalCount and the parent's subCommentsCount
 * property, which the adapter and the returned result both read. On leaving, the parent comment
 * goes back to the caller, with RESULT_OK on back press and RESULT_CANCELED when the parent is
 * reported gone or deleted.
 */
package com.quavotor.metime.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback4;
import com.quavotor.baas.scheme.social.SocialComment;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.scheme.social.SocialLikeComment;
import com.quavotor.baas.scheme.social.SocialLocalPhoto;
import com.quavotor.baas.service.SocialService;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.common.utils.BitmapUtil;
import com.quavotor.metime.common.utils.TimeUtil;
import com.quavotor.metime.common.widget.HeaderRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import net.braremex.flava.R;

/**
 * Acts as the ripple-complete listener for both the back and post buttons, and onComplete tells
 * them apart by view id.
 */
public class FeedCommentDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private RippleView mBackButton;
    private TextView mPostTextView;
    private RippleView mPostButton;
    private RecyclerView mRecyclerView;
    /**
     * Built when the activity is constructed, so it exists before onCreate attaches it and
     * whenever onResume refreshes it.
     */
    private FeedCommentAdapter mAdapter = new FeedCommentAdapter();
    private EditText mCommentEditText;

    /**
     * Both parent fields come from the launching intent and must be non-null for replies to load;
     * the parent comment is also what gets returned to the caller.
     */
    private SocialContent mParentContent;
    private SocialComment mParentComment;
    /**
     * Loaded replies in the order pages arrive; its last element is the cursor for the next page,
     * and reply rows are bound straight from it.
     */
    private ArrayList<SocialComment> mCommentList = new ArrayList<>();
    /**
     * Reply count reported with the first page, replaced after a post and decremented after a
     * delete; paging stops once mCommentList reaches it.
     */
    private int mCommentTotalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_comment_detail);

        try {
            // getExtras() returns null when the intent has no extras, so a missing bundle or a
            // wrong extra type throws here and the catch finishes the activity.
            mParentContent = (SocialContent) getIntent().getExtras().getSerializable("PARAM_CONTENT");
            mParentComment = (SocialComment) getIntent().getExtras().getSerializable("PARAM_COMMENT");
        } catch (Exception e) {
            finish();
        }

        // Passing null as the cursor marks this as the first page, which makes the callback reset
        // the list and take the total.
        if (mParentContent != null && mParentComment != null) {
            getComment(mParentComment, null);
        } else {
            finish();
        }

        // Init
        mBackButton = (RippleView) findViewById(R.id.back_button);
        mBackButton.setOnRippleCompleteListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_feed_comment_detail_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This vertical, non-reversed manager replaces the one set just above and is the one the
        // scroll listener casts to LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Drives incremental loading; see mScrollListener for the trigger rule.
        mRecyclerView.addOnScrollListener(mScrollListener);

        mPostTextView = (TextView) findViewById(R.id.activity_feed_comment_detail_post_text);
        mPostButton = (RippleView) findViewById(R.id.activity_feed_comment_detail_post_button);
        mPostButton.setOnRippleCompleteListener(this);
        mCommentEditText = (EditText) findViewById(R.id.activity_feed_comment_detail_editview);
        mCommentEditText.addTextChangedListener(mTextWatcher);
        // Whenever the edit box's layout changes, such as its height changing, the post button's
        // minimum height is matched to it.
        mCommentEditText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) {
                mPostButton.setMinimumHeight(view.getHeight());
            }
        });
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Both buttons hide the keyboard first, using the edit box's window token.
        switch (rippleView.getId()) {
            case R.id.back_button:
                hideInputMethod(mCommentEditText.getWindowToken());
                onBackPressed();
                break;
            case R.id.activity_feed_comment_detail_post_button:
                hideInputMethod(mCommentEditText.getWindowToken());
                postComment();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Return Result
        Intent result = new Intent();
        // The parent comment carries any subCommentsCount set by posting or deleting on this
        // screen.
        result.putExtra("PARAM_COMMENT", mParentComment);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    // TextWatcher
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Counts whitespace as well, so blank input colours the label even though postComment
            // ignores it after trimming.
            if (editable.length() > 0) {
                mPostTextView.setTextColor(Color.parseColor("#6843BD"));
            } else {
                mPostTextView.setTextColor(Color.parseColor("#9e9e9e"));
            }
        }
    };

    // RecyclerView.OnScrollListener
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        // Paging state is kept inside the listener and persists across scroll events for the life
        // of the activity.
        private int previousTotal = 0;
        // Starts true, so no fetch fires until the first page has raised the item count above
        // previousTotal.
        private boolean loading = true;
        private int visibleThreshold = 3;
        int firstVisibleItem, visibleItemCount, totalItemCount;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Counts are read from the layout manager on every scroll event, including rows
            // supplied by the adapter's header.
            visibleItemCount = recyclerView.getChildCount();
            LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            totalItemCount = manager.getItemCount();
            firstVisibleItem = manager.findFirstVisibleItemPosition();
            // A rise in item count over previousTotal means the pending page has landed, so
            // loading clears. Example: after the first page of 10 replies plus the header, 11 > 0
            // clears it and previousTotal becomes 11.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }

            // Fires when the rows left below the visible window are within visibleThreshold of the
            // first visible row. Example: 11 items, 6 visible, first visible 2 gives 5 <= 5, so a
            // fetch is attempted.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // Fetches only when something is loaded and fewer than the server total; loading
                // is set either way, so nothing fires again until the item count rises past
                // previousTotal.
                if (mCommentList.size() > 0 && mCommentList.size() < mCommentTotalCount) {
                    getComment(mParentComment, mCommentList.get(mCommentList.size() - 1));
                }
                loading = true;
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    // Methods
    private void getComment(SocialComment parent, final SocialComment afterAt) {

        // Requests up to 10 replies under parent that come after afterAt; the progress dialog is
        // dismissed on both outcomes.
        showProgressDialog();
        SocialService.getSubSocialCommentList(parent, null, null, afterAt, 10, new MalangCallback4<List<SocialComment>, Integer, Integer, SocialLikeComment>() {
            @Override
            public void onResponse(List<SocialComment> socialComments, Integer totalCount, Integer i1, SocialLikeComment socialLikeComment) {
                dismissProgressDialog();
                // Only the first page resets the list and takes the total; later pages append to
                // what is already there.
                if (afterAt == null) {
                    mCommentList.clear();
                    mCommentTotalCount = totalCount;
                }
                mCommentList.addAll(socialComments);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(int code, Exception e) {
                // On failure the list and count stay as they were.
                dismissProgressDialog();
            }
        });
    }

    private void postComment() {
        // Whitespace-only input is not posted; the untrimmed text is sent, with no photo and
        // mParentComment as the parent.
        if (mCommentEditText.getText().toString().trim().length() > 0) {

            showProgressDialog();
            SocialService.createSocialComment(mParentContent, (SocialLocalPhoto) null, mCommentEditText.getText().toString(), mParentComment, new MalangCallback<SocialComment>() {
                @Override
                public void onResponse(SocialComment socialComment) {
                    dismissProgressDialog();
                    // Clearing the box also runs the text watcher, which greys the post label
                    // again.
                    mCommentEditText.setText("");

                    // Measured before the total is replaced, so it tells whether every reply known
                    // before this post was already loaded. Example: 10 loaded of 12 gives false
                    // and the new reply is not inserted; 12 of 12 gives true.
                    boolean allLoaded = mCommentList.size() >= mCommentTotalCount;
                    // The response's sibling count becomes the new total and is copied into the
                    // parent's subCommentsCount, which the result intent carries back.
                    mCommentTotalCount = socialComment.getSiblingCommentsCount();
                    mParentComment.setProperty("subCommentsCount", mCommentTotalCount);
                    int newPosition = -1;
                    if (!allLoaded) {
                        // While older replies are still unloaded, the reply is left to arrive with
                        // the later pages so the last loaded comment stays the paging cursor.
                    } else if (mCommentList.size() > 0) {
                        // Scans from the newest loaded reply backwards for one that shares the new
                        // reply's parent id or is that parent, and inserts right after it.
                        // Example: with three loaded replies under the same parent, index 2
                        // matches first, the reply lands at index 3 and newPosition is 4. With no
                        // match nothing is inserted.
                        for (int i = 0; i < mCommentList.size(); ++i) {
                            int index = mCommentList.size() - 1 - i;
                            SocialComment tmp = mCommentList.get(index);
                            if (socialComment.getParentCommentId().equals(tmp.getParentCommentId()) || socialComment.getParentCommentId().equals(tmp.getId())) {
                                mCommentList.add(index + 1, socialComment);
                                // Adapter position: list index + 1, shifted by one more for the header
                                newPosition = index + 2;
                                break;
                            }
                        }
                    } else {
                        // With nothing loaded yet, the new reply becomes the only row.
                        mCommentList.add(socialComment);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Scrolls to the inserted row when there is one; otherwise to
                    // mCommentList.size(), which with the single header row offset is the last
                    // reply's position.
                    if(newPosition != -1) {
                        mRecyclerView.smoothScrollToPosition(newPosition);
                    } else mRecyclerView.smoothScrollToPosition(mCommentList.size());
                }

                @Override
                public void onException(int code, Exception e) {
                    dismissProgressDialog();

                    // A 404 is handled as the thread being gone: the user is told, and the parent
                    // comment returns with RESULT_CANCELED. Other failures only close the dialog
                    // and keep the typed text.
                    if (code == 404) {
                        Toast.makeText(FeedCommentDetailActivity.this, R.string
                                .comment_deleted, Toast
                                .LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("PARAM_COMMENT", mParentComment);
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation first; nothing is sent unless the positive button is pressed.
     */
    private void removeComment(final SocialComment deleteComment) {

        new MaterialDialog.Builder(this).title(R.string.delete_comment).content(R.string.delete_comment_popup).positiveText(R.string.okay).negativeText(R.string.cancel).positiveColor(0xFF6843BD).negativeColor(0xFF757575).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                showProgressDialog();
                SocialService.removeSocialComment(deleteComment, new MalangCallback<Boolean>() {
                    @Override
                    public void onResponse(Boolean aBoolean) {
                        dismissProgressDialog();
                        // Removes by equality with the object bound to the row, then lowers the
                        // total and the parent's subCommentsCount by one to match.
                        mCommentList.remove(deleteComment);
                        mCommentTotalCount--;
                        mParentComment.setProperty("subCommentsCount", mCommentTotalCount);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onException(int code, Exception e) {
                        dismissProgressDialog();
                        // Same 404 handling as posting: notify, return the parent comment with
                        // RESULT_CANCELED and finish.
                        if (code == 404) {
                            Toast.makeText(FeedCommentDetailActivity.this, R.string
                                    .comment_deleted, Toast
                                    .LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("PARAM_COMMENT", mParentComment);
                            setResult(Activity.RESULT_CANCELED, intent);
                            finish();
                        }
                    }
                });
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Update
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws mParentComment as a header row and each entry of mCommentList as a reply row; counts
     * and binding read the activity's list directly, so every change to it must be followed by a
     * notify call.
     */
    private class FeedCommentAdapter extends HeaderRecyclerViewAdapter {

        public FeedCommentAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            // The header uses the comment-list item layout, while reply rows use the reply-list
            // layout below.
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_detail_comment_list, parent, false));
        }

        @Override
        public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.mProfileImageView.setBackgroundResource(BitmapUtil.getRandomProfile(FeedCommentDetailActivity.this, mParentComment.getAuthor()));
            headerViewHolder.mCommentTextView.setText(mParentComment.getText());
            headerViewHolder.mTimeCountTextView.setText(TimeUtil.getFeedTime(FeedCommentDetailActivity.this, mParentComment.getCreated()));
            // The header hides its sub-comment and reply controls, leaving posting to the edit box
            // at the bottom of the screen.
            headerViewHolder.mSubCommentView.setVisibility(View.GONE);
            headerViewHolder.mReplyButton.setVisibility(View.GONE);

            // Delete is offered only on the current user's own comment; a null author keeps it
            // hidden.
            if (mParentComment.getAuthor() != null && mParentComment.getAuthor().getId().equals(UserService.getCurrentUser().getId())) {
                headerViewHolder.mDeleteButton.setVisibility(View.VISIBLE);
                headerViewHolder.mDeleteButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {

                        new MaterialDialog.Builder(FeedCommentDetailActivity.this).title(R.string.delete_comment).content(R.string.delete_comment_popup).positiveText(R.string.okay).negativeText(R.string.cancel).positiveColor(0xFF6843BD).negativeColor(0xFF757575).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                showProgressDialog();
                                // Deleting the header removes the parent comment itself, so
                                // success ends the screen with RESULT_CANCELED and the parent
                                // attached.
                                SocialService.removeSocialComment(mParentComment, new MalangCallback<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean aBoolean) {
                                        dismissProgressDialog();
                                        Intent intent = new Intent();
                                        intent.putExtra("PARAM_COMMENT", mParentComment);
                                        setResult(Activity.RESULT_CANCELED, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onException(int code, Exception e) {
                                        dismissProgressDialog();
                                        // A 404 here also ends the screen, since the parent is
                                        // reported as already deleted.
                                        if (code == 404) {
                                            Toast.makeText(FeedCommentDetailActivity.this, R.string
                                                    .comment_deleted, Toast
                                                    .LENGTH_SHORT).show();
                                            Intent intent = new Intent();
                                            intent.putExtra("PARAM_COMMENT", mParentComment);
                                            setResult(Activity.RESULT_CANCELED, intent);
                                            finish();
                                        }
                                    }
                                });
                            }
                        }).show();
                    }
                });
            } else {
                headerViewHolder.mDeleteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
            // Footer hooks are left empty; useFooter below returns false.
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_detail_comment_reply_list, parent, false));
        }

        @Override
        public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // position is used as a direct index into mCommentList, and the final copy lets the
            // delete listener capture this row's comment.
            final SocialComment mComment = mCommentList.get(position);
            commentViewHolder.mProfileImageView.setBackgroundResource(BitmapUtil.getRandomProfile(FeedCommentDetailActivity.this, mComment.getAuthor()));
            commentViewHolder.mCommentTextView.setText(mComment.getText());
            commentViewHolder.mTimeCountTextView.setText(TimeUtil.getFeedTime(FeedCommentDetailActivity.this, mComment.getCreated()));
            // Same ownership rule as the header: delete shows only for the current user's own
            // replies.
            if (mComment.getAuthor() != null && mComment.getAuthor().getId().equals(UserService.getCurrentUser().getId())) {
                commentViewHolder.mDeleteButton.setVisibility(View.VISIBLE);
                // The listener is reset on every bind, so a recycled row deletes the comment it
                // currently shows, through the confirming removeComment.
                commentViewHolder.mDeleteButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        removeComment(mComment);
                    }
                });
            } else {
                commentViewHolder.mDeleteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public int getBasicItemCount() {
            // Reply rows come only from loaded replies; the server total is not used here.
            return mCommentList.size();
        }

        @Override
        public int getBasicItemType(int position) {
            // Any non-empty list yields type 1 for every reply row.
            if (mCommentList.size() > 0) return 1;
            else return 0;
        }

        @Override
        public boolean useFooter() {
            return false;
        }

        @Override
        public boolean useHeader() {
            return true;
        }

        /**
         * Holds the reply row's views, found once per inflated row and reused when the row is
         * recycled.
         */
        public class CommentViewHolder extends RecyclerView.ViewHolder {
            public android.widget.ImageView mProfileImageView;
            public TextView mCommentTextView;
            public TextView mTimeCountTextView;
            public RippleView mDeleteButton;

            public CommentViewHolder(View itemView) {
                super(itemView);
                mProfileImageView = (android.widget.ImageView) itemView.findViewById(R.id.activity_feed_detail_profile_image);
                mCommentTextView = (TextView) itemView.findViewById(R.id.activity_feed_detail_comment_content_text);
                mTimeCountTextView = (TextView) itemView.findViewById(R.id.activity_feed_detail_comment_time_count_text);
                mDeleteButton = (RippleView) itemView.findViewById(R.id.activity_feed_detail_comment_delete_button);
            }
        }

        /**
         * Holds the parent comment row's views, including the sub-comment and reply controls that
         * onBindHeaderView hides.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public android.widget.ImageView mProfileImageView;
            public TextView mCommentTextView;
            public TextView mTimeCountTextView;
            public TextView mSubCommentCountTextView;
            public RippleView mSubCommentView;
            public RippleView mDeleteButton;
            public RippleView mReplyButton;

            public HeaderViewHolder(View itemView) {
                super(itemView);

                mProfileImageView = (android.widget.ImageView) itemView.findViewById(R.id.activity_feed_detail_profile_image);
                mCommentTextView = (TextView) itemView.findViewById(R.id.activity_feed_detail_comment_content_text);
                mTimeCountTextView = (TextView) itemView.findViewById(R.id.activity_feed_detail_comment_time_count_text);
                mSubCommentCountTextView = (TextView) itemView.findViewById(R.id.activity_feed_detail_subcomment_count_text);
                mSubCommentView = (RippleView) itemView.findViewById(R.id.activity_feed_detail_subcomment_button);
                mDeleteButton = (RippleView) itemView.findViewById(R.id.activity_feed_detail_comment_delete_button);
                mReplyButton = (RippleView) itemView.findViewById(R.id.activity_feed_detail_comment_reply_button);
            }
        }
    }
}
