package net.braremex.flava.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gm.common.model.SearchDes;

import net.braremex.flava.R;
import net.braremex.flava.types.Types;

/**
 * 타임라인 또는 유저보드에서 더보기버튼 상태를 컨트롤하기위한 커스텀 UI
 */
public class LoadmoreView extends FrameLayout
{
    /**
     * Set by setFooterHeight and read by nothing() and heightUpdater; heightUpdater treats 0 as
     * not yet known.
     */
    private int footerHeight;

    private View normalView;
    private View progressView;
    private View nomoreView;
    private View syncView;
    private View nothingView;
    private View sourceView;
    private Button normalButton;

    View.OnClickListener clickListener;

    private SearchDes searchDes = null;

    private boolean nowSync = false;
    private boolean noMore = false;
    private boolean timelineMode = false;

    public LoadmoreView(Context context) {
        super(context);
        initView(context);
    }

    public LoadmoreView(Context context, boolean timelineMode) {
        super(context);
        // timelineMode is set after initView, which does not read it, so the order makes no
        // difference here.
        initView(context);

        this.timelineMode = timelineMode;
    }

    public LoadmoreView(Context context, View.OnClickListener clickListener) {
        super(context);
        // The listener is stored before initView because initView attaches it to the normal
        // button; the other constructors leave the button without one.
        this.clickListener = clickListener;
        initView(context);
    }

    public LoadmoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.row_loadmore, null);
        addView(mainView);
        {
            normalView = mainView.findViewById(R.id.loadmore_normal);
            progressView = mainView.findViewById(R.id.loadmore_progress);
            nomoreView = mainView.findViewById(R.id.loadmore_nomore);
            syncView = mainView.findViewById(R.id.loadmore_sync);
            nothingView = mainView.findViewById(R.id.loadmore_nothing);
            sourceView = mainView.findViewById(R.id.loadmore_source);

            normalButton = (Button) mainView.findViewById(R.id.loadmore_normal_button);
            if(clickListener != null)
                normalButton.setOnClickListener(clickListener);
        }
        normal();
    }

    /**
     * Both height getters return the measured height from the last layout, which is 0 before any
     * layout.
     */
    public int getCopyrightHeight() {
        return findViewById(R.id.footer_copyright).getHeight();
    }

    public int getFooterHeight() {
        return findViewById(R.id.footer_blank).getHeight();
    }

    public SearchDes getSearchDes() {
        return this.searchDes;
    }

    /**
     * Sums the heights of the list's attached children and subtracts the last one's. For example,
     * children of 100, 200 and 50 give 300, and an empty list gives 0.
     */
    public int getTotalHeight(TimelineListView listView) {
        int totalHeight = 0;
        int height = 0;

        for(int i=0; i<listView.getChildCount(); ++i) {
            height = listView.getChildAt(i).getHeight();
            totalHeight += height;
        }
        return totalHeight - height;
    }

    public void initializeSourceImage() {
        this.searchDes = null;
        ((FrameLayout)findViewById(R.id.loadmore_source)).setVisibility(View.GONE);
    }

    public boolean isNoMore() {
        return noMore;
    }

    public boolean isNowSync() {
        return nowSync;
    }

    public boolean isTimelineMode() {
        return timelineMode;
    }

    public void nomore() {
        nowSync = false;
        noMore = true;
        normalView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        nomoreView.setVisibility(View.VISIBLE);
        syncView.setVisibility(View.GONE);
        nothingView.setVisibility(View.GONE);

        if(findViewById(R.id.footer_copyright) != null) {
            if(timelineMode) {
                findViewById(R.id.footer_copyright).setVisibility(View.VISIBLE);
                handler.post(heightUpdater);
            }
            else {
                findViewById(R.id.loadmore_nomore).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the other state methods, this leaves nowSync and noMore as they were.
     */
    public void normal() {
        normalView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        nomoreView.setVisibility(View.GONE);
        syncView.setVisibility(View.GONE);
        nothingView.setVisibility(View.GONE);
    }

    public void nothing() {
        nowSync = false;
        noMore = true;
        normalView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        nomoreView.setVisibility(View.GONE);
        syncView.setVisibility(View.GONE);
        nothingView.setVisibility(View.VISIBLE);

        // Here the blank footer is sized at once with the stored footerHeight, which is 0 until
        // setFooterHeight has run.
        if(timelineMode) {
            findViewById(R.id.footer_copyright).setVisibility(View.VISIBLE);

            // -1 is MATCH_PARENT width, so the footer spans the row and only its height changes.
            findViewById(R.id.footer_blank).setLayoutParams(new LinearLayout.LayoutParams(-1, footerHeight));
        }
        else {
            findViewById(R.id.footer_copyright).setVisibility(View.GONE);
        }
    }

    public void progress() {
        noMore = false;
        nowSync = false;
        normalView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        nomoreView.setVisibility(View.GONE);
        syncView.setVisibility(View.GONE);
        nothingView.setVisibility(View.GONE);
    }


    public void setFooterHeight(int footerHeight) {
        if(noMore) {
            findViewById(R.id.footer_blank).setLayoutParams(new LinearLayout.LayoutParams(-1, footerHeight));

            findViewById(R.id.footer_copyright).setFocusable(true);
            findViewById(R.id.footer_copyright).setFocusableInTouchMode(true);
        }
        this.footerHeight = footerHeight;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * Clears any stored SearchDes, since the badge now comes from a plain drawable id.
     */
    public void setSourceImage(int id) {
        this.searchDes = null;


        ((FrameLayout)findViewById(R.id.loadmore_source)).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.loadmore_source_image)).setBackgroundResource(id);
    }

    public void setSourceImage(SearchDes des) {
        this.searchDes = des;

        ((FrameLayout)findViewById(R.id.loadmore_source)).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.loadmore_source_image))
                .setBackgroundResource(Types.PoweredMark.searchDesToMark(des).getResource());
    }

    /**
     * Shows the timeline mask only; the timelineMode flag is set separately through
     * setTimelineMode(boolean).
     */
    public void setTimelineMode() {
        findViewById(R.id.for_timeline_mask).setVisibility(View.VISIBLE);
    }

    public void setTimelineMode(boolean mode) {
        this.timelineMode = mode;
    }

    public void sync() {
        noMore = false;
        nowSync = true;
        normalView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        nomoreView.setVisibility(View.GONE);
        syncView.setVisibility(View.VISIBLE);
        nothingView.setVisibility(View.GONE);
        // The sync state also schedules heightUpdater, so the blank footer gets sized once a
        // height is known.
        handler.post(heightUpdater);


    }

    public void unvisible() {
        nowSync = false;
        noMore = false;
        // Each panel is touched only when it is not already GONE, and both flags are cleared.
        if(normalView.getVisibility()!=View.GONE) normalView.setVisibility(View.GONE);
        if(progressView.getVisibility()!=View.GONE) progressView.setVisibility(View.GONE);
        if(nomoreView.getVisibility()!=View.GONE) nomoreView.setVisibility(View.GONE);
        if(syncView.getVisibility()!=View.GONE) syncView.setVisibility(View.GONE);
        if(nothingView.getVisibility()!=View.GONE) nothingView.setVisibility(View.GONE);
    }

    // Retries every second until the footer height is known, then applies it to the blank footer
    Handler handler = new Handler();
    Runnable heightUpdater = new Runnable() {
        @Override
        public void run() {
            if(footerHeight == 0 || findViewById(R.id.footer_blank) == null) {
                handler.postDelayed(heightUpdater, 1000);
            }
            else {
                findViewById(R.id.footer_blank).setLayoutParams(
                        new LinearLayout.LayoutParams(-1, footerHeight));
            }
        }
    };
}
