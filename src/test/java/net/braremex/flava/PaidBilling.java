package net.braremex.flava;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Test-only billing answer: every purchase is paid and owned until consumed. Install with {@link #install()}. */
public class PaidBilling extends InAppBillingService {
	/** Owned purchases by token, as Play's purchase JSON. */
	final Map<String, String> owned = new LinkedHashMap<String, String>();
	private int orders;

	public static PaidBilling install() {
		PaidBilling paid = new PaidBilling();
		InAppBillingService.service = paid;
		return paid;
	}

	public static void uninstall() {
		InAppBillingService.service = new InAppBillingService();
	}

	/** Adds an owned purchase of the sku, as a completed Play purchase leaves it; returns its JSON. */
	public String own(String sku) {
		orders++;
		long time = System.currentTimeMillis();
		try {
			String json = new JSONObject().put("orderId", "GPA.test-" + orders).put("productId", sku)
					.put("purchaseTime", time).put("purchaseToken", "token-" + orders + "-" + sku).put("developerPayload", "").toString();
			owned.put("token-" + orders + "-" + sku, json);
			return json;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<String> getPurchases(String packageName, String type) {
		return new ArrayList<String>(owned.values());
	}

	@Override
	public int buy(String packageName, String sku, String type, String developerPayload) {
		own(sku);
		return RESULT_OK;
	}

	@Override
	public int consumePurchase(String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
