/*
 * Holds a shop listing with a list of category strings and a map from string keys to gift lists,
 * both supplied by the caller.
 */
package com.quavotor.baas.scheme.reward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardShop {
    private List<String> mCategoryList = new ArrayList<>();
    private Map<String, List<RewardGift>> mGiftList = new HashMap<>();

    /**
     * Stores the given references as they are, so later changes to the caller's list or map show
     * through the getters.
     */
    public RewardShop(List<String> categoryList, Map<String, List<RewardGift>> giftList) {
        mCategoryList = categoryList;
        mGiftList = giftList;
    }

    public List<String> getCategoryList() {
        return mCategoryList;
    }

    public Map<String, List<RewardGift>> getGiftList() {
        return mGiftList;
    }
}
