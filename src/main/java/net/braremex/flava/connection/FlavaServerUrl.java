/*
 * Builds help-page addresses for changing and recovering a password, appending the device locale
 * language and, for a change, the user id, then passing them through AppEnv.serverUrl.
 */
package net.braremex.flava.connection;

import net.braremex.flava.AppEnv;
import net.braremex.flava.util.Util;

public class FlavaServerUrl {

    public static String changePassword(String userID) {
        return AppEnv.serverUrl("https://help.service.example/inapp/change_password.php?orderType=app&lang=" + Util.getLocaleLang() + "&userID=" + userID);
    }

    public static String forgotPassword() {
        return AppEnv.serverUrl("https://help.service.example/inapp/forgot.php?orderType=app&lang=" + Util.getLocaleLang());
    }

}
