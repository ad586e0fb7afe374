/*
 * Lays out a right-aligned ImageButton, drawn with the add_btn background, to serve as a handle,
 * and exposes it so callers can attach drag handling.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.braremex.flava.R;

public class DragableCanvas extends LinearLayout {

    private ImageButton dragHandle;

    public DragableCanvas(Context context) {
        super(context);
        initViews();
    }
    public DragableCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    void initViews(){
        dragHandle = new ImageButton(getContext());
        dragHandle.setBackgroundResource(R.drawable.add_btn);

        setGravity(Gravity.RIGHT);
        addView(dragHandle);
    }

    public ImageButton getDragHandle() {
        return dragHandle;
    }

    /**
     * Only swaps the stored reference; the button added in initViews stays in the layout.
     */
    public void setDragHandle(ImageButton dragHandle) {
        this.dragHandle = dragHandle;
    }
}
