/*
 * Stores per-widget settings in a private SharedPreferences file, keying each value by the widget
 * id followed by a fixed suffix, so widget 7 keeps "7_class", "7_color_type" and "7_widget_type".
 * The nested enums translate between stored integer indexes, layout button ids and the class
 * names, icons and titles of each widget function. Callers get the one shared instance through
 * getInstance, write with the put methods, which commit at once, and read with the get methods,
 * which fall back to defaults for ids never written.
 */
package net.braremex.flava.app.widget;

import android.content.Context;
import android.content.SharedPreferences;

import net.braremex.flava.R;
import net.braremex.flava.app.activity.FlavaLauncher;

public class WidgetPreference {

    /**
     * These values match the indexes of WidgetStyle, so a stored color type of 1 reads back
     * through fromIndex as BLACK.
     */
    public static final int COLOR_TYPE_COLOR = 0;
    public static final int COLOR_TYPE_BLACK = 1;

    public static final String COLOR_TYPE = "_color_type";
    public static final String FUNCTION_TYPE = "_widget_type";

    public static enum WidgetStyle {
        COLOR(0, 0),
        BLACK(1, 0),
        ;

        int index;
        int buttonId;

        WidgetStyle(int index, int buttonId) {
            this.index = index;
            this.buttonId = buttonId;
        }

        /**
         * Returns the first style whose button id matches; since both styles carry button id 0, a
         * lookup of 0 yields COLOR, and any unmatched id also yields COLOR.
         */
        public static WidgetStyle fromButtonId(int buttonId) {
            for (WidgetStyle value : WidgetStyle.values())
                if (value.buttonId == buttonId)
                    return value;
            return WidgetStyle.COLOR;
        }

        /**
         * Maps a stored color type back to a style: 1 gives BLACK, while 0 and any other value
         * give COLOR.
         */
        public static WidgetStyle fromIndex(int index) {
            for (WidgetStyle value : WidgetStyle.values())
                if (value.index == index)
                    return value;
            return WidgetStyle.COLOR;
        }
    }

    public static enum WidgetFunction {
        /**
         * Each constant ties a stored index to the class name saved by putClass, the layout button
         * that selects it, a list icon, a title string, a widget icon and a button selector
         * drawable.
         */
        TEXT (0, SimpleTextWriter.class.getName(), R.id.widget_group_function_0, R.drawable.attached_type_icon00s, R.string.st_attachment_title_text, R.drawable.widget_1x1_00, R.drawable.selector_widget_text_btn),
        PHOTO (1, InvisibleCamera.class.getName(), R.id.widget_group_function_1, R.drawable.attached_type_icon01s, R.string.st_attachment_title_photo, R.drawable.widget_1x1_01, R.drawable.selector_widget_photo_btn),
        VIDEO (2, InvisibleVideo.class.getName(), R.id.widget_group_function_2, R.drawable.attached_type_icon02s, R.string.st_attachment_title_video, R.drawable.widget_1x1_02, R.drawable.selector_widget_video_btn),
        VOICE (3, SimpleVoiceRecorder.class.getName(), R.id.widget_group_function_3, R.drawable.attached_type_icon03s, R.string.st_attachment_title_voice, R.drawable.widget_1x1_03, R.drawable.selector_widget_voice_btn),
        PLACE (4, SimpleLocationSelecter.class.getName(), R.id.widget_group_function_4, R.drawable.attached_type_icon07s, R.string.st_attachment_title_place, R.drawable.widget_1x1_04, R.drawable.selector_widget_place_btn),
        ;

        int index;
        String className;
        int buttonId;
        int iconResId;
        int titleResId;
        int widgetIconResId;
        int buttonSelectorResId;

        WidgetFunction(int index, String className, int buttonId, int iconResId, int titleResId, int widgetIconResId, int buttonSelectorResId) {
            this.index = index;
            this.className = className;
            this.buttonId = buttonId;
            this.iconResId = iconResId;
            this.titleResId = titleResId;
            this.widgetIconResId = widgetIconResId;
            this.buttonSelectorResId = buttonSelectorResId;
        }

        /**
         * Calls equals on each constant's class name with the argument, so a null or unrecognised
         * name matches nothing and the lookup falls back to TEXT.
         */
        public static WidgetFunction fromName(String className) {
            for (WidgetFunction value : WidgetFunction.values())
                if (value.className.equals(className))
                    return value;
            return TEXT;
        }

        public static WidgetFunction fromButtonId(int buttonId) {
            for (WidgetFunction value : WidgetFunction.values())
                if (value.buttonId == buttonId)
                    return value;
            return TEXT;
        }

        /**
         * Indexes run 0 to 4 in declaration order; any other value resolves to TEXT.
         */
        public static WidgetFunction fromIndex(int index) {
            for (WidgetFunction value : WidgetFunction.values())
                if (value.index == index)
                    return value;
            return TEXT;
        }
    }

    /*---------------------------------------------------------------------------------------------
    Local Constant
    ---------------------------------------------------------------------------------------------*/
    static final String PREFERENCE_FILE_NAME = "flava_w_preference";

    /*---------------------------------------------------------------------------------------------
    Local Preference Resource
    ---------------------------------------------------------------------------------------------*/
    SharedPreferences preferences;
    /**
     * One editor is created with the instance and reused by every put and clear call, each of
     * which commits synchronously before returning.
     */
    SharedPreferences.Editor editor;

    /*---------------------------------------------------------------------------------------------
    Local Variable
    ---------------------------------------------------------------------------------------------*/
    final String classSuffix = "_class";

    /*---------------------------------------------------------------------------------------------
	Local Instance
	---------------------------------------------------------------------------------------------*/
    static WidgetPreference instance;

    private WidgetPreference(Context context){
        preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first context passed creates the instance and opens the preference file; later calls
     * ignore their context and return the same object.
     */
    public static WidgetPreference getInstance(Context context){
        if(instance == null)
            instance = new WidgetPreference(context);
        return instance;
    }

    public void putClass(int widgetId, String className) {
        // String concatenation builds the key, so widget 12 is stored under "12_class".
        editor.putString(widgetId + classSuffix, className);
        editor.commit();
    }

    public String getClass (int widgetId)
    {
        // Falls back to the launcher activity's class name when nothing was saved for this widget.
        // Taking an int makes this an overload, so the no-argument Object.getClass still returns
        // the runtime type.
        return preferences.getString(widgetId + classSuffix, FlavaLauncher.class.getName());
    }


    public void putColorType(int widgetId, int colorType) {
        editor.putInt(widgetId + COLOR_TYPE, colorType);
        editor.commit();
    }

    public int getColorType (int widgetId)
    {
        // Unset widgets read as COLOR_TYPE_COLOR, which is 0.
        return preferences.getInt(widgetId + COLOR_TYPE, COLOR_TYPE_COLOR);
    }

    public void putFunctionType(int widgetId, int functionType) {
        editor.putInt(widgetId + FUNCTION_TYPE, functionType);
        editor.commit();
    }

    public int getFunctionType (int widgetId)
    {
        // Defaults to TEXT's index 0, which WidgetFunction.fromIndex maps back to TEXT.
        return preferences.getInt(widgetId + FUNCTION_TYPE, WidgetFunction.TEXT.index);
    }

    /**
     * Removes the class and color-type keys for this widget in one commit, after which getClass
     * and getColorType return their defaults.
     */
    public void clear (int widgetId) {
        editor.remove(widgetId + classSuffix);
        editor.remove(widgetId + COLOR_TYPE);
        editor.commit();
    }
}
