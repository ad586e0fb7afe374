/*
 * Builds the swipeable history cards for the timeline pager, one card per SocialContent in the
 * list it is given, and turns taps into listener callbacks. Each card shows the question, the
 * answer or a hidden-note message, and two counts. Tapping the card reports the item. The card's
 * more button opens a popup whose two entries depend on whether the item was created today and
 * whether it is hidden, and the chosen entry is reported as a menu code. Card backgrounds rotate
 * from a random start index that is fixed for each adapter.
 */
package com.quavotor.metime.timeline;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andexert.library.RippleView;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.metime.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import net.braremex.flava.R;

public class TimelineTab1Adapter extends PagerAdapter {
    private final Context mContext;
    /**
     * The constructor stores this reference without copying it. The fragment edits the same list
     * in place and then calls notifyDataSetChanged, so getCount and any newly built card see those
     * edits.
     */
    private final ArrayList<SocialContent> mItems;
    /**
     * A random offset from 0 to 5 is added to each position when a background is chosen, so the
     * first card's image can differ between adapters. See updatedCardBackground.
     */
    private int mBgStartIndex = new Random().nextInt(6);
    /**
     * There is a single listener slot, and adding a listener replaces any earlier one. Every
     * callback is skipped while the slot is null.
     */
    private TimelineTab1SelectedListener mTimelineTab1SelectedListener;

    /**
     * Holds the popup opened from a more button. Each open replaces it, and each menu tap
     * dismisses it and sets it back to null.
     */
    private PopupWindow morePopup;

    public TimelineTab1Adapter(Context context, ArrayList<SocialContent> items) {
        mContext = context;
        mItems = items;
    }

    public void addTimelineTab1SelectedListener(TimelineTab1SelectedListener listener) {
        mTimelineTab1SelectedListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, because instantiateItem returns that view as
        // the page object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Any exception while inflating or binding a card drops into the catch, which still adds a
        // blank view so the pager has an object for this position.
        try {
            View cardLayout = View.inflate(mContext, R.layout.activity_home_timeline_history_card_viewpager_item_layout, null);
            RippleView contentRippleView = (RippleView) cardLayout.findViewById(R.id.activity_home_timeline_history_card_rippleview);
            TextView questionTextView = (TextView) cardLayout.findViewById(R.id.activity_home_timeline_history_card_question_textview);
            TextView answerTextView = (TextView) cardLayout.findViewById(R.id.activity_home_timeline_history_card_answer_textview);
            TextView nthTextView = (TextView) cardLayout.findViewById(R.id.activity_home_timeline_history_card_nth_textview);
            TextView sameQuestionTextView = (TextView) cardLayout.findViewById(R.id.activity_home_timeline_history_card_same_question_textview);
            Button moreButton = (Button) cardLayout.findViewById(R.id.activity_home_timeline_history_card_footer_info_more_button);
            ImageView cardBg = (ImageView)cardLayout.findViewById(R.id.activity_home_timeline_history_card_question_bg);

            questionTextView.setText(mItems.get(position).getQuestion().getText());
            // A hidden item keeps its question visible, but its answer is replaced by a fixed
            // string resource.
            if (mItems.get(position).isHidden())
                answerTextView.setText(mContext.getString(R.string.hided_note));
            else
                answerTextView.setText(mItems.get(position).getText());

            // Both counts are turned into strings before formatting, so each resource pattern must
            // use a string placeholder. A numeric placeholder would throw, and the catch would
            // then show a blank page.
            nthTextView.setText(String.format(mContext.getString(R.string.note_number), String.valueOf(mItems.get(position).getNthCount())));
            sameQuestionTextView.setText(String.format(mContext.getString(R.string.same_thought_number), String.valueOf(mItems.get(position).getQuestion().getAnswerCount())));

            // The item is stored in the view's tag. The listener reads the content back from the
            // view it fires on, rather than from the position.
            contentRippleView.setTag(mItems.get(position));
            contentRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {

                            SocialContent socialContent = (SocialContent) rippleView.getTag();

                            if (mTimelineTab1SelectedListener != null) {
                                mTimelineTab1SelectedListener.onItemSelected(socialContent);
                            }
                        }
                    }
            );

            moreButton.setTag(mItems.get(position));
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SocialContent socialContent= (SocialContent) v.getTag();

                    // An item counts as today's only when its year, month and day of month all
                    // match now in the default time zone, and only then does the popup offer edit.
                    // For example, an item created on this same date a year ago fails the year
                    // test and gets the older-item menu.
                    Calendar now = Calendar.getInstance();
                    Calendar cal= Calendar.getInstance();
                    cal.setTime(socialContent.getCreated());
                    if(now.get(Calendar.YEAR)== cal.get(Calendar.YEAR) ) {
                        if(now.get(Calendar.MONTH) == cal.get(Calendar.MONTH) ){
                            if(now.get(Calendar.DATE) == cal.get(Calendar.DATE) ){
                                openMorePopupMenu(mContext,v, true);
                            }
                            else{
                                openMorePopupMenu(mContext, v, false);
                            }
                        }
                        else{
                            openMorePopupMenu(mContext, v, false);
                        }
                    }
                    else{
                        openMorePopupMenu(mContext, v, false);
                    }
                }
            });

            // update card's background
            updatedCardBackground(cardBg, position);

            ((ViewPager) container).addView(cardLayout, 0);

            return cardLayout;
        }
        catch(Exception e) {
            e.printStackTrace();
            // Returning a plain View keeps isViewFromObject and destroyItem working for this
            // position, since both treat the page object as the view.
            View emptyPage = new View(mContext);
            ((ViewPager) container).addView(emptyPage, 0);
            return emptyPage;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View cardLayout = (View) object;
        ((ViewPager) container).removeView(cardLayout);
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, and restoreState ignores whatever it receives, so pages are
        // always built from the current list.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Picks one of three popup layouts. Today's item gets edit and share, while an older item gets
     * share plus a visibility entry whose layout follows its current hidden flag. Every layout
     * must contain the menu_first and menu_second ripples.
     */
    private void openMorePopupMenu(Context context, View view, final boolean isTodayContent ) {


        final SocialContent socialContent= (SocialContent) view.getTag();

        View popup;
        if(isTodayContent)
            popup= View.inflate(context, R.layout.popupwindow_menu_write_share, null);
        else
        {
            if(socialContent.isHidden())
                popup = View.inflate(context, R.layout.popupwindow_menu_share_show, null);
            else
                popup = View.inflate(context, R.layout.popupwindow_menu_share_hide, null);
        }


        // The popup is focusable. A non-null background is set together with outside touch so that
        // a tap outside the window can dismiss it.
        morePopup = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setOutsideTouchable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        RippleView firstRipple = (RippleView) popup.findViewById(R.id.menu_first);
        RippleView secondRipple = (RippleView) popup.findViewById(R.id.menu_second);

        // The first entry means edit for today's item and share otherwise. The popup is dismissed
        // before the listener runs, so it is gone before any screen the listener opens.
        firstRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                morePopup.dismiss();
                morePopup = null;

                if(mTimelineTab1SelectedListener != null) {
                    if(isTodayContent)
                        mTimelineTab1SelectedListener.onMoreMenuSelected(socialContent, "edit");
                    else
                        mTimelineTab1SelectedListener.onMoreMenuSelected(socialContent, "share");
                }
            }
        });

        // The second entry means share for today's item and private otherwise. The fragment
        // handles private by flipping the hidden flag and reloading.
        secondRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                morePopup.dismiss();
                morePopup = null;

                if(mTimelineTab1SelectedListener != null) {
                    if(isTodayContent)
                        mTimelineTab1SelectedListener.onMoreMenuSelected(socialContent, "share");
                    else
                        mTimelineTab1SelectedListener.onMoreMenuSelected(socialContent, "private");
                }
            }
        });


        // The negative y offset moves the popup up by the button's height plus 18 dp as converted
        // by BitmapUtil. For example, a 40 px button with a conversion of 36 px gives an offset of
        // -76 px.
        morePopup.showAsDropDown(view, 0, -(view.getHeight() + BitmapUtil.DpToPixel(context, 18)));
    }

    /**
     * The index is the random start plus the position. Sums 0–5 and 7–12 pick images 1–6, while 6
     * and anything from 13 up fall through to image 7. For example, start 4 and position 3 give 7,
     * which is image 1; start 5 and position 9 give 14, which is image 7.
     */
    private void updatedCardBackground(ImageView targetImageView, int position) {

        switch (mBgStartIndex + position) {
            case 0:
            case 7:
                targetImageView.setImageResource(R.drawable.img_timeline_bg_1);
                break;
            case 1:
            case 8:
                targetImageView.setImageResource(R.drawable.img_timeline_bg_2);
                break;
            case 2:
            case 9:
                targetImageView.setImageResource(R.drawable.img_timeline_bg_3);
                break;
            case 3:
            case 10:
                targetImageView.setImageResource(R.drawable.img_timeline_bg_4);
                break;
            case 4:
            case 11:
                targetImageView.setImageResource(R.drawable.img_timeline_bg_5);
                break;
            case 5:
            case 12:
                targetImageView.setImageResource(R.drawable.img_timeline_bg_6);
                break;
            default:
                targetImageView.setImageResource(R.drawable.img_timeline_bg_7);
                break;
        }
    }
}
