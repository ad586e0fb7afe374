/*
 * Wraps one point history entry held as JSON. It holds a message, a point amount, a type, consume
 * and bonus flags with a bonus percentage, and a creation time kept as a raw string.
 */
package com.quavotor.baas.scheme.reward;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class RewardPointHistory extends Entity {
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_TYPE = "type";
    public static final String KEY_IS_CONSUME = "isConsume";
    public static final String KEY_IS_BONUS = "isBonus";
    public static final String KEY_BONUS_PERCENT = "bonusPercent";
    public static final String KEY_CREATED = "created";

    public RewardPointHistory(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getMessage() {
        return getProperty(KEY_MESSAGE);
    }

    /**
     * Reads the "amount" key; getAsInt throws when the element cannot be read as an int.
     */
    public int getPointAmount() {
        return get(KEY_AMOUNT).getAsInt();
    }

    public String getType() {
        return getProperty(KEY_TYPE);
    }

    public boolean isConsume() {
        return get(KEY_IS_CONSUME).getAsBoolean();
    }

    public boolean isBonus() {
        return get(KEY_IS_BONUS).getAsBoolean();
    }

    public int getBonusPercent() {
        return get(KEY_BONUS_PERCENT).getAsInt();
    }

    /**
     * Returned as the string from getProperty, not parsed into a Date.
     */
    public String getCreated() {
        return getProperty(KEY_CREATED);
    }
}
