/*
 * A compose screen for writing a new note or editing a stored one. The user types a title and
 * body, sets the created date and time, and adds attachments through other activities that feed
 * the shared AttachmentManager singleton. Saving builds a FlavaNote from the editors, the chosen
 * created time and every attachment the manager holds. It then picks a cover type (automatically
 * for zero or one attachment, through ChooseCoverDialog otherwise) and writes the note with
 * DBHandler on a background task. Content shared from other apps arrives as intent extras: text
 * goes to the body or the Weblink screen, and images or videos are copied into the temp directory
 * by SharedItemTask before the screen becomes usable. The createdDate field is the single clock
 * that every date and time control reads and writes, and unsaved body text is stored in a
 * preference on pause so a later session can offer to restore it.
 */
package net.braremex.flava.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TimePicker;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.samsung.spensdk.tools.SPenSDKUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import net.braremex.flava.AppEnv;
import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.FlavaMediaController;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.GoogleApi;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.iab.StoreHelper;
import net.braremex.flava.interfaces.OnAnimationEnd;
import net.braremex.flava.interfaces.OnClickCompositionTypeSelectView;
import net.braremex.flava.interfaces.OnListDialogItemClick;
import net.braremex.flava.interfaces.OnWeatherUpdatedListener;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.types.SerendipityTheme;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.AttachmentTypeSelectView;
import net.braremex.flava.view.ChooseCoverDialog;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.TimelineRowGenerator;
import net.braremex.flava.view.UiNotificationUtil;

/**
 * The activity is also the navigation bar's click listener, so the bar's right button calls
 * onCLickRightButton to save; flavaApplication and notNeedLock come from FlavaActivity.
 */
public class Composition extends FlavaActivity {

    /**
     * Intent Params
     */
    public final static int REQUEST_PHOTO_ATTACHMENT = 1;
    /**
     * Read in onCreate as an int note index, not a parcel; any value other than -1 loads that note
     * from DBHandler and switches the screen to edit mode.
     */
    public static final String EXTRA_FLAVA_NOTE = "flava_note";
    /**
     * Optional starting created time in epoch milliseconds; an absent extra or -1 means the
     * current time.
     */
    public static final String EXTRA_INPUT_DATE = "param.input.date";
    /**
     * Passed to IconSelector so it knows whether the note being composed already exists.
     */
    public static final String EXTRA_ISEDITMODE_FLAG = "param.iseditmode.flag";
    /**
     * Carries the AttachmentType flag that tells CameraSelector and MediaSelector which kind of
     * media to offer.
     */
    public static final String EXTRA_ATTACHMENT_MEDIA_TYPE = "param.media.type";
    /**
     * Hands a shared http or https link to Weblink when text shared from another app is a
     * single-line URL.
     */
    public static final String EXTRA_WEBLINK_EXTERNAL_DATA = "param.weblink.external.data";
    public static final String EXTRA_WIDGET_D_ACTION = "widget.d.action";

    /**
     * Upper bound for thumbPulseCount; with 3, the photo-thumbnail check after the date highlight
     * is retried at most four times, 100 ms apart, before it gives up.
     */
    final int thumbPulseLimit = 3;
    /**
     * Bundle keys written by onSaveInstanceState and read in onCreate; the two date keys are
     * restored in both modes, title and contents only in edit mode.
     */
    final String createDateStateKey = "CurrentDataCreateDate";
    final String createDateTempStateKey = "CurrentDataCreateDateTemp";
    final String titleStateKey = "CurrentDataTitle";
    final String contentsStateKey = "CurrentDataContents";
    ProgressBar progressBar;
    NavigationBarView navigationBar;
    EditText contentsEditor;
    FlavaTextView dateText;
    FlavaTextView timeText;
    AttachmentTypeSelectView typeSelector;
    Button resetDateButton;
    /**
     * Despite its name, this tracks whether the title field holds non-blank text; titleWatcher
     * keeps it current, and it decides when the first body line is copied into the title. The
     * hasContents() method checks the body instead.
     */
    boolean hasContents = false;
    /**
     * The single source of the note's created time in epoch milliseconds; setDate and setTime each
     * replace one half of it, and both pickers open at its value. It is -1 only until onCreate
     * fills it.
     */
    long createdDate = -1;
    /**
     * The created time saved just before photo EXIF data overwrote createdDate, so the reset
     * button can restore it; -1 means no such value, and the reset then falls back to now.
     */
    long previousCreatedDate = -1;
    /**
     * Set when onCreate interrupted a running sync; finish() starts the sync again so that run is
     * not lost.
     */
    boolean needSyncAfterFinish = false;
    boolean isEditMode = false;
    /**
     * originalNote is the row loaded from the database; editedNoteCopy is built from it with the
     * FlavaNote copy constructor and supplies idx, location and the file-copy target while saving.
     */
    FlavaNote originalNote = null;
    FlavaNote editedNoteCopy = null;
    /**
     * Guards the save button against repeated taps; cleared when validation fails, when the save
     * task ends, or when the cover dialog is cancelled.
     */
    boolean isSaving = false;
    /**
     * The pending reverse-geocode task; onPause cancels it and its own onPostExecute clears it.
     */
    AddressLookupTask addressTask = null;
    int thumbPulseCount = 0;
    /**
     * Set in finish() so that the pause which follows finishing does not write a draft.
     */
    private boolean finished = false;
    /**
     * True when the body already had text at creation (edit mode, shared text or restored state).
     * In that case onPause writes no draft and clearTempSave leaves any stored draft alone.
     */
    private boolean keepTempSave = false;
    /**
     * Body text captured before each edit so the length limit set up in onCreate can roll the
     * change back.
     */
    private String previousContents = "";

    /**
     * Applies a day picked in the date dialog while keeping the time of day held in createdDate,
     * then resets any photo-time highlight.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int mon, int day) {
            Calendar c = new GregorianCalendar();
            // c.set(year, mon, day) keeps the hour, minute and second of the moment c was created;
            // setDate discards them and takes only the day.
            c.set(year, mon, day);
            Date date = new Date(c.getTimeInMillis());
            setDate(date);

            // If user chose day is future, set next time
            Date createdDate = new Date(Composition.this.createdDate);
            Date now = new Date();
            // The picker's max date blocks future days, but today combined with a later stored
            // time of day can still lie ahead. Example: stored time 23:00, clock at 10:15, picking
            // today gives 23:00 ahead of now, so the time is pulled back to 10:15.
            if (createdDate.getTime() > now.getTime()) {
                Calendar cal = new GregorianCalendar();
                cal.setTime(now);
                Calendar nowTime = new GregorianCalendar();
                // Builds the current hour, minute and second on the picked day; setTime then
                // copies only those three fields into createdDate.
                nowTime.set(year, mon, day, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
                setTime(new Date(nowTime.getTimeInMillis()));
            }

            // false plays the reset branch, which turns a highlighted date and time back to gray
            // and hides the reset button; it does nothing if they were not highlighted.
            animateDateTimeBox(false);
        }
    };
    /**
     * Sets hour and minute on the day already in createdDate, with seconds forced to 0, and
     * refuses a result later than now.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int min) {
            Calendar created = new GregorianCalendar();
            created.setTimeInMillis(Composition.this.createdDate);

            Calendar chosen = new GregorianCalendar();
            chosen.set(created.get(Calendar.YEAR), created.get(Calendar.MONTH), created.get(Calendar.DATE), hour, min, 0);

            Calendar now = new GregorianCalendar();
            // Example: at 09:40, choosing 11:00 on today's date is in the future, so the current
            // time is used and a toast says future times are not allowed; choosing 11:00 on an
            // earlier day is accepted as is.
            if (chosen.getTimeInMillis() > now.getTimeInMillis()) {
                setTime(new Date(now.getTimeInMillis()));
                UiNotificationUtil.showToast(Composition.this, R.string.st_not_allow_future);
            } else {
                setTime(new Date(chosen.getTimeInMillis()));
            }

            animateDateTimeBox(false);
        }
    };
    /**
     * One handler for the date box, the time box and the reset button, told apart by view id.
     */
    View.OnClickListener dateTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.composition_date_box:
                    // Show date picker
                    showDatePicker();
                    break;

                case R.id.composition_time_box:
                    // Show time picker
                    showTimePicker();
                    break;

                case R.id.composition_reset_datetime_btn:
                    // Revert to saved created date
                    Date savedDate;
                    // -1 means no photo time replaced the created date, so the reset falls back to
                    // the current time.
                    if (previousCreatedDate == -1) {
                        savedDate = new Date();
                    } else {
                        savedDate = new Date(previousCreatedDate);
                    }
                    // Date first, then time: setDate keeps the old time of day, and setTime then
                    // overwrites it, so both halves end up coming from savedDate.
                    setDate(savedDate);
                    setTime(savedDate);
                    animateDateTimeBox(false);
                    // Clearing the saved value makes a second reset without a new photo go to the
                    // current time.
                    previousCreatedDate = -1;
                    break;
            }
        }
    };
    /**
     * Opens the screen that collects the tapped attachment type; taps are ignored while the
     * progress bar shows a shared item being processed.
     */
    OnClickCompositionTypeSelectView typeSelectListener = new OnClickCompositionTypeSelectView() {

        @Override
        public void onClickCompositionTypeSelectView(AttachmentType type) {
            if (progressBar.getVisibility() == View.GONE) {
                Intent intent = null;

                // Only the photo picker is started for a result, because onActivityResult reads
                // the EXIF date and location it returns.
                if (type == AttachmentType.PHOTO) { // Camera(Photo)

                    // Launch internal selector
                    Intent i = new Intent(Composition.this, CameraSelector.class);
                    i.putExtra(EXTRA_ATTACHMENT_MEDIA_TYPE, AttachmentType.PHOTO.getFlag());
                    startActivityForResult(i, REQUEST_PHOTO_ATTACHMENT);
                    overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);

                } else {

                    if (type == AttachmentType.VIDEO) { // Video
                        intent = new Intent(Composition.this, CameraSelector.class);
                        intent.putExtra(EXTRA_ATTACHMENT_MEDIA_TYPE, AttachmentType.VIDEO.getFlag());

                    } else if (type == AttachmentType.MUSIC) { // Music
                        intent = new Intent(Composition.this, MediaSelector.class);
                        intent.putExtra(EXTRA_ATTACHMENT_MEDIA_TYPE, AttachmentType.MUSIC.getFlag());

                    } else if (type == AttachmentType.VOICE) { // Voice
                        intent = new Intent(Composition.this, VoiceRecorder.class);

                    } else if (type == AttachmentType.BOOK) { // Book
                        intent = new Intent(Composition.this, MediaSelector.class);
                        intent.putExtra(EXTRA_ATTACHMENT_MEDIA_TYPE, AttachmentType.BOOK.getFlag());

                    } else if (type == AttachmentType.PLACE) { // Place
                        intent = new Intent(Composition.this, LocationSelector.class);

                    } else if (type == AttachmentType.WEBLINK) { //Web Link
                        intent = new Intent(Composition.this, Weblink.class);

                    } else if (type == AttachmentType.MOVIE) {
                        intent = new Intent(Composition.this, MediaSelector.class);
                        intent.putExtra(EXTRA_ATTACHMENT_MEDIA_TYPE, AttachmentType.MOVIE.getFlag());
                    } else if (type == AttachmentType.EMOTICON) {
                        intent = new Intent(Composition.this, IconSelector.class);
                        intent.putExtra(EXTRA_ISEDITMODE_FLAG, isEditMode);
                    } else if (type == AttachmentType.TAG) {
                        intent = new Intent(Composition.this, TextTag.class);
                    }

                    // Launch external activity
                    if (intent != null) {
                        // No result is read back from these screens here; onResume refreshes
                        // typeSelector when this screen returns to the front.
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
                    }
                }
            }
        }
    };
    /**
     * On enter key released in contents, copy the first line to the title if no title is typed yet
     */
    View.OnKeyListener contentsKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

            // Acts on key release only, so one Enter press copies once; returning false below lets
            // the editor still insert the newline.
            if (keyCode == KeyEvent.KEYCODE_ENTER &&
                    keyEvent.getAction() == KeyEvent.ACTION_UP) {

                // hasContents here is the title flag: the first line is copied only while the
                // title is blank, so a typed title is never overwritten.
                if (!hasContents) {
                    copyContentsToTitle();
                }
            }

            return false;
        }
    };
    /**
     * Keeps the hasContents field in step with the title text; a title made only of whitespace
     * counts as empty.
     */
    TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null) {
                if (!editable.toString().trim().equals("")) {
                    hasContents = true;
                } else {
                    hasContents = false;
                }
            } else {
                hasContents = false;
            }
        }
    };
    /**
     * Runs when the application reports new weather; onCreate registers it only for new notes
     * whose weather was still unknown.
     */
    OnWeatherUpdatedListener weatherUpdateListener = new OnWeatherUpdatedListener() {
        @Override
        public void onWeatherUpdated() {

            // If weather is known and no weather icon tag is set yet
            if (FlavaCacheManager.getInstance(Composition.this).getWeatherFlag() != 0) {

                // The weather flag is ORed into the icon tags only when no weather icon tag is
                // present, so a weather icon the user already chose is kept.
                if (IconTagType.getWeatherIconTag(AttachmentManager.getInstance().getIconTags()) == null) {
                    AttachmentManager.getInstance().setIconTags(
                            AttachmentManager.getInstance().getIconTags()
                                    | FlavaCacheManager.getInstance(Composition.this).getWeatherFlag());
                    typeSelector.refresh();
                }
            }
        }
    };

    /**
     * Records one weather occurrence for a saved note. The first of SUNNY, CLOUDY, RAINY, SNOWY
     * and STORMY found in the note's icon tags, checked in that order, is passed to
     * FlavaCacheManager.addWeather. A note with none of them records nothing; a note with two
     * records only the earlier one in that order.
     */
    public static void addWeatherCount(Context context, FlavaNote note) {
        long flag = 0;

        if (IconTagType.isContainFlag(note.icon_tags, IconTagType.fromTag("SUNNY"))) {
            flag = IconTagType.fromTag("SUNNY").getFlag();

        } else if (IconTagType.isContainFlag(note.icon_tags, IconTagType.fromTag("CLOUDY"))) {
            flag = IconTagType.fromTag("CLOUDY").getFlag();

        } else if (IconTagType.isContainFlag(note.icon_tags, IconTagType.fromTag("RAINY"))) {
            flag = IconTagType.fromTag("RAINY").getFlag();

        } else if (IconTagType.isContainFlag(note.icon_tags, IconTagType.fromTag("SNOWY"))) {
            flag = IconTagType.fromTag("SNOWY").getFlag();

        } else if (IconTagType.isContainFlag(note.icon_tags, IconTagType.fromTag("STORMY"))) {
            flag = IconTagType.fromTag("STORMY").getFlag();
        }
        if (flag != 0)
            FlavaCacheManager.getInstance(context).addWeather(flag);
    }

    /**
     * Returns the first non-empty line of the text cut to 50 characters, or "" for null or empty
     * input. StringTokenizer skips leading and repeated newlines, so "\n\nHello\nWorld" gives
     * "Hello", and text made only of newlines has zero tokens and gives "". A 70-character first
     * line is cut to its first 50.
     */
    public static String cutTitle(String title) {

        String cuttedTitle = "";
        if (title != null && title.length() != 0) {

            StringTokenizer st = new StringTokenizer(title, "\n");

            if (st.countTokens() == 0) {
                cuttedTitle = "";
            } else {
                cuttedTitle = st.nextToken();
                if (cuttedTitle.length() == 0) {
                    cuttedTitle = "";

                } else {
                    int limit = 50;
                    if (cuttedTitle.length() > limit) {
                        cuttedTitle = cuttedTitle.substring(0, limit);
                    }
                }
            }

        } else {
            cuttedTitle = "";
        }

        return cuttedTitle;
    }

    /**
     * Returns the first 50 characters of contents, or contents itself when shorter; contents must
     * not be null. Example: a 120-character body gives its first 50 characters, and a 30-character
     * body is returned whole.
     */
    public static String getContentsExt(String contents) {
        String contentsExt = contents;
        int limit = 50;
        if (contentsExt.length() > limit) {
            contentsExt = contentsExt.substring(0, limit);
        }

        return contentsExt;
    }

    /**
     * Offers to restore a body draft that onPause stored in an earlier session; nothing is shown
     * when no draft is stored. The dialog cannot be dismissed by back or by an outside touch, so
     * the user must choose: confirm puts the draft into the body, and cancel drops it. Both
     * choices clear the stored draft unless keepTempSave is set.
     */
    private void showTempRestoreDialog() {
        final String tempContents = FlavaPreference.getInstance(this).getStringPref("flava_preference_temp_contents_save");
        if (tempContents != null && !tempContents.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.st_alert_title);
            builder.setMessage(R.string.composition_temp_contetns_save);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    contentsEditor.setText(tempContents);
                    clearTempSave();
                }
            });

            builder.setNegativeButton(R.string.st_confirm_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearTempSave();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Removes the stored draft by writing null to its preference. This is skipped when
     * keepTempSave is set, so opening an existing note or shared text does not erase a draft from
     * another session.
     */
    private void clearTempSave() {
        if (!keepTempSave) {
            FlavaPreference.getInstance(this).setStringPref("flava_preference_temp_contents_save", null);
        }
    }

    String processVideoUri(final Uri uri, ArrayList<CameraSelector.CameraItem> currentContainer) {
        if (uri == null) {
            return getString(R.string.st_err_unknown);

        } else {
            String filePath;
            if (uri.toString().contains("file://")) {
                filePath = uri.toString().replace("file://", "");
            } else {
                filePath = getVideoPathFromURI(uri);
            }

            if (filePath == null || isInAppDataDir(filePath)) {
                return getString(R.string.st_err_unknown);

            } else {
                File file = new File(filePath);

                // The message shows the file's size and the limit side by side, both formatted by
                // Util.sizeToFormattedStr.
                if (file.length() > 10485760L) {
                    Logger.p("too-big to-attach");
                    return getString(R.string.st_too_big_to_attach) + "\n" + Util.sizeToFormattedStr(file.length()) + " / "
                            + Util.sizeToFormattedStr(10485760L);

                } else {

                    // The copy goes into AppEnv.TEMP_PATH under a generated name; the source file
                    // stays where it is.
                    String fileName = FileNameGenerator.getVideoFileName(AttachmentType.VIDEO);
                    boolean isSuccessful = FileIO.doCopyFile(new File(filePath), AppEnv.TEMP_PATH + "/" + fileName);

                    if (!isSuccessful) {
                        return getString(R.string.st_err_unknown);

                    } else {
                        // ThumbnailUtils can return null for a video it cannot read; the item then
                        // has no thumbnail bitmap, although photoFile[1] still names the expected
                        // thumbnail file.
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);

                        String name = Util.spliteFileName(fileName)[1] + "s.jpg";
                        File thumbF = new File(AppEnv.TEMP_PATH + "/" + name);
                        CameraSelector.CameraItem cameraItem = new CameraSelector.CameraItem();

                        if (thumb != null) {
                            Bitmap scaledThumb = BitmapManager.getInstance().makeThumbnail(thumb, this);
                            cameraItem.thumbnail = scaledThumb;
                            // The scaled thumbnail is written at quality 80 in
                            // AppEnv.DEFAULT_IMAGE_FORMAT, through a stream that the FileIO of
                            // DeviceResourceManager opens by file name.
                            cameraItem.thumbnail.compress(
                                    AppEnv.DEFAULT_IMAGE_FORMAT,
                                    80,
                                    DeviceResourceManager.getInstance(this).getFileIO().getImageFOS(thumbF.getName()));
                        }

                        cameraItem.photoFile[1] = thumbF;
                        Logger.p("video thumbnail is exitst : " + cameraItem.photoFile[1].toURI()
                                + "/" + cameraItem.photoFile[1].exists());
                        cameraItem.videoFile = new File(AppEnv.TEMP_PATH + "/" + fileName);

                        currentContainer.add(cameraItem);

                        // The attachment takes the copied video's name from the camera item and
                        // the thumbnail's file name; addAttachment also receives the first item of
                        // the container.
                        Attachment attachedPhoto = new Attachment();
                        attachedPhoto.type = AttachmentType.VIDEO;
                        attachedPhoto.file = cameraItem.getVideo();
                        attachedPhoto.thumb = cameraItem.photoFile[1].getName();
                        AttachmentManager.getInstance().addAttachment(
                                attachedPhoto, currentContainer.get(0));

                        return null;
                    }
                }
            }
        }
    }

    /**
     * Discards every attachment held by the AttachmentManager singleton. It is called when the
     * screen is left by back and after a successful save, so the next composition starts empty.
     */
    void connectTapjoy() {

        // clear all data
        AttachmentManager.getInstance().clear();
    }

    /**
     * Tells whether a path lies in this app's private data directory. Both paths are resolved to
     * canonical form first, so ".." segments and symbolic links are followed. A path equal to the
     * directory, or starting with it plus a separator, matches; the separator keeps a sibling such
     * as <dataDir>x from matching. Null gives false, and an IOException gives true so that callers
     * reject the path.
     */
    private boolean isInAppDataDir(String filePath) {
        if (filePath == null) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = new File(filePath).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Shows the date in the date text and moves createdDate to that day, keeping the hour, minute
     * and second already in createdDate. Example: createdDate at 14:30:15 and a date three days
     * earlier give 14:30:15 three days earlier. Milliseconds come from the moment result was
     * created, since Calendar.set leaves that field alone.
     */
    void setDate(Date date) {

        dateText.setText(Util.getLocaleDate(date));
        Calendar chosenDate = new GregorianCalendar();
        chosenDate.setTime(date);

        Calendar origin = new GregorianCalendar();
        origin.setTimeInMillis(createdDate);

        Calendar result = new GregorianCalendar();
        result.set(chosenDate.get(Calendar.YEAR), chosenDate.get(Calendar.MONTH), chosenDate.get(Calendar.DAY_OF_MONTH),
                origin.get(Calendar.HOUR_OF_DAY), origin.get(Calendar.MINUTE), origin.get(Calendar.SECOND));

        createdDate = result.getTimeInMillis();
    }

    /**
     * Fills title and contents to match the chosen cover. For a text cover, or when
     * TimelineRowGenerator.isEmptyContent reports the note is not empty, only a blank title is
     * replaced, by the first body line. Otherwise both are replaced: photo, video and voice covers
     * take random resource strings from the attachment's type; music, book and movie use the
     * attachment's "title / author"; place and weblink use the attachment title. In each case
     * contents_ext is recomputed.
     */
    void fillNoteCover(FlavaNote note) {

        if (note.cover_type == NoteType.TEXT || !TimelineRowGenerator.isEmptyContent(note)) {

            if (note.title == null || note.title.trim().equals("")) {
                note.title = cutTitle(note.contents);
            }

        } else {

            if (note.cover_type == NoteType.PHOTO) {
                note.title = getString(note.photo.type.getRandomTitle());
                note.contents = getString(note.photo.type.getRandomContents());
                note.contents_ext = getContentsExt(note.contents);

            } else if (note.cover_type == NoteType.VIDEO) {
                note.title = getString(note.video.type.getRandomTitle());
                note.contents = getString(note.video.type.getRandomContents());
                note.contents_ext = getContentsExt(note.contents);

            } else if (note.cover_type == NoteType.VOICE) {
                note.title = getString(note.voice.type.getRandomTitle());
                note.contents = getString(note.voice.type.getRandomContents());
                note.contents_ext = getContentsExt(note.contents);

            } else if (note.cover_type == NoteType.MUSIC) {
                note.title = getString(note.music.type.getRandomTitle());
                note.contents = note.music.title + " / " + note.music.author;
                note.contents_ext = getContentsExt(note.contents);

            } else if (note.cover_type == NoteType.BOOK) {
                note.title = getString(note.book.type.getRandomTitle());
                note.contents = note.book.title + " / " + note.book.author;
                note.contents_ext = getContentsExt(note.contents);

            } else if (note.cover_type == NoteType.MOVIE) {
                note.title = getString(note.movie.type.getRandomTitle());
                note.contents = note.movie.title + " / " + note.movie.author;
                note.contents_ext = getContentsExt(note.contents);

            } else if (note.cover_type == NoteType.PLACE) {
                note.title = getString(note.place.type.getRandomTitle());
                note.contents = note.place.title;
                note.contents_ext = getContentsExt(note.contents);

            } else if (note.cover_type == NoteType.WEBLINK) {
                note.title = getString(note.weblink.type.getRandomTitle());
                note.contents = note.weblink.title;
                note.contents_ext = getContentsExt(note.contents);
            }
        }
    }

    /**
     * Copies the manager's icon tags, text tags and every non-null attachment onto note. Each
     * attachment ORs its type flag into attached_contents_flags and is stored in the field for its
     * type, so with two attachments of one type the later one wins. When isForCover is false the
     * media files are also copied by AttachmentManager, with editedNoteCopy as target in edit mode
     * and null for a new note. Place attachments are stored but have no file to copy.
     */
    void attachToNote(FlavaNote note, boolean isForCover) {

        AttachmentManager attachmentManager = AttachmentManager.getInstance();
        note.icon_tags = attachmentManager.getIconTags();
        note.text_tags = attachmentManager.getTag();
        ArrayList<Attachment> attachments = AttachmentManager.getInstance().getAttachments();

        for (Attachment attachment : attachments) {

            if (attachment == null)
                continue;

            note.attached_contents_flags |= attachment.type.getFlag();
            if (attachment.type == AttachmentType.PHOTO) {
                note.photo = attachment;

                if (!isForCover) {
                    attachmentManager.doCopyImageFile(isEditMode ? editedNoteCopy : null);
                }

            } else if (attachment.type == AttachmentType.VIDEO) {
                note.video = attachment;

                if (!isForCover) {
                    attachmentManager.doCopyVideoFile(isEditMode ? editedNoteCopy : null);
                }

            } else if (attachment.type == AttachmentType.BOOK) {
                note.book = attachment;

                if (!isForCover) {
                    attachmentManager.doCopyAttachmentThumbnailFile(isEditMode
                            ? editedNoteCopy : null, attachment);
                }

            } else if (attachment.type == AttachmentType.MOVIE) {
                note.movie = attachment;

                if (!isForCover) {
                    attachmentManager.doCopyAttachmentThumbnailFile(isEditMode
                            ? editedNoteCopy : null, attachment);
                }

            } else if (attachment.type == AttachmentType.MUSIC) {
                note.music = attachment;

                if (!isForCover) {
                    attachmentManager.doCopyAttachmentThumbnailFile(isEditMode
                            ? editedNoteCopy : null, attachment);
                }

            } else if (attachment.type == AttachmentType.VOICE) {
                note.voice = attachment;
                // note.voice is the same object the manager holds, so replacing its file with
                // Util.getFileName of it also changes the attachment that later readers of the
                // manager see.
                note.voice.file = Util.getFileName(note.voice.file);

                if (!isForCover) {
                    attachmentManager.doCopyAttachmentFile(isEditMode
                            ? editedNoteCopy : null, attachment);
                }

            } else if (attachment.type == AttachmentType.WEBLINK) {
                note.weblink = attachment;

                if (!isForCover) {
                    attachmentManager.doCopyAttachmentThumbnailFile(isEditMode
                            ? editedNoteCopy : null, attachment);
                }

            } else if (attachment.type == AttachmentType.PLACE) {
                note.place = attachment;

            }
        }
    }

    /**
     * Plays the date-line animation chain, with each stage started from the previous stage's end
     * listener. With true it highlights date and time in blue, shows the first photo thumbnail for
     * a while and then reveals the reset button. With false it runs only when the text is not
     * already gray, so a reset with nothing highlighted plays nothing; it turns the text gray,
     * hides the thumbnail box and hides the reset button.
     */
    void animateDateTimeBox(final boolean isFromCamera) {

        // Highlighting date box is only possible if requested from camera; otherwise it only resets a highlighted box
        if (isFromCamera || dateText.getCurrentTextColor() != Color.rgb(184, 184, 184)) {

            // Prepare animations
            Animation anim = AnimationUtils.loadAnimation(Composition.this, R.anim.anim_phototime_datebox_startscale);
            final Animation anim2 = AnimationUtils.loadAnimation(Composition.this, R.anim.anim_phototime_datebox_upscale);
            final Animation anim3 = AnimationUtils.loadAnimation(Composition.this, R.anim.anim_phototime_datebox_downscale);
            final Animation anim4 = AnimationUtils.loadAnimation(Composition.this, R.anim.anim_phototime_thumb_show);
            final Animation anim5 = AnimationUtils.loadAnimation(Composition.this, R.anim.anim_phototime_thumb_delay);
            final Animation anim6 = AnimationUtils.loadAnimation(Composition.this, R.anim.anim_phototime_thumb_hide);
            final Animation anim7 = AnimationUtils.loadAnimation(Composition.this, R.anim.anim_reset_datetime_btn_show);
            final Animation anim8 = AnimationUtils.loadAnimation(Composition.this, R.anim.anim_reset_datetime_btn_hide);
            // anim7 does not keep its end state; the button stays visible because anim6's listener
            // set its visibility before starting it.
            anim7.setFillAfter(false);

            // After start scale, scale date line up
            anim.setAnimationListener(new OnAnimationEnd(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.composition_date_line).startAnimation(anim2);
                }
            }));

            // Change color after up scale, then scale down
            anim2.setAnimationListener(new OnAnimationEnd(new Runnable() {
                @Override
                public void run() {

                    // If highlighting
                    if (isFromCamera) {
                        dateText.setTextColor(Color.rgb(70, 140, 250));
                        timeText.setTextColor(Color.rgb(70, 140, 250));
                    }

                    // else if this is just resetting
                    else {
                        dateText.setTextColor(Color.rgb(184, 184, 184));
                        timeText.setTextColor(Color.rgb(184, 184, 184));
                        findViewById(R.id.composition_phototime_thumb_box).setVisibility(View.INVISIBLE);
                        resetDateButton.startAnimation(anim8);
                    }

                    findViewById(R.id.composition_date_line).startAnimation(anim3);
                }
            }));

            // After down scale, show photo thumbnail if highlighting
            anim3.setAnimationListener(new OnAnimationEnd(new Runnable() {
                @Override
                public void run() {

                    // If highlighting
                    if (isFromCamera) {

                        // If camera item exist
                        if (AttachmentManager.getInstance().getAttachmentData(AttachmentType.PHOTO) != null
                                && ((ArrayList) AttachmentManager.getInstance().getAttachmentData(AttachmentType.PHOTO)).get(0) != null) {

                            // The retry count is cleared on success so the next highlight starts
                            // with a fresh budget.
                            thumbPulseCount = 0;
                            findViewById(R.id.composition_phototime_thumb_box).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.composition_phototime_thumb)).setImageBitmap(
                                    ((CameraSelector.CameraItem) ((ArrayList) AttachmentManager.getInstance()
                                            .getAttachmentData(AttachmentType.PHOTO)).get(0)).thumbnail);
                            findViewById(R.id.composition_phototime_thumb_box).startAnimation(anim4);
                        }

                        // If photo isn't attached yet
                        else {

                            // Loop until photo becomes exists or thumbPulseLimit becomes over
                            if (thumbPulseCount > thumbPulseLimit) {
                                thumbPulseCount = 0;
                            } else {
                                thumbPulseCount++;
                                navigationBar.postDelayed(this, 100);
                            }
                        }
                    }
                }
            }));

            // After thumbnail is shown, start delay animation
            anim4.setAnimationListener(new OnAnimationEnd(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.composition_phototime_thumb_box).startAnimation(anim5);
                }
            }));

            // Trigger animation6 after 2s
            anim5.setAnimationListener(new OnAnimationEnd(new Runnable() {
                @Override
                public void run() {
                    final Handler ha = new Handler();
                    // The delay animation plus this 2000 ms hold set how long the thumbnail stays
                    // before anim6 hides it.
                    ha.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.composition_phototime_thumb_box).startAnimation(anim6);
                        }
                    }, 2000);
                }
            }));

            // At the end of animation, hide thumbnail and show reset button
            anim6.setAnimationListener(new OnAnimationEnd(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.composition_phototime_thumb_box).setVisibility(View.INVISIBLE);
                    resetDateButton.setVisibility(View.VISIBLE);
                    resetDateButton.startAnimation(anim7);
                }
            }));

            // Hides the button for good once the reset branch's hide animation ends.
            anim8.setAnimationListener(new OnAnimationEnd(new Runnable() {
                @Override
                public void run() {
                    resetDateButton.setVisibility(View.INVISIBLE);
                }
            }));

            // Trigger animation
            findViewById(R.id.composition_date_line).startAnimation(anim);
        }
    }

    String processPhotoUri(Uri photo, ArrayList<CameraSelector.CameraItem> currentContainer)
            throws FileNotFoundException {
        if (photo == null) { // return error

            return getString(R.string.st_err_unknown);

        } else {
            GeoPoint geoPoint = null;
            Bitmap resized = null;
            Bitmap thumbnail = null;
            Date date = null;

            // Remove orphans
            System.gc();

            int rotationDegree = 0;
            int isSamsungGallery = 0;
            // The com.android.gallery3d provider is rewritten to the com.google.android.gallery3d
            // authority before opening; the com.sec.android.gallery3d provider is flagged so its
            // orientation is not queried.
            if (photo.toString().startsWith("content://com.android.gallery3d.provider")) {
                photo = Uri.parse(photo.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
            } else if (photo.toString().startsWith("content://com.sec.android.gallery3d")) {
                isSamsungGallery = 1;
            }

            if (photo.toString().startsWith("content://com.google.android.gallery3d")
                    || photo.toString().startsWith("content://com.sec.android.gallery3d")) {
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(photo);
                } catch (FileNotFoundException e) {
                    Logger.p("FileNotFoundException");
                }

                if (inputStream != null) {
                    // On the stream path, thumbnail holds the decoded full photo, not a small
                    // preview, and scaledResizeBitmap derives the stored size from it.
                    thumbnail = BitmapManager.decodeOrgPhotoStream(inputStream);

                    if (thumbnail == null) {
                        return getString(R.string.st_err_unknown);
                    }

                    resized = BitmapManager.getInstance().scaledResizeBitmap(thumbnail);

                    if (resized == null) {
                        return getString(R.string.st_err_unknown);
                    }
                    if (isSamsungGallery == 0) {
                        rotationDegree = BitmapManager.getOrientation(this, photo);
                        // -1 from getOrientation means no orientation was found, and it is treated
                        // as no rotation.
                        if (rotationDegree == -1)
                            rotationDegree = 0;
                    }
                }
            } else {
                String filePath;
                if (photo.toString().contains("file://")) {
                    filePath = photo.toString().replace("file://", "");
                } else {
                    filePath = getPathFromURI(photo);
                }

                if (SPenSDKUtils.isValidImagePath(filePath) && !isInAppDataDir(filePath)) {
                    thumbnail = BitmapManager.decodeOrgPhotoFromFile(filePath);

                    resized = BitmapManager.getInstance().scaledResizeBitmap(thumbnail);

                    if (resized == null) {
                        return getString(R.string.st_err_unknown);
                    }

                    //Get exif metadata
                    if (FlavaPreference.getInstance(this).isPhotoExifUse()) {
                        date = BitmapManager.getExifDateInfo(filePath);
                        geoPoint = BitmapManager.getExifLocationInfo(filePath);
                    }
                } else {
                    return getString(R.string.st_err_unknown);
                }
            }

            // Rotation is applied to the resized bitmap, so the thumbnail made from it below has
            // the same orientation.
            if (rotationDegree != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationDegree);
                resized = Bitmap.createBitmap(resized,
                        0,
                        0, resized.getWidth(),
                        resized.getHeight(), matrix, false);
            }

            String[] names = FileNameGenerator.getFileNames(AttachmentType.PHOTO);
            // names[0] is the resized photo's file and names[1] its thumbnail's; the photo is
            // written at quality 90 and the thumbnail at 80, and each finally block closes its
            // stream even when compress throws.
            FileOutputStream resizedOut = new FileOutputStream(AppEnv.TEMP_PATH + "/" + names[0]);
            try {
                resized.compress(
                        AppEnv.DEFAULT_IMAGE_FORMAT,
                        90,
                        resizedOut);
            } finally {
                try {
                    resizedOut.close();
                } catch (IOException e) {
                    Logger.p("IOException");
                }
            }

            CameraSelector.CameraItem cameraItem = new CameraSelector.CameraItem();
            cameraItem.thumbnail = BitmapManager.getInstance().makeThumbnail(resized, this);

            // Stored as width|height; for example, a 160 by 120 thumbnail gives "160|120".
            cameraItem.thumbnailSize = cameraItem.thumbnail.getWidth() + "|"
                    + cameraItem.thumbnail.getHeight();

            FileOutputStream thumbOut = DeviceResourceManager.getInstance(this).getFileIO().getImageFOS(names[1]);
            try {
                cameraItem.thumbnail.compress(
                        AppEnv.DEFAULT_IMAGE_FORMAT,
                        80,
                        thumbOut);
            } finally {
                try {
                    if (thumbOut != null) {
                        thumbOut.close();
                    }
                } catch (IOException e) {
                    Logger.p("IOException");
                }
            }

            cameraItem.photoFile[0] = new File(AppEnv.TEMP_PATH + "/" + names[0]);
            cameraItem.photoFile[1] = new File(AppEnv.TEMP_PATH + "/" + names[1]);
            cameraItem.time = date;
            cameraItem.geoPoint = geoPoint;

            currentContainer.add(cameraItem);

            Attachment attachedPhoto = new Attachment();
            attachedPhoto.type = AttachmentType.PHOTO;
            // file and thumb are computed from the whole of currentContainer, not just the new
            // item, and the container itself is passed to addAttachment.
            attachedPhoto.file = AttachmentManager.getInstance().getImageFileNames(currentContainer);
            attachedPhoto.thumb = AttachmentManager.getInstance().getImageFileNames(currentContainer, true);
            attachedPhoto.thumb_size = cameraItem.thumbnailSize;
            AttachmentManager.getInstance().addAttachment(attachedPhoto, currentContainer);

            // Only the resized bitmap is recycled; the thumbnail is kept in the camera item for
            // the cover dialog and the date-box preview.
            BitmapManager.recycleBitmap(resized);

            System.gc();
            return null;
        }
    }

    /**
     * Assembles a FlavaNote from the title bar, the body editor and createdDate, plus the current
     * attachments. In edit mode the pid and the stored location come from the loaded note; a new
     * note takes the current location from LocationProvider. modified_date is set to the moment of
     * building, and isForCover is passed on to attachToNote to decide whether attachment files are
     * copied.
     */
    FlavaNote buildNote(boolean isForCover) {
        FlavaNote note = new FlavaNote();

        note.title = navigationBar.getCenterEditText().getText().toString().trim();
        note.pid = isEditMode ? originalNote.pid : null;

        note.created_date = createdDate;
        note.modified_date = new Date().getTime();

        note.user_latitude = isEditMode ? editedNoteCopy.user_latitude
                : LocationProvider.getInstance(getApplicationContext()).getLocation().getLatitude();
        note.user_longitude = isEditMode ? editedNoteCopy.user_longitude
                : LocationProvider.getInstance(getApplicationContext()).getLocation().getLongitude();

        note.flags = SerendipityTheme.getFlags(this, createdDate);
        note.contents = contentsEditor.getText().toString().trim();
        note.contents_ext = getContentsExt(note.contents);
        attachToNote(note, isForCover);

        return note;
    }

    void handleSharedIntent() {

        if (getIntent().getExtras() != null) {

            // notNeedLock, inherited from FlavaActivity, is set whenever the intent has any
            // extras.
            notNeedLock = true;
            Logger.dumpExtra(getIntent().getExtras());

            // Get subject
            String subject = "";
            Object temp = getIntent().getExtras().get(Intent.EXTRA_SUBJECT);
            if (temp != null) {
                subject = temp.toString();
            }

            // Get text
            String text = "";
            temp = getIntent().getExtras().get(Intent.EXTRA_TEXT);
            if (temp != null) {
                text = temp.toString();
            }

            // Get single stream
            Uri streamUri = getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);

            // Get multiple stream
            ArrayList<Parcelable> streams = null;
            // EXTRA_STREAM holds either one Uri or a list; the list is read only when no single
            // Uri is present.
            if (streamUri == null) {
                streams = getIntent().getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
            }

            // If subject is valid -> set title text
            if (subject != null && !subject.trim().equals("")) {
                navigationBar.setCenterText(subject);
            }

            // If text data is valid
            if (text != null && !text.trim().equals("")) {
                // If weblink
                if ((text.startsWith("http://") || text.startsWith("https://")) && !text.contains("\n")) {
                    Intent intent = new Intent(this, Weblink.class);
                    intent.putExtra(EXTRA_WEBLINK_EXTERNAL_DATA, text);
                    startActivity(intent);

                    overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);

                    // Scroll to right
                    final Handler ha = new Handler();
                    // After 100 ms the type selector is scrolled to the far right, by the full
                    // width of its scroll content.
                    ha.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            typeSelector.getScroller().scrollTo(typeSelector.getScrollContent().getWidth(), 0);
                        }
                    }, 100);
                }
                // Else set edit text
                else {
                    contentsEditor.setText(text);
                }
            }

            if (getIntent().getType() != null) {
                // Runs only when the intent has a MIME type; the task uses that type to decide
                // whether the streams are photos or videos, or to ignore them.
                new SharedItemTask(this).execute(new SharedItemHolder(streamUri, getIntent(), streams));
            }
        }
    }

    /**
     * The mirror of setDate: it shows the time and replaces the hour, minute and second of
     * createdDate while keeping its year, month and day. Example: createdDate at 08:00:00 and a
     * chosen time of 21:45:10 on any day give 21:45:10 on the day already stored.
     */
    void setTime(Date date) {

        timeText.setText(Util.getLocaleTime(date));
        Calendar chosenTime = new GregorianCalendar();
        chosenTime.setTime(date);

        Calendar origin = new GregorianCalendar();
        origin.setTimeInMillis(createdDate);

        Calendar result = new GregorianCalendar();
        result.set(origin.get(Calendar.YEAR), origin.get(Calendar.MONTH), origin.get(Calendar.DAY_OF_MONTH),
                chosenTime.get(Calendar.HOUR_OF_DAY), chosenTime.get(Calendar.MINUTE), chosenTime.get(Calendar.SECOND));

        createdDate = result.getTimeInMillis();
    }

    /**
     * Opens a 12-hour time picker at the hour and minute of createdDate; timeSetListener applies
     * the result.
     */
    void showTimePicker() {
        Calendar createdDate = new GregorianCalendar();
        createdDate.setTimeInMillis(Composition.this.createdDate);
        new TimePickerDialog(Composition.this, timeSetListener, createdDate.get(Calendar.HOUR_OF_DAY),
                createdDate.get(Calendar.MINUTE), false).show();
    }

    /**
     * Opens a date picker at the day of createdDate, with the current moment as the latest
     * selectable date. getDatePicker and setMaxDate need API level 11, which the NewApi
     * suppression covers.
     */
    @SuppressLint("NewApi")
    void showDatePicker() {
        Calendar createdDate = new GregorianCalendar();
        createdDate.setTimeInMillis(Composition.this.createdDate);

        DatePickerDialog datePicker = new DatePickerDialog(Composition.this, dateSetListener, createdDate.get(Calendar.YEAR),
                createdDate.get(Calendar.MONTH), createdDate.get(Calendar.DAY_OF_MONTH));

        datePicker.getDatePicker().setMaxDate(
                new GregorianCalendar().getTimeInMillis());

        datePicker.show();
    }

    /**
     * Picks the cover before saving. No attachments saves with a text cover; exactly one saves
     * with the cover type NoteType.getCoverType maps from that attachment; two or more open the
     * cover dialog through CoverChooseTask. The count includes duplicates, so two photos also open
     * the dialog.
     */
    public void doChooseCoverType() {

        ArrayList<Attachment> attachments = AttachmentManager.getInstance().getAttachments();
        Logger.p("attachment SIZE : " + attachments.size());

        if (attachments.size() == 0) {
            new NoteSaveTask().execute(NoteType.TEXT);

        } else if (attachments.size() == 1) {
            new NoteSaveTask().execute(NoteType.getCoverType(attachments.get(0).type));

        } else {
            new CoverChooseTask().execute();
        }
    }

    /**
     * True when the body holds non-blank text; unlike the hasContents field, this looks at the
     * body editor.
     */
    boolean hasContents() {
        return contentsEditor.getText() != null
                && !contentsEditor.getText().toString().trim().equals("");
    }

    /**
     * True when the title bar's editor holds non-blank text.
     */
    boolean hasTitle() {
        return navigationBar.getCenterEditText().getText() != null
                && !navigationBar.getCenterEditText().getText().toString().trim().equals("");
    }

    /**
     * Restarts a sync that onCreate interrupted and marks the screen finished so onPause skips the
     * draft. The closing transition is applied right after super.finish().
     */
    @Override
    public void finish() {

        // If needed to re-sync after this activity destructed, start sync service
        if (needSyncAfterFinish)
            SyncManager.getIntance(this).sync();

        this.finished = true;
        super.finish();
        overridePendingTransition(R.anim.anim_compose_finish_in, R.anim.anim_compose_finish);
    }

    /**
     * Puts the first body line, cut to 50 characters by cutTitle, into the title; a blank body
     * leaves the title unchanged.
     */
    void copyContentsToTitle() {

        // Copy contents if contents is not empty
        if (!contentsEditor.getText().toString().trim().equals("")) {
            navigationBar.setCenterText(
                    cutTitle(contentsEditor.getText().toString()));
        }
    }

    /**
     * Resolves a content uri to a file path from the MediaStore image DATA column of the first
     * row; the cursor comes from managedQuery, so the activity manages its lifecycle.
     */
    public String getPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * The same lookup as getPathFromURI, using the MediaStore video DATA column.
     */
    public String getVideoPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Handles the photo picker's EXIF result. When EXIF use is on, a date other than -1 moves
     * createdDate to the photo time, keeping the old value for the reset button, and a location
     * with no place attached yet starts an address lookup. A result for request code 1233 that is
     * not RESULT_OK closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // If request from photo attachment and data is photo exif info
        if (requestCode == REQUEST_PHOTO_ATTACHMENT
                && resultCode == RESULT_OK
                && data != null) {
            // The serializable extra is keyed by PhotoExifInfo's simple class name; without it,
            // only the result-code handling below runs.
            if (data.getSerializableExtra(CameraSelector.PhotoExifInfo.class.getSimpleName()) != null) {

                // If Use exif setting is on
                if (FlavaPreference.getInstance(this).isPhotoExifUse()) {

                    // Get exif info
                    CameraSelector.PhotoExifInfo info = (CameraSelector.PhotoExifInfo) data.getSerializableExtra(
                            CameraSelector.PhotoExifInfo.class.getSimpleName());

                    // Set photo date
                    if (info.date != -1) {
                        // The old value must be saved before setDate and setTime overwrite
                        // createdDate.
                        previousCreatedDate = createdDate;
                        Date date = new Date(info.date);
                        // Both calls are needed, because setDate alone would keep the old time of
                        // day.
                        setDate(date);
                        setTime(date);

                        UiNotificationUtil.showToast(this, R.string.st_warning_phototime);
                        animateDateTimeBox(true);
                    }

                    // If place attachment is empty, try to get address
                    if (info.latitude != -1 && info.longitude != -1 &&
                            !AttachmentManager.getInstance().isConatainInAttachmentData(AttachmentType.PLACE)) {

                        // The lookup runs only when no place is attached yet, so a place the user
                        // picked is not replaced.
                        addressTask = new AddressLookupTask();
                        addressTask.execute(new GeoPoint(info.latitude, info.longitude));
                    }
                }
            }
        }

        // Other request codes with a non-OK result are ignored.
        if (resultCode != RESULT_OK) {
            if (requestCode == 1233) {
                finish();
            }
        }
    }

    /**
     * Ignored while the progress bar shows shared content being processed. With no attachment,
     * title or body the screen closes at once; otherwise a dialog asks before discarding. Both
     * exits drop the stored draft unless keepTempSave is set, clear the attachment manager, and
     * log a cancel event for new notes only.
     */
    @Override
    public void onBackPressed() {

        // If not saving
        if (progressBar.getVisibility() == View.GONE) {

            // If no data is attached, just close this
            if (AttachmentManager.getInstance().getAttachments().size() == 0
                    && navigationBar.getCenterEditText().getText().toString().trim().equals("")
                    && !hasContents()) {
                if (!isEditMode)
                    FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_Cancel.toString());

                clearTempSave();
                connectTapjoy();
                finish();
            }
            // If there is any data typed, generate alert
            else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.st_alert_title);
                alert.setMessage(R.string.st_warning_exit_with_not_saved_note);
                alert.setCancelable(true);
                alert.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!isEditMode)
                            FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_Cancel.toString());

                        clearTempSave();
                        connectTapjoy();
                        finish();
                    }
                });
                // Cancel only closes the dialog and keeps everything typed and attached.
                alert.setNegativeButton(R.string.st_confirm_cancel, null);

                AlertDialog dialog = alert.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }

    /**
     * Click right menu (DONE, Accept)
     */
    @Override
    public void onCLickRightButton() {

        // The progress-bar check blocks saving while a shared item is still being processed;
        // isSaving blocks a second save while the delayed cover choice or save task runs.
        if (progressBar.getVisibility() == View.GONE && !isSaving) {

            isSaving = true;

            // If contents are empty and there is no attachment or a title is typed, notify!
            if (!hasContents() && (AttachmentManager.getInstance().getAttachments().size() == 0
                    || !navigationBar.getCenterEditText().getText().toString().trim().equals(""))) {
                // Reached when the body is blank and either nothing is attached or a title is
                // typed. A blank body with a photo attached and a blank title skips this branch
                // and goes on to save.
                UiNotificationUtil.showToast(this, R.string.st_composition_empty_contents);
                isSaving = false;
            }

            // Else save note
            else {

                // If title not typed yet
                if (!hasContents) {
                    // The hasContents field is the title flag here, so a blank title receives the
                    // first body line.
                    copyContentsToTitle();
                }

                // Hide keyboard and do save this note with cover
                DeviceResourceManager.getInstance(this).hideKeyboard(
                        navigationBar);
                // The cover choice starts 100 ms after the keyboard is asked to hide.
                final Handler ha = new Handler();
                ha.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doChooseCoverType();
                    }
                }, 100);
            }
        }
    }

    /**
     * Order matters here. The walkthrough check may leave before any view exists. createdDate is
     * settled from the intent, then from the edit-mode note, then from saved state, before setDate
     * and setTime display it. The body is filled before hasContents() decides between the restore
     * dialog and keepTempSave.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two branches differ only in the walkthrough condition. With KEY_OLD_USER_CHK stored,
        // an offline user who passed the walkthrough is sent to WalkThroughSignPage; without that
        // key, an offline user who has not passed it is sent there.
        if (FlavaPreference.getInstance(this).isContainKey("KEY_OLD_USER_CHK")) {
            if (FlavaCacheManager.getInstance(this).isPassedWalkThrough())
                if (!FlavaAccountManager.getInstance(this).isOnline()) {
                    Intent walkThroughSignInIntent = new Intent(this, WalkThroughSignPage.class);
                    startActivity(walkThroughSignInIntent);
                    finish();
                    return;
                }
        } else {
            if (!FlavaCacheManager.getInstance(this).isPassedWalkThrough())
                if (!FlavaAccountManager.getInstance(this).isOnline()) {
                    Intent walkThroughSignInIntent = new Intent(this, WalkThroughSignPage.class);
                    startActivity(walkThroughSignInIntent);
                    finish();
                    return;
                }
        }
        // If sync thread is running now
        if (SyncManager.getIntance(Composition.this).isNowSynchronizing()) {
            this.needSyncAfterFinish = true;
            SyncManager.getIntance(Composition.this).interruptSync();
        }

        setContentView(R.layout.act_composition);
        createdDate = getIntent().getLongExtra(EXTRA_INPUT_DATE, -1);
        if (createdDate == -1) {
            createdDate = System.currentTimeMillis();
        }

        int idx = getIntent().getIntExtra(EXTRA_FLAVA_NOTE, -1);

        if (idx != -1) {
            originalNote = DBHandler.getInstance(this).getNote(idx);

            if (originalNote == null) {
                // The requested note is not in the database, so the screen closes before any view
                // is set up.
                finish();
                return;

            } else {
                editedNoteCopy = new FlavaNote(originalNote);
                isEditMode = true;
                // In edit mode the note's own created date replaces any EXTRA_INPUT_DATE value.
                createdDate = (editedNoteCopy.created_date);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.composition_progress);

        // Init date & time view and listener
        dateText = ((FlavaTextView) findViewById(R.id.composition_date));
        findViewById(R.id.composition_date_box).setOnClickListener(dateTimeClickListener);
        timeText = ((FlavaTextView) findViewById(R.id.composition_time));
        findViewById(R.id.composition_time_box).setOnClickListener(dateTimeClickListener);

        // Init reset date button
        resetDateButton = (Button) findViewById(R.id.composition_reset_datetime_btn);
        resetDateButton.setOnClickListener(dateTimeClickListener);

        // After recreation, the saved created date and previous date take precedence over both the
        // intent and the stored note.
        if (savedInstanceState != null) {
            createdDate =
                    savedInstanceState.getLong(createDateStateKey, System.currentTimeMillis());
            previousCreatedDate =
                    savedInstanceState.getLong(createDateTempStateKey, -1);
        }

        Date note_date = new Date(createdDate);

        // Passing the same date to both calls leaves createdDate unchanged and fills the two text
        // views.
        setDate(note_date);
        setTime(note_date);

        typeSelector = (AttachmentTypeSelectView) findViewById(R.id.composition_type_selectview);
        typeSelector.setOnClickCompositionTypeSelectView(typeSelectListener);
        if (AttachmentManager.getInstance().getTypeSelector() != null) {
            AttachmentManager.getInstance().setTypeSelector(typeSelector);
        }

        contentsEditor = (EditText) findViewById(R.id.composition_contents);
        contentsEditor.setOnKeyListener(contentsKeyListener);
        // setFilters replaces the editor's whole filter array, so only this effectively unbounded
        // length filter remains.
        contentsEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});

        // Limit contents length unless the text limit is purchased
        contentsEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Saved before every change so afterTextChanged can revert it.
                previousContents = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.e("contentsEditor length : " + s.length());
                if (!StoreHelper.isPurchasedTextLimit(Composition.this)) {
                    Logger.e("not purchase contents");
                    // Example: pasting 300 characters into a 3900-character body gives 4200, over
                    // 4000, so the body reverts to the 3900 characters, the cursor moves to the
                    // end and the purchase dialog opens. setText re-enters this watcher with the
                    // old text.
                    if (s.length() > 4000) {
                        contentsEditor.setText(previousContents);
                        contentsEditor.setSelection(contentsEditor.getText().length());
                        StoreHelper.purchaseFeatureDialog(Composition.this, getString(R.string.st_purchase_contents_limit));
                    }
                }
            }
        });

        navigationBar = (NavigationBarView) findViewById(R.id.nevi);
        // The activity handles navigation bar clicks itself, including onCLickRightButton for
        // saving.
        navigationBar.setOnClickNevigationBar(this);
        // titleWatcher keeps the hasContents field in step with the title.
        navigationBar.getCenterEditText().addTextChangedListener(titleWatcher);
        navigationBar.getCenterEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter in the title moves focus to the body; returning false leaves the key to
                // normal handling.
                if (i == KeyEvent.KEYCODE_ENTER &&
                        keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    contentsEditor.requestFocus();
                }
                return false;
            }
        });

        //if edit mode
        if (isEditMode) {

            // If first init
            if (savedInstanceState == null) {
                // Loaded only on first creation; on recreation the title and body come back from
                // the bundle instead, and the attachment manager is not reloaded.
                new AttachmentLoadTask().execute();
            }
            // If re-init
            else {
                // getString with a default value needs API 12
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    navigationBar.setCenterText(savedInstanceState.getString(titleStateKey));
                    contentsEditor.setText(savedInstanceState.getString(contentsStateKey));
                }
                else {
                    navigationBar.setCenterText(savedInstanceState.getString(titleStateKey, ""));
                    contentsEditor.setText(savedInstanceState.getString(contentsStateKey, ""));
                }
            }
        } else {

            // If weather status is already known
            if (FlavaCacheManager.getInstance(this).getWeatherFlag() != 0) {
                AttachmentManager.getInstance().setIconTags(
                        AttachmentManager.getInstance().getIconTags()
                                | FlavaCacheManager.getInstance(this).getWeatherFlag());
            } else {
                flavaApplication.addOnWeatherUpdated(weatherUpdateListener);
            }

            // If first init
            if (savedInstanceState == null) {
                handleSharedIntent();
            }
        }
        // In edit mode the body is already set here, since AsyncTask runs onPreExecute
        // synchronously inside execute(). An existing note with a body therefore never offers a
        // draft restore, and it sets keepTempSave.
        if (!hasContents()) {
            showTempRestoreDialog();

        } else {
            keepTempSave = true;
        }

        FlurryAgent.logEvent(Types.FlurryAction.WriteView_PV.toString());
    }

    /**
     * Unregisters the weather listener; removal is also attempted in edit mode, where the listener
     * was never added.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flavaApplication.removeOnWeatherUpdated(weatherUpdateListener);
    }

    /**
     * Only logs the extras; getIntent() still returns the intent the activity was started with,
     * because the new intent is not stored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.dumpExtra(getIntent().getExtras());
    }

    /**
     * Cancels an address lookup in progress. For a screen that is still open and not marked
     * keepTempSave, it stores the trimmed body as a draft that a later onCreate offers to restore.
     * Only the body is saved; title, date and attachments are not.
     */
    @Override
    protected void onPause() {

        // Cancel address lookup task
        if (addressTask != null) {
            addressTask.cancel(true);
            addressTask = null;
        }

        // If note is not saved yet, make temp save
        if (!keepTempSave) {
            // finish() sets finished before the pause that follows it, so a note that was just
            // saved or discarded is not stored as a draft.
            if (hasContents() && !this.finished) {
                String saveText = contentsEditor.getText().toString().trim();
                FlavaPreference.getInstance(this).setStringPref("flava_preference_temp_contents_save", saveText);
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // The media controller is reinitialised and AttachmentManager's temporary data is cleared
        // each time the screen returns to the front.
        super.onResume();

        FlavaMediaController.getInstance().init();

        // Clear temporary data for cleaing short-term residuals
        AttachmentManager.getInstance().clearTemporaryData();
        // Shows attachments that another screen added while this one was in the background.
        typeSelector.refresh();

        // Automatically show keyboard
        contentsEditor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The keyboard is opened 100 ms after resuming, and only in portrait orientation.
                if (flavaApplication.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    DeviceResourceManager.getInstance(Composition.this).showKeyboard(contentsEditor);
                }
            }
        }, 100);
    }

    /**
     * Saves both dates and the trimmed title and body; blank text is stored as "".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(createDateStateKey, createdDate);
        outState.putLong(createDateTempStateKey, previousCreatedDate);


        String title = hasTitle() ? navigationBar.getCenterEditText().getText().toString().trim() : "";
        String contents = hasContents() ? contentsEditor.getText().toString().trim() : "";

        outState.putString(titleStateKey, title);
        outState.putString(contentsStateKey, contents);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the editors from the loaded note on the UI thread, loads its attachments into
     * AttachmentManager in the background, then refreshes the type selector. It is started only in
     * edit mode on first creation.
     */
    class AttachmentLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            navigationBar.setCenterText(originalNote.title);
            contentsEditor.setText(originalNote.contents);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AttachmentManager.getInstance().getAttachmentsFromNote(originalNote);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Refreshes the type selector so the loaded attachments appear.
            typeSelector.refresh();
        }
    }

    /**
     * AsyncTask For Note Saving
     */

    class NoteSaveTask extends AsyncTask<NoteType, Void, Boolean> {
        /**
         * Kept from doInBackground so onPostExecute can count the weather of the note that was
         * saved.
         */
        FlavaNote note;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show progress dialog
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(NoteType... noteTypes) {

            // Building with false copies attachment files through attachToNote before the cover
            // fields are filled.
            note = buildNote(false);
            note.cover_type = (noteTypes[0]);
            fillNoteCover(note);

            // insertNote receives the edit flag and the existing idx, or -1 for a new note; a
            // returned -1 counts as failure.
            return DBHandler.getInstance(Composition.this).insertNote(note, isEditMode,
                    (isEditMode) ? editedNoteCopy.idx : -1) != -1;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The progress dialog is hidden before either outcome is handled.
            hideProgressDialog();

            if (result) {

                // Clear temp note
                clearTempSave();

                // Count write times for review
                int count = FlavaPreference.getInstance(Composition.this)
                        .getIntPref(Types.ReviewPopupType.KEY_WRITE_NOTE.toString());

                // -1 in the write counter means counting has stopped, so it stays at -1; any other
                // value grows by one, for example 2 becomes 3.
                if (count != -1) {
                    FlavaPreference.getInstance(Composition.this)
                            .setIntPref(Types.ReviewPopupType.KEY_WRITE_NOTE.toString(), ++count);
                }

                // Show toast
                UiNotificationUtil.showToast(Composition.this, R.string.st_success_to_write);

                // The event is thrown 300 ms later, after the finish() call below has already run;
                // a new note uses DBHandler's latest index as its idx.
                final Handler ha = new Handler();
                ha.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // If edit mode
                        if (isEditMode) {
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put(Types.FlavaEventParam.IDX.getName(), "" + editedNoteCopy.idx);
                            UpdateAction.throwEvent(Composition.this, Types.FlavaEvent.EDIT_NOTE, param);
                        }

                        // If create mode
                        else {
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put(Types.FlavaEventParam.IDX.getName(), ""
                                    + DBHandler.getInstance(Composition.this).getLastestIndex());
                            UpdateAction.throwEvent(Composition.this, Types.FlavaEvent.NEW_NOTE, param);
                        }
                    }
                }, 300);

                if (isEditMode)
                    FlurryAgent.logEvent(Types.FlurryAction.DetailView_Action_Modify.toString());
                else
                    FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_Save.toString());

                // Add weather count
                addWeatherCount(Composition.this, note);

                // Attachments are cleared only after addWeatherCount, which reads the saved note's
                // icon tags rather than the manager.
                connectTapjoy();
                finish();

            } else {

                // Show toast for error
                UiNotificationUtil.showToast(Composition.this, R.string.st_fail_to_write);
            }

            // Reset on both outcomes, so a failed save can be tried again.
            isSaving = false;
        }
    }

    /**
     * Carries the result of CoverChooseTask's background work to the dialog: the preview note, one
     * thumbnail per attachment type, and the types in display order.
     */
    class CoverData {
        public FlavaNote note;
        public HashMap<AttachmentType, Bitmap> thumbnails;
        public Vector<AttachmentType> types;

        public CoverData(FlavaNote note, HashMap<AttachmentType, Bitmap> thumbnails, Vector<AttachmentType> types) {
            this.note = note;
            this.thumbnails = thumbnails;
            this.types = types;
        }
    }

// Note Save Task End ----------------------------------------------------------------

    /**
     * AsyncTask for building Cover
     */

    class CoverChooseTask extends AsyncTask<Void, Void, CoverData> {

        /**
         * Orders types by their order field, ascending; orders 3 and 1 give 3 - 1 = 2, so the type
         * with order 1 is listed first.
         */
        Comparator<AttachmentType> typeComparator = new Comparator<AttachmentType>() {
            public int compareTypes(AttachmentType o1, AttachmentType o2) {
                return o1.order - o2.order;
            }

            @Override
            public int compare(AttachmentType o1, AttachmentType o2) {
                return compareTypes(o1, o2);
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CoverData doInBackground(Void... voids) {

            // Built with true, so no files are copied while the user is still choosing a cover.
            FlavaNote note = buildNote(true);
            ArrayList<Attachment> attachments = AttachmentManager.getInstance().getAttachments();

            Vector<AttachmentType> coverTypes = new Vector<AttachmentType>();
            HashMap<AttachmentType, Bitmap> thumbnails = new HashMap<AttachmentType, Bitmap>();

            for (int i = 0; i < attachments.size(); i++) {
                // Each type appears once however many attachments share it, so its thumbnail is
                // looked up once.
                if (!coverTypes.contains(attachments.get(i).type)) {
                    coverTypes.add(attachments.get(i).type);
                    putCoverThumbnail(thumbnails, attachments.get(i).type, note);
                }
            }

            // Sort cover with order as ascending
            Collections.sort(coverTypes, typeComparator);

            return new CoverData(note, thumbnails, coverTypes);
        }

        /**
         * Stores the preview bitmap for one type. Photo uses the thumbnail of the first camera
         * item in the photo data list. Video reads the video data as a single camera item and
         * falls back to the video type's background resource when it has no thumbnail. Other types
         * ask BitmapManager by the note's thumbnail name, first through getDumbThumbnail and then
         * getNoteDetailThumbnail; the stored value may still be null.
         */
        void putCoverThumbnail(HashMap<AttachmentType, Bitmap> list, AttachmentType type, FlavaNote note) {

            if (type == AttachmentType.PHOTO || type == AttachmentType.VIDEO) {
                Iterator<Attachment> iterator = AttachmentManager.getInstance().getAttachments().iterator();

                // Find matching attachment
                while (iterator.hasNext()) {

                    Attachment item = iterator.next();
                    if (item.type == type) {

                        // If photo item
                        if (item.type == AttachmentType.PHOTO) {
                            list.put(type,
                                    ((CameraSelector.CameraItem) ((ArrayList) AttachmentManager.getInstance()
                                            .getAttachmentData(AttachmentType.PHOTO)).get(0)).thumbnail);
                        }

                        // If video item
                        else {
                            CameraSelector.CameraItem vitem = (CameraSelector.CameraItem) AttachmentManager.getInstance()
                                    .getAttachmentData(AttachmentType.VIDEO);
                            Bitmap thumbnail = vitem.thumbnail;
                            if (thumbnail == null) {
                                AttachmentType videoType = AttachmentType.fromTag(NoteType.VIDEO.getName());
                                thumbnail = BitmapManager.decodeFromResource(getResources(), videoType.getBackground());
                            }
                            list.put(type, thumbnail);
                        }
                        // Only the first attachment of the type is used.
                        break;
                    }
                }
            } else {

                Bitmap image = BitmapManager.getInstance().getDumbThumbnail(note.getThumbnail(type));
                if (image == null) {
                    image = BitmapManager.getInstance().getNoteDetailThumbnail(note.getThumbnail(type));
                }
                list.put(type, image);
            }
        }

        @Override
        protected void onPostExecute(final CoverData coverData) {

            // The dialog gets the live title and body text, not the trimmed copies held in the
            // note.
            final ChooseCoverDialog dialog = new ChooseCoverDialog(Composition.this,
                    coverData.note,
                    coverData.types,
                    coverData.thumbnails,
                    navigationBar.getCenterEditText().getText().toString(),
                    contentsEditor.getText().toString(),
                    getWindow().getDecorView());

            dialog.setOnListDialogClick(new OnListDialogItemClick() {
                @Override
                public void onListDialogItemClick(Object _value, int pos) {

                    // Close dialog
                    dialog.dismiss();

                    // If value is null, make text cover
                    if (_value == null) {
                        // A null choice saves with a text cover; any other value is taken as the
                        // NoteType to save with.
                        new NoteSaveTask().execute(NoteType.TEXT);
                    }

                    // Else make note
                    else {
                        new NoteSaveTask().execute((NoteType) _value);
                    }
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling the dialog re-enables the save button; choosing an item leaves
                    // isSaving set until NoteSaveTask ends.
                    isSaving = false;
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            dialog.show();
        }
    }
// Cover Choose Task end ----------------------------------------------------------------------------

    /**
     * Shared item handle task
     */
    class SharedItemHolder {

        /**
         * streamUri is a single shared stream; streams is read only when streamUri is null and may
         * be null too; intent supplies the MIME type.
         */
        public Uri streamUri;
        public Intent intent;
        public ArrayList<Parcelable> streams;

        public SharedItemHolder(Uri streamUri, Intent intent, ArrayList<Parcelable> streams) {
            this.streamUri = streamUri;
            this.intent = intent;
            this.streams = streams;
        }
    }

// Task for foregrounding shared item -----------------------------------------------------------------------------------------

    class SharedItemTask extends AsyncTask<SharedItemHolder, Void, String> {

        /**
         * This activity, used for the EXIF preference and toasts from both the background part and
         * the UI-thread part.
         */
        private Context context = null;

        public SharedItemTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The visible progress bar is what blocks the type selector, the back key and saving
            // until the task ends.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(SharedItemHolder... datas) {

            String errorMsg = null;

            SharedItemHolder data = datas[0];

            try {

                // If media type belongs to PHOTO
                if (data.intent.getType().contains("image/")) {
                    final ArrayList<CameraSelector.CameraItem> items = new ArrayList<CameraSelector.CameraItem>();

                    // Handle single photo
                    if (data.streamUri != null) {
                        errorMsg = processPhotoUri(data.streamUri, items);
                        if (errorMsg != null) {
                            return errorMsg;
                        }
                    }

                    // Handle multiple photo
                    else if (data.streams != null) {
                        int index = 0;
                        Iterator<Parcelable> iterator = data.streams.iterator();

                        while (iterator.hasNext()) {
                            errorMsg = processPhotoUri((Uri) iterator.next(), items);
                            if (errorMsg != null) {
                                return errorMsg;
                            }

                            index++;
                            // At most five photos are taken from a multiple share; with seven
                            // streams, the last two are ignored. An error in any of them stops the
                            // task with that error's message.
                            if (index == 5) {
                                break;
                            }
                        }
                    }

                    // Load exif data
                    if (items.size() > 0 && FlavaPreference.getInstance(context).isPhotoExifUse()) {

                        Composition.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CameraSelector.PhotoExifInfo photoExifInfo = new CameraSelector.PhotoExifInfo();
                                // -1 marks an absent date or coordinate, the same convention
                                // onActivityResult checks.
                                photoExifInfo.date =
                                        items.get(0).time != null ? items.get(0).time.getTime() : -1;
                                photoExifInfo.latitude =
                                        items.get(0).geoPoint != null ? items.get(0).geoPoint.getLatitudeE6() : -1;
                                photoExifInfo.longitude =
                                        items.get(0).geoPoint != null ? items.get(0).geoPoint.getLongitudeE6() : -1;

                                // If date exist
                                if (photoExifInfo.date != -1) {
                                    previousCreatedDate = createdDate;
                                    Date date = new Date(photoExifInfo.date);
                                    setDate(date);
                                    setTime(date);

                                    UiNotificationUtil.showToast(context, R.string.st_warning_phototime);
                                    animateDateTimeBox(true);
                                }

                                // If place attachment is empty, try to get address
                                if (photoExifInfo.latitude != -1 && photoExifInfo.longitude != -1 &&
                                        !AttachmentManager.getInstance().isConatainInAttachmentData(AttachmentType.PLACE)) {

                                    addressTask = new AddressLookupTask();
                                    addressTask.execute(new GeoPoint(photoExifInfo.latitude, photoExifInfo.longitude));
                                }
                            }
                        });
                    }
                }

                // media type belongs to VIDEO
                else if (data.intent.getType().contains("video/")) {
                    ArrayList<CameraSelector.CameraItem> items = new ArrayList<CameraSelector.CameraItem>();

                    // Handle single video stream
                    if (data.streamUri != null) {
                        errorMsg = processVideoUri(data.streamUri, items);
                    }

                    // Handle first of multiple streams
                    else if (data.streams != null) {
                        // Only the first of several shared videos is processed.
                        errorMsg = processVideoUri((Uri) data.streams.get(0), items);
                    }
                    if (errorMsg != null) {
                        return errorMsg;
                    }
                } else {
                    // Other MIME types add nothing and end as success, which only hides the
                    // progress bar.
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a stream that cannot be cast to Uri, becomes the
                // unsupported-format message.
                errorMsg = getString(R.string.st_err_not_supported_format);
            }

            return errorMsg;
        }

        @Override
        protected void onPostExecute(String err) {
            super.onPostExecute(err);

            // If no error, continue operation
            if (err == null) {
                // On success the new attachments are shown and the progress bar is hidden, which
                // unlocks the screen.
                typeSelector.refresh();
                progressBar.setVisibility(View.GONE);
            }
            // else notify error and terminate activity
            else {
                // An error message is shown as a long toast, and the screen closes.
                UiNotificationUtil.showToast(Composition.this, err, Toast.LENGTH_LONG);
                finish();
            }
        }
    }

// Shared Item task END -----------------------------------------------------------------------------

    /**
     * AsyncTask for place search via address lookup
     */
    class AddressLookupTask extends AsyncTask<GeoPoint, Void, String> {

        /**
         * Reverse-geocodes a photo's location and adds the result as a place attachment. location
         * is kept from doInBackground so onPostExecute can build the place and its fallback title.
         */
        GeoPoint location = null;

        @Override
        protected String doInBackground(GeoPoint... geoPoints) {

            String address = null;

            Logger.p("try to get address in background ");
            location = geoPoints[0];

            try {
                // Any exception from the lookup is printed and leaves address null.
                address = GoogleApi.getInstance(Composition.this).getAddress(location);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return address;
        }

        @Override
        protected void onPostExecute(String address) {
            super.onPostExecute(address);

            Logger.p("background address : " + address);

            // Without an address, the title is the coordinates in degrees; GeoPoint stores
            // millionths of a degree, so 37500000 / 1E6 gives 37.5, and the title reads like "37.5
            // / 127.0".
            if (address == null)
                address = (location.getLatitudeE6() / 1E6) + " / " + (location.getLongitudeE6() / 1E6);

            Attachment attachedPlace = new Attachment();
            attachedPlace.type = AttachmentType.PLACE;
            attachedPlace.latitude = String.valueOf((location.getLatitudeE6() / 1E6));
            attachedPlace.longitude = String.valueOf((location.getLongitudeE6() / 1E6));
            attachedPlace.title = address;

            LocationSelector.PlaceData data =
                    new LocationSelector.PlaceData(location, address, null);

            // The place is added together with a LocationSelector.PlaceData built from the same
            // point and address.
            AttachmentManager.getInstance().addAttachment(attachedPlace, data);

            typeSelector.refresh();
            // Clearing the field means onPause has no finished task to cancel.
            addressTask = null;
        }
    }
}
