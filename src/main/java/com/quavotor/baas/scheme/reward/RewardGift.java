/*
 * Wraps one gift from the reward shop held as JSON. Identifiers, names, text and the image address
 * are read as strings. Stock, costs, minimum age, validity type and date, sale and pin type are
 * read as ints, and the expired and valid flags as booleans. RewardShop holds lists of these
 * objects in a map keyed by string.
 */
package com.quavotor.baas.scheme.reward;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class RewardGift extends Entity {
    /**
     * Nineteen key names, one for each getter below.
     */
    public static final String KEY_GIFT_ID = "giftId";
    public static final String KEY_GIFT_FROM = "giftFrom";
    public static final String KEY_CATEGORY_ID = "categoryId";
    public static final String KEY_CATEGORY_NAME = "categoryName";
    public static final String KEY_GIFT_NAME = "giftName";
    public static final String KEY_COMPANY_NAME = "companyName";
    public static final String KEY_STOCK_COUNT = "stockCount";
    public static final String KEY_MARKET_COST = "marketCost";
    public static final String KEY_USER_COST = "userCost";
    public static final String KEY_MIN_AGE = "minAge";
    public static final String KEY_WARN_INFO = "warnInfo";
    public static final String KEY_USE_INFO = "useInfo";
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_VALID_TYPE = "validType";
    public static final String KEY_VALID_DATE = "validDate";
    public static final String KEY_SALE_GB = "saleGB";
    public static final String KEY_PIN_TYPE = "pinType";
    public static final String KEY_IS_EXPIRED = "isExpired";
    public static final String KEY_IS_VALID = "isValid";

    public RewardGift(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getGiftId() {
        return getProperty(KEY_GIFT_ID);
    }

    public String getGiftFrom() {
        return getProperty(KEY_GIFT_FROM);
    }

    /**
     * This getter has no get prefix but reads "categoryId" like the other string getters.
     */
    public String categoryId() {
        return getProperty(KEY_CATEGORY_ID);
    }

    public String getCategoryName() {
        return getProperty(KEY_CATEGORY_NAME);
    }

    public String getGiftName() {
        return getProperty(KEY_GIFT_NAME);
    }

    public String getCompanyName() {
        return getProperty(KEY_COMPANY_NAME);
    }

    /**
     * The int getters convert the raw element with Gson's getAsInt. A fractional JSON number such
     * as 5.7 gives 5, a non-numeric string throws, and a null from get ends in a
     * NullPointerException.
     */
    public int getStockCount() {
        return get(KEY_STOCK_COUNT).getAsInt();
    }

    public int getMarketCost() {
        return get(KEY_MARKET_COST).getAsInt();
    }

    public int getUserCost() {
        return get(KEY_USER_COST).getAsInt();
    }

    public int getMinAge() {
        return get(KEY_MIN_AGE).getAsInt();
    }

    public String getWarnInfo() {
        return getProperty(KEY_WARN_INFO);
    }

    public String getUseInfo() {
        return getProperty(KEY_USE_INFO);
    }

    public String getImageUrl() {
        return getProperty(KEY_IMAGE_URL);
    }

    public int getValidType() {
        return get(KEY_VALID_TYPE).getAsInt();
    }

    public int getValidDate() {
        return get(KEY_VALID_DATE).getAsInt();
    }

    public int getSaleGB() {
        return get(KEY_SALE_GB).getAsInt();
    }

    public int getPinType() {
        return get(KEY_PIN_TYPE).getAsInt();
    }

    /**
     * Both flags use getAsBoolean on the raw element, so a null from get for a missing key ends in
     * a NullPointerException.
     */
    public boolean isExpired() {
        return get(KEY_IS_EXPIRED).getAsBoolean();
    }

    public boolean isValid() {
        return get(KEY_IS_VALID).getAsBoolean();
    }
}
