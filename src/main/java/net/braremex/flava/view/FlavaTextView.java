/*
 * A TextView that takes its typeface from fonts held on the FlavaApplication instance and can swap
 * its text behind a pair of animations. Each constructor ends in setupFont, which reads the
 * styleable attribute at index 0 as a bold flag. setTextWithAnimation runs the out animation, and
 * when that ends, setInTextWithAnimation sets the new text and runs the in animation. The
 * setTypeface override drops null typefaces, so a font missing on the application leaves the
 * current one in place.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;

public class FlavaTextView extends TextView
{
    public FlavaTextView(Context context) {
        this(context, null);

        setupFont(null);
    }

    public FlavaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);

        setupFont(attrs);
    }

    public FlavaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupFont(attrs);
    }

    /**
     * Without attributes the regular font is used. With them, bold uses fontBold when the
     * application has one; otherwise it keeps the current typeface and sets FAKE_BOLD_TEXT_FLAG so
     * the paint thickens the strokes.
     */
    void setupFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaTextView);
            boolean isBold = typedArray.getBoolean(0, false);
            typedArray.recycle();
            if (isBold)  {
                if (((FlavaApplication)getContext().getApplicationContext()).fontBold != null)
                    setTypeface(((FlavaApplication)getContext().getApplicationContext()).fontBold);
                else
                    setPaintFlags(getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            }
            else {
                setTypeface(((FlavaApplication)getContext().getApplicationContext()).fontRegular);
            }
        }
        else {
            setTypeface(((FlavaApplication)getContext().getApplicationContext()).fontRegular);
        }
    }

    public void setInTextWithAnimation(CharSequence text) {
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_replay_info_in);

        setText(text);
        startAnimation(inAnim);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * The new text is set only inside onAnimationEnd, so the old text stays on screen for the
     * whole out animation.
     */
    public void setTextWithAnimation(final CharSequence text) {
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_replay_info_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setInTextWithAnimation(text);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(outAnim);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (tf != null)
            super.setTypeface(tf);
    }
}
