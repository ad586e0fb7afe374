/*
 * Drives the home screen's daily question card and the list of other people's answers below it.
 * onViewCreated binds the views and sends two requests: the today feed through MetimeService,
 * whose callback stores mMetimeTodayFeed, picks the card state and rebuilds the feed cards, and
 * the user's activity list through SocialService, which sets the notification button. The note
 * card moves between default, edit and info states through updateTodayNoteCardInformation, driven
 * by taps, ripple buttons and write callbacks. Feed actions open screens for result, and the
 * request code decides in onActivityResult whether both requests run again. Most handlers cast the
 * host activity to HomeActivity.
 */
package com.quavotor.metime.today;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.metime.MetimeQuestion;
import com.quavotor.baas.scheme.metime.MetimeTodayFeed;
import com.quavotor.baas.scheme.social.SocialActivity;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.baas.service.SocialService;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseFragment;
import com.quavotor.metime.common.manager.GoogleAnalyticsManager;
import com.quavotor.metime.common.manager.PreferenceManager;
import com.quavotor.metime.common.utils.BitmapUtil;
import com.quavotor.metime.common.utils.TimeUtil;
import com.quavotor.metime.common.utils.UrlShortenerUtil;
import com.quavotor.metime.feed.FeedActivity;
import com.quavotor.metime.feed.FeedDetailActivity;
import com.quavotor.metime.home.HomeActivity;
import com.quavotor.metime.timeline.TimelineDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

import net.braremex.flava.R;

/**
 * Acts as both click and ripple-complete listener, so one onClick and one onComplete switch on
 * view id for the card's own buttons, while each feed card gets its own anonymous listeners.
 */
public class TodayFragment extends BaseFragment implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    private LinearLayout mNoteCardBg;
    private RippleView mActivityRippleView;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private LinearLayout mDefaultActionBarLayout;
    private LinearLayout mEditActionBarLayout;
    private FrameLayout mNoteCardDefaultTouchView;
    private FrameLayout mNoteCardContentTouchView;
    private RippleView mEditCancelRippleView;
    private RippleView mEditDoneRippleView;
    private ScrollView mContentlayout;
    private FrameLayout mExceptionlayout;
    private AutofitTextView mNoteCardQuestionTextView;
    private EditText mNoteCardMyAnswerEditText;
    private LinearLayout mNoteCardFooterInfoLayout;
    private Button mNoteCardInfoMoreButton;
    private LinearLayout mFeedCardContainer;

    /**
     * Built in onViewCreated from the date format resource with the default locale, and used there
     * to print today's date in the header.
     */
    private SimpleDateFormat mFormatter;

    /**
     * Latest today feed from the server; null until the first getTodayFeed response, and replaced
     * whole by each write response. Cancel, done, the card touch views and the menus dereference
     * it, so they assume a response has already arrived.
     */
    private MetimeTodayFeed mMetimeTodayFeed;

    /**
     * One popup field shared by the note card's edit/share menu and every feed card's report/block
     * menu. A menu is built only when the field is null; dismiss listeners and menu actions set it
     * back to null, so the next tap builds the menu for the button pressed.
     */
    private PopupWindow mNoteCardMoreMenu;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Filled in place rather than replaced, so the notification popup receives the same list
     * instance that requestMyActivityContent refreshes.
     */
    private ArrayList<SocialActivity> mSocialActivityArrayList;

    /**
     * Card states: default means no saved answer and the card waits for a tap, edit enables the
     * text field with the edit action bar, and info shows the saved answer with its footer counts.
     */
    private final static int TYPE_MY_TODAY_DEFAULT=0;
    private final static int TYPE_MY_TODAY_EDIT = 1;
    private final static int TYPE_MY_TODAY_INFO = 2;

    /**
     * Written by every updateTodayNoteCardInformation call; onClick reads it so the content touch
     * view opens the detail screen only in the info state.
     */
    private int mNoteCardType = 0;

    /**
     * The list belongs to the fragment instance rather than its view, so it survives an
     * onDestroyView followed by a new onViewCreated.
     */
    public TodayFragment() {
        mSocialActivityArrayList = new ArrayList<SocialActivity>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_today_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFormatter = new SimpleDateFormat(getString(R.string.common_navi_date_format));

        mNoteCardBg = (LinearLayout) view.findViewById(R.id.activity_home_today_note_card_bg);

        mDefaultActionBarLayout = (LinearLayout)view.findViewById(R.id.activity_home_today_default_action_bar_layout);
        mEditActionBarLayout = (LinearLayout)view.findViewById(R.id.activity_home_today_edit_action_bar_layout);
        // The screen starts with the default action bar; the edit bar appears only in the edit
        // state.
        mDefaultActionBarLayout.setVisibility(View.VISIBLE);
        mEditActionBarLayout.setVisibility(View.GONE);

        TextView dateTextView = (TextView)view.findViewById(R.id.activity_home_today_date_textview);
        dateTextView.setText(mFormatter.format(new Date()));

        mContentlayout = (ScrollView)view.findViewById(R.id.activity_home_today_content_layout);
        // Content and error panels both stay hidden until the first feed request ends;
        // requestComplete or requestException then shows exactly one of them.
        mContentlayout.setVisibility(View.GONE);

        mExceptionlayout = (FrameLayout)view.findViewById(R.id.activity_home_today_exception_layout);
        mExceptionlayout.setVisibility(View.GONE);

        mActivityRippleView = (RippleView)view.findViewById(R.id.noti_button);
        // Hidden until requestMyActivityContent receives a non-empty list; INVISIBLE rather than
        // GONE keeps its space in the action bar.
        mActivityRippleView.setVisibility(View.INVISIBLE);
        mActivityRippleView.setOnRippleCompleteListener(this);

        mEditCancelRippleView = (RippleView)view.findViewById(R.id.cancel_button);
        mEditCancelRippleView.setOnRippleCompleteListener(this);

        mEditDoneRippleView = (RippleView)view.findViewById(R.id.done_button);
        mEditDoneRippleView.setOnRippleCompleteListener(this);

        mNoteCardQuestionTextView = (AutofitTextView)view.findViewById(R.id.activity_home_today_note_card_question_textview);
        mNoteCardMyAnswerEditText = (EditText)view.findViewById(R.id.activity_home_today_note_card_my_answer_edittext);

        mNoteCardFooterInfoLayout = (LinearLayout)view.findViewById(R.id.activity_home_today_note_card_footer_info_layaout);
        mNoteCardInfoMoreButton = (Button)view.findViewById(R.id.activity_home_today_note_card_footer_info_more_button);
        mNoteCardInfoMoreButton.setOnClickListener(this);

        mNoteCardDefaultTouchView = (FrameLayout) view.findViewById(R.id.activity_home_today_note_default_touch_view);
        mNoteCardDefaultTouchView.setOnClickListener(this);

        mNoteCardContentTouchView = (FrameLayout)view.findViewById(R.id.activity_home_today_note_content_touch_view);
        mNoteCardContentTouchView.setOnClickListener(this);

        mFeedCardContainer = (LinearLayout)view.findViewById(R.id.activity_home_today_feed_card_item_container);
        // Starts the feed container empty so updateTodayFeedCardInformation always builds on a
        // clean container.
        mFeedCardContainer.removeAllViews();

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swype_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(mNoteCardMyAnswerEditText!=null) {
                    ((HomeActivity)getActivity()).hideInputMethod(mNoteCardMyAnswerEditText.getWindowToken());
                }
                // Pull to refresh reloads both the feed and the activity list, with the keyboard
                // hidden first so it does not stay over a card that is about to be redrawn.
                requestTodayContent();
                requestMyActivityContent();
                // The spinner stops at once rather than when responses arrive; requestTodayContent
                // shows the host's progress dialog for the wait instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        ((HomeActivity)getActivity()).dismissProgressDialog();
        // The two initial requests run independently and each callback updates only its own part
        // of the screen, so the order in which they return does not matter.
        requestTodayContent();
        requestMyActivityContent();

        initFirebaseRemoteConfit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A background is picked on every resume, not only on creation, and the tag check in
        // updatedTodayNoteCardBackground keeps it from matching the previous one.
        updatedTodayNoteCardBackground();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Dispatches on the ripple's view id among the notification button and the edit bar's
        // cancel and done buttons.
        switch (rippleView.getId()) {
            case R.id.noti_button:
                // Clearing the selected state removes the unread marker before the popup opens;
                // closing the popup then stores the time that requestMyActivityContent compares
                // activity dates against.
                rippleView.setSelected(false);
                openTodayNotiPopup(rippleView);
                break;

            case R.id.cancel_button:
                if(mNoteCardMyAnswerEditText!=null) {
                    ((HomeActivity)getActivity()).hideInputMethod(mNoteCardMyAnswerEditText.getWindowToken());
                }
                // Cancel throws away the typed text by redrawing from the stored feed: info
                // refills the field with the saved answer, default clears it. An answer whose text
                // is null or empty counts as no answer.
                if(mMetimeTodayFeed.getMyAnswer()!=null && !TextUtils.isEmpty(mMetimeTodayFeed.getMyAnswer().getText())){
                    updateTodayNoteCardInformation(mMetimeTodayFeed, TYPE_MY_TODAY_INFO);
                }else {
                    updateTodayNoteCardInformation(mMetimeTodayFeed, TYPE_MY_TODAY_DEFAULT);
                }
                break;

            case R.id.done_button:
                // The keyboard stays up when the field is empty, matching
                // requestTodayNoteCardWrite, which sends nothing for empty text and leaves the
                // card in edit mode.
                if (mNoteCardMyAnswerEditText != null && !TextUtils.isEmpty(mNoteCardMyAnswerEditText.getText().toString())) {
                    ((HomeActivity)getActivity()).hideInputMethod(mNoteCardMyAnswerEditText.getWindowToken());
                }
                requestTodayNoteCardWrite();
                // The event is logged before the write returns and even when the text was empty;
                // Save is chosen when no answer object exists yet, Edit otherwise.
                if (mMetimeTodayFeed.getMyAnswer() == null) {
                    GoogleAnalyticsManager.trackEvent(getActivity(), "AddData", "Today", "Save", null);
                } else {
                    GoogleAnalyticsManager.trackEvent(getActivity(), "AddData", "Today", "Edit", null);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_home_today_note_card_footer_info_more_button:
                openTodayNoteMorePopupMenu(view);
                break;

            case R.id.activity_home_today_note_default_touch_view:
                // Tapping the default card switches to edit with an empty field, since the default
                // state cleared it.
                updateTodayNoteCardInformation(mMetimeTodayFeed, TYPE_MY_TODAY_EDIT);
                break;

            case R.id.activity_home_today_note_content_touch_view:
                // Opens the answer's detail screen only in the info state, where an answer is
                // known to exist; request code 9992 lets onActivityResult reload when that screen
                // returns RESULT_OK.
                if (mNoteCardType == TYPE_MY_TODAY_INFO) {
                    SocialContent socialContent = mMetimeTodayFeed.getMyAnswer();
                    Intent intent = new Intent(getActivity(), TimelineDetailActivity.class);
                    intent.putExtra("PARAM_CONTENT", socialContent);
                    startActivityForResult(intent, 9992);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes match the launches in this class: 9985 is the full feed screen, 9989 the
        // feed detail screen, 9992 the detail screen of the user's own answer.
        switch (requestCode) {
            case 9985:
                // Returning from the full feed reloads both the feed and the activity list
                // whatever the result code.
                requestTodayContent();
                requestMyActivityContent();
                break;

            case 9989:
                // Returning from a feed detail triggers no reload, so the like and comment counts
                // on the cards keep the values they had before it opened.
                break;

            case 9992:
                if (resultCode == Activity.RESULT_OK) {
                    requestTodayContent();
                    requestMyActivityContent();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before super.onDestroyView, while the answer field still has the
        // window token the hide call needs.
        if (mNoteCardMyAnswerEditText != null) {
            ((HomeActivity)getActivity()).hideInputMethod(mNoteCardMyAnswerEditText.getWindowToken());
        }
        super.onDestroyView();
    }

    /**
     * Configures the process-wide Remote Config instance and keeps it in a field.
     */
    private void initFirebaseRemoteConfit() {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode stays disabled.
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(firebaseRemoteConfigSettings);

        // Set default Remote Config values from the xml resource.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    /**
     * Redraws the note card for one of three states and records the state in mNoteCardType. The
     * nickname line and remaining time are computed for every state; the switch then decides which
     * bars, touch layers and footer show, whether the field is editable, and the title text. A
     * null feed leaves question and answer null, so the question text is left unchanged. The info
     * state reads the answer straight from the feed and needs a non-null feed with an answer,
     * which each caller checks first. Any other type value leaves the views as they were.
     */
    private synchronized void updateTodayNoteCardInformation(MetimeTodayFeed todayFeed, int type) {
        Log.d("TodayFragment", "updateTodayNoteCardInformation type->" + type);

        // Looked up inside the content scroll view on each call instead of being cached in fields.
        TextView nicknameTextView = (TextView)mContentlayout.findViewById(R.id.activity_home_today_note_card_nickname_textview);
        TextView titleTextView = (TextView)mContentlayout.findViewById(R.id.activity_home_today_note_card_title_textview);

        MetimeQuestion question = null;
        SocialContent myAnswer = null;
        String mystring;

        if (todayFeed != null) {
            question = todayFeed.getQuestion();
            myAnswer = todayFeed.getMyAnswer();
        }

        // The nickname is shown only for a signed-in user with a non-empty nickname, formatted
        // through a string resource; otherwise the line is removed from the layout.
        if (UserService.getCurrentUser() != null) {
            if (TextUtils.isEmpty(UserService.getCurrentUser().getNickName())) {
                nicknameTextView.setVisibility(View.GONE);
            } else {
                nicknameTextView.setText(String.format(getString(R.string.nim), UserService.getCurrentUser().getNickName()));
                nicknameTextView.setVisibility(View.VISIBLE);
            }
        } else {
            nicknameTextView.setVisibility(View.GONE);
        }

        mNoteCardType = type;

        // Time left until the next local midnight: endCal moves a day ahead and clears its time
        // fields. At 21:35:20 the difference is 2 h 24 m 40 s, so hour is 2 and min is 24; integer
        // division drops the seconds instead of rounding.
        Calendar startCal = Calendar.getInstance();

        Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.DATE, 1);
        endCal.set(Calendar.HOUR_OF_DAY, 0);
        endCal.set(Calendar.MINUTE, 0);
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 0);

        long differentTime = endCal.getTimeInMillis() - startCal.getTimeInMillis();
        long hour = differentTime / 1000 / 60 / 60;
        long min = differentTime / 1000 / 60 % 60;

        switch (type) {
            case TYPE_MY_TODAY_DEFAULT:
                mDefaultActionBarLayout.setVisibility(View.VISIBLE);
                mEditActionBarLayout.setVisibility(View.GONE);
                mNoteCardDefaultTouchView.setVisibility(View.VISIBLE);
                mNoteCardFooterInfoLayout.setVisibility(View.GONE);
                mNoteCardContentTouchView.setVisibility(View.GONE);

                // Default clears and disables the field, so earlier text disappears from the view
                // while the stored feed keeps any saved answer.
                mNoteCardMyAnswerEditText.setEnabled(false);
                mNoteCardMyAnswerEditText.clearFocus();
                mNoteCardMyAnswerEditText.setText("");

                if (question != null) {
                    mNoteCardQuestionTextView.setText(question.getText());
                }

                // Formats in two steps: hour and minute go into the time label, which is then
                // colored and bolded inside the remaining-time sentence and parsed as HTML.
                mystring = String.format(getString(R.string.time_label), String.valueOf(hour), String.valueOf(min));
                mystring = String.format(getString(R.string.post_remain_time), "<font color=0x8855ff><b>" + mystring + "</b></font>");
                titleTextView.setText(Html.fromHtml(mystring));

                ((HomeActivity)getActivity()).showTabButton();

                break;

            case TYPE_MY_TODAY_EDIT:
                mDefaultActionBarLayout.setVisibility(View.GONE);
                mEditActionBarLayout.setVisibility(View.VISIBLE);
                mNoteCardDefaultTouchView.setVisibility(View.GONE);
                mNoteCardFooterInfoLayout.setVisibility(View.GONE);
                mNoteCardContentTouchView.setVisibility(View.GONE);

                // Edit enables and focuses the field and puts the cursor after any existing text,
                // so editing a saved answer continues from its end.
                mNoteCardMyAnswerEditText.setEnabled(true);
                mNoteCardMyAnswerEditText.requestFocus();
                mNoteCardMyAnswerEditText.setSelection(mNoteCardMyAnswerEditText.getText().length());

                if (question != null) {
                    mNoteCardQuestionTextView.setText(question.getText());
                }

                // The keyboard is requested 100 ms later through the base fragment's helper, after
                // the focus change has been posted.
                mNoteCardMyAnswerEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInputMethod(mNoteCardMyAnswerEditText);
                    }
                }, 100);

                ((HomeActivity)getActivity()).hideTabButton();
                break;

            case TYPE_MY_TODAY_INFO:
                // Info shows the default action bar and footer, and the content touch view takes
                // taps to open the detail screen.
                mDefaultActionBarLayout.setVisibility(View.VISIBLE);
                mEditActionBarLayout.setVisibility(View.GONE);
                mNoteCardDefaultTouchView.setVisibility(View.GONE);
                mNoteCardFooterInfoLayout.setVisibility(View.VISIBLE);
                mNoteCardContentTouchView.setVisibility(View.VISIBLE);

                // The field stays disabled in info and only displays the saved answer.
                mNoteCardMyAnswerEditText.setEnabled(false);

                if (question != null) {
                    mNoteCardQuestionTextView.setText(question.getText());
                }

                if (myAnswer != null) {
                    mNoteCardMyAnswerEditText.setText(myAnswer.getText());
                }

                TextView mNoteCardFooterInfoNthTextView  = (TextView)mNoteCardFooterInfoLayout.findViewById(R.id.activity_home_today_note_card_footer_info_nth_textiview);
                TextView mNoteCardFooterInfoAnswerCountTextView = (TextView)mNoteCardFooterInfoLayout.findViewById(R.id.activity_home_today_note_card_footer_info_answer_count_textview);

                // Read without a null check; callers enter the info state only after confirming an
                // answer with text exists.
                int nthCount = todayFeed.getMyAnswer().getNthCount();
                int myAnswerCount = todayFeed.getMyAnswerCount();

                // The answer count line shows only for more than one answer: a count of 1 leaves
                // it INVISIBLE, keeping its space, while 3 shows it.
                if(myAnswerCount > 1) {
                    mNoteCardFooterInfoAnswerCountTextView.setVisibility(View.VISIBLE);
                }else {
                    mNoteCardFooterInfoAnswerCountTextView.setVisibility(View.INVISIBLE);
                }

                // Both footer numbers are bolded inside their format strings before the HTML
                // parse.
                mNoteCardFooterInfoNthTextView.setText(Html.fromHtml(String.format(getString(R.string.note_number), "<b>" + String.valueOf(nthCount) + "</b>")));
                mNoteCardFooterInfoAnswerCountTextView.setText(Html.fromHtml(String.format(getString(R.string.same_thought_number), "<b>" + String.valueOf(myAnswerCount) + "</b>")));

                // Same remaining-time figure as the default state, placed in the edit-remaining
                // sentence with a different color.
                mystring = String.format(getString(R.string.time_label), String.valueOf(hour), String.valueOf(min));;
                mystring = String.format(getString(R.string.edit_remain_time), "<font color=0x6843BD><b>" + mystring + "</b></font>");
                titleTextView.setText(Html.fromHtml(mystring));

                ((HomeActivity)getActivity()).showTabButton();
                break;
        }
        Log.d("TodayFragment", "updateTodayNoteCardInformation end" + mNoteCardType);
    }

    /**
     * Picks one of the card backgrounds at random while avoiding an immediate repeat. Example: if
     * the tag is 3 and index 2 comes up, index becomes 3 and bg_today_4 is set with tag 4. If the
     * tag is 6 and index 5 comes up, index becomes 6 and the default branch sets bg_today_7 with
     * tag 7, the only path to that background.
     */
    private void updatedTodayNoteCardBackground() {
        Random random = new Random();
        int index = random.nextInt(6);

        // 이전과 랜덤으로 나온 index 값이 같으면, index++ 또는 index = 0으로 해준다.
        // The tag holds the 1-based background number, so it is compared with index + 1.
        if (mNoteCardBg.getTag() != null && (Integer) mNoteCardBg.getTag() == index + 1) {
            if (index == 6) {
                index = 0;
            } else {
                index++;
            }
        }
        // Each case sets the tag and background together, so the next call can compare against the
        // tag.
        switch (index) {
            case 0:
                mNoteCardBg.setTag(1);
                mNoteCardBg.setBackgroundResource(R.drawable.bg_today_1);
                break;

            case 1:
                mNoteCardBg.setTag(2);
                mNoteCardBg.setBackgroundResource(R.drawable.bg_today_2);
                break;

            case 2:
                mNoteCardBg.setTag(3);
                mNoteCardBg.setBackgroundResource(R.drawable.bg_today_3);
                break;

            case 3:
                mNoteCardBg.setTag(4);
                mNoteCardBg.setBackgroundResource(R.drawable.bg_today_4);
                break;

            case 4:
                mNoteCardBg.setTag(5);
                mNoteCardBg.setBackgroundResource(R.drawable.bg_today_5);
                break;

            case 5:
                mNoteCardBg.setTag(6);
                mNoteCardBg.setBackgroundResource(R.drawable.bg_today_6);
                break;

            default:
                mNoteCardBg.setTag(7);
                mNoteCardBg.setBackgroundResource(R.drawable.bg_today_7);
                break;
        }
    }

    /**
     * Rebuilds the list of other users' answers under the note card. The container is emptied
     * first so repeated calls do not stack cards. A non-empty list gets one inflated card per
     * answer plus a trailing view that opens the full feed; an empty one gets a single empty-state
     * view. Each card keeps its SocialContent in view tags that the listeners read at tap time.
     */
    private void updateTodayFeedCardInformation(MetimeTodayFeed todayFeed) {
        // Iterates over a copy, so later changes to the feed's own list do not affect this loop.
        ArrayList<SocialContent> otherAnswers = (ArrayList<SocialContent>) new ArrayList<SocialContent>(todayFeed.getOtherAnswers());

        mFeedCardContainer.removeAllViews();

        if (otherAnswers.size() > 0) {
            for (final SocialContent item : otherAnswers) {
                View itemView = View.inflate(getActivity(), R.layout.item_feed_card_list, null);

                CardView cardView = (CardView) itemView.findViewById(R.id.activity_feed_card_view);
                ImageView profileImage = (ImageView) itemView.findViewById(R.id.activity_feed_card_profile_image);
                TextView contentText = (TextView) itemView.findViewById(R.id.activity_feed_card_content_text);
                TextView timeText = (TextView) itemView.findViewById(R.id.activity_feed_card_time_text);
                RippleView heartView = (RippleView) itemView.findViewById(R.id.activity_feed_card_heart_view);
                TextView heartCountText = (TextView) itemView.findViewById(R.id.activity_feed_card_heart_count_text);
                RippleView commentView = (RippleView) itemView.findViewById(R.id.activity_feed_card_comment_view);
                TextView commentCountText = (TextView) itemView.findViewById(R.id.activity_feed_card_comment_count_text);

                final ImageView moreImage = (ImageView) itemView.findViewById(R.id.activity_feed_more_image);

                // The profile art comes from BitmapUtil based on the author object.
                profileImage.setBackgroundResource(BitmapUtil.getRandomProfile(getActivity(), item.getAuthor()));

                contentText.setText(item.getText());
                timeText.setText(TimeUtil.getFeedTime(getActivity(), item.getCreated()));

                // The initial heart state comes from SocialService; later taps read the copy kept
                // in the heart view's tag.
                if (SocialService.isContentLiked(item)) {
                    heartView.setSelected(true);
                } else {
                    heartView.setSelected(false);
                }

                heartCountText.setText(String.valueOf(item.getLikeCount()));
                commentCountText.setText(String.valueOf(item.getCommentCount()));

                // Listeners read the item from the view's tag instead of the loop variable, which
                // lets the heart view's tag be replaced after a like or unlike.
                cardView.setTag(item);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SocialContent item = (SocialContent) view.getTag();
                        Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
                        intent.putExtra("PARAM_CONTENT_ID", item.getId());
                        // Request code 9989 is ignored by onActivityResult, so coming back does
                        // not reload the cards.
                        startActivityForResult(intent, 9989);
                    }
                });

                heartView.setTag(item);
                heartView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(final RippleView rippleView) {
                        // Toggles from the tagged copy: a liked item is unliked, otherwise liked.
                        // Failures are ignored, so the heart and count keep their old values.
                        SocialContent item = (SocialContent) rippleView.getTag();
                        if (SocialService.isContentLiked(item)) {
                            SocialService.unlikeSocialContent(item, new MalangCallback<SocialContent>() {
                                @Override
                                public void onResponse(SocialContent response) {
                                    if (response != null) {
                                        // The response replaces the tag, so the next tap toggles
                                        // against the server's latest state.
                                        rippleView.setTag(response);

                                        if (SocialService.isContentLiked(response)) {
                                            rippleView.setSelected(true);
                                        } else {
                                            rippleView.setSelected(false);
                                        }

                                        // The count text is searched inside the heart ripple view
                                        // itself, so it is found only when it is a child of that
                                        // view.
                                        TextView heartCount = (TextView) rippleView.findViewById(R.id.activity_feed_card_heart_count_text);
                                        heartCount.setText(String.valueOf(response.getLikeCount()));
                                    }
                                }

                                @Override
                                public void onException(int code, Exception e) {

                                }
                            });
                        } else {
                            SocialService.likeSocialContent(item, new MalangCallback<SocialContent>() {
                                @Override
                                public void onResponse(SocialContent response) {
                                    if (response != null) {
                                        rippleView.setTag(response);

                                        if (SocialService.isContentLiked(response)) {
                                            rippleView.setSelected(true);
                                        } else {
                                            rippleView.setSelected(false);
                                        }

                                        TextView heartCount = (TextView) rippleView.findViewById(R.id.activity_feed_card_heart_count_text);
                                        heartCount.setText(String.valueOf(response.getLikeCount()));
                                    }
                                }

                                @Override
                                public void onException(int code, Exception e) {

                                }
                            });
                        }
                    }
                });

                commentView.setTag(item);
                commentView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        SocialContent item = (SocialContent) rippleView.getTag();
                        Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
                        intent.putExtra("PARAM_CONTENT_ID", item.getId());
                        // Same screen and request code as the card click, plus a TYPE extra with
                        // the value comment.
                        intent.putExtra("TYPE", "comment");
                        startActivityForResult(intent, 9989);
                    }
                });

                moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The report/block menu is built only when no popup is held; otherwise the
                        // popup already in the field is shown again. As a focusable popup with
                        // outside touch enabled and a background set, it closes on taps outside,
                        // and the dismiss listener then clears the field.
                        if (mNoteCardMoreMenu == null) {
                            View contentView = View.inflate(getActivity(), R.layout.popupwindow_menu_report_block, null);
                            mNoteCardMoreMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            mNoteCardMoreMenu.setOutsideTouchable(true);
                            mNoteCardMoreMenu.setBackgroundDrawable(new BitmapDrawable());
                            mNoteCardMoreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    mNoteCardMoreMenu = null;
                                }
                            });

                            RippleView reportRippleView = (RippleView) contentView.findViewById(R.id.menu_first);
                            RippleView blockUserRippleView = (RippleView) contentView.findViewById(R.id.menu_second);

                            reportRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                                @Override
                                public void onComplete(RippleView rippleView) {
                                    // The explicit null makes sure the field is cleared before the
                                    // confirmation dialog opens, as the dismiss listener also
                                    // does.
                                    mNoteCardMoreMenu.dismiss();
                                    mNoteCardMoreMenu = null;

                                    new MaterialDialog.Builder(getContext())
                                            .title(R.string.report_note)
                                            .content(R.string.report_note_guide)
                                            .positiveText(R.string.yes)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    ((HomeActivity)getActivity()).showProgressDialog();
                                                    // The item is the loop variable captured when the
                                                    // card was built, not the view's tag, so it is the
                                                    // copy from the last feed load.
                                                    SocialService.reportSocialContent(null, item, new MalangCallback<Boolean>() {
                                                        @Override
                                                        public void onResponse(Boolean aBoolean) {
                                                            // A false result shows no toast; the progress dialog
                                                            // is closed in both outcomes.
                                                            if (aBoolean) {
                                                                Toast.makeText(getContext(), getString(R.string.report_note_message), Toast.LENGTH_SHORT).show();
                                                            }
                                                            ((HomeActivity)getActivity()).dismissProgressDialog();
                                                        }

                                                        @Override
                                                        public void onException(int code, Exception e) {
                                                            ((HomeActivity)getActivity()).dismissProgressDialog();
                                                        }
                                                    });
                                                }
                                            })
                                            .negativeText(R.string.no)
                                            .show();
                                }
                            });

                            blockUserRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                                @Override
                                public void onComplete(RippleView rippleView) {
                                    mNoteCardMoreMenu.dismiss();
                                    mNoteCardMoreMenu = null;

                                    new MaterialDialog.Builder(getContext())
                                            .title(R.string.block_user)
                                            .content(R.string.block_user_guide)
                                            .positiveText(R.string.yes)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    ((HomeActivity)getActivity()).showProgressDialog();
                                                    // Blocks the card's author by user id.
                                                    MetimeService.blockUser(item.getAuthor().getId(), new MalangCallback<Boolean>() {
                                                        @Override
                                                        public void onResponse(Boolean b) {
                                                            if (b) {
                                                                Toast.makeText(getContext(), getString(R.string.block_user_message), Toast.LENGTH_SHORT).show();
                                                                mMetimeTodayFeed.getOtherAnswers();
                                                                // After a successful block the today feed is
                                                                // requested again, so a fresh list of answers
                                                                // replaces the cards.
                                                                requestTodayContent();
                                                            }
                                                            ((HomeActivity)getActivity()).dismissProgressDialog();
                                                        }

                                                        @Override
                                                        public void onException(int code, Exception e) {
                                                            ((HomeActivity)getActivity()).dismissProgressDialog();
                                                            // A failed block closes the progress dialog and
                                                            // shows a generic error toast.
                                                            Toast.makeText(getContext(), R.string.st_err_unknown, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            })
                                            .negativeText(R.string.no)
                                            .show();
                                }
                            });
                        }

                        // The y offset is negative, lifting the popup by 18 dp plus the anchor's
                        // height. For a 48 px anchor and an 18 dp conversion of 36 px the offset
                        // is -84, putting the popup's top 36 px above the anchor's top.
                        mNoteCardMoreMenu.showAsDropDown(view, 0, -(BitmapUtil.DpToPixel(getActivity(), 18) + view.getHeight()));
                    }
                });

                mFeedCardContainer.addView(itemView);
            }

            // The trailing view opens the full feed with 9985, and any return from it reloads this
            // screen.
            View itemView = View.inflate(getActivity(), R.layout.activity_home_today_feed_more_view, null);
            FrameLayout moreLayout = (FrameLayout) itemView.findViewById(R.id.activity_home_today_feed_more);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), FeedActivity.class);
                    startActivityForResult(intent, 9985);
                }
            });

            mFeedCardContainer.addView(itemView);

        } else {
            // With no other answers, a single empty-state view with the no-notes text fills the
            // container.
            View itemView = View.inflate(getActivity(), R.layout.activity_home_today_feed_empty_view, null);
            TextView emptyTextView = (TextView) itemView.findViewById(R.id.activity_home_today_empty_textview);
            emptyTextView.setText(R.string.no_notes);

            mFeedCardContainer.addView(itemView);
        }
    }

    /**
     * Menu for the user's own note, with the same build-once rule and offset as the feed card
     * menu.
     */
    private void openTodayNoteMorePopupMenu(View view) {
        if (mNoteCardMoreMenu == null) {
            View contentView = View.inflate(getActivity(), R.layout.popupwindow_menu_write_share, null);
            mNoteCardMoreMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mNoteCardMoreMenu.setOutsideTouchable(true);
            mNoteCardMoreMenu.setBackgroundDrawable(new BitmapDrawable());
            // Clearing the field on any dismissal lets the next tap build a new menu, including
            // one of the other kind.
            mNoteCardMoreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mNoteCardMoreMenu = null;
                }
            });

            RippleView editRippleView = (RippleView) contentView.findViewById(R.id.menu_first);
            RippleView shareRippleView = (RippleView) contentView.findViewById(R.id.menu_second);

            editRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    mNoteCardMoreMenu.dismiss();
                    mNoteCardMoreMenu = null;
                    // Switches the card to edit mode while the field still holds the saved answer
                    // from the info state.
                    updateTodayNoteCardInformation(mMetimeTodayFeed, TYPE_MY_TODAY_EDIT);
                }
            });

            shareRippleView.setVisibility(View.GONE);
            shareRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    mNoteCardMoreMenu.dismiss();
                    mNoteCardMoreMenu = null;

                    GoogleAnalyticsManager.trackEvent(getActivity(), "AddData", "Share", "Today", null);
                    GoogleAnalyticsManager.trackEvent(getActivity(), "AddData", "Today", "Share", null);
                    try {
                        String url = MetimeService.createShareURL(mMetimeTodayFeed.getMyAnswer());

                        new UrlShortenerUtil.ShortUrlTask(){
                            @Override
                            public void onPostExecute(String shortUrl) {
                                super.onPostExecute(shortUrl);
                                try {
                                    // The share text joins today's date in the share format, the
                                    // question text and the short link returned by the task.
                                    String date = new SimpleDateFormat(getString(R.string.share_date_format)).format(new Date());
                                    String content = date + " " + mMetimeTodayFeed.getQuestion().getText() + " " + shortUrl;

                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "[me.time] " + getString(R.string.share_today_note));
                                    intent.putExtra(Intent.EXTRA_TEXT, "[me.time] " + getString(R.string.share_today_note) + "\n\n" + content);

                                    startActivity(Intent.createChooser(intent, "Share link!"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.execute(url);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        mNoteCardMoreMenu.showAsDropDown(view, 0, -(BitmapUtil.DpToPixel(getActivity(), 18) + view.getHeight()));
    }

    /**
     * Opens the activity list popup at full size, anchored to the notification button and raised
     * by 8 dp. Closing it stores the current time in milliseconds as text under the open-date key,
     * which requestMyActivityContent uses to decide whether the button shows the unread marker.
     */
    private void openTodayNotiPopup(View view) {
        PopupWindow popupWindow = TodayNotiPopupWindow.init(getActivity(), mSocialActivityArrayList , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PreferenceManager.setPreferences(getActivity(), "APPLICATION_MY_ACTIVITY_OPEN_DATE", String.valueOf(System.currentTimeMillis()));
            }
        });
        popupWindow.showAsDropDown(view, 0, -BitmapUtil.DpToPixel(getActivity(), 8));
    }

    private void openFeedMorePopupMenu(View view, final SocialContent item) {
        if (mNoteCardMoreMenu == null) {
            View contentView = View.inflate(getActivity(), R.layout.popupwindow_menu_report_block, null);
            mNoteCardMoreMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mNoteCardMoreMenu.setOutsideTouchable(true);
            mNoteCardMoreMenu.setBackgroundDrawable(new BitmapDrawable());

            RippleView reportView = (RippleView) contentView.findViewById(R.id.menu_first);
            RippleView blockView = (RippleView) contentView.findViewById(R.id.menu_second);

            reportView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    mNoteCardMoreMenu.dismiss();
                    mNoteCardMoreMenu = null;

                    // 개발이 안되어 있음
                }
            });

            blockView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    mNoteCardMoreMenu.dismiss();
                    mNoteCardMoreMenu = null;

                    new MaterialDialog.Builder(getContext())
                            .title(R.string.block_user)
                            .content(R.string.block_user_guide)
                            .positiveText(R.string.yes)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    MetimeService.blockUser(item.getAuthor().getId(), new MalangCallback<Boolean>() {
                                        @Override
                                        public void onResponse(Boolean b) {
                                            if (b) {
                                            }
                                        }

                                        @Override
                                        public void onException(int code, Exception e) {

                                        }
                                    });
                                }
                            })
                            .negativeText(R.string.no)
                            .show();
                }
            });
        }

        mNoteCardMoreMenu.showAsDropDown(view, 0, -(BitmapUtil.DpToPixel(getActivity(), 18) + view.getHeight()));
    }

    /**
     * Loads today's question, the user's answer and the other answers for the current date,
     * country and language code. On response it shows the content panel, stores the feed, chooses
     * info when an answer with text exists and default otherwise, then rebuilds the feed cards.
     * Exceptions thrown in either callback are printed, not rethrown; a null feed, for example,
     * fails after the content panel is already visible. Service failures switch the screen to the
     * error panel.
     */
    private void requestTodayContent() {
        ((HomeActivity)getActivity()).showProgressDialog();
        // The country comes from the resource configuration's locale while the language code comes
        // from a string resource, so the two are chosen separately.
        Locale locale = getResources().getConfiguration().locale;

        MetimeService.getTodayFeed(new Date(), locale.getCountry(), getString(R.string.languge_code), new MalangCallback<MetimeTodayFeed>() {
            @Override
            public void onResponse(MetimeTodayFeed object) {

                try {
                    requestComplete();
                    mMetimeTodayFeed = object;

                    if (mMetimeTodayFeed.getMyAnswer() != null && !TextUtils.isEmpty(mMetimeTodayFeed.getMyAnswer().getText())) {
                        updateTodayNoteCardInformation(mMetimeTodayFeed, TYPE_MY_TODAY_INFO);
                    } else {
                        updateTodayNoteCardInformation(mMetimeTodayFeed, TYPE_MY_TODAY_DEFAULT);
                    }

                    updateTodayFeedCardInformation(mMetimeTodayFeed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(int code, Exception e) {
                try {
                    requestException(code);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the signed-in user's activity list and sets the notification button: hidden when the
     * list is empty or the request fails, visible otherwise, and selected when the popup was never
     * closed or when any activity is newer than the last close time. With no signed-in user
     * nothing runs and the button keeps its state.
     */
    private void requestMyActivityContent() {
        if (UserService.getCurrentUser() != null) {
            if (mSocialActivityArrayList != null) {
                // Cleared before the request, so a popup opened during loading gets an empty list
                // rather than the previous entries.
                mSocialActivityArrayList.clear();
            }

            SocialService.getSocialActivityList(new MalangCallback<List<SocialActivity>>() {
                @Override
                public void onResponse(List<SocialActivity> object) {
                    try {
                        // Cleared again so overlapping refreshes, whose responses each add a full
                        // list, leave one copy instead of two.
                        mSocialActivityArrayList.clear();
                        mSocialActivityArrayList.addAll(object);

                        if (mSocialActivityArrayList.size() > 0) {
                            mActivityRippleView.setVisibility(View.VISIBLE);

                            String prevDate = PreferenceManager.getPreferences(getActivity(), "APPLICATION_MY_ACTIVITY_OPEN_DATE", null);
                            // No stored close time means the popup was never dismissed, so the
                            // list counts as unread.
                            if (prevDate == null) {
                                mActivityRippleView.setSelected(true);
                            } else {
                                // Each item's created property goes through TimeUtil and is parsed
                                // with a UTC-style pattern; the first item created after the
                                // stored close time selects the button and returns from the
                                // callback, skipping the unselect below. If parsing fails, updated
                                // keeps the current time, so that item counts as newer whenever
                                // the close time lies in the past.
                                for (SocialActivity item : object) {
                                    Calendar now = Calendar.getInstance();
                                    now.setTimeInMillis(Long.valueOf(prevDate));

                                    Calendar updated = Calendar.getInstance();
                                    String date = TimeUtil.getLocalDate(item.getProperty("created"));
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                                    try {
                                        Date date1 = formatter.parse(date);
                                        updated.setTime(date1);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    if (now.before(updated)) {
                                        mActivityRippleView.setSelected(true);
                                        return;
                                    }
                                }

                                // Reached only when no item is newer than the stored close time.
                                mActivityRippleView.setSelected(false);
                            }
                        } else {
                            mActivityRippleView.setVisibility(View.GONE);
                            mActivityRippleView.setSelected(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onException(int code, Exception e) {
                    try {
                        // A failed request hides and unmarks the button, the same as an empty
                        // list.
                        mActivityRippleView.setVisibility(View.GONE);
                        mActivityRippleView.setSelected(false);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the typed answer: an update of the existing answer when one with text exists,
     * otherwise a new answer on today's question. Empty text sends nothing and leaves the card in
     * edit mode. Each response carries a full feed that replaces mMetimeTodayFeed and redraws the
     * card and the feed as requestTodayContent does, but without its exception guard.
     */
    private void requestTodayNoteCardWrite() {
        String content = mNoteCardMyAnswerEditText.getText().toString();

        if (!TextUtils.isEmpty(content)) {
            ((HomeActivity)getActivity()).showProgressDialog();

            if (mMetimeTodayFeed.getMyAnswer() != null && !TextUtils.isEmpty(mMetimeTodayFeed.getMyAnswer().getText())) {
                // The update keeps the answer's current hidden flag.
                MetimeService.updateSocialContent(mMetimeTodayFeed.getMyAnswer(), content, getString(R.string.languge_code), mMetimeTodayFeed.getMyAnswer().isHidden(), new MalangCallback<MetimeTodayFeed>() {
                    @Override
                    public void onResponse(MetimeTodayFeed object) {
                        requestComplete();
                        mMetimeTodayFeed = object;

                        if (mMetimeTodayFeed.getMyAnswer() != null && !TextUtils.isEmpty(mMetimeTodayFeed.getMyAnswer().getText())) {
                            updateTodayNoteCardInformation(object, TYPE_MY_TODAY_INFO);
                        } else {
                            updateTodayNoteCardInformation(object, TYPE_MY_TODAY_DEFAULT);
                        }

                        updateTodayFeedCardInformation(object);
                    }
                    @Override
                    public void onException(int code, Exception e) {
                        requestException(code);
                    }
                });
            } else {
                // A new answer takes its privacy from the signed-in user's private setting; this
                // branch needs a current user and a question on the feed.
                MetimeService.createSocialContent(mMetimeTodayFeed.getQuestion().getId(), content, getString(R.string.languge_code), UserService.getCurrentUser().isPrivate(), new MalangCallback<MetimeTodayFeed>() {
                    @Override
                    public void onResponse(MetimeTodayFeed object) {
                        requestComplete();
                        mMetimeTodayFeed = object;

                        if (mMetimeTodayFeed.getMyAnswer() != null && !TextUtils.isEmpty(mMetimeTodayFeed.getMyAnswer().getText())) {
                            updateTodayNoteCardInformation(object, TYPE_MY_TODAY_INFO);
                        } else {
                            updateTodayNoteCardInformation(object, TYPE_MY_TODAY_DEFAULT);
                        }

                        updateTodayFeedCardInformation(object);
                    }
                    @Override
                    public void onException(int code, Exception e) {
                        requestException(code);
                    }
                });
            }
        }
    }

    /**
     * Ends a request successfully: closes the host's progress dialog and swaps the error panel for
     * the content panel.
     */
    private void requestComplete() {
        ((HomeActivity)getActivity()).dismissProgressDialog();
        mContentlayout.setVisibility(View.VISIBLE);
        mExceptionlayout.setVisibility(View.GONE);
    }

    /**
     * Closes the progress dialog and shows the error panel; the panel is the same for every code
     * received.
     */
    private void requestException(int message) {
        ((HomeActivity)getActivity()).dismissProgressDialog();
        mContentlayout.setVisibility(View.GONE);
        mExceptionlayout.setVisibility(View.VISIBLE);
    }
}
