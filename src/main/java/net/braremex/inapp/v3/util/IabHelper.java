/*
 * Wraps a billing service object read from a static field: each public method calls it
 * synchronously on the caller's thread, turns the reply into an IabResult, and hands the listener
 * call to deliver. startSetup records whether "inapp" billing is supported. queryInventoryAsync
 * gathers owned purchases and, optionally, sku listings into an Inventory. launchPurchaseFlow
 * buys, then rereads owned purchases to find the bought sku. The consume methods call
 * consumePurchase once per purchase. Apart from getSetupDone, nothing reads setupDone, so the
 * other methods call the service whether or not setup succeeded.
 */
package net.braremex.inapp.v3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play in-app billing (API 3) for the store screens. Each call asks the billing service
 * right away and hands its answer to the listener on the main thread, so listeners may touch
 * views. Only "inapp" items are used. After dispose no further answer is delivered.
 */
public class IabHelper {
	/**
	 * Passed to every service call and stamped on each Purchase and SkuDetails built here.
	 */
	static final String ITEM_TYPE_INAPP = "inapp";
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Helper-side code for JSON parse failures and a purchase not found after buying; it lies
	 * outside the 0 to 8 range that indexes RESPONSE_DESC.
	 */
	static final int IABHELPER_BAD_RESPONSE = -1002;

	/**
	 * Indexed directly by the service response code, so each entry's position must equal the
	 * number it starts with.
	 */
	private static final String[] RESPONSE_DESC = {
			"0:OK",
			"1:User Canceled",
			"2:Service Unavailable",
			"3:Billing Unavailable",
			"4:Item unavailable",
			"5:Developer Error",
			"6:Error",
			"7:Item Already Owned",
			"8:Item not owned" };

	/**
	 * Application context, so no activity is held; only its package name is used.
	 */
	private Context context;
	/**
	 * Bound to the main looper, so posted listener calls run on the main thread whichever thread
	 * called the public method.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLog = false;
	private boolean setupDone = false;
	/**
	 * Read only inside deliver, when the posted runnable runs, so a dispose that comes after the
	 * post but before it runs still drops the answer.
	 */
	private boolean disposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * The public key would check purchase signatures; the app ships only a placeholder, so
	 * signatures are not checked.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		context = ctx.getApplicationContext();
	}

	/**
	 * Example: 7 gives "7:Item Already Owned", -1002 gives the bad-response text, and 9 or -1 fall
	 * through to "9:Unknown" or "-1:Unknown".
	 */
	public static String getResponseDesc(int code) {
		if (code == IABHELPER_BAD_RESPONSE)
			return "-1002:Bad response received";
		if (code >= 0 && code < RESPONSE_DESC.length)
			return RESPONSE_DESC[code];
		return code + ":Unknown";
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public boolean getSetupDone() {
		return setupDone;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		int response = service().isBillingSupported(context.getPackageName(), ITEM_TYPE_INAPP);
		logDebug("isBillingSupported: " + getResponseDesc(response));
		// Any non-zero code leaves setupDone false, even if an earlier setup had set it true.
		setupDone = response == BILLING_RESPONSE_RESULT_OK;
		final IabResult result = setupDone ? new IabResult(response, "Setup successful.")
				: new IabResult(response, "Error checking for billing v3 support.");
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	/**
	 * Reads the owned purchases and, when querySkuDetails is set, the listings of moreSkus and of
	 * every owned sku.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Created before the try, so the listener always receives a non-null Inventory, partly
		// filled if parsing failed midway.
		final Inventory inventory = new Inventory();
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		try {
			String packageName = context.getPackageName();
			// Parsed with an empty signature; addPurchase keys by sku, so of two purchases with
			// one sku the later one is kept.
			for (String json : service().getPurchases(packageName, ITEM_TYPE_INAPP))
				inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, json, ""));
			if (querySkuDetails) {
				// Owned skus come first, then the moreSkus not yet present: owned [a] with
				// moreSkus [a, b] gives [a, b], so no sku is requested twice.
				ArrayList<String> skus = new ArrayList<String>(inventory.getAllOwnedSkus(ITEM_TYPE_INAPP));
				if (moreSkus != null) {
					for (String sku : moreSkus)
						if (!skus.contains(sku))
							skus.add(sku);
				}
				for (String json : service().getSkuDetails(packageName, ITEM_TYPE_INAPP, skus))
					inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
			}
		} catch (JSONException e) {
			// Replaces the OK result but keeps whatever purchases and listings were added before
			// the failure.
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		logDebug("queryInventory: " + result);
		// Copied into a final local because the anonymous Runnable can capture only final
		// variables, and result is reassigned above.
		final IabResult finalResult = result;
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(finalResult, inventory);
			}
		});
	}

	/**
	 * Buys one "inapp" sku. The listener gets the Purchase on success and null with the failure
	 * result otherwise. No activity is started, so requestCode is never answered through
	 * handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		String packageName = context.getPackageName();
		// A non-zero buy code reaches the listener unchanged, with a null purchase.
		int response = service().buy(packageName, sku, ITEM_TYPE_INAPP, extraData);
		IabResult result = new IabResult(response, "Unable to buy item");
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			// Starts as failure: if no owned purchase has the sku, the listener sees -1002 even
			// though buy answered 0.
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase not found after buying " + sku);
			try {
				// The loop does not stop at a match, so the last purchase with the sku is the one
				// returned.
				for (String json : service().getPurchases(packageName, ITEM_TYPE_INAPP)) {
					Purchase p = new Purchase(ITEM_TYPE_INAPP, json, "");
					if (p.getSku().equals(sku)) {
						purchase = p;
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
					}
				}
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		logDebug("purchase of " + sku + ": " + result);
		final IabResult finalResult = result;
		final Purchase finalPurchase = purchase;
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(finalResult, finalPurchase);
			}
		});
	}

	/** True only for the result of a purchase activity this helper started; it starts none. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false, so a result forwarded from onActivityResult is never consumed here.
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IabResult result = consume(purchase);
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/**
	 * Results line up one-to-one with purchases; an empty list still posts a call with two empty
	 * lists.
	 */
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		final List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases)
			results.add(consume(purchase));
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	public void dispose() {
		// Nothing sets disposed back to false, so after this no listener of this helper is called
		// again.
		disposed = true;
		setupDone = false;
	}

	private IabResult consume(Purchase purchase) {
		// The token is the "purchaseToken" read with optString, so it is "" when the JSON lacked
		// it.
		int response = service().consumePurchase(context.getPackageName(), purchase.getToken());
		logDebug("consume of " + purchase.getSku() + ": " + getResponseDesc(response));
		if (response == BILLING_RESPONSE_RESULT_OK)
			return new IabResult(response, "Successful consume of sku " + purchase.getSku());
		return new IabResult(response, "Error consuming sku " + purchase.getSku());
	}

	private InAppBillingService service() {
		// Read anew on every call, so each call uses whatever object the field holds at that
		// moment.
		return InAppBillingService.service;
	}

	private void deliver(final Runnable answer) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed)
					answer.run();
			}
		});
	}

	private void logDebug(String msg) {
		// Off until enableDebugLogging(true); every message uses the tag "IabHelper".
		if (debugLog)
			Log.d("IabHelper", msg);
	}
}
