/*
 * Shows the text-limit item in the shared store dialog: the constructor lets the base dialog set
 * up its view, then reveals the text-limit section and starts its frame animation.
 */
package net.braremex.flava.iab;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.braremex.flava.R;

public class TextLimitDialog extends StoreBaseDialog {
    private ImageView limitImage;
    private AnimationDrawable limitAnimation;

    public TextLimitDialog(Context context, StoreItem item, int itemIndex) {
        super(context, item, itemIndex);
        addItemContents();
    }

    @Override
    public void addItemContents() {
        RelativeLayout contentArea = (RelativeLayout) getBaseView().findViewById(R.id.textlimitContent);
        contentArea.setVisibility(View.VISIBLE);

        limitImage = (ImageView) getBaseView().findViewById(R.id.textLimitImg);
        // The cast requires the image's background to be an AnimationDrawable; start then runs its
        // frames.
        limitAnimation = (AnimationDrawable) limitImage.getBackground();
        limitAnimation.start();

        // setView comes last, after the section is made visible and the animation started, so the
        // dialog shows the prepared base view.
        setView(getBaseView());
    }
}
