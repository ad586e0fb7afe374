/*
 * Draws one filled, anti-aliased circle in a settable color, and setCircleInfo stores the color
 * and radius before triggering a redraw.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawCricle extends View {
    private float radius = 0;

    private int color = Color.WHITE;

    public DrawCricle(Context context) {
        super(context);
    }

    public DrawCricle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(true);
        // Centred at (radius, radius), so the circle touches the view's top and left edges; a
        // radius of 10 spans 0 to 20 on each axis.
        canvas.drawCircle(radius, radius, radius, p);
    }

    public void setCircleInfo(int color, float radius){
        this.color = color;
        this.radius = radius;
        invalidate();
    }
}
