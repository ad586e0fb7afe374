/*
 * Validation runs in doInBackground; onPostExecute, on the UI thread, builds an image object
 * placed around the canvas centre and inserts it.
 */
package net.braremex.flava.app.activity;

import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.samsung.samm.common.SObjectImage;
import com.samsung.spensdk.tools.SPenSDKUtils;

/**
 * Puts the picture picked from the gallery (pickedImagePath) in the middle of the canvas. The
 * file is checked off the UI thread.
 */
class ImageUriLoadTask extends AsyncTask<Uri, Void, Boolean> {
	private final Composition_spen activity;

	ImageUriLoadTask(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Uri... uris) {
		// The Uri arguments are not read; activity.pickedImagePath must be set before execute.
		return SPenSDKUtils.isValidImagePath(activity.pickedImagePath);
	}

	@Override
	protected void onPostExecute(Boolean valid) {
		// An invalid path shows a toast with the path appended and leaves the canvas unchanged.
		if (!valid) {
			Toast.makeText(activity, "Invalid image path" + activity.pickedImagePath, Toast.LENGTH_LONG).show();
			return;
		}
		SObjectImage obj = new SObjectImage();
		// The centre is half the canvas size, so an 800 by 1200 canvas centres at 400, 600;
		// createImageRect builds the rectangle around that point.
		RectF rect = activity.createImageRect(activity.pickedImagePath,
				activity.canvasView.getWidth() / 2f, activity.canvasView.getHeight() / 2f);
		obj.setRect(rect);
		obj.setImagePath(activity.pickedImagePath);
		activity.canvasView.insertSAMMImage(obj, true);
		// Refreshes the tool and undo state after the insert.
		activity.updateModeState();
	}
}
