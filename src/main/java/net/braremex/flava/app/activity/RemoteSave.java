/*
 * Saves a note sent to the app as a URI. It reads the note's fields from the URI's query
 * parameters, checks them, shows a progress screen and downloads the image on a background task.
 * On success it writes a full-size photo and a thumbnail, builds a photo attachment, adds a place
 * attachment when coordinates are given, and passes both to SimpleNoteMaker.makeNote. Any failure
 * shows a toast and ends the activity. Pausing the activity cancels the download, so leaving the
 * screen aborts the save.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import net.braremex.flava.AppEnv;
import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.app.widget.SimpleNoteMaker;
import net.braremex.flava.connection.HTTPClient;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.view.UiNotificationUtil;

public class RemoteSave extends Activity {

    /**
     * These fields are filled from the query parameters in onCreate and read back on the UI thread
     * in onPostExecute. A field is null when its parameter is absent.
     */
    String title;
    String contents;
    String iconTag;
    String textTag;
    String imageUrl;
    String placeName;
    String placeLatitude;
    String placeLongitude;
    
    /**
     * Stays null until onCreate starts the download, and onCreate starts a task only while it is
     * null. onPause cancels it through this field.
     */
    SaveImageTask saveTask = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri intentData = getIntent().getData();
        // Without URI data there are no parameters to read, so the activity closes without a
        // toast.
        if (intentData == null) {
            finish();
            return;
        }
        
        title = intentData.getQueryParameter("title");
        contents = intentData.getQueryParameter("contents");
        iconTag = intentData.getQueryParameter("iconTag");
        textTag = intentData.getQueryParameter("textTag");
        imageUrl = intentData.getQueryParameter("imageUrl");
        placeName = intentData.getQueryParameter("placeName");
        placeLatitude = intentData.getQueryParameter("placeLatitude");
        placeLongitude = intentData.getQueryParameter("placeLongitude");
        
        if (title == null || title.trim().equals("")
                || contents == null || contents.trim().equals("")
                || imageUrl == null || imageUrl.trim().equals("")
                || !imageUrl.toLowerCase().contains("http")) {
            
            UiNotificationUtil.showToast(this, R.string.st_not_save_fail);
            finish();
            
        } else {
            
            if (saveTask == null) {
                setContentView(R.layout.view_default_progress);
                View root = findViewById(R.id.root);
                // An alpha of 80 out of 255 is roughly 31% opaque black, so the progress view dims
                // whatever lies behind it.
                root.setBackgroundColor(Color.argb(80, 0, 0, 0));
                TextView msg = (TextView)findViewById(R.id.msg);
                msg.setText(R.string.st_not_save_ing);
                
                saveTask = new SaveImageTask();
                saveTask.execute();
            }
            
        }
        
    }
    
    /**
     * A close error is only logged and not rethrown, so the save carries on to the next step.
     */
    private void closeStream(OutputStream os) {
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) also interrupts the download thread if it is running. onCancelled then runs
        // instead of onPostExecute, showing the failure toast and finishing.
        if (saveTask != null) 
            saveTask.cancel(true);
    }
    
    class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            HTTPClient client = new HTTPClient(RemoteSave.this);
            // A null bitmap here is treated as a failed download in onPostExecute.
            Bitmap bitmap = client.getImageFromUrl(imageUrl);
            return bitmap;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            
            UiNotificationUtil.showToast(RemoteSave.this,
                R.string.st_not_save_fail);
            
            finish();
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            // The isCancelled check stops a save once onPause has cancelled the task, even if a
            // bitmap arrived.
            if (result != null && !isCancelled()) {
                // Element 0 of the returned names is used for the full-size image and element 1
                // for the thumbnail.
                String[] photoFileNames = FileNameGenerator
                    .getFileNames(AttachmentType.PHOTO);
    
                OutputStream photoOut = DeviceResourceManager.getInstance(RemoteSave.this)
                        .getFileIO().getImageFOS(photoFileNames[0]);
                // The full image is compressed at quality 90 and the thumbnail below at 80.
                result.compress(AppEnv.DEFAULT_IMAGE_FORMAT,
                    90,
                    photoOut);
                closeStream(photoOut);
    
                CameraSelector.CameraItem cItem = new CameraSelector.CameraItem();
                cItem.thumbnail = BitmapManager.getInstance().makeThumbnail(
                    result, RemoteSave.this);
                // Stored as "width|height", so a 120x90 thumbnail gives "120|90".
                cItem.thumbnailSize = cItem.thumbnail.getWidth() + "|"
                    + cItem.thumbnail.getHeight();
                OutputStream thumbOut = DeviceResourceManager.getInstance(RemoteSave.this)
                        .getFileIO().getImageFOS(photoFileNames[1]);
                cItem.thumbnail.compress(AppEnv.DEFAULT_IMAGE_FORMAT,
                    80,
                    thumbOut);
                closeStream(thumbOut);
    
                // The File objects are built under AppEnv.TEMP_PATH with the same names, and the
                // copy below runs only when the full-size path lies under that directory.
                cItem.photoFile[0] = new File(AppEnv.TEMP_PATH + "/"
                    + photoFileNames[0]);
                cItem.photoFile[1] = new File(AppEnv.TEMP_PATH + "/"
                    + photoFileNames[1]);
                cItem.time = null;
                cItem.geoPoint = null;
    
                ArrayList<CameraSelector.CameraItem> cameraResult = new ArrayList<CameraSelector.CameraItem>();
                cameraResult.add(cItem);
    
                Attachment photoAt = new Attachment();
                photoAt.type = AttachmentType.PHOTO;
                photoAt.file = AttachmentManager.getInstance().getImageFileNames(
                    cameraResult);
                photoAt.thumb = AttachmentManager.getInstance().getImageFileNames(
                    cameraResult, true);
                photoAt.thumb_size = cameraResult.get(0).thumbnailSize;
                if (cItem.photoFile[0] != null
                    && cItem.photoFile[0].getAbsolutePath().contains(
                        AppEnv.TEMP_PATH)) {
                    FileIO.doCopyFile(cItem.photoFile[0], AttachmentType.PHOTO);
                }
                // The bitmap is recycled only after both images are written and the thumbnail is
                // made, and it must not be used after this point.
                BitmapManager.recycleBitmap(result);
                System.gc();
    
                FlavaNote note = new FlavaNote();
    
                note.title = title;
                note.contents = contents;
                note.text_tags = textTag;
                // A null or non-numeric iconTag makes parseLong throw, so icon_tags keeps its
                // default value.
                try {
                    note.icon_tags = Long.parseLong(iconTag);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
    
                Attachment placeAt = null;
    
                // A place attachment is made only when name, latitude and longitude are all
                // present. Otherwise the second array element passed to makeNote stays null.
                if (placeName != null && placeLatitude != null
                    && placeLongitude != null) {
                    placeAt = new Attachment();
                    placeAt.type = AttachmentType.PLACE;
                    placeAt.title = placeName;
    
                    // The parsed values are discarded because these calls only validate. If either
                    // coordinate fails, both become "0": latitude "37.5" with longitude "abc"
                    // gives "0","0".
                    try {
                        Double.parseDouble(placeLatitude);
                        Double.parseDouble(placeLongitude);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
    
                        placeLatitude = "0";
                        placeLongitude = "0";
                    }
                    placeAt.latitude = placeLatitude;
                    placeAt.longitude = placeLongitude;
                }
    
                SimpleNoteMaker.makeNote(RemoteSave.this, AttachmentType.PHOTO,
                    new Attachment[] {photoAt, placeAt}, note);
    
                finish();
            } else {
                // Reached when the download returned null or the task was cancelled.
                UiNotificationUtil.showToast(RemoteSave.this,
                    R.string.st_not_save_fail);
                finish();
            }
        }
        
    }

}
