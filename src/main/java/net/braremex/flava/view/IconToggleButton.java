/*
 * A ToggleButton whose label stays the same in both states. setTextTag puts one string into the
 * text, on text, off text and tag, while setting a background resource blanks all three labels so
 * only the image shows.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class IconToggleButton extends ToggleButton
{
    public boolean alreadyClick = false;

    public IconToggleButton(Context context) {
        super(context);
    }

    public IconToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);

        setText("");
        setTextOn("");
        setTextOff("");
    }

    public void setTextTag(String text) {
        setText(text);
        setTextOn(text);
        setTextOff(text);

        setTag(text);
    }
}
