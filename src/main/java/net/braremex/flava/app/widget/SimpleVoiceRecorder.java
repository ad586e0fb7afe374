/*
 * Records a voice clip into a temporary .3gp file as soon as the activity is created. A ticker
 * runs every 100 ms to feed the recorder view the amplitude and elapsed time. Recording stops on a
 * tap on the recorder view, on the right navigation button, or 500 ms after the 30-second limit.
 * Once the file's duration is known, a VOICE attachment is made into a note, or a failure toast is
 * shown, and the activity closes. A recordStartTime of -1 marks "not recording" and makes later
 * stops do nothing.
 */
package net.braremex.flava.app.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.IOException;

import net.braremex.flava.AppEnv;
import net.braremex.flava.FlavaMediaController;
import net.braremex.flava.R;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;
import net.braremex.flava.view.VoiceRecorderView;

public class SimpleVoiceRecorder extends Activity {

	FlavaMediaController mediaController;

	VoiceRecorderView recorderView = null;

	FlavaTextView timeText = null;

	Handler handler = new Handler();

	String recordPath;

	long recordStartTime = 0;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			stopRecording();
		}

	};
	/**
	 * Reschedules itself every 100 ms while progress is under 30000 ms, switching the view into
	 * recording mode on the first tick. Once the limit is reached, it shows 30000 ms and stops
	 * after 500 ms instead of rescheduling.
	 */
	Runnable progressTicker = new Runnable() {

		@Override
		public void run() {
			// recording is limited to 30 seconds
			if (recorderView.getProgress() < 30000) {
				if (!recorderView.isInitialized()) {
					recorderView.recMode();
				}
				recorderView.setAmplitude(mediaController.getRecorder().getMaxAmplitude());
				long currentTime = System.currentTimeMillis() - recordStartTime;

				recorderView.setProgress((int) currentTime);
				timeText.setText(formatTime(currentTime));

				handler.postDelayed(progressTicker, 100);
			} else {
				timeText.setText(formatTime(30000L));
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						stopRecording();
					}

				}, 500);

			}

		}
	};

	String formatTime(long time) {
		// Milliseconds are turned into tenths of a second; for example, 12345 ms becomes 123
		// before formatting.
		return Util.getZeroNumberFormat(time / 100);
	}

	void startRecording() {
		recordStartTime = System.currentTimeMillis();
		// The clip goes into AppEnv.TEMP_PATH under a generated VOICE file name ending in .3gp.
		recordPath = AppEnv.TEMP_PATH
				+ "/"
				+ FileNameGenerator.getFileName(AttachmentType.VOICE, ".3gp");
		startRecorder();
	}

	void startRecorder() {
		try {
			recorderView.setProgress(0);
			mediaController.startRec(recordPath, null);
			handler.post(progressTicker);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			// A recorder that failed to start is marked -1, so stopRecording and onPause skip it,
			// and the activity closes.
			recordStartTime = -1;
			finish();
		} catch (IOException e1) {
			e1.printStackTrace();
			recordStartTime = -1;
			finish();
		}
	}

	void stopRecording() {
		// Ensures only the first stop acts when a tap, the button and the time limit overlap.
		if (recordStartTime == -1) {
			return;
		}
		mediaController.stopRecAndInit();
		handler.removeCallbacks(progressTicker);
		// playbackTicker keeps reposting itself every 10 ms while the controller has a player.
		handler.post(playbackTicker);

		Util.getMediaDuration(recordPath, new Util.OnGetMediaFileInfo() {
			@Override
			public void onGetMediaFileInfo(int duration) {
				// The note is built only after the duration is reported; the duration is stored as
				// text in info.
				Attachment a = new Attachment();
				a.file = recordPath;
				a.info = "" + duration;
				a.type = AttachmentType.VOICE;
				SimpleNoteMaker.makeNote(SimpleVoiceRecorder.this, AttachmentType.VOICE, a);
				finish();
			}

			@Override
			public void onFailMediaFileInfo(Exception e) {
				UiNotificationUtil.showToast(SimpleVoiceRecorder.this, R.string.st_fail_to_write);
				finish();
			}
		});
		// Runs right after the duration request, so the recorder is marked stopped whether or not
		// the callback has fired yet.
		recorderView.setProgress(0);
		recordStartTime = -1;
	}

	Runnable playbackTicker = new Runnable() {

		@Override
		public void run() {
			if (mediaController.getPlayer() != null) {
				handler.postDelayed(playbackTicker, 10);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mediaController = FlavaMediaController.getInstance();
		setContentView(R.layout.widget_voice);

		recorderView = (VoiceRecorderView) findViewById(R.id.widget_voicerecorder_rec_view);
		recorderView.setOnClickListener(clickListener);

		((NavigationBarView) findViewById(R.id.widget_nevi))
				.setOnClickNevigationBar(new OnClickNevigationBar() {

					@Override
					public void onCLickRightButton() {
						stopRecording();
					}

					@Override
					public void onClickCenterIcon() {
					}

					@Override
					public void onClickCenterText() {
					}

					@Override
					public void onClickSubRightButton() {
					}

				});

		timeText = (FlavaTextView) findViewById(R.id.widget_voice_rec_time);

		Animation aniFadeIn = AnimationUtils.loadAnimation(this,
				R.anim.anim_compose_edit_in);
		aniFadeIn.setDuration(300);
		aniFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		findViewById(R.id.root).startAnimation(aniFadeIn);

		startRecording();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.anim_compose_finish);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen stops the tickers and the recorder without calling makeNote, then
		// closes the activity.
		handler.removeCallbacks(progressTicker);
		handler.removeCallbacks(playbackTicker);
		// A recorder that failed to start or is already stopped has nothing to stop.
		if (recordStartTime != -1)
			mediaController.stopRecAndInit();
		recordStartTime = -1;
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
