/*
 * ImageView that carries a Handler and an AudioItem reference; both constructors just forward to
 * ImageView.
 */
package net.braremex.mmmh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlbumArtView extends ImageView {
	Handler handler;
	AudioItem audioItem;

	public AlbumArtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlbumArtView(Context context) {
		super(context);
	}
}
