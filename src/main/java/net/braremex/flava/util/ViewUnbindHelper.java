/*
 * Breaks the links between a view tree and its listeners, drawables, animations, tags and
 * children, so the views and their bitmaps no longer hold each other. Both unbindReferences entry
 * points clear the given view with unbindView and, for groups, walk the subtree with
 * unbindViewGroup, which clears every child depth-first and then removes them. Exceptions are
 * swallowed at nearly every step, so one failing call does not stop the rest.
 */
package net.braremex.flava.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

public final class ViewUnbindHelper {

    /**
     * Each listener and property is cleared in its own try block, so one failure does not skip the
     * later steps.
     */
    private static final void unbindView(View view) {
        try {
            view.setOnClickListener(null);
        } catch (Exception ignore) {
        }

        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Exception ignore) {
        }

        try {
            view.setOnFocusChangeListener(null);
        } catch (Exception ignore) {
        }

        try {
            view.setOnKeyListener(null);
        } catch (Exception ignore) {
        }

        try {
            view.setOnLongClickListener(null);
        } catch (Exception ignore) {
        }

        try {
            view.setOnClickListener(null);
        } catch (Exception ignore) {
        }

        try {
            view.setTouchDelegate(null);
        } catch (Exception ignore) {
        }

        try {
            view.destroyDrawingCache();
        } catch (Exception ignore) {
        }

        final Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            try {
                // Setting the callback to null stops the drawable from keeping a reference back to
                // this view.
                bgDrawable.setCallback(null);
            } catch (Exception e) {
            }
        }

        if (view instanceof ImageView) {
            final ImageView imageView = (ImageView) view;
            final Drawable imageDrawable = imageView.getDrawable();

            if (imageDrawable != null) {
                imageDrawable.setCallback(null);
            }

            try {
                if (imageDrawable instanceof BitmapDrawable) {
                }
            } catch (Exception e) {
            }

            imageView.setImageDrawable(null);
        } else if (view instanceof WebView) {
            ((WebView) view).destroy();
        }else if(view instanceof ImageButton){
            final ImageButton imageBtn = (ImageButton) view;
            final Drawable imageDrawable = imageBtn.getDrawable();

            if (imageDrawable != null) {
                imageDrawable.setCallback(null);
            }

            try {
                if (imageDrawable instanceof BitmapDrawable) {
                }
            } catch (Exception e) {
            }

            imageBtn.setImageDrawable(null);
        }else if(view instanceof ListView){
            final ListView listView = (ListView)view;
            if(listView!=null){
                listView.setOnItemClickListener(null);
                listView.setOnItemLongClickListener(null);
                listView.setOnItemSelectedListener(null);
            }
        }

        try {
            view.setBackgroundDrawable(null);
        } catch (Exception ignore) {
        }

        try {
            view.clearAnimation();
        } catch (Exception ignore) {
        }

        try {
            view.setAnimation(null);
        } catch (Exception ignore) {
        }

        try {
            view.setContentDescription(null);
        } catch (Exception ignore) {
        }

        try {
            view.setTag(null);
        } catch (Exception ignore) {
        }
    }

    /**
     * Child count is read once before the loop; each child is unbound, its own subtree is cleared,
     * and then the children are removed.
     */
    private static final void unbindViewGroup(ViewGroup root) {
        int childrenCount = root.getChildCount();

        for (int i = 0; i < childrenCount; i++) {
            View child = root.getChildAt(i);
            unbindView(child);

            if (child instanceof ViewGroup) {
                unbindViewGroup((ViewGroup) child);
            }
        }

        try {
            root.removeAllViews();
        } catch (Exception ignore) {
            // removeAllViewsInLayout is tried when removeAllViews throws, as it does for
            // AdapterView subclasses.
            root.removeAllViewsInLayout();
        }
    }

    /**
     * The lookup is done in the activity's current window; a missing id is ignored.
     */
    public static final void unbindReferences(Activity activity, int viewId) {
        try {
            View view = activity.findViewById(viewId);

            if (view != null) {
                unbindView(view);

                if (view instanceof ViewGroup) {
                    unbindViewGroup((ViewGroup) view);
                }
            }
        } catch (Exception ignore) {
        }
    }

    public static final void unbindReferences(View view) {
        try {
            if (view != null) {
                unbindView(view);

                if (view instanceof ViewGroup) {
                    unbindViewGroup((ViewGroup) view);
                }
            }
        } catch (Exception ignore) {
        }
    }
}
