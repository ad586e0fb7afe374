/*
 * Exercises the in-app store: the store pane Main opens on its right side, the store page opened
 * from the purchase gate, and purchases checked against the backend's STORE service and
 * PaidBilling. Tests open the pane, buy through buy, and read what each list row shows through
 * rows, which builds every row view from the adapter. With PaidBilling not installed, purchases
 * fail; with it installed, purchases are paid and the app records unlocked features or added room.
 * Teardown waits for outstanding requests, uninstalls PaidBilling, then stops the backend and
 * calls Screens.forgetSingletons.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.flava.FlavaBackend;

import java.util.ArrayList;
import java.util.List;

import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.iab.PurchaseItem;
import net.braremex.flava.iab.StoreHelper;
import net.braremex.flava.iab.StoreItem;
import net.braremex.flava.iab.StorePageActivity;
import net.braremex.flava.store.thrift.model.Receipt;
import net.braremex.flava.types.Types;
import net.braremex.inapp.v3.util.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Flava's in-app store: the store pane and page, purchases against STORE and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlavaStoreTest {
	/**
	 * Per-test backend; anUnreachableStoreShowsTheErrorHeaderAndThePlaceholderBanner stops it
	 * early.
	 */
	private FlavaBackend backend;

	@Before
	public void startBackend() {
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		// Called in every teardown, including tests that never installed PaidBilling.
		PaidBilling.uninstall();
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	/** Signs up through the sign page and opens the store pane from Main's menu action. */
	static Activity openStorePane() throws Exception {
		// Signs "Anna" up and opens the right-hand pane; the wait needs the fragment's view to
		// exist, be shown and list at least one row.
		Activity main = FlavaReplayTest.signUp("Anna");
		UpdateAction.execute(main, Types.MainUi.OPEN_RIGHT);
		Screens.until("the store pane is open and lists its items", () -> main.getFragmentManager().findFragmentById(R.id.right).getView() != null
				&& pane(main).isShown() && !rows(pane(main)).isEmpty());
		return main;
	}

	static View pane(Activity main) {
		// Can be null until the right fragment has built its view.
		return main.getFragmentManager().findFragmentById(R.id.right).getView();
	}

	/** Taps the store row of the product, then the dialog's Purchase button. */
	static void buy(View store, String productId) {
		// Section headers are not StoreItem objects, so only item rows are compared by productID.
		ListView list = (ListView) store.findViewById(R.id.storeListView);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof StoreItem && ((StoreItem) item).flavaItem.productID.equals(productId)) {
				// The dialog shown before the tap is kept so a new one can be told apart by
				// identity.
				AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
				int row = i;
				// The store ignores taps while it loads; a user taps again.
				Screens.until("the purchase dialog opens", () -> list.performItemClick(adapter.getView(row, null, list), row, 0)
						&& ShadowAlertDialog.getLatestAlertDialog() != before);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// Pressing Purchase; the wait ends when another dialog, the purchase result,
				// replaces this one.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				Screens.until("the purchase is answered", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
				return;
			}
		}
		// Reached only when no row carries the product.
		throw new AssertionError(productId + " not listed");
	}

	/** The texts of every list row (section headers and items), scrolled or not. */
	static List<String> rows(View store) {
		// Views are built from the adapter rather than read from the screen, so rows scrolled out
		// of view are included.
		ListView list = (ListView) store.findViewById(R.id.storeListView);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Per row, whichever of section title, item title and price exist are added in that
			// order, giving e.g. "Storage", "Storage 1 GB", "$0.99".
			for (int id : new int[] { R.id.store_section_title, R.id.store_row_title, R.id.store_row_price })
				if (row.findViewById(id) != null)
					texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	static String alertTitle() {
		// Title of the newest dialog; with none shown, shadowOf(null) fails.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void theStorePaneListsTheServedItemsWithPricesAndBanners() throws Exception {
		Activity main = openStorePane();
		assertTrue(Screens.texts(main).containsAll(List.of("Storage", "Storage 1 GB", "$0.99")));
		List<String> texts = rows(pane(main));
		// Headers are followed by each item's title and price in served order; "Lemon Theme" must
		// not appear, and the banner pager holds 2 pages.
		assertEquals(List.of("Storage", "Storage 1 GB", "$0.99", "Storage 5 GB", "$2.99", "Storage 20 GB", "$8.99",
				"Features", "10 Photos per Note", "$1.99", "Unlimited Text", "$1.99"), texts);
		assertFalse(texts.contains("Lemon Theme"));
		assertEquals(2, ((ViewPager) pane(main).findViewById(R.id.storeBannerViewPager)).getAdapter().getCount());
	}

	@Test
	public void anUnpaidPurchaseFailsAndUnlocksNothing() throws Exception {
		Activity main = openStorePane();
		// Without PaidBilling the purchase fails: text stays limited, photos stay at 5 and no
		// uncompleted receipt is kept. Row 11 is Unlimited Text's price: 0 to 6 are the storage
		// section, 7 is "Features", 8 to 9 photos, 10 to 11 text.
		buy(pane(main), "flava.feature.text");
		assertEquals(main.getString(R.string.st_purchase_fail_title), alertTitle());
		assertFalse(StoreHelper.isPurchasedTextLimit(main));
		assertEquals(5, StoreHelper.getAttachedPhotoCount(main));
		assertNull(StoreHelper.loadUncompleteData(main));
		assertEquals("$1.99", rows(pane(main)).get(11));
	}

	@Test
	public void aPaidPurchaseReachesTheStoreAndUnlocksTenPhotosOrMoreRoom() throws Exception {
		PaidBilling paid = PaidBilling.install();
		Activity main = openStorePane();
		// The paid photos purchase ends with the complete title, 10 photos per note and no
		// purchase left owned; row 9, the photos price, now shows st_purchase_complete.
		buy(pane(main), "flava.feature.photos");
		assertEquals(main.getString(R.string.st_purchase_complete_title), alertTitle());
		Screens.until("ten photos unlocked", () -> StoreHelper.getAttachedPhotoCount(main) == 10);
		assertTrue(paid.owned.isEmpty());
		assertTrue(StoreHelper.loadUncompleteData(main).isEmpty());
		assertEquals("10 Photos per Note", rows(pane(main)).get(8));
		assertEquals(main.getString(R.string.st_purchase_complete), rows(pane(main)).get(9));

		long capacity = FlavaAccountManager.getInstance(main).getCapacity();
		buy(pane(main), "flava.storage.1gb");
		// Buying 1 GB must raise the capacity by 1024 × 1024 × 1024 = 1073741824 over its value
		// before.
		Screens.until("the room is added", () -> FlavaAccountManager.getInstance(main).getCapacity() == capacity + 1024L * 1024 * 1024);
		assertTrue(paid.owned.isEmpty());
	}

	@Test
	public void theGateOpensTheStorePageWhichResendsUncompletedPurchasesAndDropsInvalidOnes() throws Exception {
		PaidBilling paid = PaidBilling.install();
		Activity main = openStorePane();
		// Two receipts are saved as unconfirmed: one for a served product and one for a product
		// the store does not list.
		saveUncompleted(main, paid, "flava.feature.text");
		saveUncompleted(main, paid, "flava.feature.gone");

		StoreHelper.purchaseFeatureDialog(main, main.getString(R.string.st_purchase_photo_limit));
		// The gate's positive button opens the store page, which resends the saved receipts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.until("the store page is opened", () -> shadowOf(main).peekNextStartedActivity() != null);
		Activity page = Screens.follow(main);
		assertEquals(StorePageActivity.class, page.getClass());
		Screens.until("the page lists the items and the resent purchase is confirmed", () -> rows(page.findViewById(R.id.storeFragment)).contains("Unlimited Text")
				&& StoreHelper.loadUncompleteData(main).isEmpty());

		// Only the text feature is unlocked, photos stay at 5, the saved list is emptied, and
		// exactly one of the two owned purchases remains with the billing.
		assertTrue(StoreHelper.isPurchasedTextLimit(main));
		assertEquals(5, StoreHelper.getAttachedPhotoCount(main));
		assertTrue(StoreHelper.loadUncompleteData(main).isEmpty());
		assertEquals(1, paid.owned.size());
	}

	@Test
	public void anUnreachableStoreShowsTheErrorHeaderAndThePlaceholderBanner() throws Exception {
		Activity main = openStorePane();
		// Stopped after the pane loaded, so only the store page's own loading fails.
		backend.stop();
		StoreHelper.purchaseFeatureDialog(main, main.getString(R.string.st_purchase_photo_limit));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.until("the store page is opened", () -> shadowOf(main).peekNextStartedActivity() != null);
		Activity page = Screens.follow(main);
		View store = page.findViewById(R.id.storeFragment);
		Screens.until("the store's error is shown", () -> page.getString(R.string.st_err_server).equals(ShadowToast.getTextOfLatestToast()));
		// The page shows st_err_server as a toast, keeps one list header and one banner page, and
		// lists no rows.
		assertEquals(1, ((ListView) store.findViewById(R.id.storeListView)).getHeaderViewsCount());
		assertEquals(1, ((ViewPager) store.findViewById(R.id.storeBannerViewPager)).getAdapter().getCount());
		assertEquals(List.of(), rows(store));
	}

	/** A paid purchase whose receipt was saved but never confirmed by STORE. */
	private static void saveUncompleted(Activity activity, PaidBilling paid, String sku) throws Exception {
		// The result of paid.own(sku) is parsed as the purchase data, with an empty signature.
		Purchase purchase = new Purchase("inapp", paid.own(sku), "");
		// The receipt carries the signed-in user and copies order id, token and purchase time from
		// the purchase, so the resend matches what the billing owns.
		Receipt receipt = new Receipt();
		receipt.setUserID(FlavaAccountManager.getInstance(activity).getAccount().name);
		receipt.setOrderID(purchase.getOrderId());
		receipt.setProductID(sku);
		receipt.setPlatform(1);
		receipt.setToken(purchase.getToken());
		receipt.setPurchased(purchase.getPurchaseTime());
		StoreHelper.saveUncompletePurchaseList(activity, receipt, purchase);
	}
}
