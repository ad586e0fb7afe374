/*
 * Configuration screen for a 1x1 app widget. It reads the widget id from the launching intent and
 * lists every WidgetPreference.WidgetFunction in a grid. A pick stores the function's index and
 * target class name under that id, draws the widget through setRemoteViews, and returns RESULT_OK
 * with the id. setRemoteViews reads both stored values back, so they must be written before it is
 * called. finish plays an exit animation and only closes the activity when the animation ends.
 */
package net.braremex.flava.app.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;

import net.braremex.flava.R;
import net.braremex.flava.view.FlavaTextView;

public class WidgetConfigure1x1 extends Activity {

    /**
     * Stays 0 when the intent has no extras or lacks the widget id.
     */
    int appWidgetId;

    @Override
    public void finish() {
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_out);
        ani.setDuration(300);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real finish is deferred to the animation's end.
                WidgetConfigure1x1.super.finish();
            }
        });
        findViewById(R.id.dialog_body).startAnimation(ani);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    0);
        }


        setContentView(R.layout.act_dialog_list_with_button);
        ((FlavaTextView) findViewById(R.id.dialog_label)).setText(R.string.st_widget_choice);
        ((FlavaTextView) findViewById(R.id.dialog_label)).setSingleLine();
        ((FlavaTextView) findViewById(R.id.dialog_label)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((FlavaTextView) findViewById(R.id.dialog_label)).setFocusable(true);
        ((FlavaTextView) findViewById(R.id.dialog_label)).setFocusableInTouchMode(true);
        ((FlavaTextView) findViewById(R.id.dialog_label)).setPadding(4, 0, 4, 0);

        FunctionListAdapter adapter = new FunctionListAdapter(this);
        ((GridView) findViewById(R.id.dialog_list)).setAdapter(adapter);
        ((GridView) findViewById(R.id.dialog_list)).setSelector(new StateListDrawable());
        ((GridView) findViewById(R.id.dialog_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The grid position indexes WidgetFunction.values() directly, matching the
                // adapter's getFunction, so cell order is the enum's declaration order.
                WidgetPreference.getInstance(WidgetConfigure1x1.this).putFunctionType(appWidgetId, WidgetPreference.WidgetFunction.values()[position].index);
                WidgetPreference.getInstance(WidgetConfigure1x1.this).putClass(appWidgetId, WidgetPreference.WidgetFunction.values()[position].className);
                try {
                    // If the stored class cannot be loaded, no OK result is set, but the activity
                    // still closes.
                    setRemoteViews(WidgetConfigure1x1.this, appWidgetId);
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            appWidgetId);
                    setResult(RESULT_OK, resultValue);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                WidgetConfigure1x1.this.finish();
            }
        });


        Animation ani = AnimationUtils.loadAnimation(this, R.anim.anim_compose_finish_in);
        ani.setDuration(300);
        findViewById(R.id.dialog_body).startAnimation(ani);
    }


    /**
     * Builds the widget's button from the stored preferences: a tap launches the stored class with
     * the widget id, and the background comes from the stored function's icon. Class.forName
     * throws ClassNotFoundException when the stored name does not resolve.
     */
    public static void setRemoteViews(Context context, int appWidgetId) throws ClassNotFoundException {
        String className = WidgetPreference.getInstance(context).getClass(appWidgetId);

        // The intent to launch when the user clicks the widget button
        Intent on = new Intent(context, Class.forName(className));
        on.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // NEW_TASK is needed because the launch comes from a widget, outside any activity task.
        on.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent onPending = PendingIntent.getActivity(
                context, 0, on, PendingIntent.FLAG_UPDATE_CURRENT);


        // Get the layout for the App Widget and attach an on-click listener
        // to the button
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_1x1);

        // Calls setBackgroundResource by name on the remote button, using the icon of the function
        // found from the stored index.
        remoteViews.setInt(R.id.appwidget_1x1_btn, "setBackgroundResource",
                WidgetPreference.WidgetFunction.fromIndex(WidgetPreference.getInstance(context).getFunctionType(appWidgetId)).widgetIconResId);

        remoteViews.setOnClickPendingIntent(R.id.appwidget_1x1_btn, onPending);
        // Only the widget with this id is redrawn.
        awm.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * One cell per WidgetFunction, in enum order, each showing that function's selector image.
     */
    class FunctionListAdapter extends BaseAdapter {
        Context context;

        public FunctionListAdapter(Context context) {
            this.context = context;
        }

        public WidgetPreference.WidgetFunction getFunction(int postion) {
            return WidgetPreference.WidgetFunction.values()[postion];
        }

        @Override
        public int getCount() {
            return WidgetPreference.WidgetFunction.values().length;
        }

        @Override
        public Object getItem(int location) {
            return getFunction(location);
        }

        @Override
        public long getItemId(int position) {
            // Every cell's id is 0; clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = LayoutInflater.from(context).inflate(
                    R.layout.row_widget_choice, null);
            WidgetPreference.WidgetFunction f = getFunction(position);

            ((ImageView) row.findViewById(R.id.widget_conf_thumbnail))
                    .setImageResource(f.buttonSelectorResId);
            return row;
        }

    }

}
