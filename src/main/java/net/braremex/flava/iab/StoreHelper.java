/*
 * Keeps the record of purchased store features and of purchases still waiting to be completed, as
 * static helpers with no state of their own. Purchased features are a bit mask stored as a decimal
 * string in the user data of the account returned by FlavaAccountManager. Feature ids from the
 * Feature enum are mapped to bits, and checks such as the photo limit AND the stored mask with
 * that bit. Pending purchases are a list of PurchaseItem serialized with Gson into one
 * FlavaPreference string, and the add and delete helpers load the whole list, edit it and write it
 * all back. When no account exists, reads report nothing purchased and writes do nothing.
 */
package net.braremex.flava.iab;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.store.thrift.model.Feature;
import net.braremex.flava.store.thrift.model.Receipt;
import net.braremex.flava.util.Logger;
import net.braremex.inapp.v3.util.Purchase;

public class StoreHelper {
    /**
     * Bit flags for purchased features; each uses its own bit so several can be ORed into one
     * stored mask, for example 1 | 2 = 3 for both.
     */
    public static final long IAB_ITEM_FEATURE_10PHOTOS = 0x0000000001;
    public static final long IAB_ITEM_FEATURE_UNLIMITTEXT = 0x0000000002;

    /**
     * Intent extra key read by StorePageActivity to decide whether closing plays its exit
     * animation.
     */
    public static final String ACTIVITY_ANIMATION = "ACTIVITY_ANIMATION";
    /**
     * Account user data key under which the feature mask is stored as a decimal string.
     */
    public static final String KEY_PURCHASED_FEATURE_ITEM = "KEY_PURCHASED_FEATURE_ITEM";

    /**
     * The photo limit follows the PICTURE feature: 10 when its bit is set in the stored mask,
     * otherwise 5.
     */
    public static int getAttachedPhotoCount(Context context) {
        if (isPurchasedFeature(context, Feature.PICTURE.getValue())) {
            return 10;
        }
        return 5;
    }

    public static void purchaseFeatureDialog(final Activity activity, String message) {
        // Nothing is shown once the photo feature is owned, since the limit is already 10.
        if (getAttachedPhotoCount(activity) == 10) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.st_alert_title));
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(activity.getString(R.string.st_okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, StorePageActivity.class);
                // Opens the store without its exit animation; the negative button below only
                // closes the dialog.
                intent.putExtra(ACTIVITY_ANIMATION, false);
                activity.startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton(activity.getString(R.string.st_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.show();
    }

    public static boolean isPurchasedTextLimit(Context context) {
        return isPurchasedFeature(context, Feature.TEXT.getValue());
    }

    /**
     * Maps a Feature id to its bit; any other id gives 0, so isPurchasedFeature always reports
     * false for it.
     */
    public static long getFeatureItemValueFromItemId(int itemId) {
        long featureItemValue = 0x0000000000;

        if (itemId == Feature.PICTURE.getValue()) {
            featureItemValue = IAB_ITEM_FEATURE_10PHOTOS;
        } else if (itemId == Feature.TEXT.getValue()) {
            featureItemValue = IAB_ITEM_FEATURE_UNLIMITTEXT;
        }

        return featureItemValue;
    }

    /**
     * Replaces the stored mask with the given value rather than adding to it, so callers pass
     * every owned bit; without an account nothing is written.
     */
    public static void savePurchasedFeature(Context context, long purchasedItemValue) {
        Logger.e("kkt", "savePurchasedFeature : "+ purchasedItemValue);
        Account myAccount = FlavaAccountManager.getInstance(context).getAccount();
        if (myAccount != null) {
            AccountManager accountManager = AccountManager.get(context);
            accountManager.setUserData(myAccount, KEY_PURCHASED_FEATURE_ITEM, String.valueOf(purchasedItemValue));
        }
    }

    /**
     * Returns 0 when there is no account, no stored value or a value that is not a valid long, so
     * every feature then reads as not purchased.
     */
    public static long getPurchasedFeatures(Context context) {
        long purchasedItemValue = 0x0000000000;
        Account myAccount = FlavaAccountManager.getInstance(context).getAccount();
        if (myAccount != null) {
            AccountManager accountManager = AccountManager.get(context);
            String storedItemValue = accountManager.getUserData(myAccount, KEY_PURCHASED_FEATURE_ITEM);
            if (storedItemValue != null) {
                try {
                    purchasedItemValue = Long.parseLong(storedItemValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return purchasedItemValue;
    }

    /**
     * Writes 0 instead of removing the key, which getPurchasedFeatures reads as no features owned.
     */
    public static void clearPurchasedFesture(Context context) {
        Account myAccount = FlavaAccountManager.getInstance(context).getAccount();
        if (myAccount != null) {
            AccountManager accountManager = AccountManager.get(context);
            accountManager.setUserData(myAccount, KEY_PURCHASED_FEATURE_ITEM, String.valueOf(0));
        }
    }

    public static boolean isPurchasedFeature(Context context, int itemId) {
        boolean isPurchased = false;
        Account myAccount = FlavaAccountManager.getInstance(context).getAccount();
        // Example: a stored mask of 3 and PICTURE give 3 & 1 = 1, so it counts as purchased; a
        // mask of 2 gives 2 & 1 = 0.
        if (myAccount != null && (getPurchasedFeatures(context) & getFeatureItemValueFromItemId(itemId)) != 0) {
            isPurchased = true;
        }
        return isPurchased;
    }

    /**
     * Cuts the title before the first '(' when a ')' also exists, dropping the character just
     * before it and trimming; for example 'Pro Pack (App)' has '(' at 9 and becomes 'Pro Pack'. A
     * null title comes back as null, and if '(' is the first character the substring throws and
     * the catch returns the title unchanged.
     */
    public static String getTitleFromSkuDetailTitle(String skuDetailTitle) {
        String shortTitle = skuDetailTitle;
        try {
            if (shortTitle != null) {
                int startIndex = skuDetailTitle.indexOf("(");
                int endIndex = skuDetailTitle.indexOf(")");
                if (startIndex != -1 && endIndex != -1) {
                    shortTitle = shortTitle.substring(0, startIndex - 1);
                    shortTitle = shortTitle.trim();
                }
            }
        } catch (Exception e) {

        }

        return shortTitle;
    }

    /**
     * Serializes the whole list to JSON and overwrites the stored pending list with it; exceptions
     * from this call reach the caller.
     */
    public static void saveGsonPref(Context context, ArrayList<PurchaseItem> uncompleteList) {
        String prefsJson = new Gson().toJson(uncompleteList);
        FlavaPreference.getInstance(context).setStringPref(InappType.InApp.UNCOMPLETE.getField(), prefsJson);
    }

    /**
     * Removes only the first pending entry whose purchase order id equals orderId, and rewrites
     * storage only when one was removed; a null stored list or null orderId changes nothing.
     */
    public static void deleteUncompleteList(Context _context, String orderId) {
        boolean drawFlag = false;
        ArrayList<PurchaseItem> uncompleteList = loadUncompleteData(_context);

        if (uncompleteList != null && orderId != null) {
            for (int i = 0; i < uncompleteList.size(); i++) {
                if (uncompleteList.get(i).getPurchase().getOrderId().equals(orderId)) {
                    drawFlag = true;
                    uncompleteList.remove(i);
                    break;
                }
            }

            if (drawFlag) {
                try {
                    saveGsonPref(_context, uncompleteList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every pending entry whose purchase order id matches any purchase in the list, then
     * rewrites storage even when nothing matched.
     */
    public static void deleteUncompleteList(Context _context, List<Purchase> purchaseList) {
        ArrayList<PurchaseItem> uncompleteList = loadUncompleteData(_context);

        if (uncompleteList != null && purchaseList != null) {

            for (int i = 0; i < uncompleteList.size(); i++) {

                for (int j = 0; j < purchaseList.size(); j++) {

                    if (purchaseList.get(j).getOrderId().equals(uncompleteList.get(i).getPurchase().getOrderId())) {
                        uncompleteList.remove(i);

                        // 삭제 후 다음 항목을 건너뛰지 않도록 인덱스 보정
                        i--;
                        // Ends the inner loop once the entry is gone, so the removed entry is not
                        // compared again.
                        break;
                    }
                }
            }

            try {
                saveGsonPref(_context, uncompleteList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null, not an empty list, when nothing is stored or the JSON cannot be parsed, so
     * callers must check for null.
     */
    public static ArrayList<PurchaseItem> loadUncompleteData(Context _context) {
        ArrayList<PurchaseItem> uncompleteList = null;

        String pref_json = FlavaPreference.getInstance(_context).getStringPref(InappType.InApp.UNCOMPLETE.getField(), null);
        if (pref_json == null) {
        } else {
            try {
                // The TypeToken keeps the generic element type, so Gson builds PurchaseItem
                // objects instead of generic maps.
                Type type = new TypeToken<ArrayList<PurchaseItem>>() {
                }.getType();
                uncompleteList = new Gson().fromJson(pref_json, type);
                Logger.e("uncompleteList size ======= " + (uncompleteList == null ? "null" : uncompleteList.size()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uncompleteList;
    }


    /**
     * Adds a pending entry unless one with the same receipt order id is already stored, starting a
     * new list when none exists; duplicates are matched on the receipt, while the delete methods
     * match on the purchase order id.
     */
    public static void saveUncompletePurchaseList(Context _context, Receipt receipt, Purchase purchase) {
        ArrayList<PurchaseItem> unCompleteList = loadUncompleteData(_context);

        boolean flag = true;
        if (unCompleteList != null) {
            for (PurchaseItem checkItem : unCompleteList) {
                if (checkItem.getReceipt().getOrderID().equals(receipt.getOrderID())) {
                    flag = false;
                    break;
                }
            }
        } else {
            unCompleteList = new ArrayList<PurchaseItem>();
        }


        if (flag) {
            try {
                Logger.e("save uncompleteList");
                unCompleteList.add(new PurchaseItem(receipt, purchase));
                saveGsonPref(_context, unCompleteList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
