/*
 * Plain holder for one account's credentials, auth token, login and expiry times, and storage
 * figures. Its string constants are the user-data keys that FlavaAccountManager uses to store
 * these values on the system account.
 */
package net.braremex.flava.app.account;

public class FlavaAccountInformation {
    public static final String ID_KEY = "ID";
    public static final String PASSWORD_KEY = "PASSWORD";
    public static final String EMAIL_KEY = "EMAIL";
    public static final String AUTH_TOKEN_KEY = "AUTH";
    public static final String EXPIRED_DATE_KEY = "EXPIRED_DATE";
    public static final String LOGIN_DATE_KEY = "LOGIN_DATE";
    public static final String CAPACITY_KEY = "CAPACITY";
    public static final String USAGE_KEY = "USAGE";

    public String id;
    public String password;
    public String email;

    public String authToken;
    /**
     * Both are milliseconds since the epoch. FlavaAccountManager sets loginDate from new
     * Date().getTime(), and validationAuthToken compares the stored expiry against the current
     * time in the same unit.
     */
    public long expiredDate;
    public long loginDate;
    /**
     * Storage figures taken from the auth result's cloud information. Both are 0 when the result
     * has none.
     */
    public long capacity;
    public long usage;

    public FlavaAccountInformation() {

    }

    public FlavaAccountInformation(String id, String password, String email, String authToken, long expiredDate, long loginDate, long capacity, long usage) {
        this.id = id;
        this.password = password;
        this.email = email;
        this.authToken = authToken;
        this.expiredDate = expiredDate;
        this.loginDate = loginDate;
        this.capacity = capacity;
        this.usage = usage;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order.
        return "FlavaAccountInformation [id=" + id + ", password=" + password
                + ", email=" + email + ", authToken=" + authToken
                + ", expiredDate=" + expiredDate + ", loginDate=" + loginDate
                + ", capacity=" + capacity + ", usage=" + usage + "]";
    }
}
