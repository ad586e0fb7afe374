/*
 * Lets the signed-in user fill in their profile: a nickname and a photo, plus a birthday and a
 * gender that can each be picked only while the stored user has none. onCreate loads the current
 * User into the views. The pickers and the text watcher write into mBirthdayString, mGenderType
 * and mProfileImageUri, and updateDoneButton re-checks the done button after each change. Pressing
 * done calls requestUpdateProfile, which copies the fields onto the shared User, sends them, and
 * then uploads a resized photo if one was chosen. The screen ends with RESULT_OK after a saved
 * update, or with RESULT_CANCELED from the close button.
 */
package com.quavotor.metime.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.common.dialog.DialogBirthInfo;
import com.quavotor.metime.common.dialog.DialogBirthInfoListener;
import com.quavotor.metime.common.dialog.DialogGender;
import com.quavotor.metime.common.utils.AuilUtil;
import com.quavotor.metime.common.utils.ImageResize;
import com.quavotor.metime.common.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.braremex.flava.R;

public class AccountProfileActivity extends BaseActivity implements View.OnClickListener, TextWatcher, RippleView.OnRippleCompleteListener {

    /**
     * Taken from UserService when the activity is created; requestUpdateProfile edits this same
     * object in place and puts the old values back if the server call fails.
     */
    private User mUser = UserService.getCurrentUser();
    private CircleImageView mProfileImageView;
    private EditText mNicknameEditText;
    private TextView mBirthdayTextView;
    private TextView mGenderTextView;

    private Button mDoneButton;
    /**
     * Holds "FEMALE", "MALE" or "OTHER" once known; requestUpdateProfile refuses to send while it
     * is empty.
     */
    private String mGenderType;
    /**
     * The birthday as eight digits in yyyyMMdd form, for example "19900315". It is set from the
     * stored user or from the date picker, and parsed back to an int on save.
     */
    private String mBirthdayString;

    /**
     * Content URI of the photo picked from the gallery; while it stays null, no photo upload
     * happens.
     */
    private Uri mProfileImageUri;

    /**
     * Request code used for every gallery launch and checked again in onActivityResult.
     */
    private final int REQ_GALLERY_SELECT   = 9993;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_profile);

        ((RippleView)findViewById(R.id.close_button)).setOnRippleCompleteListener(this);
        mProfileImageView = (CircleImageView)findViewById(R.id.activity_home_account_draw_profile_imageview);
        mProfileImageView.setOnClickListener(this);

        mNicknameEditText = (EditText)findViewById(R.id.activity_account_profile_nickname_edittext);
        mNicknameEditText.addTextChangedListener(this);

        mBirthdayTextView = (TextView)findViewById(R.id.activity_account_profile_birthday_textview);
        mBirthdayTextView.setOnClickListener(this);

        mGenderTextView = (TextView)findViewById(R.id.activity_account_profile_gender_textview);
        mGenderTextView.setOnClickListener(this);

        mDoneButton = (Button)findViewById(R.id.activity_account_profile_done_button);
        // The button starts disabled and without a click listener; only updateDoneButton turns it
        // on.
        mDoneButton.setEnabled(false);

        if (!TextUtils.isEmpty(mUser.getProfile()))
            ImageLoader.getInstance().displayImage(mUser.getProfile(), mProfileImageView, AuilUtil.getDisplayImageOptions());
        if (!TextUtils.isEmpty(mUser.getNickName())) {
            // The watcher is already attached here, so this setText fires afterTextChanged and
            // with it updateDoneButton.
            mNicknameEditText.setText(mUser.getNickName());
            // Puts the cursor after the last character.
            mNicknameEditText.setSelection(mUser.getNickName().length());
        }
        // A stored birthday of 0 means none. Otherwise it is an int such as 19900315, which is
        // turned back into a Date through its yyyyMMdd text.
        if (mUser.getBirthday() != 0) {
            mBirthdayString = "" + mUser.getBirthday();
            Date date = DefaultdateFormat(mBirthdayString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR) ;
            // Calendar months count from 0, so 1 is added: March is 2, plus 1 gives 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE) ;

            String displayTime;
            // From API 18 the text comes from TimeUtil. Older devices build it by hand: month
            // first for an English locale ("03.15.1990") and year first for any other
            // ("1990.03.15").
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                displayTime = TimeUtil.getModifiedDate(calendar.getTime(), "yyyyMMdd");
                displayTime = TimeUtil.removeLastDot(displayTime);
            } else {
                if (getResources().getConfiguration().locale.equals(Locale.ENGLISH))
                    displayTime = String.format("%02d.%02d.%d", month, day, year);
                else
                    displayTime = String.format("%d.%02d.%02d", year, month, day);
            }

            mBirthdayTextView.setText(displayTime);
        }
        // Any stored value other than FEMALE or MALE shows the third label.
        if (!TextUtils.isEmpty(mUser.getGender())) {
            mGenderType = mUser.getGender();
            if (mGenderType.equals("FEMALE"))
                mGenderTextView.setText(R.string.female);
            else if (mGenderType.equals("MALE"))
                mGenderTextView.setText(R.string.male);
            else
                mGenderTextView.setText(R.string.earthian);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        int id = rippleView.getId();
        if ( id == R.id.close_button ) {
            // Disabled before finishing, so the close control takes no further taps.
            rippleView.setEnabled(false);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_account_profile_birthday_textview: {
                // The picker opens only while the stored user has no birthday; once one is saved,
                // the date can't be changed here.
                if (mUser.getBirthday() == 0) {
                    int year = 0;
                    int month = 0;
                    int day = 0;
                    // If a date was picked earlier in this session, the dialog reopens on it;
                    // otherwise it gets zeros for year, month and day.
                    if (!TextUtils.isEmpty(mBirthdayString)) {
                        Date date = DefaultdateFormat(mBirthdayString);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH) + 1;
                        day = calendar.get(Calendar.DATE);
                    }

                    DialogBirthInfo birthInfoDialog = DialogBirthInfo.newInstance(year, month, day);

                    birthInfoDialog.addDialogBirthInfoListener(new DialogBirthInfoListener() {
                        @Override
                        public void onSelected(DialogBirthInfo dialog, int selectedYear, int selectedMonth, int selectedDay) {
                            Calendar selectedCal = Calendar.getInstance();
                            // selectedMonth counts from 0 like Calendar, as the +1 in the
                            // hand-made text below shows. The time is set to midnight, so only the
                            // date counts.
                            selectedCal.set(selectedYear, selectedMonth, selectedDay, 0,0,0);
                            Date date = new Date();
                            date.setTime(selectedCal.getTimeInMillis());
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMdd");
                            // For example, year 1990, month index 2 and day 15 give "19900315",
                            // which requestUpdateProfile later splits back up.
                            mBirthdayString = simpleDateFormat1.format(date);

                            String displayTime;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                String formatString = "yyyyMMdd";
                                displayTime = TimeUtil.getModifiedDate(selectedCal.getTime(), formatString);
                                displayTime = TimeUtil.removeLastDot(displayTime);
                            } else {
                                if (getResources().getConfiguration().locale.equals(Locale.ENGLISH))
                                    displayTime = String.format("%02d.%02d.%d", selectedMonth+1, selectedDay, selectedYear);
                                else
                                    displayTime = String.format("%d.%02d.%02d", selectedYear, selectedMonth+1, selectedDay);
                            }

                            mBirthdayTextView.setText(displayTime);
                            updateDoneButton();
                        }
                    });

                    birthInfoDialog.show(getSupportFragmentManager(), "DialogBirthInfo");
                }
                break;
            }
            case R.id.activity_account_profile_done_button: {
                // A user with no saved nickname is first shown a confirm dialog, and the update
                // runs only on its positive button; a user who has one saves at once.
                if (TextUtils.isEmpty(mUser.getNickName())) {
                    MaterialDialog confirmDialog = new MaterialDialog.Builder(AccountProfileActivity.this)
                            .title(R.string.profile_setting)
                            .content(R.string.profile_setting_guide)
                            .positiveText(R.string.okay)
                            .negativeText(R.string.cancel)
                            .positiveColor(0xFF6843BD)
                            .negativeColor(0xFF757575)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    requestUpdateProfile();
                                }
                            })
                            .build();
                    confirmDialog.show();
                } else {
                    requestUpdateProfile();
                }
                break;
            }
            case R.id.activity_account_profile_gender_textview: {
                // As with the birthday, gender can be chosen only while the stored user has none.
                if (TextUtils.isEmpty(mUser.getGender())) {
                    DialogGender genderDialog = new DialogGender();
                    genderDialog.addItemSelectedListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any item other than the female or male one maps to "OTHER".
                            switch (v.getId()) {
                                case R.id.dialog_gender_female_item: {
                                    mGenderType = "FEMALE";
                                    break;
                                }
                                case R.id.dialog_gender_male_item: {
                                    mGenderType = "MALE";
                                    break;
                                }
                                default: {
                                    mGenderType = "OTHER";
                                    break;
                                }
                            }

                            if (mGenderType.equals("FEMALE"))
                                mGenderTextView.setText(R.string.female);
                            else if (mGenderType.equals("MALE"))
                                mGenderTextView.setText(R.string.male);
                            else
                                mGenderTextView.setText(R.string.earthian);

                            updateDoneButton();
                        }
                    });
                    genderDialog.show(getSupportFragmentManager(), "DialogBirthInfo");
                }
                break;
            }
            // Asks about storage access before a photo is picked. The positive button requests
            // WRITE_EXTERNAL_STORAGE if it is not yet granted and otherwise opens the gallery; the
            // negative button opens the gallery without asking.
            case R.id.activity_home_account_draw_profile_imageview:
                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .content(R.string.permission_stroage_content)
                        .positiveText(R.string.okay)
                        .negativeText(R.string.cancel)
                        .positiveColor(0xFF6843BD)
                        .negativeColor(0xFF757575)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                openGalleryPicker(REQ_GALLERY_SELECT);
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if ( ActivityCompat.checkSelfPermission(AccountProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(AccountProfileActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4885);
                                } else {
                                    openGalleryPicker(REQ_GALLERY_SELECT);
                                }
                            }
                        })
                        .build();
                dialog.show();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every nickname edit re-runs the done button check, so clearing the field disables the
        // button.
        updateDoneButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the gallery once the permission dialog returns.
        openGalleryPicker(REQ_GALLERY_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery request with returned data is handled. The picked URI is shown through
        // ImageLoader, which is also where requestUpdateProfile later looks for the cached file.
        if(requestCode == REQ_GALLERY_SELECT && data != null){

            mProfileImageUri = data.getData();
            ImageLoader.getInstance().displayImage(mProfileImageUri.toString(), mProfileImageView, AuilUtil.getDisplayImageOptions());
            updateDoneButton();
        }
    }

    /**
     * Clears the button and its listener first, then turns both on only when the nickname field
     * and the gender label both hold text; if either is empty, the button stays off.
     */
    private void updateDoneButton() {
        mDoneButton.setEnabled(false);
        mDoneButton.setOnClickListener(null);

        if (TextUtils.isEmpty(mNicknameEditText.getText().toString()))
            return;
        if (TextUtils.isEmpty(mGenderTextView.getText().toString()))
            return;

        mDoneButton.setEnabled(true);
        mDoneButton.setOnClickListener(AccountProfileActivity.this);
    }

    /**
     * Sends nickname, gender and birthday first, and only then the photo as a second call. Once the
     * first call succeeds, the screen always closes with RESULT_OK, even if the resize, save or photo
     * upload fails. If the first call fails, the screen stays open for another try.
     */
    private void requestUpdateProfile() {
        // Runs the same checks as the button, but against mGenderType rather than the label text.
        // If either is empty, nothing is sent and no progress dialog shows.
        if (TextUtils.isEmpty(mNicknameEditText.getText().toString()))
            return;

        if (TextUtils.isEmpty(mGenderType))
            return;

        showProgressDialog();

        // The old values are kept so that onException can put them back on the shared User.
        final String prevNickName = mUser.getNickName();
        final String prevGender = mUser.getGender();
        final int prevBirthday = mUser.getBirthday();
        mUser.setNickName(mNicknameEditText.getText().toString());
        mUser.setGender(mGenderType);
        // Splits the eight digits: 19900315 / 10000 = 1990, / 100 % 100 = 3, and % 100 = 15.
        // Without a new birthday, the user's existing one is left as it is.
        if (!TextUtils.isEmpty(mBirthdayString)) {
            int birthday = Integer.parseInt(mBirthdayString);
            mUser.setBirthday(birthday / 10000, birthday / 100 % 100, birthday % 100);
        }

        UserService.updateUserInfo(mUser, new MalangCallback<User>() {
            @Override
            public void onResponse(final User user) {
                // The photo goes up only after the text fields were saved, using the User returned
                // by that first call.
                if (mProfileImageUri != null) {
                    try {
                        // Bitmap 으로 리사이징
                        File file = ImageLoader.getInstance().getDiskCache().get(mProfileImageUri.toString());
                        // Resizes with the 256 by 256 bounds and the AUTOMATIC mode.
                        Bitmap bitmap = ImageResize.resize(file, 256, 256, ImageResize.ResizeMode.AUTOMATIC);

                        // Bitmap 을 캐시폴더에 저장
                        String savedPath = saveBitmaptoCacheDir(bitmap, "metime_profile_256_256.jpg");
                        // Carries the EXIF data of the source file over to the new JPEG.
                        ImageResize.copyExif(file.getPath(), savedPath);

                        UserService.updateUserInfoWithProfilePhoto(user, savedPath, new MalangCallback<User>() {
                            @Override
                            public void onResponse(User user) {
                                dismissProgressDialog();
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onException(int i, Exception e) {
                                dismissProgressDialog();
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    dismissProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onException(int i, Exception e) {
                // Restores the values taken before the call; a previous birthday of 0 is passed as
                // 0, 0, 0. The screen stays open with the progress dialog gone.
                mUser.setNickName(prevNickName);
                mUser.setGender(prevGender);
                mUser.setBirthday(prevBirthday / 10000, prevBirthday / 100 % 100, prevBirthday % 100);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Asks the system for an app that can return image/jpeg content; the answer comes back in
     * onActivityResult with this request code.
     */
    private void openGalleryPicker(int requestCode){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/jpeg");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app cache dir, creating the dir if
     * needed. Errors are only logged, and the path is returned in every case.
     */
    private String saveBitmaptoCacheDir(Bitmap bitmap, String fileName) {
        OutputStream fOut = null;

        String folderToSave = getCacheDir().getAbsolutePath();

        try {
            File file = new File(folderToSave);
            if (!file.isDirectory())
                file.mkdirs();
            fOut = new FileOutputStream(folderToSave + "/" + fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();

        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", e.getMessage());
        } catch (IOException e) {
            Log.e("IOException", e.getMessage());
        }

        return folderToSave + "/" + fileName;
    }

    /**
     * Parses yyyyMMdd text with the default time zone and returns null when the text does not
     * parse.
     */
    private Date DefaultdateFormat(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd") ;
        Date date = null ;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date ;
    }
}
