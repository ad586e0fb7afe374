/*
 * A FrameLayout that shows a zoomable bitmap and can draw its whole content turned about the
 * vertical axis by a set angle. setupViews stacks an ImageZoomView under an empty overlay frame
 * and links it to a DynamicZoomControl: the touch listener drives the control, and the view
 * renders the control's ZoomState. setDegree stores the angle and invalidates, and dispatchDraw
 * applies it through a Camera-built matrix on every draw.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import net.braremex.flava.util.imageviewer.DynamicZoomControl;
import net.braremex.flava.util.imageviewer.ImageZoomView;
import net.braremex.flava.util.imageviewer.ZoomTouchListener;

public class FlavaZoomImageFrame extends FrameLayout
{
    public ImageZoomView zoomView;
    FrameLayout overlayFrame;
    FrameLayout spareFrame;
    DynamicZoomControl zoomControl;

    Camera camera = new Camera();
    Matrix cameraMatrix = new Matrix();
    Matrix scaleMatrix = new Matrix();

    float degree = 0;

    public FlavaZoomImageFrame(Context context, Bitmap image) {
        super(context);

        setupViews(image);

    }

    void setupViews(Bitmap image) {
        FrameLayout contentFrame = new FrameLayout(getContext());
        {
            overlayFrame = new FrameLayout(getContext());
            {
            }
            zoomView = new ImageZoomView(getContext());
            {
            }

            contentFrame.addView(zoomView);
            contentFrame.addView(overlayFrame);
        }

        zoomControl = new DynamicZoomControl(new Handler());

        zoomView.setImage(image);
        {
            ZoomTouchListener touchListener = new ZoomTouchListener(getContext());
            touchListener.setZoomControl(zoomControl);

            // The view and the control share one ZoomState object, and the aspect quotient is read
            // only after setImage has given the view its bitmap.
            zoomView.setZoomState(zoomControl.getZoomState());
            zoomView.setOnTouchListener(touchListener);
            zoomControl.setAspectQuotient(zoomView.getAspectQuotient());
        }

        addView(contentFrame);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        // Camera save and restore keep each frame's rotation from building on the previous one. No
        // translate is added, so the turn is about the canvas origin at the top-left corner.
        camera.save();
        camera.rotateX(0);
        camera.rotateY(this.degree);
        camera.rotateZ(0);
        camera.getMatrix(cameraMatrix);
        camera.restore();

        scaleMatrix.setScale(1.f, 1.f);

        canvas.concat(cameraMatrix);

        super.dispatchDraw(canvas);
        canvas.restore();

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    public float getDegree() {
        return degree;
    }

    public float getZoomState() {
        return zoomControl.getZoomState().getZoom();
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }
}
