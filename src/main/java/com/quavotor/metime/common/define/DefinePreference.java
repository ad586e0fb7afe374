/*
 * Preference key names shared across the app for push settings, the screen lock and its password,
 * first-run state and push bookkeeping.
 */
package com.quavotor.metime.common.define;

/**
 * <body>
 *     미타임에서 Preference 관련한 키 값을 정의한 클래스
 * </body>
 */
public class DefinePreference {

    public static final String APPLICATION_PUSH_MSG_RECEIVED = "APPLICATION_PUSH_MSG_RECEIVED";
    public static final String APPLICATION_MY_ACTIVITY_OPEN_DATE = "APPLICATION_MY_ACTIVITY_OPEN_DATE";

    /**
     * BaseActivity reads this key and the activity push key with "Y" as the default and sends both
     * values as push tags.
     */
    public static final String APPLICATION_REMIND_PUSH_MSG = "APPLICATION_REMIND_PUSH_MSG";
    public static final String APPLICATION_REMIND_NOTI_BAR = "APPLICATION_REMIND_NOTI_BAR";
    public static final String APPLICATION_ACTIVITY_PUSH_MSG = "APPLICATION_ACTIVITY_PUSH_MSG";

    public static final String APPLICATION_LOCK = "APPLICATION_LOCK";
    public static final String APPLICATION_LOCK_PASSWORD = "APPLICATION_LOCK_PASSWORD";

    public static final String APPLICATION_FIRST_RUN = "APPLICATION_FIRST_RUN";

}
