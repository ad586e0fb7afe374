/*
 * Shared constants: string keys for passing parameters, int codes for account types, request codes
 * for starting activities for a result, and tag names sent to OneSignal. BaseActivity uses the two
 * account request codes and all ten tag names when it opens the account screens and sends push
 * tags.
 */
package com.quavotor.metime.common.define;

/**
 * <body>
 *     미타임에서 공통으로 사용하는 값들로 구성 되어있다.
 * </body>
 */
public class DefineMetime {


    // region | Action Code Parameter

    public static final String PARAM_COMMENT = "PARAM_COMMENT";
    public static final String PARAM_CONTENT_ID = "PARAM_CONTENT_ID";
    public static final String PARAM_CONTENT = "PARAM_CONTENT";
    public static final String PARAM_COUNT = "PARAM_COUNT";
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_YEAR = "PARAM_YEAR";
    public static final String PARAM_MONTH = "PARAM_MONTH";
    public static final String PARAM_DAY = "PARAM_MONTH";
    public static final String TYPE_PRIVACY = "TYPE_PRIVACY";
    public static final String TYPE_SERVICE = "TYPE_SERVICE";

    // endregion




    // region | User Account Type

    public static final int ACCOUNT_TYPE_EMAIL = 7993;
    /**
     * Account type codes run from 7993 to 7999 and are all distinct, so a single int identifies
     * how the user signed in.
     */
    public static final int ACCOUNT_TYPE_NONE = 7994;
    public static final int ACCOUNT_TYPE_GUEST = 7995;
    public static final int ACCOUNT_TYPE_KAKAOTALK = 7996;
    public static final int ACCOUNT_TYPE_TWITTER = 7997;
    public static final int ACCOUNT_TYPE_GOOGLE = 7998;
    public static final int ACCOUNT_TYPE_FACEBOOK = 7999;

    // endregion




    // region | Result Request Code

    public static final int ACTIVITY_FEED_RESULT_REQUEST_CODE = 9985;
    /**
     * Request codes run from 9985 to 9999 with no gaps or repeats, so onActivityResult can map
     * each code back to the screen that was started.
     */
    public static final int ACTIVITY_HOME_REQUEST_CODE = 9986;
    public static final int ACTIVITY_INVITE_REQUEST_CODE = 9987;
    public static final int ACTIVITY_FEED_COMMENT_DETAIL_RESULT_REQUEST_CODE = 9988;
    public static final int ACTIVITY_FEED_DETAIL_RESULT_REQUEST_CODE = 9989;
    public static final int ACTIVITY_TIMELINEDETAIL_EDIT_RESULT_REQUEST_CODE = 9990;
    public static final int GOOGLE_CONNECT_RESULT_REQUEST_CODE_FORCE_LOGIN = 9991;
    public static final int ACTIVITY_TIMELINE_DETAIL_RESULT_REQUEST_CODE = 9992;
    public static final int ACTIVITY_ALBUM_RESULT_REQUEST_CODE = 9993;
    /**
     * BaseActivity.onStartAccountProfileActivity starts its screen with this code.
     */
    public static final int ACCOUNT_PROFILE_ACTIVITY_RESULT_REQUEST_CODE = 9994;
    public static final int ACCOUNT_INPUT_EMAIL_ACTIVITY_RESULT_REQUEST_CODE = 9995;
    public static final int GOOGLE_CONNECT_RESULT_REQUEST_CODE = 9996;
    /**
     * BaseActivity.onStartAccountActivity starts its screen with this code.
     */
    public static final int ACCOUNT_ACTIVITY_RESULT_REQUEST_CODE = 9997;
    public static final int INTRO_ACTIVITY_RESULT_REQUEST_CODE = 9998;
    public static final int ACTIVITY_RESULT_REQUEST_CODE_MAX = 9999;

    // endregion




    // region | OneSignal tag

    public static final String ONESIGNAL_TAG_REMIND_PUSH_ENABLE = "EnableRemindPush";
    /**
     * These strings are the tag keys stored by the push service, so they must match exactly; the
     * app version key contains a space.
     */
    public static final String ONESIGNAL_TAG_ACTIVITY_PUSH_ENABLE = "EnableActivityPush";
    public static final String ONESIGNAL_TAG_USER_APP_VERSION = "app version";
    public static final String ONESIGNAL_TAG_USER_PLATFORM = "platform";
    public static final String ONESIGNAL_TAG_USER_COUNTRY = "country";
    public static final String ONESIGNAL_TAG_USER_BIRTHYEAR = "birthyear";
    public static final String ONESIGNAL_TAG_USER_GENDER = "gender";
    public static final String ONESIGNAL_TAG_USER_LANGUAGE = "language";
    public static final String ONESIGNAL_TAG_USER_NOTE_COUNT = "NoteDataCount";
    public static final String ONESIGNAL_TAG_PACKAGE_NAME = "Package";

    // endregion

}
