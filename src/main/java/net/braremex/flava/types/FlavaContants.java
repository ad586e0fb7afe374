/*
 * Gathers fixed string keys and integer request and result codes in one class, so the code that
 * sets a value and the code that reads it refer to the same constant.
 */
package net.braremex.flava.types;

public class FlavaContants {
    public static final String STORE_BODY_PADDING = "STORE_BODY_PADDING";
    
    public static final String NETWORK_INFO = "networkInfo";
    public static final String NETWORK_CHANGE_DETECT = "network_change_detect";
    
    public static final String KEY_OLD_USER_CHK = "KEY_OLD_USER_CHK";
    public static final String ACT_OLD_SIGN = "act_old_sign";
    public static final String PREF_CHK_USER = "PREF_CHK_USER";
    
    public static final String ACT_WALKTHROUGH = "act_walkthrough";
    public static final String ENTRY_ACTIVITY = "entry_activity";
    
    /**
     * The request codes 1233, 1733 and 10103 and the result codes 10133 and 15133 are all
     * different, so no two of these codes compare equal.
     */
    public static final int REQUEST_CODE_WALK_SIGN_ACT = 1233;
    public static final int REQUEST_CODE_ACCOUNT_SETTING_ACT = 1733; // 회원 정보 관리를 위한 request code 
    public static final int RESULT_CODE_LOGOUT = 10133;
    public static final int RESULT_CODE_MEMBER_DROP = 15133;
    
    public static final int REQUEST_CODE_SETTING_ACT = 10103;
}
