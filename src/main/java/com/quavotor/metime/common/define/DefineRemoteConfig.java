package com.quavotor.metime.common.define;

/**
 * <body>
 * Remote Config의 키 값을 사용하기 위한 변수들 선언.
 * </body>
 */
public class DefineRemoteConfig {

    //region | Remote Config Key

    // Feature Min Count
    public static final String KEY_FEED_MIN_COUNT = "feed_min_count";


    //endregion


}
