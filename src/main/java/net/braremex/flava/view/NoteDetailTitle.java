/*
 * A note-detail header that inflates its own layout, picks which action buttons to show from the
 * screen orientation at construction, and forwards button clicks to an OnClickNoteDetailTitle
 * listener. All three constructors run initView. A long press on any of the four action buttons
 * shows a toast naming the action and does not trigger it. syncProgress swaps the button box and
 * the progress view one after the other, each with a fade.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Util;

public class NoteDetailTitle extends FrameLayout implements OnClickListener, OnLongClickListener {
    FlavaApplication application = null;

    private OnClickNoteDetailTitle onClickNoteDetailTitleListener;

    public NoteDetailTitle(Context context) {
        super(context);
        initView();
    }

    public NoteDetailTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoteDetailTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Orientation is read only here, so the button set reflects the orientation at the time the
     * view was constructed.
     */
    void initView() {
        application = (FlavaApplication) getContext().getApplicationContext();
        String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;

        li = (LayoutInflater) getContext().getSystemService(inflaterService);
        View v = li.inflate(R.layout.view_notedetail_navigation, null);
        addView(v);
        // Portrait shows edit and the dropdown; landscape shows edit, export, share and delete
        // directly and hides the dropdown. Buttons a branch does not name keep their layout
        // visibility.
        if (Util.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.view_notedetail_navigation_bar_btn_edit).setVisibility(VISIBLE);
            findViewById(R.id.view_notedetail_navigation_dropdownmenu).setVisibility(VISIBLE);
        }
        else {
            findViewById(R.id.view_notedetail_navigation_bar_btn_edit).setVisibility(VISIBLE);
            findViewById(R.id.view_notedetail_navigation_bar_btn_export).setVisibility(VISIBLE);
            findViewById(R.id.view_notedetail_navigation_bar_btn_share).setVisibility(VISIBLE);
            findViewById(R.id.view_notedetail_navigation_bar_btn_delete).setVisibility(VISIBLE);
            findViewById(R.id.view_notedetail_navigation_dropdownmenu).setVisibility(GONE);
        }
        // Every button gets a click listener in either orientation, so a button made visible later
        // still reports clicks; scrap and the dropdown get no long-click listener.
        findViewById(R.id.view_notedetail_navigation_icon).setOnClickListener(this);
        findViewById(R.id.view_notedetail_navigation_bar_btn_edit).setOnClickListener(this);
        findViewById(R.id.view_notedetail_navigation_bar_btn_export).setOnClickListener(this);
        findViewById(R.id.view_notedetail_navigation_bar_btn_share).setOnClickListener(this);
        findViewById(R.id.view_notedetail_navigation_bar_btn_delete).setOnClickListener(this);
        findViewById(R.id.view_notedetail_navigation_dropdownmenu).setOnClickListener(this);
        findViewById(R.id.view_notedetail_navigation_bar_btn_scrap).setOnClickListener(this);
        findViewById(R.id.view_notedetail_navigation_bar_btn_edit).setOnLongClickListener(this);
        findViewById(R.id.view_notedetail_navigation_bar_btn_export).setOnLongClickListener(this);
        findViewById(R.id.view_notedetail_navigation_bar_btn_share).setOnLongClickListener(this);
        findViewById(R.id.view_notedetail_navigation_bar_btn_delete).setOnLongClickListener(this);

    }

    public OnClickNoteDetailTitle getOnClickNoteDetailTitle() {
        return onClickNoteDetailTitleListener;
    }

    /**
     * Reads the progress view's visibility: it becomes true only when the button box finishes
     * fading out, and false only when the progress view finishes fading out.
     */
    public boolean isShowingProgressBar() {
        return findViewById(R.id.view_notedetail_navigation_progress).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (onClickNoteDetailTitleListener != null) {
            switch (v.getId()) {
                case R.id.view_notedetail_navigation_icon:
                    onClickNoteDetailTitleListener.onClickIcon();
                    break;
                case R.id.view_notedetail_navigation_bar_btn_edit:
                    onClickNoteDetailTitleListener.onClickEdit();
                    break;
                case R.id.view_notedetail_navigation_bar_btn_export:
                    onClickNoteDetailTitleListener.onClickExport();
                    break;
                case R.id.view_notedetail_navigation_bar_btn_share:
                    onClickNoteDetailTitleListener.onClickShare();
                    break;
                case R.id.view_notedetail_navigation_bar_btn_delete:
                    onClickNoteDetailTitleListener.onClickDelete();
                    break;
                case R.id.view_notedetail_navigation_dropdownmenu:
                    onClickNoteDetailTitleListener.onClickDropDown();
                    break;
                case R.id.view_notedetail_navigation_bar_btn_scrap:
                    onClickNoteDetailTitleListener.onClickScrap();
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.view_notedetail_navigation_bar_btn_edit:
                UiNotificationUtil.showToast(getContext(), R.string.st_edit);
                break;

            case R.id.view_notedetail_navigation_bar_btn_export:
                UiNotificationUtil.showToast(getContext(), Types.OptionMenuType.NOTE_DETAIL_EXPORT.getTextRes());
                break;

            case R.id.view_notedetail_navigation_bar_btn_share:
                UiNotificationUtil.showToast(getContext(), Types.OptionMenuType.NOTE_DETAIL_SHARE.getTextRes());
                break;

            case R.id.view_notedetail_navigation_bar_btn_delete:
                UiNotificationUtil.showToast(getContext(), Types.OptionMenuType.NOTE_DETAIL_DELETE.getTextRes());
                break;
        }

        return true;
    }

    /**
     * Scrap appears only when the argument is true, but edit and the dropdown are hidden either
     * way; for example, setFamMode(false) still removes both and leaves scrap at its layout
     * visibility.
     */
    public void setFamMode(boolean famMode) {
        if (famMode) {
            findViewById(R.id.view_notedetail_navigation_bar_btn_scrap).setVisibility(VISIBLE);
        }

        findViewById(R.id.view_notedetail_navigation_bar_btn_edit).setVisibility(GONE);
        findViewById(R.id.view_notedetail_navigation_dropdownmenu).setVisibility(GONE);
    }

    /**
     * The cast relies on the label view being a FlavaTextView.
     */
    public void setLabel(String label) {
        ((FlavaTextView) findViewById(R.id.view_notedetail_navigation_label)).setText(label);
    }

    public void setOnClickNoteDetailTitle(OnClickNoteDetailTitle onClickNoteDetailTitle) {
        this.onClickNoteDetailTitleListener = onClickNoteDetailTitle;
    }

    /**
     * The steps chain rather than cross-fade: the outgoing view fades out first, and only its end
     * listener hides it and then shows and fades in the other, so the incoming view appears only
     * after the fade-out finishes.
     */
    public void syncProgress(boolean sync) {
        final Animation in = FlavaAnimationUtil.getFadeIn(getContext());
        final Animation out = FlavaAnimationUtil.getFadeOut(getContext());

        if (sync) {
            out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.view_notedetail_navigation_bar_btn_box).setVisibility(View.GONE);
                    findViewById(R.id.view_notedetail_navigation_progress).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_notedetail_navigation_progress).startAnimation(in);
                }
            });
            // The listener is attached before posting, so it is in place when the fade-out starts
            // on the UI thread.
            post(new Runnable() {

                @Override
                public void run() {
                    findViewById(R.id.view_notedetail_navigation_bar_btn_box).startAnimation(out);
                }
            });
        } else {
            out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.view_notedetail_navigation_progress).setVisibility(View.GONE);
                    findViewById(R.id.view_notedetail_navigation_bar_btn_box).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_notedetail_navigation_bar_btn_box).startAnimation(in);
                }
            });
            post(new Runnable() {

                @Override
                public void run() {
                    findViewById(R.id.view_notedetail_navigation_progress).startAnimation(out);
                }
            });
        }
    }

    /**
     * Callbacks for the header's buttons; onClick calls them only while a listener is set through
     * setOnClickNoteDetailTitle.
     */
    public interface OnClickNoteDetailTitle {
        /**
         * onClickDelete : 노트 삭제버튼이 눌러졌을 때 전송되는 이벤트
         */
        void onClickDelete();

        /**
         * onClickEdit : 노트 편집버튼이 눌러졌을 때 전송되는 이벤트
         */
        void onClickEdit();

        /**
         * onClickExport : 노트 내보내기 버튼이 눌러졌을 때 전송되는 이벤트
         */
        void onClickExport();

        /**
         * onClickIcon : 노트 아이콘이 눌러졌을 때 전송되는 이벤트
         */
        void onClickIcon();

        /**
         * onClickShare : 노트 공유하기 버튼이 눌러졌을 때 전송되는 이벤트
         */
        void onClickShare();

        /**
         * Sent when the dropdown view is clicked; the dropdown is hidden in landscape and by
         * setFamMode.
         */
        void onClickDropDown();

        /**
         * Sent when the scrap button is clicked; this class makes that button visible only through
         * setFamMode(true).
         */
        void onClickScrap();
    }
}
