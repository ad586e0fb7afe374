/*
 * Records a voice clip of up to 30 seconds, plays it back and hands it to AttachmentManager as the
 * VOICE attachment. A single button drives a state machine held in recorderStatus (IDLE,
 * RECORDING, RECORDED, PLAYING, PAUSE), and setStatus maps each state onto the button label, the
 * status text and the two-child ViewFlipper. Runnables posted on one Handler poll the shared
 * FlavaMediaController to refresh the progress views, label and seek bar. onPause stores a
 * voiceTemp snapshot as temporary data, and onResume restores that snapshot or else loads an
 * existing VOICE attachment.
 */
package net.braremex.flava.app.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.HashMap;

import net.braremex.flava.AppEnv;
import net.braremex.flava.AttachmentManager;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaMediaController;
import net.braremex.flava.R;
import net.braremex.flava.interfaces.OnCancelAttachment;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.Types.FlurryAction;
import net.braremex.flava.types.Types.FlurryParamKey;
import net.braremex.flava.types.Types.RecorderStatus;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Util;
import net.braremex.flava.util.Util.OnGetMediaFileInfo;
import net.braremex.flava.view.AttachmentView;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.VoiceRecorderView;

public class VoiceRecorder extends FlavaActivity {
	/**
	 * Fetched with getInstance in onCreate; the recorder, player, positions and durations all come
	 * from this one object.
	 */
	FlavaMediaController mediaController;
	private FlavaApplication flavaApp;
	/**
	 * Created while the activity is constructed, so it posts to the main thread and every runnable
	 * below may touch views directly.
	 */
	Handler handler = new Handler();
	AttachmentView attachmentView = null;

	/**
	 * Target file for recording and playback; onResume fills it from saved data, from an existing
	 * attachment or with a new temp path, and the cancel listener replaces it.
	 */
	String filePath;
	/**
	 * Wall-clock milliseconds when recording began; recordRunnable subtracts it, stopRecording
	 * sets it to -1, and onPause saves it so a resumed recording keeps counting from the original
	 * start.
	 */
	long recStartTime;
	
	RecorderStatus recorderStatus = RecorderStatus.IDLE;

	VoiceRecorderView recordView;
	VoiceRecorderView playView;
	ViewFlipper flipper;
	
	SeekBar recordProgress;
	
	ImageButton oneButton;
	private TextView oneButtonText;
	FlavaTextView remainTimeText;
	
	/**
	 * Clip length in milliseconds; onCLickRightButton divides it by 1000 for the analytics event.
	 */
	int recDuration;
	
	boolean clickLocked = false;
	View.OnClickListener buttonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// ignore repeated taps within one second
			if( clickLocked == false ){
				// The first tap takes the lock and posts its release 1000 ms later; any tap in
				// that window hits the else branch and returns before the state dispatch.
				clickLocked = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickLocked = false;
					}
				}, 1000);
			}else{
				return;
			}
			// IDLE starts recording, RECORDING stops it, RECORDED plays from the start, PLAYING
			// pauses and PAUSE resumes.
			if( recorderStatus == RecorderStatus.IDLE ){
				connectTapjoy();
			} else if( recorderStatus == RecorderStatus.RECORDING ){
				stopRecording();
			} else if( recorderStatus == RecorderStatus.RECORDED ){
				startPlaying();
			} else if( recorderStatus == RecorderStatus.PLAYING ){
				mediaController.pausePlay();
				// Stops the 100 ms playback refresh so the progress stays where the pause
				// happened.
				handler.removeCallbacks(playRunnable);
				playView.pause();
				setStatus(RecorderStatus.PAUSE);
			} else if( recorderStatus == RecorderStatus.PAUSE ){
				// setStatus(PLAYING) shows the pause label and the play view; the paused refresh,
				// possibly still running since stopRecording or onResume, is swapped for the
				// playback one.
				setStatus(RecorderStatus.PLAYING);
				mediaController.playRestart();
				handler.removeCallbacks(pausedRunnable);
				handler.post(playRunnable);
				playView.play();
			}
		}
	};
	
	/**
	 * Turns milliseconds into tenths of a second before formatting, e.g. 1234 ms becomes 12, which
	 * is passed to Util.getZeroNumberFormat.
	 */
	String formatTime(long time) {
		String min = Util.getZeroNumberFormat(time / (100));

		return min;
	}
	
	/**
	 * Recording refresh loop, rescheduled every 100 ms until the progress reaches 30000 ms.
	 */
	Runnable recordRunnable = new Runnable() {
		
		@Override
		public void run() {
			// recording is limited to 30 seconds
			int totalMax = 30 * 1000;
			// The progress checked here was written by the previous tick, so the limit is noticed
			// one tick after elapsed time passes 30000.
			if( recordView.getProgress() < totalMax ){
				
				if (!recordView.isInitialized()) {
					recordView.recMode();
				}
				
				// MediaRecorder.getMaxAmplitude reports the peak since its previous call, so each
				// tick shows the peak of roughly the last 100 ms.
				recordView.setAmplitude(mediaController.getRecorder().getMaxAmplitude());
				// Elapsed time comes from the wall clock, not the recorder: a start at 10000 and a
				// now of 12500 give progress 2500 and pass 25 to the label.
				long time = System.currentTimeMillis() - recStartTime;
				recordView.setProgress((int) time);
				remainTimeText.setText(formatTime(time));
				
				handler.postDelayed(recordRunnable, 100);
			} else {
				// This branch does not repost the runnable, so polling ends; the label is pinned
				// at the limit and stopping waits 500 ms, rechecking the state in case the user
				// already stopped.
				if( recorderStatus == RecorderStatus.RECORDING ){
					remainTimeText.setText(formatTime(30 * 1000));
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if( recorderStatus == RecorderStatus.RECORDING ) stopRecording();
						}
					}, 500);
				}
			}
		}
	};
	
	/**
	 * Stamps the start time before startRecorder posts recordRunnable, so the first tick measures
	 * from this moment.
	 */
	void connectTapjoy() {
		recStartTime = System.currentTimeMillis();
		setStatus(RecorderStatus.RECORDING);
		startRecorder();
	}
	
	/**
	 * The duration is stored as a decimal string in info; attachmentView then reports isAttached,
	 * which onCLickRightButton checks.
	 */
	void attachFile(String file, int duration) {
		Attachment attachment = new Attachment();
		attachment.file = file;
		attachment.info = duration + "";
		
		attachmentView.setAttachedData(AttachmentType.VOICE, attachment);
	}
	
	/**
	 * The PAUSE branch only changes the button label and leaves the flipper and status text as
	 * they are.
	 */
	void setStatus(RecorderStatus status) {
		recorderStatus = status;
		if (status == RecorderStatus.IDLE) {
			setIdleUi();
			showRecordView();
		}else if( status == RecorderStatus.RECORDED ){
			setRecordedUi();
			showRecordedView();
		} else if( status == RecorderStatus.RECORDING ){
			setRecordingUi();
			showRecordView();
		} else if( status == RecorderStatus.PLAYING ) {
			setPausedUi();
			showPlayView();
		} else if( status == RecorderStatus.PAUSE ) {
			setRecordedUi();
		}
	}
	
	/**
	 * The refresh loop is posted before the recorder starts; if startRec throws, the loop is
	 * removed and the state falls back to IDLE.
	 */
	void startRecorder() {
		try {
			recordView.setProgress(0);
			handler.post(recordRunnable);
			mediaController.startRec(filePath, null);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			handler.removeCallbacks(recordRunnable);
			setStatus(RecorderStatus.IDLE);
		} catch (IOException e) {
			e.printStackTrace();
			handler.removeCallbacks(recordRunnable);
			setStatus(RecorderStatus.IDLE);
		}
	}
	
	/**
	 * Stops the recorder, switches to the recorded view and replaces the recording loop with the
	 * paused refresh, then attaches the file once its duration is known and prepares the player so
	 * the seek bar has a real maximum before playback.
	 */
	void stopRecording() {
		mediaController.stopRec();
		setStatus(RecorderStatus.RECORDED);
		handler.removeCallbacks(recordRunnable);
		handler.post(pausedRunnable);
		
		Util.getMediaDuration(filePath, new OnGetMediaFileInfo() {
			
			// On failure nothing is attached and recDuration keeps its previous value.
			@Override
			public void onFailMediaFileInfo(Exception e) {
				
			}
			
			@Override
			public void onGetMediaFileInfo(int duration) {
				attachFile(filePath, duration);
				recDuration = duration;
			}
		});
		recordView.setProgress(0);
		// -1 marks that no recording is running; onPause may save this value.
		recStartTime = -1;
		try {
			mediaController.prepare(filePath, new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer arg0) {
					recordProgress.setMax((int) arg0.getDuration());
					playView.setMax((int) mediaController.getDuration());
					
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Playback refresh every 100 ms; once mediaController has no player, the runnable stops
	 * rescheduling itself.
	 */
	Runnable playRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mediaController.getPlayer() != null) {
				  if (!playView.isInitialized()) {
				   playView.playingMode();
				  }
				  
				  remainTimeText.setText(formatPlayTime());
				  recordProgress.setProgress(mediaController.getCurrentPosition());
				  playView.setProgress(mediaController.getCurrentPosition());
				  handler.postDelayed(playRunnable, 100);
			}
		}
	};
	
	/**
	 * Refresh used outside active playback, every 10 ms, so the label and both progress views keep
	 * following the player position, for example after a seek bar drag.
	 */
	Runnable pausedRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mediaController.getPlayer() != null) {
				   playView.pauseStatus();
				   
				   remainTimeText.setText(formatPlayTime());
				   recordProgress.setProgress(mediaController.getCurrentPosition());
				   playView.setProgress(mediaController.getCurrentPosition());
				   handler.postDelayed(pausedRunnable, 10);
			}
		}
	};

	/**
	 * The state changes first; startPlay prepares asynchronously and only onPrepared sets the
	 * maximum and starts the playback loop. Any exception reverts to RECORDED.
	 */
	void startPlaying() {
		setStatus(RecorderStatus.PLAYING);
		try {
			mediaController.startPlay(filePath, new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer arg0) {
					recordProgress.setMax((int) arg0.getDuration());
					playView.setMax((int) mediaController.getDuration());
					playView.play();
					handler.removeCallbacks(pausedRunnable);
					handler.post(playRunnable);
				}
			},completionListener);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			setStatus(RecorderStatus.RECORDED);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			setStatus(RecorderStatus.RECORDED);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(RecorderStatus.RECORDED);
		}
	}
	
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer arg0) {
			stopPlaying();
		}
	};

	/**
	 * Removes the playback loop, resets both progress views and the label to "00.0 / <total>.0",
	 * then stops the player.
	 */
	void stopPlaying() {
		handler.removeCallbacks(playRunnable);
		setStatus(RecorderStatus.RECORDED);
		remainTimeText.setText( "00.0" + " / " + Util.getTimeFormat(mediaController.getDuration())[1] + ".0");
		recordProgress.setProgress(0);
		playView.setProgress(0);
		
		mediaController.stopPlay();
		playView.pause();
	}
	
	/**
	 * Builds "<position>.0 / <duration>.0" from the second element of the Util.getTimeFormat
	 * arrays; the tenths digit is always the literal 0.
	 */
	String formatPlayTime() {
		String timeString = Util.getTimeFormat(mediaController.getCurrentPosition())[1] + ".0 / " + Util.getTimeFormat(mediaController.getDuration())[1] + ".0";
		return timeString;
	}
	
	SeekBar.OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
		boolean isTracking = false;
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		// The refresh runnables call setProgress as well, and those calls arrive with fromUser
		// false, so only drags by the user seek the player.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if( fromUser ) {
				mediaController.seekTo( progress );
				playView.setProgress( progress );
				remainTimeText.setText(formatPlayTime());
			}
		}
	};
	
	/**
	 * Shows child 0, stepping with showNext only when child 1 is on screen.
	 */
	void showRecordView () {
		recordView.recMode();
		playView.pauseStatus();
		if( flipper.getDisplayedChild() == 1 ){
			flipper.showNext();
		}
	}
	
	/**
	 * Shows child 1 when child 0 is on screen; showRecordedView below moves the flipper the same
	 * way and differs only in the play view mode.
	 */
	void showPlayView () {
		recordView.recMode();
		playView.playingMode();
		if( flipper.getDisplayedChild() == 0 ){
			flipper.showNext();
		}
	}
	
	void showRecordedView () {
		recordView.recMode();
		playView.pauseStatus();
		if( flipper.getDisplayedChild() == 0 ){
			flipper.showNext();
		}
	}
	
	/**
	 * Looks up the status view by id on each call instead of keeping a field.
	 */
	void setIdleUi() {
		((FlavaTextView) findViewById(R.id.voice_rec_status)).setText(RecorderStatus.IDLE.getMsg());
		((FlavaTextView) findViewById(R.id.voice_rec_status)).setTextColor(Color.rgb(220, 220, 220));
		oneButtonText.setTextColor(this.getResources().getColor(R.color.record_prepare_color));
		oneButtonText.setText(getString(R.string.st_attachment_title_voice_start));
	}
	
	void setRecordingUi() {
		((FlavaTextView) findViewById(R.id.voice_rec_status)).setText(RecorderStatus.RECORDING.getMsg());
		((FlavaTextView) findViewById(R.id.voice_rec_status)).setTextColor(Color.rgb(255, 172, 27));
		
		oneButtonText.setTextColor(this.getResources().getColor(R.color.record_prepare_color));
		oneButtonText.setText(getString(R.string.st_attachment_title_voice_end));
	}
	
	/**
	 * Changes only the button, so the status text keeps whatever the previous state set.
	 */
	void setRecordedUi() {
		oneButtonText.setTextColor(this.getResources().getColor(R.color.record_play_color));
		oneButtonText.setText(getString(R.string.st_attachment_title_voice_play));
	}
	
	void setPausedUi() {
		oneButtonText.setTextColor(this.getResources().getColor(R.color.record_play_color));
		oneButtonText.setText(getString(R.string.st_attachment_title_voice_pause));
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed while recording so the recorder is not left running.
		if( recorderStatus != RecorderStatus.RECORDING ){
			super.onBackPressed();
		}
	}
	/**
	 * Ignored while recording. With an attachment, it is tagged VOICE, added to AttachmentManager
	 * and logged with its duration in whole seconds (12345 ms logs "12"); without one, any stored
	 * VOICE attachment is removed. The activity finishes either way.
	 */
	@Override
	public void onCLickRightButton() {
		if( recorderStatus == RecorderStatus.RECORDING ) return;
		super.onCLickRightButton();
		if( attachmentView.isAttached() ) {
			Attachment attachedObject = (Attachment) attachmentView.getAttachedObject();
			attachedObject.type = AttachmentType.VOICE;
			AttachmentManager.getInstance().addAttachment(attachedObject);
			
			String duration = String.format("%d", recDuration / 1000);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(FlurryParamKey.DURATION.toString(), duration);
			FlurryAgent.logEvent(FlurryAction.WriteView_Action_AddVoice.toString(), params);
			
		} else {
			AttachmentManager.getInstance().removeAttachment(AttachmentType.VOICE);
		}
		finish();
	}
	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		// super is called even while recording; only the finish is skipped.
		if( recorderStatus != RecorderStatus.RECORDING ) finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mediaController = FlavaMediaController.getInstance();
		// Messages go onto the shared enum constants before any setStatus runs; RECORDED reuses
		// the IDLE text.
		RecorderStatus.IDLE.setMsg(getString(R.string.st_recorder_idle));
		RecorderStatus.RECORDED.setMsg(RecorderStatus.IDLE.getMsg());
		RecorderStatus.RECORDING.setMsg(getString(R.string.st_recorder_recording));
		RecorderStatus.PLAYING.setMsg(getString(R.string.st_recorder_playing));
		setFinishAnimation();
		setContentView(R.layout.act_voicerecorder);
		
		((NavigationBarView) findViewById(R.id.nevi)).setOnClickNevigationBar(this);
		
		flavaApp = (FlavaApplication) getApplication();
		
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		Animation in =  AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation out =  AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		
		flipper.setInAnimation(in);
		flipper.setOutAnimation(out);
		
		attachmentView = (AttachmentView) findViewById(R.id.voice_attachment);
		
		oneButtonText = (TextView)findViewById(R.id.voicerecorder_one_button_txt);
		oneButton = (ImageButton) findViewById(R.id.voicerecorder_one_button);
		oneButton.setOnClickListener(buttonClickListener);
		
		recordView = (VoiceRecorderView) findViewById(R.id.voicerecorder_rec_view);
		
		playView = (VoiceRecorderView) findViewById(R.id.voicerecorder_play_view);
		recordProgress = (SeekBar) findViewById(R.id.voice_rec_progress);
		
		// Needs recordView, playView and flipper, so it must stay after their lookups.
		showRecordView();
		
		remainTimeText = (FlavaTextView)findViewById(R.id.voicerecorder_remain_time);
		remainTimeText.setTypeface(flavaApp.getLightFont());
		
		// Discarding the clip stops playback if running, returns to IDLE, reinitialises the
		// controller and both views, and picks a fresh .3gp path under AppEnv.TEMP_PATH.
		attachmentView.setOnCancelAttachment(new OnCancelAttachment() {
			@Override
			public void onCancelAttachment() {
				if( recorderStatus == RecorderStatus.PLAYING ){
					stopPlaying();
				}
				setStatus(RecorderStatus.IDLE);
				mediaController.init();
				filePath = AppEnv.TEMP_PATH + "/" + FileNameGenerator.getFileName(AttachmentType.VOICE, ".3gp" );
				recordView.initialize();
				playView.initialize();
				remainTimeText.setText("00.0");
			}
		});
		
		recordProgress.setOnSeekBarChangeListener(seekListener);
		// Placeholder maximum until a prepared player supplies the real duration.
		recordProgress.setMax(100);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
    	super.onPause();
    	
    	// All refresh loops are removed here. onResume posts them again.
    	handler.removeCallbacks(recordRunnable);
    	// All three loops are removed so none keeps posting while paused; onResume posts the one
    	// the restored state needs.
    	handler.removeCallbacks(pausedRunnable);
    	handler.removeCallbacks(playRunnable);
    	
		// keep the recorder state so it can be restored in onResume
		if (recorderStatus != RecorderStatus.IDLE) {
			voiceTemp temp = new voiceTemp();
			temp.file = filePath;
			temp.recTime = recStartTime;
			if( recorderStatus == RecorderStatus.RECORDING ){
				temp.progress = recordView.getProgress();
			} else if( recorderStatus == RecorderStatus.PLAYING || recorderStatus == RecorderStatus.PAUSE ){
				temp.progress = playView.getProgress();
			} else {
				temp.progress = 0;
			}
			temp.status = recorderStatus;
			AttachmentManager.getInstance().addTemporaryData(AttachmentType.VOICE, temp);
		}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Saved state wins over an existing attachment; with neither, a new temp file path is
		// chosen.
		if( AttachmentManager.getInstance().isContainTemporaryData(AttachmentType.VOICE) ){
			voiceTemp data = (voiceTemp) AttachmentManager.getInstance().getTemporaryData(AttachmentType.VOICE);
			setStatus(data.status);
			// Restoring the original start time lets the elapsed count continue: started at 10000
			// and resumed at 15000, the first tick shows 5000.
			if( recorderStatus == RecorderStatus.RECORDING ){
				recordView.setProgress(data.progress);
				recStartTime = data.recTime;
				filePath = data.file;
				handler.post(recordRunnable);
			} else if( recorderStatus == RecorderStatus.RECORDED ){
				filePath = data.file;
				Util.getMediaDuration(filePath, new OnGetMediaFileInfo() {
					
					@Override
					public void onFailMediaFileInfo(Exception e) {
						
					}
					
					@Override
					public void onGetMediaFileInfo(int duration) {
						attachFile(filePath, duration);
					}
				});
				handler.post(pausedRunnable);
			} else if( recorderStatus == RecorderStatus.PAUSE ){
				showRecordedView();
				filePath = data.file;
				Util.getMediaDuration(filePath, new OnGetMediaFileInfo() {
					
					@Override
					public void onFailMediaFileInfo(Exception e) {
						
					}
					
					@Override
					public void onGetMediaFileInfo(int duration) {
						attachFile(filePath, duration);
					}
				});
				playView.setMax((int) mediaController.getPlayer().getDuration());
				recordProgress.setMax((int) mediaController.getPlayer().getDuration());
				playView.setProgress(data.progress);
				recordProgress.setProgress(data.progress);
				mediaController.setOnCompletion(completionListener);
				playView.fuckTheWorld();
				handler.post(pausedRunnable);
			} else if( recorderStatus == RecorderStatus.PLAYING ){
				filePath = data.file;
				Util.getMediaDuration(filePath, new OnGetMediaFileInfo() {
					
					@Override
					public void onFailMediaFileInfo(Exception e) {
						
					}
					
					@Override
					public void onGetMediaFileInfo(int duration) {
						attachFile(filePath, duration);
					}
				});
				playView.setMax((int) mediaController.getPlayer().getDuration());
				recordProgress.setMax((int) mediaController.getPlayer().getDuration());
				playView.setProgress(data.progress);
				recordProgress.setProgress(data.progress);
				mediaController.setOnCompletion(completionListener);
				handler.post(playRunnable);
			}
		} else {
			if( AttachmentManager.getInstance().getAttachment(AttachmentType.VOICE) != null ) {
				Attachment att = AttachmentManager.getInstance().getAttachment(AttachmentType.VOICE);
				// A bare file name is resolved against AppEnv.VOICE_PATH, so "a.3gp" becomes
				// VOICE_PATH + "/a.3gp"; the stored attachment object itself is updated.
				if (!att.file.contains("/"))
					att.file = AppEnv.VOICE_PATH + "/" + att.file;
				filePath = att.file;
				Util.getMediaDuration(filePath, new OnGetMediaFileInfo() {
					
					@Override
					public void onFailMediaFileInfo(Exception e) {
						
					}
					
					@Override
					public void onGetMediaFileInfo(int duration) {
						attachFile(filePath, duration);
					}
				});
				
				try {
					mediaController.prepare(filePath, new OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer arg0) {
							recordProgress.setMax((int) arg0.getDuration());
							playView.setMax((int) mediaController.getDuration());
							recDuration = arg0.getDuration();
							playView.play();
						}
					});
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				playView.fuckTheWorld();
				handler.post(pausedRunnable);
				// Set last, after the player is being prepared and the paused refresh is posted,
				// so the recorded view and play label are shown.
				setStatus(RecorderStatus.RECORDED);
			} else {
				// No saved state and no attachment: a new .3gp file under AppEnv.TEMP_PATH for the
				// next recording.
				filePath = AppEnv.TEMP_PATH + "/" + FileNameGenerator.getFileName(AttachmentType.VOICE, ".3gp" );
			}
		}
	}
	
	/**
	 * Snapshot that onPause stores as VOICE temporary data and onResume reads back.
	 */
	class voiceTemp {
		public String file;
		/**
		 * Elapsed recording milliseconds when RECORDING, play position when PLAYING or PAUSE, and
		 * 0 otherwise.
		 */
		public int progress;
		public long recTime;
		public RecorderStatus status;

		public voiceTemp() {
		}

		@Override
		public String toString() {
			return "VoiceTemp [file=" + file + ", progress=" + progress
					+ ", recTime=" + recTime + ", status=" + status + "]";
		}
	}
}
