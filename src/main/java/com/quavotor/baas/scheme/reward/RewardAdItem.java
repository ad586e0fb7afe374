/*
 * Wraps one reward advertisement held as JSON. Each getter reads the key named by its matching
 * KEY_ constant, so the constants and getters share one set of key names. Every value is read as a
 * string except the reward point, which is read as an int.
 */
package com.quavotor.baas.scheme.reward;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class RewardAdItem extends Entity {
    /**
     * Public key names, each one also read by a getter below.
     */
    public static final String KEY_AD_ID = "adId";
    public static final String KEY_AD_FROM = "adFrom";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_ACTION_DESCRIPTION = "actionDescription";
    public static final String KEY_AD_TYPE = "adType";
    public static final String KEY_AD_TYPE_STRING = "adTypeString";
    public static final String KEY_ICON_LINK = "iconLink";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_REWARD_POINT = "rewardPoint";

    public RewardAdItem(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getAdId() {
        return getProperty(KEY_AD_ID);
    }

    public String getAdFrom() {
        return getProperty(KEY_AD_FROM);
    }

    public String getTitle() {
        return getProperty(KEY_TITLE);
    }

    public String getDescription() {
        return getProperty(KEY_DESCRIPTION);
    }

    public String getActionDescription() {
        return getProperty(KEY_ACTION_DESCRIPTION);
    }

    public String getAdType() {
        return getProperty(KEY_AD_TYPE);
    }

    public String getAdTypeString() {
        return getProperty(KEY_AD_TYPE_STRING);
    }

    public String getIconLink() {
        return getProperty(KEY_ICON_LINK);
    }

    public String getPackageName() {
        return getProperty(KEY_PACKAGE_NAME);
    }

    /**
     * This getter alone converts the raw element with getAsInt, which throws if "rewardPoint" is
     * not numeric. A null from get ends in a NullPointerException.
     */
    public int getRewardPoint() {
        return get(KEY_REWARD_POINT).getAsInt();
    }
}
