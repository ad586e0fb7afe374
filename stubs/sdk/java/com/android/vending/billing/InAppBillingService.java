// Stand-in for Google Play billing (the Play Store's in-app billing service, API 3), which is not on this device. It always answers unpaid: billing is supported and the app's products are listed with their prices (the catalogue below, as set up in the Play Console), but nothing is owned, every purchase fails as unavailable and nothing can be consumed.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What IabHelper asks the Play Store. {@link #service} is the one instance it talks to; the answers
 * use Play's response codes and its JSON for listings and purchases.
 */
public class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	public static InAppBillingService service = new InAppBillingService();

	/** The products set up for the app on Play: productId, title, price. */
	static final String[][] CATALOGUE = {
			{ "flava.storage.1gb", "Storage 1 GB (Flava)", "$0.99" },
			{ "flava.storage.5gb", "Storage 5 GB (Flava)", "$2.99" },
			{ "flava.storage.20gb", "Storage 20 GB (Flava)", "$8.99" },
			{ "flava.feature.photos", "10 Photos per Note (Flava)", "$1.99" },
			{ "flava.feature.text", "Unlimited Text (Flava)", "$1.99" },
			{ "flava.theme.lemon", "Lemon Theme (Flava)", "$0.99" } };

	/** Response code for whether billing of the given item type works for the package. */
	public int isBillingSupported(String packageName, String type) {
		return RESULT_OK;
	}

	/** Listing JSON (productId, type, price, title, description) of each of the skus Play sells. */
	public List<String> getSkuDetails(String packageName, String type, List<String> skus) {
		List<String> details = new ArrayList<String>();
		for (String[] product : CATALOGUE) {
			if (!skus.contains(product[0]))
				continue;
			try {
				details.add(new JSONObject().put("productId", product[0]).put("type", type).put("price", product[2])
						.put("title", product[1]).put("description", product[1]).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return details;
	}

	/** Purchase JSON (orderId, productId, purchaseTime, purchaseToken, ...) of each owned product. */
	public List<String> getPurchases(String packageName, String type) {
		return new ArrayList<String>();
	}

	/** Runs the purchase flow; on RESULT_OK the bought product is then among getPurchases. */
	public int buy(String packageName, String sku, String type, String developerPayload) {
		return RESULT_ITEM_UNAVAILABLE;
	}

	/** Consumes an owned product so that it can be bought again. */
	public int consumePurchase(String packageName, String purchaseToken) {
		return RESULT_ITEM_NOT_OWNED;
	}
}
