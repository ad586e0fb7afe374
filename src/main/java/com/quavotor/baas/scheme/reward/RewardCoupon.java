/*
 * Wraps one issued reward coupon held as JSON and reads it through the KEY_ constants. The values
 * are the user and coupon identifiers, the display name, image and company, the pin, approval and
 * auth numbers, warning text and an expiry date. All of them are strings except the expiry, which
 * goes through getDate.
 */
package com.quavotor.baas.scheme.reward;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class RewardCoupon extends Entity {
    /**
     * Ten key names, each read by exactly one getter below.
     */
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_COUPON_ID = "couponId";
    public static final String KEY_COUPON_NAME = "couponName";
    public static final String KEY_COUPON_IMAGE = "couponImage";
    public static final String KEY_COMPANY_NAME = "companyName";
    public static final String KEY_PIN_NUMBER = "pinNumber";
    public static final String KEY_APPROVAL_NUMBER = "approvalNumber";
    public static final String KEY_AUTH_NUMBER = "authNumber";
    public static final String KEY_EXPIRE_AT = "expireAt";
    public static final String KEY_WARN_INFO = "warnInfo";

    public RewardCoupon(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getUserId() {
        return getProperty(KEY_USER_ID);
    }

    public String getCouponId() {
        return getProperty(KEY_COUPON_ID);
    }

    public String getCouponName() {
        return getProperty(KEY_COUPON_NAME);
    }

    public String getCouponImage() {
        return getProperty(KEY_COUPON_IMAGE);
    }

    public String getCompanyName() {
        return getProperty(KEY_COMPANY_NAME);
    }

    public String getPinNumber() {
        return getProperty(KEY_PIN_NUMBER);
    }

    public String getAuthNumber() {
        return getProperty(KEY_AUTH_NUMBER);
    }

    public String getApprovalNumber() {
        return getProperty(KEY_APPROVAL_NUMBER);
    }

    /**
     * This is the only non-string value, and the inherited getDate does the conversion.
     */
    public Date getExpireAt() {
        return getDate(KEY_EXPIRE_AT);
    }

    public String getWarnInfo() {
        return getProperty(KEY_WARN_INFO);
    }
}
