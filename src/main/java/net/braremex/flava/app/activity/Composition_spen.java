/*
 * Activity screen where the user draws on a pen canvas, picks a date and time, and saves the
 * drawing as a photo note. onCreate wires the toolbar buttons, date and time controls and title
 * field to listener objects built around this activity, sizes the canvas from the display minus
 * the bar heights, and builds the pen setting panel. The noteDate field is shared state: setDate
 * and setTime each replace one half of it, and buildNote copies it into the note. Saving runs from
 * onCLickRightButton through startSaveTask to a SaveNoteTask. If a sync was running at creation,
 * it is interrupted, and finish restarts it.
 */
package net.braremex.flava.app.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.samsung.samm.common.SObjectImage;
import com.samsung.samm.common.SObjectText;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.tools.SPenSDKUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import net.braremex.flava.AppEnv;
import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.app.activity.CameraSelector.CameraItem;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.types.SerendipityTheme;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

public class Composition_spen extends FlavaActivity {
	Context context;
	/**
	 * Holds the image and thumbnail names from the latest savePhotoAttachment call: index 0 is the
	 * full image, index 1 the thumbnail.
	 */
	private String[] fileNames;
	private RelativeLayout canvasContainer;
	private LinearLayout transitionLayout;
	private LinearLayout settingContainer;
	/**
	 * Set from the real path of the image returned to onActivityResult, before the asynchronous
	 * load of that URI starts.
	 */
	String pickedImagePath;
	/**
	 * Creation time of the note in epoch milliseconds. It stays -1 only until onCreate replaces it
	 * with the current time.
	 */
	long noteDate = -1L;
	/**
	 * Set to true at the end of onCreate; onBackPressed acts only while this is false.
	 */
	boolean initialized;
	/**
	 * True when onCreate interrupted a running sync, so that finish starts the sync again.
	 */
	boolean needSync;
	/**
	 * Last orientation seen, so onConfigurationChanged reacts only when it actually changes.
	 */
	int orientation;
	/**
	 * Long display side divided by short side, so it is at least 1. For example, 1920 by 1080
	 * gives about 1.78. It is used as the canvas zoom in landscape.
	 */
	float aspectRatio;
	/**
	 * JPEG-style quality passed to compress for the full image; the thumbnail uses 80.
	 */
	private final int imageQuality = 100;

	NavigationBarView navigationBar;
	ImageButton settingToggleButton;
	ProgressBar progressBar;
	ImageView penButton;
	ImageView eraserButton;
	ImageView selectionButton;
	ImageView actionButton;
	ImageView undoButton;
	ImageView redoButton;
	FlavaTextView dateText;
	FlavaTextView timeText;
	SCanvasView canvasView;
	FrameLayout canvasFrame;

	private LayoutTransition layoutTransition;

	private final String zeroText = "0";
	private final int appearTransitionType = LayoutTransition.APPEARING;
	private final int panelTransitionType = 2;

	private final String logTag = "NOTES_TAG";

	/**
	 * Listeners
	 */
	View.OnKeyListener keyListener = new CompositionKeyListener(this);
	/**
	 * Each listener gets this activity at field initialisation, before onCreate runs, so it can
	 * reach the views and helper methods here once they exist.
	 */
	private View.OnClickListener clickListener = new CompositionClickListener(this);
	DatePickerDialog.OnDateSetListener dateSetListener = new CompositionDateSetListener(this);
	TimePickerDialog.OnTimeSetListener timeSetListener = new CompositionTimeSetListener(this);
	private View.OnLongClickListener longClickListener = new CompositionLongClickListener(this);
	private View.OnClickListener actionClickListener = new CompositionActionClickListener(this);
	private View.OnClickListener undoClickListener = new CompositionUndoClickListener(this);

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);

		boolean advancedSettingVisible = false;
		boolean penSettingViewEnable = true;
		boolean eraserSettingViewEnable = true;
		boolean selectionSettingViewEnable = true;
		HashMap settingViewStringResourceMap;
		HashMap settingViewLocaleResourceMap;

		// A running sync is stopped while the note is being composed. needSync remembers this so
		// finish can start it again.
		if(SyncManager.getIntance(this).isNowSynchronizing()){
			needSync = true;
			SyncManager.getIntance(this).interruptSync();
		}

		setContentView(R.layout.activity_composition_spen);
		context = this;

		// noteDate must be set before setDate and setTime below, because each keeps the half of
		// noteDate it does not replace.
		noteDate = System.currentTimeMillis();
		orientation = getResources().getConfiguration().orientation;

		penButton = (ImageView)findViewById(R.id.button_pen);
		penButton.setOnClickListener(clickListener);
		penButton.setOnLongClickListener(longClickListener);
		eraserButton = (ImageView)findViewById(R.id.button_eraser);
		eraserButton.setOnClickListener(clickListener);
		eraserButton.setOnLongClickListener(longClickListener);
		selectionButton = (ImageView)findViewById(R.id.button_selection);
		selectionButton.setOnClickListener(clickListener);
		selectionButton.setOnLongClickListener(longClickListener);
		actionButton = (ImageView)findViewById(R.id.button_action);
		actionButton.setOnClickListener(actionClickListener);
		undoButton = (ImageView)findViewById(R.id.button_undo);
		undoButton.setOnClickListener(undoClickListener);
		redoButton = (ImageView)findViewById(R.id.button_redo);
		redoButton.setOnClickListener(undoClickListener);
		settingToggleButton = (ImageButton)findViewById(R.id.setting_toggle_btn);
		settingToggleButton.setOnClickListener(clickListener);
		transitionLayout = (LinearLayout)findViewById(R.id.TransitionLayout);
		settingContainer = (LinearLayout)findViewById(R.id.setting_container);
		dateText = (FlavaTextView)findViewById(R.id.composition_date);
		findViewById(R.id.composition_date_button).setOnClickListener(clickListener);
		timeText = (FlavaTextView)findViewById(R.id.composition_time);
		findViewById(R.id.composition_time_button).setOnClickListener(clickListener);


		navigationBar = (NavigationBarView)findViewById(R.id.navigationBar);
		navigationBar.setOnClickNevigationBar(this);
		navigationBar.getCenterEditText().setOnKeyListener(keyListener);
		/**
		 * Info.
		 * setOnKeyListener는 외부 기기에서 넘겨오는 KeyEvent를 처리합니다.
		 * KeyEvent는 키보드나 리모컨 등에서 넘어오는 키 입력을 처리할 수 있습니다.
		 */

		progressBar = (ProgressBar)findViewById(R.id.composition_progressBar);

		setupLayoutTransition();

		Date dateNow = new Date(noteDate);

		// Both calls receive the same instant, so together they only fill the date and time labels
		// and rewrite noteDate with the same moment.
		setDate(dateNow);
		setTime(dateNow);

		canvasFrame = (FrameLayout) findViewById(R.id.canvas_frame);
		canvasContainer = (RelativeLayout)findViewById(R.id.canvas_container);
		canvasView = new SCanvasView(context);
		canvasContainer.addView(canvasView);

		// The canvas height excludes the status bar, the action bar and the object bar, which are
		// summed into statusBarHeight.
		int statusBarHeight = Util.getStatusBarHeight(context);

		int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		statusBarHeight += actionBarHeight;

		int objectBarHeight = getResources().getDimensionPixelSize(R.dimen.objectbar_height);
		statusBarHeight += objectBarHeight;

		int displayWidth = Util.getDisplayWidth(context);
		int displayHeight = Util.getDisplayHeight(context);

		if(displayHeight > displayWidth)
			aspectRatio = (float) displayHeight / (float) displayWidth;
		else
			aspectRatio = (float) displayWidth / (float) displayHeight;

		// The landscape branch swaps the arguments relative to portrait and uses a one pixel top
		// margin. onConfigurationChanged then zooms the canvas by aspectRatio in landscape.
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			canvasView.setSCanvasSize(displayWidth, displayHeight - statusBarHeight);
		} else {
			canvasView.setSCanvasSize(displayHeight, displayWidth - statusBarHeight);

			ViewGroup.MarginLayoutParams layoutParams;
			layoutParams = (ViewGroup.MarginLayoutParams) canvasFrame.getLayoutParams();
			layoutParams.topMargin = 1;
			canvasFrame.setLayoutParams(layoutParams);
		}

		// The same four flags are passed to both resource map builders so that the locale map and
		// the string map describe the same set of setting panels.
		settingViewLocaleResourceMap = SPenSDKUtils.getSettingLayoutLocaleResourceMap(
				penSettingViewEnable,
				eraserSettingViewEnable,
				selectionSettingViewEnable,
				advancedSettingVisible
		);
		SPenSDKUtils.addTalkbackAndDescriptionStringResourceMap(settingViewLocaleResourceMap);
		/**
		 * Info.
		 * 각종 이미지 리소스에 TTS 설명을 달기 위함.
		 */

		settingViewStringResourceMap = SPenSDKUtils.getSettingLayoutStringResourceMap(
				penSettingViewEnable,
				eraserSettingViewEnable,
				selectionSettingViewEnable,
				advancedSettingVisible
		);

		// The setting panels are created inside settingContainer, which toggleSettingPanel shows
		// and hides.
		canvasView.createSettingView(settingContainer, settingViewLocaleResourceMap, settingViewStringResourceMap);

		final CanvasInitializeListener canvasListener = new CanvasInitializeListener(this);
		canvasView.setSCanvasInitializeListener(canvasListener);

		CanvasHistoryUpdateListener updateListener = new CanvasHistoryUpdateListener(this);
		canvasView.setHistoryUpdateListener(updateListener);

		CanvasModeChangedListener modeChangeListener = new CanvasModeChangedListener(this);
		canvasView.setSCanvasModeChangedListener(modeChangeListener);
		// Undo and redo start disabled, and the pen tool starts selected; the history and mode
		// listeners set above receive the later canvas changes.
		undoButton.setEnabled(false);
		redoButton.setEnabled(false);
		penButton.setSelected( true );

		CanvasHoverListener hoverListener = new CanvasHoverListener(this);
		canvasView.setSPenHoverListener(hoverListener);

		CanvasTouchListener touchListener = new CanvasTouchListener(this);
		canvasView.setSPenTouchListener(touchListener);

		initialized = true;

		FlurryAgent.logEvent(Types.FlurryAction.WriteView_SPen_PV.toString());
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Nothing happens unless the orientation actually differs from the stored one. For
		// example, with aspectRatio 1.78, turning to landscape sets both the minimum zoom and the
		// current zoom to 1.78, and turning back sets both to 1.0.
		if( orientation != newConfig.orientation ) {
			orientation = newConfig.orientation;
			if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				canvasView.setCanvasMinZoomScale( aspectRatio );
				canvasView.setCanvasZoomScale( aspectRatio, false );
			} else {
				canvasView.setCanvasMinZoomScale(1.0f);
				canvasView.setCanvasZoomScale( 1.0f, false );
			}
		}
	}

	@Override
	public void onBackPressed() {
		/**
		 * 최초 생성 및 이후 작업이 수행중인지를 판별해서 완료 전까지는 백버튼을 비활성화 합니다.
		 */
		if(progressBar.getVisibility() == View.GONE && initialized == false) {
			// With an empty trimmed title and an empty canvas the screen closes at once. Otherwise
			// the user must confirm the discard in a dialog, whose OK button goes to
			// DiscardConfirmListener and whose Cancel button just closes the dialog.
			if( navigationBar.getCenterEditText().getText().toString().trim().equals("")
					&& canvasView.isCanvasDrawingEmpty( true ) ) {

				FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_Cancel_SPen.toString());
				finish();

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_notify_title);
				builder.setMessage(R.string.dialog_nofify_composition_discard_content);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.btn_ok, new DiscardConfirmListener(this));
				builder.setNegativeButton(R.string.btn_cancel,null);
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
	}

	@SuppressLint("NewApi")
	private void handleDrop(DragEvent event) {

		ClipData dragData = event.getClipData();

		float pointX = event.getX();
		float pointY = event.getY();

		if (dragData != null) {
			for (int i = 0, count = dragData.getItemCount(); i < count; ++i) {
				ClipData.Item item = dragData.getItemAt(i);
				if (item.getUri() != null) {
					// When the clip has fewer MIME types than items, the last type is reused. For
					// example, with three items and one type, every item reads index 0.
					String mime = dragData.getDescription().getMimeType(Math.min(i, dragData.getDescription().getMimeTypeCount() - 1));
					if (mime.contains("text/uri-list") || mime.contains("image/png") || mime.contains("image/jpeg")) {
						String imagePath = SPenSDKUtils.getRealPathFromURI(this, item.getUri());

						if (SPenSDKUtils.isValidImagePath(imagePath)) {
							SObjectImage obj = new SObjectImage();

							/**
							 * Info.
							 * 화면에 그려지는 이미지의 영역을 구합니다.
							 */
							RectF rect = createImageRect(imagePath, pointX, pointY);
							obj.setRect(rect);
							obj.setImagePath(imagePath);

							canvasView.insertSAMMImage(obj, true);
							updateModeState();
						} else {
							// An invalid path shows a toast and returns at once, so items after it
							// in the same drop are not inserted.
							Toast.makeText(this, "Invalid image path" + imagePath + " or web image", Toast.LENGTH_LONG).show();
							Log.d("IFA", "Invalid image path" + imagePath + " or web image");
							return;
						}
					}
				} else if (item.getText() != null) {
					// The item's text is followed by its intent's string form, when the item has
					// an intent.
					StringBuffer str = new StringBuffer();
					if (item.getText() != null) {
						str.append(item.getText());
					}
					if (item.getIntent() != null)
						str.append(item.getIntent().toString());
					SObjectText obj = new SObjectText();

					// Dropped text gets a fixed colour, style and size, and its box comes from
					// createDefaultRect at the drop point.
					obj.setColor(0xFFFF00FF);
					obj.setStyle(1);
					obj.setSize(7.0f);
					obj.setText(str.toString());

					RectF rect = createDefaultRect(pointX, pointY);
					obj.setRect(rect);

					canvasView.insertSAMMText(obj, true);
					str.delete(0, str.length());
					updateModeState();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the canvas after the activity is destroyed; a failed close is only logged.
		if(!canvasView.closeSCanvasView()) {
			Logger.p("Fail to close SCanvasView");
		}
	}

	@Override
	public void finish() {
		// Restarts the sync that onCreate interrupted, before the normal finish and its fade and
		// slide exit animation.
		if(this.needSync) SyncManager.getIntance(this).sync();
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.slide_down);
	}

	/**
	 * Drops focus from the title field and hides the keyboard, but only when that field currently
	 * has focus.
	 */
	final void clearEditFocus() {
		if( navigationBar.getCenterEditText().isFocused() ) {
			navigationBar.getCenterEditText().clearFocus();
			DeviceResourceManager.getInstance(this).hideKeyboard(navigationBar);
		}
	}

	@Override
	public void onCLickRightButton() {
		super.onCLickRightButton();
		/**
		 * 오른쪽 상단 버튼을 눌렀을 때 호출됩니다.
		 * 캔버스가 비어 있지 않으면 메모를 저장합니다.
		 */
		if(progressBar.getVisibility() == View.GONE) {
			// The visible progress bar blocks a second save while one is running. An empty canvas
			// only shows a toast. Otherwise the bar is shown and the keyboard is hidden before the
			// save task starts.
			if( canvasView.isCanvasDrawingEmpty( true ) ) {
				UiNotificationUtil.showToast(this, R.string.no_sketch);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				DeviceResourceManager.getInstance(this).hideKeyboard(navigationBar);
				startSaveTask();
			}
		}

	}

	@SuppressLint("NewApi")
	private void setupLayoutTransition() {
		// Get the default instance of LayoutTransition
		layoutTransition = new LayoutTransition();

		// Set LayoutTransition to your layout
		transitionLayout.setLayoutTransition(layoutTransition);

		// Set Interpolator to Animators in LayoutTransition
		layoutTransition.setInterpolator(appearTransitionType, new DecelerateInterpolator());
		layoutTransition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateInterpolator());

		// Configure Animators in LayoutTransition
		setupTransitionAnimators();
		// Set duration to LayoutTransition
		layoutTransition.setDuration(200);
		/**
		 * Info.
		 * 본 메소드로 전달된 값만큼의 시간 내에  LayoutAnimation을 실행되도록 합니다.
		 * setDuration 내에 파라미터 값으로 입력된 값은 밀리세컨(ms) 단위 입니다.
		 */
	}

	@SuppressLint("NewApi")
	private void setupTransitionAnimators() {
		// Both animators move the child by 44 dp converted to pixels. Appearing slides down from
		// -44 dp to 0, and disappearing slides back up from 0 to -44 dp.
		int translationY = (int)Util.convertDpToPixel(context, 44);

		// Create Animator for appearing
		ObjectAnimator animAppearing1 = ObjectAnimator.ofFloat(
				null, "translationY", -translationY, 0f
		).setDuration(layoutTransition.getDuration(appearTransitionType));

		// Set custom animator for appearing
		layoutTransition.setAnimator(appearTransitionType, animAppearing1);

		// The appear and disappear animators each report their progress to a listener built around
		// this activity.
		animAppearing1.addListener(new CompositionShowAnimListener(this));

		// Create Animator for disappearing
		ObjectAnimator animDisappearing = ObjectAnimator.ofFloat(
				null, "translationY", 0f, -translationY
		).setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));

		// Set custom animator for disappearing
		layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animDisappearing);

		animDisappearing.addListener(new CompositionHideAnimListener(this));
	}

	/**
	 * Refreshes the selected state of the pen, selection, eraser and action buttons from the
	 * canvas's current mode; the null arguments mean no view is passed in those slots.
	 */
	final void updateModeState() {
		SPenSDKUtils.updateModeState(canvasView, null, null, penButton, selectionButton, eraserButton, null, actionButton, null, null);
	}

	private void startSaveTask() {
		new SaveNoteTask(this).execute();
	}

	@SuppressLint("NewApi")
	final void toggleSettingPanel() {
		layoutTransition.setDuration(200);
		if(settingContainer.getVisibility() == View.GONE) {
			settingContainer.setVisibility(View.VISIBLE);
			settingToggleButton.setSelected(true);
		} else {
			hideSettingViews();
			settingContainer.setVisibility(View.GONE);
			settingToggleButton.setSelected(false);
		}
	}

	final void hideSettingViews() {
		// Each of the canvas setting views 1, 3 and 2 is hidden only if it is currently visible.
		if(canvasView.isSettingViewVisible(1))
			canvasView.showSettingView(1, false);
		if(canvasView.isSettingViewVisible(3))
			canvasView.showSettingView(3, false);
		if(canvasView.isSettingViewVisible(2))
			canvasView.showSettingView(2, false);
	}

	/**
	 * Returns a square whose top-left corner is the given point and whose side is a quarter of the
	 * shorter canvas side. For example, an 800 by 1200 canvas gives a 200 pixel square.
	 */
	RectF createDefaultRect(float pointX, float pointY) {

		int canvasWidth = canvasView.getWidth();
		int canvasHeight = canvasView.getHeight();
		int insertWidth = 0;

		if(canvasWidth > canvasHeight)
			insertWidth = canvasHeight / 4;
		else
			insertWidth = canvasWidth / 4;

		RectF rect = new RectF(pointX, pointY, insertWidth + pointX, insertWidth + pointY);

		return rect;
	}

	/**
	 * Centres the image on the given point. The longer image side spans twice the quarter of the
	 * shorter canvas side, and the other side is scaled by the image's own ratio using integer
	 * division.
	 */
	RectF createImageRect(String imagePath, float pointX, float pointY) {

		/**
		 * Info.
		 * 이미지의 해상도와 Canvas View의 크기를 비교하여
		 * 실제 화면상에 그려지는 이미지의 영역(RectF)을 구합니다.
		 */
		BitmapFactory.Options opts = SPenSDKUtils.getBitmapSize(imagePath, true);

		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;

		int canvasWidth = canvasView.getWidth();
		int canvasHeight = canvasView.getHeight();
		int insertWidth = 0;

		if(canvasWidth > canvasHeight)
			insertWidth = canvasHeight / 4;
		else
			insertWidth = canvasWidth / 4;

		// when width > height
		if( imageWidth > imageHeight ) {
			RectF rect = new RectF(
					pointX - insertWidth,
					pointY - (insertWidth * imageHeight / imageWidth),
					insertWidth + pointX,
					(insertWidth * imageHeight / imageWidth) + pointY
			);
			return rect;
		}
		// when height >= width
		else {
			RectF rect = new RectF(
					pointX - (insertWidth * imageWidth / imageHeight),
					pointY - insertWidth,
					(insertWidth * imageWidth / imageHeight) + pointX,
					insertWidth + pointY
			);
			return rect;
		}

	}

	/**
	 * Returns a note for the drawing, or null when the canvas could not be saved as a photo
	 * attachment.
	 */
	FlavaNote buildNote() {
		String title = navigationBar.getCenterEditText().getText().toString().trim();
		// An empty title after trimming is replaced by the default title string.
		if(title.equals(""))
			title = getString(R.string.htitle_default);

		String contents = getString(R.string.flava_contents_for_sync);

		FlavaNote note = new FlavaNote();
		note.pid = null;
		// created_date is the date and time the user chose through the pickers, while
		// modified_date is the moment of saving.
		note.created_date = noteDate;
		note.modified_date = (new Date()).getTime();
		note.title = title;
		note.user_latitude = LocationProvider.getInstance(getApplicationContext()).getLocation().getLatitude();
		note.user_longitude = LocationProvider.getInstance(getApplicationContext()).getLocation().getLongitude();

		/**
		 * Info.
		 *  - new Date().getTime() == System.currentTimeMillis()
		 */

		note.flags = SerendipityTheme.getFlags( context, note.created_date );

		note.cover_type = NoteType.PHOTO;
		note.contents = contents;
		note.contents_ext = Composition.getContentsExt( note.contents );
		note.attached_contents_flags = AttachmentType.PHOTO.getFlag();

		// The note's photo field is filled only by a successful savePhotoAttachment.
		if( !savePhotoAttachment( note ) ) return null;
		else return note;
	}

	/**
	 * Keeps the year, month and day of noteDate and takes the hour, minute and second from the
	 * given date. For example, if noteDate is on March 3 at 09:00 and the date holds 14:30:05,
	 * noteDate becomes March 3 at 14:30:05.
	 */
	void setTime(Date date) {
		timeText.setText(Util.getLocaleTime(date));
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);

		Calendar calOld = new GregorianCalendar();
		calOld.setTimeInMillis(noteDate);

		// newCal starts at the current time, and set() does not touch the millisecond field, so
		// the result keeps the current milliseconds.
		Calendar newCal = new GregorianCalendar();
		newCal.set(calOld.get(Calendar.YEAR),
				calOld.get(Calendar.MONTH),
				calOld.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE),
				cal.get(Calendar.SECOND));

		noteDate = newCal.getTimeInMillis();
	}

	/**
	 * The counterpart of setTime: the year, month and day come from the given date, and the hour,
	 * minute and second are kept from noteDate.
	 */
	void setDate(Date date) {
		dateText.setText(Util.getLocaleDate(date));

		Calendar cal = new GregorianCalendar();
		cal.setTime(date);

		Calendar calOld = new GregorianCalendar();
		calOld.setTimeInMillis(noteDate);

		Calendar newCal = new GregorianCalendar();
		newCal.set(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH),
				calOld.get(Calendar.HOUR_OF_DAY),
				calOld.get(Calendar.MINUTE),
				calOld.get(Calendar.SECOND));

		noteDate = newCal.getTimeInMillis();
	}

	/**
	 * Writes the canvas bitmap and a thumbnail to image files and attaches them to the note as a
	 * photo. It returns false if the canvas gives no bitmap or if any step throws.
	 */
	boolean savePhotoAttachment( FlavaNote note ) {

		boolean result = true;

		try {
			System.gc();

			Bitmap photoBitmap = canvasView.getCanvasBitmap(false);

			// Returns before any file names are made or files are written.
			if (photoBitmap == null) return false;

			fileNames = FileNameGenerator.getFileNames(AttachmentType.PHOTO);
			Bitmap scaledImage = BitmapManager.getInstance().scaledResizeBitmap(photoBitmap);
			OutputStream imageOut = DeviceResourceManager.getInstance(this).getFileIO().getImageFOS(fileNames[0]);
			// Each output stream is closed in a finally block, so a failed compress still releases
			// the file.
			try {
				scaledImage.compress(AppEnv.DEFAULT_IMAGE_FORMAT, imageQuality, imageOut);
			} finally {
				imageOut.close();
			}

			CameraItem item = new CameraItem();

			item.thumbnail = BitmapManager.getInstance().makeThumbnail(scaledImage, this);
			// The thumbnail size is stored as a string of the form width|height, for example
			// 120|90.
			item.thumbnailSize = item.thumbnail.getWidth() + "|"  + item.thumbnail.getHeight();
			OutputStream thumbOut = DeviceResourceManager.getInstance(this).getFileIO().getImageFOS(fileNames[1]);
			try {
				item.thumbnail.compress(AppEnv.DEFAULT_IMAGE_FORMAT, 80, thumbOut);
			} finally {
				thumbOut.close();
			}


			// Both file objects point to the names just written, taken from AppEnv.TEMP_PATH.
			item.photoFile[0] = new File(AppEnv.TEMP_PATH + "/" + fileNames[0]);
			item.photoFile[1] = new File(AppEnv.TEMP_PATH + "/" + fileNames[1]);
			item.time = null;
			item.geoPoint = null;

			ArrayList<CameraItem> cameraItems = new ArrayList<CameraItem>();
			cameraItems.add(item);

			Attachment photoAttachment = new Attachment();
			photoAttachment.type = AttachmentType.PHOTO;
			photoAttachment.file = AttachmentManager.getInstance().getImageFileNames(cameraItems);
			photoAttachment.thumb = AttachmentManager.getInstance().getImageFileNames(cameraItems, true);
			// Only one camera item exists, so the attachment's thumb_size comes from that item.
			photoAttachment.thumb_size = cameraItems.get(0).thumbnailSize;

			// The full image is copied with FileIO.doCopyFile when its absolute path contains
			// AppEnv.TEMP_PATH.
			if( item.photoFile[0] != null && item.photoFile[0].getAbsolutePath().contains(AppEnv.TEMP_PATH) ) {
				FileIO.doCopyFile(item.photoFile[0], AttachmentType.PHOTO);
			}

			note.photo = photoAttachment;

			// The scaled bitmap is recycled only on the success path; the catch block just marks
			// failure.
			BitmapManager.recycleBitmap( scaledImage );
			System.gc();
		} catch(Exception e) {
			result = false;
		}

		return result;
	}

	@SuppressLint("NewApi")
	void showDatePicker() {
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(noteDate);


		DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener,
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)
		);

		DatePicker datePicker = datePickerDialog.getDatePicker();
		Calendar today = new GregorianCalendar();
		// The latest selectable day is today, so a future date cannot be picked.
		datePicker.setMaxDate(today.getTimeInMillis());
		datePickerDialog.show();
	}

	/**
	 * Opens a time picker in 12-hour mode on noteDate's hour and minute. The chosen time goes to
	 * timeSetListener.
	 */
	void showTimePicker() {
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(noteDate);

		TimePickerDialog timePickerDialog = new TimePickerDialog(this, timeSetListener,
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE),
				false
		);
		timePickerDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without an intent are ignored. Only request code 100 is
		// handled.
		if (resultCode != RESULT_OK)
			return;

		if (data == null)
			return;

		switch (requestCode) {
			case 100:
				Uri selectedImageUri = data.getData();
				if(selectedImageUri != null) {
					// The picked image's real path is stored before ImageUriLoadTask starts, so
					// the task's activity can read it.
					pickedImagePath = SPenSDKUtils.getRealPathFromURI(this, selectedImageUri);
					new ImageUriLoadTask(this).execute(selectedImageUri);
				}
				break;
		}
	}
}
