/*
 * Wraps the Android AccountManager for the app's single account type. login adds the system
 * account and stores the token, email, times, capacity and usage as its user data, and the getters
 * read them back. Being "online" only means that an account of that type exists, and every getter
 * except getExpiredDate returns null or -1 when it does not. requestLogin and requestReLogin turn
 * a server AuthResult into a FlavaAccountInformation and store it. logout removes the account
 * asynchronously and notifies the application, and the removeUserInfo methods wipe local files,
 * preferences, cache and database.
 */
package net.braremex.flava.app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;

import com.gm.common.model.AuthResult;

import java.io.File;
import java.util.Date;

import net.braremex.flava.AppEnv;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.iab.StoreHelper;
import net.braremex.flava.interfaces.OnUpdatedMemberStatus;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

public class FlavaAccountManager {
    /**
     * Created on the first getInstance call, which fixes its context. Later calls ignore their
     * context argument.
     */
    static FlavaAccountManager instance = null;

    Context context = null;

    public FlavaAccountManager(Context context) {
        this.context = context;
    }

    public static FlavaAccountManager getInstance(Context context) {
        if (instance == null)
            instance = new FlavaAccountManager(context);
        return instance;
    }

    /**
     * Writes each field as user data on the account returned by getAccount, then sets the password
     * and clears the application's invalidated-auth flag. The id is not stored here, because login
     * already uses it as the account name. An account must exist before this runs.
     */
    void saveUserData(FlavaAccountInformation flavaAccountInformation) {
        AccountManager.get(this.context).
                setUserData(getAccount(), FlavaAccountInformation.AUTH_TOKEN_KEY, flavaAccountInformation.authToken);
        AccountManager.get(this.context).
                setUserData(getAccount(), FlavaAccountInformation.EMAIL_KEY, flavaAccountInformation.email);
        // Numbers are stored as decimal strings through concatenation. For example, a capacity of
        // 1048576 is stored as "1048576", and getCapacity reads it back with Long.parseLong.
        AccountManager.get(this.context).
                setUserData(getAccount(), FlavaAccountInformation.EXPIRED_DATE_KEY, flavaAccountInformation.expiredDate + "");
        AccountManager.get(this.context).
                setUserData(getAccount(), FlavaAccountInformation.LOGIN_DATE_KEY, flavaAccountInformation.loginDate + "");
        AccountManager.get(this.context).
                setUserData(getAccount(), FlavaAccountInformation.CAPACITY_KEY, flavaAccountInformation.capacity + "");
        AccountManager.get(this.context).
                setUserData(getAccount(), FlavaAccountInformation.USAGE_KEY, flavaAccountInformation.usage + "");
        AccountManager.get(this.context).
                setPassword(getAccount(), flavaAccountInformation.password);
        ((FlavaApplication) this.context.getApplicationContext()).setInvalidatedAuth(false);
    }

    /**
     * Returns the first account visible to this app whose type matches the app_account_type string
     * resource, or null if there is none. Every getter and setter calls this, so the account list
     * is queried again on each access.
     */
    public Account getAccount() {
        Account[] accounts = AccountManager.get(this.context).getAccounts();
        for (Account account : accounts) {
            if (account.type.equals(this.context.getString(R.string.app_account_type))) {
                return account;
            }
        }
        return null;
    }

    /**
     * Returns null when no account exists, so getUserData is never called with a null account.
     */
    public String getAuthToken() {
        if (!isOnline())
            return null;
        return AccountManager.get(this.context).getUserData(getAccount(), FlavaAccountInformation.AUTH_TOKEN_KEY);
    }

    /**
     * A result of -1 means either no account or no usable stored value. A stored "5000" yields
     * 5000. Missing data passes null to parseLong, which throws NumberFormatException; the
     * exception is caught and -1 is returned.
     */
    public long getCapacity() {
        long capacity = -1L;
        if (!isOnline())
            return capacity;
        try {
            capacity = Long.parseLong(AccountManager.get(this.context).getUserData(getAccount(), FlavaAccountInformation.CAPACITY_KEY));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return capacity;
    }

    public String getEmail() {
        if (!isOnline())
            return null;
        return AccountManager.get(this.context).getUserData(getAccount(), FlavaAccountInformation.EMAIL_KEY);
    }

    /**
     * Returns the raw stored string without an isOnline check. validationAuthToken parses this
     * value.
     */
    public String getExpiredDate() {
        return AccountManager.get(this.context).getUserData(getAccount(), FlavaAccountInformation.EXPIRED_DATE_KEY);
    }

    public String getPassword() {
        if (!isOnline())
            return null;
        return AccountManager.get(this.context).getPassword(getAccount());
    }

    /**
     * Works the same way as getCapacity: -1 when there is no account or the stored value does not
     * parse.
     */
    public long getUsage() {
        long usage = -1L;
        if (!isOnline())
            return usage;
        try {
            usage = Long.parseLong(AccountManager.get(this.context).getUserData(getAccount(), FlavaAccountInformation.USAGE_KEY));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return usage;
    }

    public boolean isOnline() {
        // True exactly when an account of the app's type is registered. No network or token check
        // is made.
        return getAccount() == null ? false : true;
    }

    /**
     * Creates a system account named by the id and holding the password, stores the remaining
     * data, and then tells the application about the login. The order matters because saveUserData
     * finds the account through getAccount.
     */
    public void login(FlavaAccountInformation flavaAccountInformation) {
        Logger.p("login with\n" + flavaAccountInformation.id);
        Account account = new Account(flavaAccountInformation.id, this.context.getString(R.string.app_account_type));
        // User data is passed as null here, and saveUserData fills it in on the next line.
        AccountManager.get(this.context).addAccountExplicitly(account, flavaAccountInformation.password, null);
        saveUserData(flavaAccountInformation);

        ((FlavaApplication) this.context.getApplicationContext()).onLogin();
        ((FlavaApplication) this.context.getApplicationContext()).setInvalidatedAuth(false);
    }

    public void logout(Account account) {
        logout(account, null);
    }

    /**
     * Does nothing when the account is null. Otherwise it first clears the purchased-feature
     * state, then asks the system to remove the account. The callback runs later. On a true result
     * it notifies the listener and then the application. If getResult throws, it calls onCancelled
     * and onCancelLogin instead. A false result triggers neither path.
     */
    public void logout(Account account, final OnUpdatedMemberStatus listener) {
        if (account != null) {
            StoreHelper.clearPurchasedFesture(this.context);
            // Passing a null handler makes AccountManager run this callback on the main thread.
            AccountManager.get(this.context).removeAccount(account, new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                    try {
                        if (future.getResult()) {
                            Logger.p("---logout success");
                            if (listener != null) listener.onLogout();

                            ((FlavaApplication) FlavaAccountManager.this.context.getApplicationContext()).onLogout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) listener.onCancelled();

                        ((FlavaApplication) FlavaAccountManager.this.context.getApplicationContext()).onCancelLogin();
                    }
                }
            }, null);
        }
    }

    /**
     * Clears the timeline's in-memory notes, resets the database, and then removes files and
     * preferences through removeUserInfoWithOutDB.
     */
    public void removeUserInfo() {
        Logger.e("remove user info");

        // Any link in the chain from the application to the notes list may be null, so the nested
        // checks stop at the first missing one.
        if (((FlavaApplication) this.context.getApplicationContext()).getMainViewController() != null)
            if (((FlavaApplication) this.context.getApplicationContext()).getMainViewController().getTimelineAdapter() != null)
                if (((FlavaApplication) this.context.getApplicationContext()).getMainViewController().getTimelineAdapter().getTimelineNotes() != null)
                    ((FlavaApplication) this.context.getApplicationContext()).getMainViewController().getTimelineAdapter().getTimelineNotes().clear();

        DBHandler.getInstance(this.context).initializeDatabase();
        removeUserInfoWithOutDB();
    }

    public void removeUserInfoWithOutDB() {
        Logger.e("remove user info - files and preference");

        // Deletes the whole directory at AppEnv.APP_PATH before FileIO.checkFilePath runs against
        // that location.
        FileIO.deleteDirectory(new File(AppEnv.APP_PATH));
        FileIO.checkFilePath(this.context);

        FlavaPreference.getInstance(this.context).setTags(null);
        FlavaCacheManager.getInstance(this.context).clearWeather();
        FlavaApplication app = (FlavaApplication) this.context.getApplicationContext();
        // The profile photo path comes from the application, and the file is deleted only if it
        // exists.
        File file = new File(app.getUserProfilePhotoPath(this.context));
        if (file.exists()) {
            file.delete();
        }

        // Keeps the cached profile object but blanks its name, birthday string and gender and
        // stamps updatedTime with the current time. It then writes the profile back and fires
        // PROFILE_PHOTO_UPDATED so that listeners refresh.
        FlavaUserProfile profile = FlavaCacheManager.getInstance(context).getProfile();
        profile.name = "";
        profile.strBirthDay = "";
        profile.gender = 0;
        profile.updatedTime = new Date().getTime();
        FlavaCacheManager.getInstance(this.context).setProfile(profile);

        UpdateAction.throwEvent(this.context, Types.FlavaEvent.PROFILE_PHOTO_UPDATED);
    }

    /**
     * Copies the user fields of a fresh AuthResult into a new cached profile. It then builds
     * account information with loginDate set to now, and capacity and usage cast to long or 0 when
     * there is no cloud information. Finally it runs a full login, which adds the system account.
     */
    public void requestLogin(AuthResult authResult) {
        FlavaUserProfile profile = new FlavaUserProfile();
        profile.name = authResult.user.name;
        profile.birthDay = authResult.user.birthday;
        profile.gender = FlavaUserProfile.UserGender.fromGender(authResult.user.gender).getCode();
        profile.updatedTime = authResult.user.updated;
        profile.strBirthDay = authResult.user.strBirthday;
        profile.isPrivateProfile = authResult.user.isPrivateProfile;
        profile.acceptScrap = authResult.user.acceptScrap;
        FlavaCacheManager.getInstance(this.context).setProfile(profile, true);

        FlavaAccountInformation userData = new FlavaAccountInformation(
                authResult.user.userID,
                authResult.user.password,
                authResult.user.email,
                authResult.authToken,
                authResult.expired,
                new Date().getTime(),
                authResult.getUser().getCloudInformation() != null ? (long) authResult.getUser().getCloudInformation().getCapacity() : 0L,
                authResult.getUser().getCloudInformation() != null ? (long) authResult.getUser().getCloudInformation().getUsage() : 0L
        );

        login(userData);
    }

    /**
     * Refreshes the stored token and data for an existing account without adding an account or
     * touching the profile. It returns immediately when no account exists, since saveUserData
     * needs one.
     */
    public void requestReLogin(AuthResult authResult) {
        if (getAccount() == null)
            return;

        FlavaAccountInformation userData = new FlavaAccountInformation(
                authResult.user.userID,
                authResult.user.password,
                authResult.user.email,
                authResult.authToken,
                authResult.expired,
                new Date().getTime(),
                authResult.getUser().getCloudInformation() != null ? (long) authResult.getUser().getCloudInformation().getCapacity() : 0L,
                authResult.getUser().getCloudInformation() != null ? (long) authResult.getUser().getCloudInformation().getUsage() : 0L
        );

        saveUserData(userData);
    }

    /**
     * Ignored when no account exists.
     */
    public void setCapacity(long capacity) {
        if (isOnline())
            AccountManager.get(this.context).setUserData(getAccount(), FlavaAccountInformation.CAPACITY_KEY, capacity + "");
    }

    /**
     * Ignored when no account exists.
     */
    public void setUsage(long usage) {
        if (isOnline())
            AccountManager.get(this.context).setUserData(getAccount(), FlavaAccountInformation.USAGE_KEY, usage + "");
    }

    /**
     * True only when a stored expiry exists and lies in the future. For example, an expiry of 5000
     * ms against a current time of 4000 leaves 1000, so the result is true; equal times count as
     * expired. A non-blank value that is not numeric makes parseLong throw, and that exception is
     * not caught here.
     */
    public boolean validationAuthToken() {
        String expiredDate = getExpiredDate();
        if (expiredDate == null || expiredDate.trim().equals(""))
            return false;
        long expired = Long.parseLong(expiredDate);
        if (expired - new Date().getTime() <= 0)
            return false;
        return true;
    }
}
