/*
 * Holds one FileIO and the input method service for the whole process, created on the first
 * getInstance call from that call's context. Network checks delegate to ConnectionStatus, and
 * storage checks test the external storage state or whether the app directory exists. Keyboard
 * show and hide go through the stored InputMethodManager.
 */
package net.braremex.flava.device;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

import net.braremex.flava.AppEnv;
import net.braremex.flava.util.Logger;

public class DeviceResourceManager {
    private FileIO fileIO;
    private InputMethodManager inputMethodManager;

    static DeviceResourceManager instance;

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static DeviceResourceManager getInstance(Context context){
        if(instance == null)
            instance = new DeviceResourceManager(context);

        return instance;
    }

    public static boolean isEnableExternalStorage(){
        boolean enableExternal = false;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available. A read-only mount or any other state returns
        // false.
        if(state.equals(Environment.MEDIA_MOUNTED)){
            enableExternal = true;
        }
        return enableExternal;
    }

    /**
     * The constructor is public, and building a FileIO copies the asset database and creates
     * directories. So the first getInstance does this file work on the calling thread.
     */
    public DeviceResourceManager(Context context){
        fileIO = new FileIO(context);
        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public FileIO getFileIO(){
        return this.fileIO;
    }

    public void hideKeyboard(View view){
        Logger.p("hide keyboard for " + view);
        // The soft keyboard is hidden using the view's window token, so the view must be attached
        // to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isEnableNetwork(Context context){
        return ConnectionStatus.isConnectivity(context);
    }

    public boolean isEnableStorage(){
        return new File(AppEnv.APP_PATH).exists();
    }

    public boolean isEnableWifi(Context context){
        return ConnectionStatus.isWifi(context);
    }

    public void showKeyboard(View view){
        inputMethodManager.showSoftInput(view, 0);
    }
}
