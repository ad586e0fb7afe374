/*
 * Screen-less trampoline: it starts SimpleCameraSelector in photo mode and finishes at once, so
 * only the camera flow remains on screen.
 */
package net.braremex.flava.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class InvisibleCamera extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(this, SimpleCameraSelector.class);
		intent.putExtra(SimpleCameraSelector.EXTRA_TYPE,
				WidgetPreference.WidgetFunction.PHOTO.index);
		this.startActivity(intent);
		finish();

	}
}
