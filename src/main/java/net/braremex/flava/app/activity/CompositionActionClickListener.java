package net.braremex.flava.app.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * The action button picks a picture from the gallery; onActivityResult (request 100) puts it on
 * the canvas.
 */
class CompositionActionClickListener implements View.OnClickListener {
	static final int REQUEST_PICK_IMAGE = 100;

	private final Composition_spen activity;

	CompositionActionClickListener(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearEditFocus();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}
}
