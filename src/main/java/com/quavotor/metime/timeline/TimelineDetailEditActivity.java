/*
 * Lets the user rewrite the text of one social content item passed in "PARAM_CONTENT", showing its
 * date, its question and the row count passed as "PARAM_COUNT". The done button sends the new text
 * with the item's current hidden flag through MetimeService.updateSocialContent. On success, the
 * updated item is returned with RESULT_OK, which TimelineDetailActivity uses to replace the
 * matching row. Close and back both finish with RESULT_CANCELED and no transition animation.
 */
package com.quavotor.metime.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.metime.MetimeTodayFeed;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.common.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.braremex.flava.R;

public class TimelineDetailEditActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
	private EditText mAnswerEditText;
	private SocialContent mSocialContent;
	
	private int mSocialContentCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_detail_edit);

	    mSocialContent = (SocialContent) getIntent().getSerializableExtra("PARAM_CONTENT");
	    // Defaults to 1 when the caller passes no count.
	    mSocialContentCount = getIntent().getIntExtra("PARAM_COUNT", 1);
		if (mSocialContent != null) {
	    	RippleView closeButton = (RippleView)findViewById(R.id.close_rippleview);
	    	closeButton.setOnRippleCompleteListener(this);

        	RippleView editDoneButton = (RippleView)findViewById(R.id.activity_timelinedetailedit_footer_edit_done_rippleview);
        	editDoneButton.setOnRippleCompleteListener(this);

			// Falls back to the current time if the "created" property can't be parsed, so the
			// header always has a date.
			long milliseconds = new Date().getTime();
		    try {
		        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		        Date d = f.parse(TimeUtil.getLocalDate(mSocialContent.getProperty("created")));
		        milliseconds = d.getTime();
		    } 
		    catch (ParseException e) {
		        e.printStackTrace();
		    }
		    SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.common_navi_date_format));
			TextView naviDate = (TextView)findViewById(R.id.activity_timelinedetail_edit_date_textview);
			naviDate.setText(dateFormat.format(new Date(milliseconds)));
		    
			((TextView) findViewById(R.id.activity_timelinedetailedit_title_question_textview)).setText(mSocialContent.getQuestion().getText());
			((TextView) findViewById(R.id.activity_timelinedetailedit_title_answer_count_textview)).setText(Html.fromHtml(String.format(getString(R.string.same_thought_number)
					, "<b>" + String.valueOf(mSocialContentCount) + "</b>")));

			mAnswerEditText = (EditText) findViewById(R.id.activity_timelinedetailedit_my_answer_edittext);
			mAnswerEditText.setText(mSocialContent.getText());
	    	// Places the cursor after the existing text so typing continues at the end.
	    	mAnswerEditText.setSelection(mAnswerEditText.getText().length());
		} else {
			// Without an item there is nothing to edit, so it finishes at once with
			// RESULT_CANCELED.
			onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    public void onComplete(RippleView rippleView) {
    	switch (rippleView.getId()) {
	    	case R.id.activity_timelinedetailedit_footer_edit_done_rippleview :
	    		if (mAnswerEditText != null) {
					hideInputMethod(mAnswerEditText.getWindowToken());
	    		}
	    		
	    		// Empty text is not submitted; pressing done then only hides the keyboard and the
	    		// screen stays open.
	    		if (mAnswerEditText == null || !TextUtils.isEmpty(mAnswerEditText.getText().toString())) {
        			showProgressDialog();
                    MetimeService.updateSocialContent(mSocialContent, mAnswerEditText.getText().toString(), getString(R.string.languge_code), mSocialContent.isHidden(), new MalangCallback<MetimeTodayFeed>() {
						@Override
						public void onResponse(final MetimeTodayFeed metimeTodayFeed) {
                            dismissProgressDialog();

							try {
								// Returns the server's copy of the answer, not the local one. When
								// that copy has a question, it also copies the feed's answer count
								// onto the question's "myAnswerCount" property.
								mSocialContent = metimeTodayFeed.getMyAnswer();
								if (mSocialContent.getQuestion() != null) {
									mSocialContent.getQuestion().setProperty("myAnswerCount", metimeTodayFeed.getMyAnswerCount());
								}

								Intent data = new Intent();
								data.putExtra("PARAM_CONTENT", mSocialContent);
								setResult(RESULT_OK, data);
								finish();
						    	overridePendingTransition(0, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onException(int requestCode, Exception e) {
		    	    		dismissProgressDialog();
						}
		        	});
		        }
		        break;

	    	case R.id.close_rippleview :
        		if (mAnswerEditText != null) {
					hideInputMethod(mAnswerEditText.getWindowToken());
        		}
	    		onBackPressed();
		        break;
	        default:
	        	break;
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// Any exit that is not a successful save reports RESULT_CANCELED, so the caller leaves its
    	// list unchanged.
    	setResult(RESULT_CANCELED);
    	finish();
    	overridePendingTransition(0, 0);
    }
}
