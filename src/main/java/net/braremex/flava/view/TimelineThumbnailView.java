package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Wrapper of imageview for timeline adapter
 */
public class TimelineThumbnailView extends ImageView {

    /**
     * This is the last RecyclableDrawable passed in, checked before drawing.
     */
    RecyclableDrawable drawable;

    public TimelineThumbnailView(Context context) {
        super(context);
    }

    public TimelineThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // sometimes bitmap recycled before release drawable from imageview.
        // so prevent call draw funtion when drawable already recycled.
        if(drawable == null || drawable != getDrawable() || !drawable.isRecycle()){
            super.onDraw(canvas);
        }
    }

    /**
     * This overload records the drawable only when the argument's static type is
     * RecyclableDrawable.
     */
    public void setImageDrawable(RecyclableDrawable drawable){
        this.drawable = drawable;
        super.setImageDrawable(drawable);
    }
}
