/*
 * Shows a two-section store list of storage and feature products, runs in-app purchases through an
 * IabHelper and reports each receipt to the store service. Loading is a callback chain:
 * setupBilling, then loadStoreItems (server metadata), then inventoryListener (product details and
 * sorting into itemsBySection), then CheckUncompleteTask (resubmitting locally saved receipts) and
 * finally consumeMultiListener. A purchase runs from the click dialog through purchaseListener,
 * submitPurchaseReceipt and consumeListener, and ends by reloading the list. The flags
 * billingReady and inventoryLoading, the visibility of loadingProgress and userInteractionEnabled
 * are shared by these steps. Each step checks them, so a new load or click is refused while a
 * chain is running.
 */
package net.braremex.flava.iab;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.FlavaWeb;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.connection.tasks.StoreSvcManager;
import net.braremex.flava.connection.tasks.UserSvcManager;
import net.braremex.flava.store.thrift.model.Category;
import net.braremex.flava.store.thrift.model.Item;
import net.braremex.flava.store.thrift.model.Receipt;
import net.braremex.flava.store.thrift.model.StoreErrCode;
import net.braremex.flava.store.thrift.model.StoreException;
import net.braremex.flava.store.thrift.model.StoreInformation;
import net.braremex.flava.store.thrift.service.StoreService;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.util.ViewUnbindHelper;
import net.braremex.inapp.v3.util.IabHelper;
import net.braremex.inapp.v3.util.IabResult;
import net.braremex.inapp.v3.util.Inventory;
import net.braremex.inapp.v3.util.Purchase;
import net.braremex.inapp.v3.util.SkuDetails;

import org.apache.thrift.TException;
import org.json.JSONException;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Meant to be created through newInstance, which puts the left body padding into the arguments;
 * onSaveInstanceState writes it back under the same key so a recreated fragment keeps it.
 */
public class StoreFragment extends Fragment {
	/**
	 * Used both as the arguments key and as the saved-state key, so onCreate can read either
	 * bundle the same way.
	 */
	private static final String KEY_BODY_PADDING			= "key_body_padding";
	/**
	 * Passed to launchPurchaseFlow and handed back through onActivityResult to
	 * IabHelper.handleActivityResult, which uses it to recognise the result of the flow it
	 * started.
	 */
	private static final int REQUEST_CODE_PURCHASE			= 10031;
	
	/**
	 * Section indexes as the list shows them: storage rows first, then feature rows; the adapter
	 * maps each index to one Category key in itemsBySection.
	 */
	private static final int SECTION_STORAGE				= 0;
	private static final int SECTION_FEATURE				= 1;
	private static final int SECTION_COUNT 					= 2;
	private static final int VIEW_TYPE_ITEM 				= 0;
	private static final int VIEW_TYPE_HEADER 				= 1;

	private PinnedHeaderListView listView;
	private LinearLayout bodyLayout;
	private StoreBannerView bannerView;
	private ProgressBar loadingProgress;
	private RelativeLayout networkErrHeader;
	
	/**
	 * Set in setupBilling and set to null in onDestroyView; the billing callbacks test it for null
	 * to skip their work once the view is gone.
	 */
	private IabHelper iabHelper;

	private FlavaApplication app;
	private FlavaAccountManager accountManager;

	private StoreAdapter storeAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	/**
	 * Server item metadata from the last successful load; inventoryListener walks this list, so it
	 * must be set before queryInventoryAsync is started.
	 */
	private ArrayList<Item> items;
	/**
	 * Keyed by Category.STORAGE.toString() and Category.FEATURE.toString(). It is cleared at the
	 * start of every load, and an empty map means zero sections, which also makes viewDidAppear
	 * start a load.
	 */
	private HashMap<String, ArrayList<StoreItem>> itemsBySection = new HashMap<>();

	/**
	 * Non-null only while a check is running, which stops startUncompleteCheck from starting a
	 * second one; onPostExecute sets it back to null.
	 */
	private CheckUncompleteTask checkUncompleteTask;
	
	/**
	 * Left padding in pixels for the body layout; zero means no padding, and then noBodyPadding
	 * makes every onResume refresh.
	 */
	private int bodyPadding;
	private boolean noBodyPadding;
	/**
	 * Makes the first onResume refresh even when the other refresh conditions are false.
	 */
	private boolean firstResume;
	/**
	 * True while a getUserInfo request or a background relogin is pending, so refreshUserInfo does
	 * not start overlapping requests; every callback branch clears it.
	 */
	private boolean userInfoLoading;
	/**
	 * Set only after a successful billing setup; loadStoreItems and item clicks do nothing until
	 * then.
	 */
	private boolean billingReady;
	/**
	 * True from the start of loadStoreItems until the chain ends: empty metadata, server error,
	 * inventory failure, no purchases to consume, or the end of the multi-consume.
	 */
	private boolean inventoryLoading;
	
	/* set when the last activity result was consumed by the in-app billing helper */
	private boolean resultHandledByIab;
	
	private AlertDialog.Builder dialogBuilder = null;
	/**
	 * The dialog last shown for an item; a click is ignored while it is still showing, so two
	 * purchase dialogs cannot stack.
	 */
	private AlertDialog dialog = null;
	/**
	 * False from the start of a load or a receipt submission until that chain finishes;
	 * getUserInteraction exposes it to the host.
	 */
	private boolean userInteractionEnabled = true;
	
    /**
     * Opens a purchase dialog for an unpurchased row; its positive button either starts the
     * purchase flow directly (storage) or first asks the server whether the item is already owned
     * (feature).
     */
    PinnedHeaderListView.OnItemClickListener itemClickListener = new PinnedHeaderListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int section, int position, long id) {
			// A visible progress bar means a load or purchase is already running, and launching a
			// purchase needs a helper that has finished setup.
			if(loadingProgress.isShown() || iabHelper == null || !billingReady)
				return;

			SectionedBaseAdapter adapter;
			// The list has a footer and sometimes a header view, so ListView wraps the adapter in
			// a HeaderViewListAdapter; unwrapping it gives access to the section-aware
			// getItem(section, position).
			if(parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
				HeaderViewListAdapter wrapper = (HeaderViewListAdapter) parent.getAdapter();
				adapter = (SectionedBaseAdapter) wrapper.getWrappedAdapter();
			} else {
				adapter = (SectionedBaseAdapter)parent.getAdapter();
			}

			if(adapter == null) {
				return;
			}
			
			/* log for test */
			Logger.e("onItemClick - section:" + section + ", position:" + position + "__" + ((StoreItem)adapter.getItem(section, position)).flavaItem.productID);
			
			/* already purchased */
			if(((StoreItem)adapter.getItem(section, position)).flavaItem.isPurchased) {
				return;
			}
			
			// Prevents opening a second purchase dialog while one is still on screen.
			if(dialog != null && dialog.isShowing())
				return;
			
			if(section == SECTION_STORAGE) {
				dialogBuilder = new StorageDialog(getActivity(), (StoreItem)adapter.getItem(section, position), section);
			} else if(section == SECTION_FEATURE) {
				/* position 0 = Photo10Limit, 1 = TextLimit */
				if(position == 0)
					dialogBuilder = new Photo10LimitDialog(getActivity(), (StoreItem)adapter.getItem(section, position), section);
				else if(position == 1)
					dialogBuilder = new TextLimitDialog(getActivity(), (StoreItem)adapter.getItem(section, position), section);
			}
			if(dialogBuilder == null)
				return;

			// Captured as finals for the button listener: productId is the billing SKU, itemId is
			// the server-side id used by the ownership check.
			final String productId = ((StoreItem)adapter.getItem(section, position)).flavaItem.productID;
			final int itemId = ((StoreItem)adapter.getItem(section, position)).flavaItem._id;
			
			// Storage items go straight to the billing flow. Feature items can be bought only
			// once, so startPurchaseIfNotOwned asks the server first.
			dialogBuilder.setPositiveButton(getActivity().getString(R.string.st_purchase), new DialogInterface.OnClickListener() {
				@Override	
				public void onClick(DialogInterface dialog, int which) {
					/* storage purchase */
					if(section == SECTION_STORAGE) {
						app.setScreenLockDisable(true);
						iabHelper.launchPurchaseFlow(getActivity(), productId, REQUEST_CODE_PURCHASE, purchaseListener, "");
					} else if (section == SECTION_FEATURE){
						startPurchaseIfNotOwned(itemId, productId);
					}
				}
			});
			
			// The dialog buttons exist only after show(), so their text colours are set after the
			// dialog is shown.
			dialog = dialogBuilder.create();
			dialog.show();
			
			int color = getActivity().getResources().getColor(R.color.flava_store_title_color);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);			
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);					
		}
		@Override public void onSectionClick(AdapterView<?> adapter, View view, int position, long id) {
			Logger.e("onSectionClick - section:" + position);
		}
	};

	/**
	 * Asks the store service whether the account already owns the item. A Result of FALSE launches
	 * the billing flow; any other value shows a toast and reloads the list so the row is drawn as
	 * purchased. Without an account nothing happens and no progress is shown.
	 */
	private void startPurchaseIfNotOwned(int itemId, final String productId) {
		Account account = accountManager.getAccount();
		if(account != null) {
			showLoadingProgress();
			
			OnClientCallback<net.braremex.flava.store.thrift.model.Result> callback = new OnClientCallback<net.braremex.flava.store.thrift.model.Result>() {
				@Override
				public void onSuccess(net.braremex.flava.store.thrift.model.Result res) {
					/** feature 타입은 개당 구매 - boolean으로 구매 여부 체크 후 리스트 갱신 **/
					Logger.e("----- success isPurchased -----");
					if (isActivityAlive()) {
						hideLoadingProgress();
						
						// The thrift Result values are compared by their numeric value.
						if (res.getValue() == net.braremex.flava.store.thrift.model.Result.FALSE.getValue()) {
							app.setScreenLockDisable(true);
							iabHelper.launchPurchaseFlow(getActivity(), productId, REQUEST_CODE_PURCHASE, purchaseListener, "");
						} else {
							EtcTools.showToast(getActivity(), getActivity().getString(R.string.st_already_purchased));
							// Reloading is allowed here because the progress bar was hidden just
							// above; loadStoreItems returns at once while it is visible.
							loadStoreItems();
						}
					}
				}

				@Override
				public void onException(Exception e) {
					Logger.e("----- onException isPurchased -----");
					if (isActivityAlive()) {
						String errMsg = e.getMessage();

						// The raw exception message is always replaced: a thrift TException cause
						// gets the server error text, any other cause gets the network error text.
						if(e.getCause() instanceof TException)
							errMsg = getString(R.string.st_err_server);
						else
							errMsg = getString(R.string.st_err_network);

						EtcTools.showToast(getActivity(), errMsg);

						// Hides the progress bar shown before the request and redraws the rows
						// unchanged.
						refreshView();
					}
				}
			};
			
			StoreSvcManager.getInstance().isPurchased(account.name, itemId, callback);
		}		
	}

	/**
	 * Posts the toast to the main looper, so it can be called from a background thread.
	 */
	private void showToastOnMain(final String msg) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				EtcTools.showToast(getActivity(), msg);
			}
			
		});
	}

	/**
	 * Builds a one-button alert whose confirm button only dismisses it.
	 */
	private void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(title);
		builder.setMessage(message);
		
		builder.setPositiveButton(getString(R.string.st_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}			
		});
		
		builder.show();
	}
	
	/**
	 * Finds the locally saved purchase whose order id matches the receipt the server accepted and
	 * consumes it; consumeListener then deletes the local record and reloads. When nothing
	 * matches, the purchase state ends here so the UI does not stay locked.
	 */
	private void consumeUncompletePurchase(final Receipt receipt) {
		Purchase curPurchase = null;

		ArrayList<PurchaseItem> pItemList = StoreHelper.loadUncompleteData(getActivity());
		
		if (pItemList != null) {
			Iterator<PurchaseItem> iterator = pItemList.iterator();
			while(iterator.hasNext()) {
				PurchaseItem pItem = iterator.next();
				// The first entry with an equal order id wins; any later duplicates are not looked
				// at.
				if (receipt.getOrderID().equals(pItem.getPurchase().getOrderId())) {
					curPurchase = pItem.getPurchase();
					break;
				}
			}
			Logger.e("----------------------consumePurchaseList : " + curPurchase);
			
			// consumeAsync hands the result to consumeListener, which clears the progress and
			// re-enables interaction, so neither is done on this branch.
			if(curPurchase != null) {
				iabHelper.consumeAsync(curPurchase, consumeListener);
			} else {
				/* the receipt was sent, but no locally saved purchase matches it */
				hideLoadingProgress();
				userInteractionEnabled = true;		
			}
		} else {
			Logger.e("consumePurchaseList : pItemList null...");
			/* the receipt was sent, but no uncomplete purchases are saved locally */
			
			hideLoadingProgress();
			userInteractionEnabled = true;		
		}	
	}	
	
	/**
	 * Sends a receipt to the store service. On success it shows the completion alert and consumes
	 * the purchase. On failure it may drop the local copy, shows a toast and ends the locked
	 * purchase state.
	 */
	private void submitPurchaseReceipt(final Receipt receipt) {
		OnClientCallback<Void> callback = new OnClientCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				if (isActivityAlive()) {
					Logger.e("-------------------purchaseItem onSuccess------------------------------");
					
					showAlert(getString(R.string.st_purchase_complete_title), getString(R.string.st_purchase_complete_description));
					consumeUncompletePurchase(receipt);
				}
			}

			@Override
			public void onException(Exception e) {
				Logger.e("purchaseItem onException");
				if (isActivityAlive()) {
					String errorMsg = e.getMessage();

					// INVALID_RECEIPT and DATA_EXISTS remove the saved entry, so
					// CheckUncompleteTask will not resubmit it. Other store error codes keep the
					// entry for a later retry, and only UNKNOWN replaces the message text.
					if(e.getCause() instanceof StoreException) {
						StoreException se = (StoreException) e.getCause();
						if(se.what == StoreErrCode.INVALID_RECEIPT
								|| se.what == StoreErrCode.DATA_EXISTS) {
							StoreHelper.deleteUncompleteList(getActivity(), receipt.getOrderID());
							Logger.e("increaseCapacity INVALID_RECEIPT");
						} else if(se.what == StoreErrCode.UNKNOWN) {
							errorMsg = getString(R.string.st_err_network);
						}
					} else if(e.getCause() instanceof TException) {
						errorMsg = getString(R.string.st_err_server);
						
						showAlert(getString(R.string.st_purchase_complete_title), getString(R.string.st_purchase_complete_restore));
					}
					EtcTools.showToast(getActivity(), errorMsg);

					// Every failure branch ends here, undoing the progress and lock that
					// purchaseListener set before submitting.
					hideLoadingProgress();
					userInteractionEnabled = true;
				}
			}
		};
		// The callback runs on whatever thread StoreSvcManager uses; each branch first checks
		// isActivityAlive before touching views.
		StoreSvcManager.getInstance().purchaseItem(receipt, callback);
	}
	
	/**
	 * Starts at most one check at a time; a call while a task is running is ignored.
	 */
	private void startUncompleteCheck() {
		if(checkUncompleteTask != null)
			return;
		
		checkUncompleteTask = new CheckUncompleteTask();
		checkUncompleteTask.execute();
	}
	
	/**
	 * Setup is asynchronous. Only a successful setup sets billingReady and starts the first
	 * loadStoreItems, so a failed setup leaves the store empty and clicks disabled.
	 */
	private void setupBilling() {
		iabHelper = new IabHelper(getActivity(), InappType.InApp.KEY.getField());
		iabHelper.enableDebugLogging(false);

		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				/* iabHelper could be disposed in the meantime */ 
				if(result.isSuccess() && iabHelper != null) {
					billingReady = true;
					
					/* async: update store UI from server and purchase data */ 
					loadStoreItems();
				}
			}
		});
	}
	
	/**
	 * Hides the progress bar and redraws from itemsBySection; several chain endings use it
	 * together with clearing inventoryLoading.
	 */
	private void refreshView() {
		hideLoadingProgress();
		storeAdapter.notifyDataSetChanged();
	}

	/**
	 * Fetches cloud usage and capacity and stores them in the account manager, where the storage
	 * section header reads them. On failure both are set to -1, which the header shows as not
	 * connected.
	 */
	private void refreshUserInfo() {
		if(userInfoLoading)
			return;
		
		String authToken = FlavaAccountManager.getInstance(getActivity()).getAuthToken();
		if(authToken == null)
			return;
		
		userInfoLoading = true;
		
		OnClientCallback<User> callback = new OnClientCallback<User>() {
			@Override
			public void onSuccess(User result) {
				Logger.p("getCloudUserUsage - onSuccess");
				if(isActivityAlive() == false)
					return;
				
				// Both values are cast to long before storing; the header treats -1 in either as
				// unknown.
				accountManager.setCapacity((long) result.getCloudInformation().getCapacity());
				accountManager.setUsage((long) result.getCloudInformation().getUsage());
				userInfoLoading = false;
			}

			@Override
			public void onException(Exception e) {
				Logger.p("getCloudUserUsage - onException");
				if(isActivityAlive() == false)
					return;
				
				boolean exception = true;

				if(e.getCause() instanceof CoreException) {
					CoreException ce = (CoreException) e.getCause();
					// For an expired or invalid token, a background relogin runs and its runnable
					// clears userInfoLoading and retries. Until then the flag stays true, so other
					// calls are skipped.
					if(ce.what == CoreErrCode.AUTH_EXPIRED
							|| ce.what == CoreErrCode.INVALID_AUTH) {
						exception = false;
						/* authtoken expired -> try to refresh token */
						TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(),
								new SyncManager.BackgroundReloginItem(getActivity(), new Runnable() {
							@Override
							public void run() {
								userInfoLoading = false;
								refreshUserInfo();
							}
						}));
					}
				}
				
				// Any other failure stores -1 for both values so the section header shows the
				// not-connected text.
				if(exception) {
					accountManager.setCapacity(-1L);
					accountManager.setUsage(-1L);
					userInfoLoading = false;	
				}
			}
		};
		UserSvcManager.getInstance().getUserInfo(authToken, true, callback);
	}
	
	/**
	 * Ignored while a load or purchase is visible, before billing is ready, while a previous
	 * inventory chain is running, or without an account.
	 */
	private void loadStoreItems() {
		if(loadingProgress.isShown() || iabHelper == null || !billingReady)
			return;

		if(inventoryLoading == true)
			return;

		Account account = accountManager.getAccount();
		if(account == null)
			return;

		OnClientCallback<StoreInformation> callback = new OnClientCallback<StoreInformation>() {
			@Override
			public void onSuccess(StoreInformation metaData) {
				Logger.e("----- onSuccess getFlavaStoreItems-----");
				if (isActivityAlive()) {
					// Removes the retry header left by an earlier failed load.
					listView.removeHeaderView(networkErrHeader);
					
					bannerView.setBanners((ArrayList) metaData.getBanner());

					// An empty item list ends the chain here; otherwise the chain continues in
					// inventoryListener, which needs items set first.
					if(metaData.getItemList() != null && metaData.getItemList().size() > 0) {
						/* local, inapp datas */ 
						items = new ArrayList<Item>(metaData.getItemList());
						
						ArrayList<String> productIds = new ArrayList<>();
						for (Item i : metaData.getItemList()) {
							productIds.add(i.productID);
							Logger.e("server : item.productID : " + i.productID);
						}

						// Passing true with the product ids asks the helper for the details of
						// these SKUs as well as the owned purchases.
						iabHelper.queryInventoryAsync(true, productIds, inventoryListener);
					} else {
						inventoryLoading = false;
						
						refreshView();
						userInteractionEnabled = true;
					}
				}
			}

			@Override
			public void onException(Exception e) {
				Logger.e("----- onException getFlavaStoreItems -----");
				if (isActivityAlive()) {
					String errMsg = e.getMessage();

					if(e.getCause() instanceof TException)
						errMsg = getString(R.string.st_err_server);
					else
						errMsg = getString(R.string.st_err_network);

					// After the toast, a retry header is added once and the banner shows its
					// failure state, then the chain ends as for an empty list.
					EtcTools.showToast(getActivity(), errMsg);
					
					/* header view add : network error [retry] */
					if(listView.getHeaderViewsCount() == 0)
						listView.addHeaderView(networkErrHeader, null, false);
					
					bannerView.setBannersServerFail();
					
					inventoryLoading = false;
					
					refreshView();
					userInteractionEnabled = true;
				}
			}
		};
		
		Logger.e("----- getFlavaStoreItems -----");
		// The progress bar made visible here is the busy marker that the click handler and other
		// loadStoreItems calls check.
		showLoadingProgress();
		
		userInteractionEnabled = false;
		inventoryLoading = true;
		// The map is emptied before the request, so inventoryListener rebuilds it from scratch and
		// a failed load leaves zero sections.
		itemsBySection.clear();
		
		StoreSvcManager.getInstance().getStoreMetaByUserId(account.name, callback);
	}

	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	private boolean isActivityAlive() {
		if(getActivity() == null)
			return false;
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
				!(getActivity().isFinishing() || getActivity().isDestroyed())
				: !getActivity().isFinishing();
	}

	//저장 Test용 임시 메서드
	private void saveTestPurchase() {
		// Builds one Purchase from a fixed JSON string and one matching Receipt, then saves them
		// as the uncomplete list so the next CheckUncompleteTask resubmits them; any exception is
		// only printed.
		String sku = "consume_item";
        String jsonPurchaseInfo =
                "{\"orderId\":\"12999763169054705758.1369585071523883\"," +
                        "\"packageName\":\"com.dev.inapp.v3\"," +
                        "\"productId\":\"" + sku + "\"," +
                        "\"purchaseTime\":1404366311499," +
                        "\"purchaseState\":0," +
                        "\"purchaseToken\":\"ngliphbcmghbdgpklgheleap.AO-J1OxekYC2cbHupclrO8mndUzPUainKpDFErgizq-8q4M5CraSzyFG7IoGaqAsczp98YQXMRiFQ1Hw6ZxjPsrXtAWzcYb_2M82WWr1nHyNq4l-mRUWc5w\"}";

        Purchase purchase;
        try {
            purchase = new Purchase("dev inapp Save(Gson version@@@) Test", jsonPurchaseInfo, "");

            String userID = FlavaAccountManager.getInstance(getActivity()).getAccount().name;
            // The current time is appended so each call produces a different order id.
            String orderID = "28999763169054705758.1360679596062867"+System.currentTimeMillis();
            String productID = "dev product Id";
            int platform = Integer.valueOf(InappType.InApp.PLATFORM_ANDROID.getField());
            int hasRedeem = 0;
            int flag = 0;
            String token = "jkgddjbojgfldomhnccldgag.AO-J1OxdsrJ4EB0W9noPvpBWA00f0YM5KbsdUy6eOW8_3GuGbNubESPTOaaFHYDZgEyqbHmc1zF8oVdL_Ob43GGecC0AFxBQgxgtzeoDvEdkPEBhbG1LkLQ";
            long purchased = System.currentTimeMillis();
            long canceled = 0;
            long expired = 0;
            long created = System.currentTimeMillis();
            long updated = System.currentTimeMillis();

            Receipt receipt = new Receipt();
            receipt.setUserID(userID);
            receipt.setOrderID(orderID);
            receipt.setProductID(productID);
            receipt.setPlatform(platform);
            receipt.setHasRedeem(hasRedeem);
            receipt.setFlag(flag);
            receipt.setToken(token);
            receipt.setPurchased(purchased);
            receipt.setCanceled(canceled);
            receipt.setExpired(expired);
            receipt.setCreated(created);
            receipt.setUpdated(updated);

            PurchaseItem pItem1 = new PurchaseItem(receipt, purchase);
            ArrayList<PurchaseItem> pItemList = new ArrayList<PurchaseItem>();
            pItemList.add(pItem1);

			// Passes a one-element list to the same save call that removeUncompletePurchases uses
			// for the full list.
			StoreHelper.saveGsonPref(getActivity(), pItemList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * The padding travels in the arguments bundle so the system can recreate the fragment with it.
     */
    public static StoreFragment newInstance(int bodyPadding) {
    	StoreFragment fragment = new StoreFragment();

    	Bundle args = new Bundle();
    	args.putInt(KEY_BODY_PADDING, bodyPadding);
    	fragment.setArguments(args);

    	return fragment;
    }

    /**
     * False while a load, uncomplete check or receipt submission is running.
     */
    public boolean getUserInteraction() {
		return userInteractionEnabled;
	}

	/**
	 * The progress bar's visibility also serves as the busy flag read through isShown().
	 */
	public void showLoadingProgress() {
		loadingProgress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * INVISIBLE keeps the bar's layout space, so the body does not shift when loading ends.
	 */
	public void hideLoadingProgress() {
		loadingProgress.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Results that arrive before billing setup finishes are dropped. Otherwise the helper gets the
	 * first chance; when it takes the result, resultHandledByIab makes the next onResume skip its
	 * refresh, because purchaseListener drives its own reload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/* billing setup is not finished yet */
		if(iabHelper != null && iabHelper.getSetupDone() == false)
			return;
		
		if (iabHelper == null || iabHelper.handleActivityResult(requestCode, resultCode, data) == false ) {
			super.onActivityResult(requestCode, resultCode, data);
			Logger.e("onActivityResult normal");
			
			resultHandledByIab = false;
		} else {
			resultHandledByIab = true;
			Logger.e("onActivityResult Google inapp");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Gets the application and account manager from the host activity, prepares memory-only image
	 * caching with RGB_565 bitmaps, and resets all state flags.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* for AccountManager */
		app = (FlavaApplication) getActivity().getApplication();
		accountManager = FlavaAccountManager.getInstance(app);
		
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

		// A saved padding takes precedence over the creation arguments, which default to 0.
		if(savedInstanceState != null)
			bodyPadding = savedInstanceState.getInt(KEY_BODY_PADDING);
		else
			bodyPadding = getArguments().getInt(KEY_BODY_PADDING, 0);

		noBodyPadding = bodyPadding == 0;

		firstResume = true;
		userInfoLoading = false;
		billingReady = false;
		inventoryLoading = false;
		resultHandledByIab = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; a padding above zero is applied only to the left edge.
		View view = inflater.inflate(R.layout.frag_store, null);

		loadingProgress = (ProgressBar) view.findViewById(R.id.storeLoadingProgress);
		bodyLayout = (LinearLayout) view.findViewById(R.id.storeBody);
		
		if(bodyPadding > 0)
			bodyLayout.setPadding(bodyPadding, 0, 0, 0);

		storeAdapter = new StoreAdapter(getActivity());
		networkErrHeader = (RelativeLayout) inflater.inflate(R.layout.view_store_network_err_header, null);
		
		LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.view_store_footer, null);
		// The terms link opens the web screen only when the network check passes; otherwise it
		// shows the network error toast.
		footer.findViewById(R.id.store_terms_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(EtcUtils.networkCheck(getActivity()) == false) {
					EtcTools.showToast(getActivity(), getActivity().getString(R.string.st_err_network));
					return;
				} else {
					Intent intent = new Intent(getActivity(), FlavaWeb.class);
					intent.putExtra("extra.normal.transition", true);
					intent.putExtra("extra.webitem", new FlavaWeb.WebItem(R.drawable.title_icon_flava, R.string.flava_store_about, getString(R.string.url_term_store)));
					getActivity().startActivity(intent);				
				}
			}
		});
		
		listView = (PinnedHeaderListView) view.findViewById(R.id.storeListView);
		listView.setOnItemClickListener(itemClickListener);
		// The footer is added before setAdapter, which older ListView versions require, and is not
		// selectable.
		listView.addFooterView(footer, null, false);
		listView.setAdapter(storeAdapter);

		bannerView = (StoreBannerView) view.findViewById(R.id.storeBannerView);

		//billing setup부터 시작함. 
		//setup 완료 끝에 loadStoreItems()이 호출되니 굳이 여기서 호출할 필요 없음.
		setupBilling();
		
	    return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Disposes the helper and nulls the field before unbinding views; billing callbacks that
	 * arrive later see null and skip their result handling.
	 */
	@Override
	public void onDestroyView() {
		if (iabHelper != null) {
            iabHelper.dispose();
        }
        iabHelper = null;
		
		// Unbinds references across the whole activity window, not only this fragment's view.
		ViewUnbindHelper.unbindReferences(getActivity().getWindow().getDecorView());
		super.onDestroyView();
	}
	
	/**
	 * Refreshes user info and items when the body has no padding, on the first resume, or when the
	 * main view controller is in the OPEN_RIGHT state. A resume that directly follows a billing
	 * result is skipped.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The whole OR expression is the ternary condition, so the ternary only restates it as a
		// boolean.
		boolean needRefreshResume = noBodyPadding || firstResume || app.getMainViewController().getCurrentState() == Types.AutoScroll.OPEN_RIGHT ? true : false;
		firstResume = false;
		
		// The flag is consumed here, so exactly one resume after a billing result is skipped.
		if (resultHandledByIab) {
			resultHandledByIab = false;
			return;
		}
		
		if (needRefreshResume){
			
			Logger.e("StoreFragment OnResume Refresh!!!!");
			refreshUserInfo();
			loadStoreItems();
        }

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_BODY_PADDING, bodyPadding);
	}

	/**
	 * Called by the host when the store becomes visible: user info is always refreshed, items are
	 * loaded only if none are held.
	 */
	public void viewDidAppear() {
		refreshUserInfo();
		if(itemsBySection == null || itemsBySection.size() == 0)
			loadStoreItems();
	}

    /**
     * Maps the two section indexes to the two category lists in itemsBySection; rows show the item
     * image, its billing title and either its price or a purchased label.
     */
    private class StoreAdapter extends SectionedBaseAdapter {
    	private final Context context;
    	private LayoutInflater inflater;
    	private ItemViewHolder rowHolder;
    	private SectionViewHolder sectionHolder;
    	
    	public StoreAdapter(Context context){
    		this.context = context;
    		this.inflater = LayoutInflater.from(context);
    	}
    	
    	@Override
    	public Object getItem(int section, int position) {
    		StoreItem item = null;
    		ArrayList<StoreItem> list;    		
    		
    		// Returns null when nothing is loaded or the position is past the end; for example a
    		// storage list of 3 returns null at position 3.
    		if(itemsBySection != null && itemsBySection.size() != 0) {
	    		if(section == SECTION_STORAGE)
	    			list = itemsBySection.get(Category.STORAGE.toString());
	    		else if(section == SECTION_FEATURE)
	    			list = itemsBySection.get(Category.FEATURE.toString());
	    		else
	    			list = null;
	    		
	    		item = position < list.size() ? list.get(position) : null;
    		}
    		
    	    return item;
    	}

    	@Override
    	public long getItemId(int section, int position) {
    	    return 0;
    	}

    	@Override
    	public int getSectionCount() {
            // Reports both sections as soon as any category is loaded; a category without items
            // then has 0 rows from getCountForSection.
            return itemsBySection == null || itemsBySection.size() == 0 ? 0 : SECTION_COUNT;
    	}

    	@Override
    	public int getCountForSection(int section) {
    		ArrayList<StoreItem> list = null;
    		
    		if(section == SECTION_STORAGE)
    			list = itemsBySection.get(Category.STORAGE.toString());
    		else if(section == SECTION_FEATURE)
    			list = itemsBySection.get(Category.FEATURE.toString());

    		return list == null ? 0 : list.size();
    	}

    	@Override
    	public View getItemView(int section, int position, View convertView, ViewGroup parent) {

    		// Standard view-holder reuse: a new row stores its holder as the tag, and a recycled
    		// row reads it back.
    		if (convertView == null) {
    			convertView = this.inflater.inflate(R.layout.row_store_item, parent, false);

    			rowHolder = new ItemViewHolder();

    			rowHolder.icon = (ImageView) convertView.findViewById(R.id.store_row_icon);
    			rowHolder.title = (TextView) convertView.findViewById(R.id.store_row_title);
    			rowHolder.price = (TextView) convertView.findViewById(R.id.store_row_price);
    			rowHolder.button = (Button) convertView.findViewById(R.id.store_row_clickEnable);

    			convertView.setTag(rowHolder);
    		}
    		else {
    			rowHolder = (ItemViewHolder) convertView.getTag();
    		}

    		StoreItem item = (StoreItem) getItem(section, position);
    		
    		if(item != null) {
	    		imageLoader.displayImage(item.flavaItem.listImage, rowHolder.icon, displayOptions);
	    		// The row title comes from the billing SKU title via StoreHelper, not from the
	    		// server item.
	    		rowHolder.title.setText(StoreHelper.getTitleFromSkuDetailTitle(item.skuDetails.getTitle()));
	    		
	    		//구매완료(overlay)
	    		if (item.flavaItem.isPurchased) {
		    		// Purchased rows get a centred bold 8sp label on a grey background and the
		    		// visible button overlay; unpurchased rows show the price at 10sp,
		    		// left-aligned, with no background (resource 0) and the button hidden.
		    		setRowText(getString(R.string.st_purchase_complete), 8, Typeface.BOLD,
		    				getResources().getColor(R.color.store_row_sub_purchase_color),
		    				R.drawable.store_label_grey, Gravity.CENTER);
		    		setTitleColor(getResources().getColor(R.color.store_row_purchase_color));
		    		
		    		rowHolder.button.setVisibility(View.VISIBLE);
	    		
	    		//구매(selectable)
	    		} else {
		    		setRowText(item.skuDetails.getPrice(), 10, Typeface.NORMAL,
		    				getResources().getColor(R.color.store_row_sub_normal_color),
		    				0, Gravity.LEFT);
		    		setTitleColor(getResources().getColor(R.color.store_row_normal_color));
		    		
		    		rowHolder.button.setVisibility(View.GONE);
		    	}	    		
    		}
    		
    	    return convertView;
    	}
    	
    	private class ItemViewHolder {
    	  ImageView icon;
    	  TextView title;
    	  TextView price;
    	  Button button;
    	}
    	
    	@Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

    		if (convertView == null) {
    			convertView = this.inflater.inflate(R.layout.row_store_section, parent, false);

    			sectionHolder = new SectionViewHolder();
    			sectionHolder.title = (TextView) convertView.findViewById(R.id.store_section_title);
    			sectionHolder.subtitle = (TextView) convertView.findViewById(R.id.store_section_subtitle);

    			convertView.setTag(sectionHolder);
    		}
    		else {
    			sectionHolder = (SectionViewHolder) convertView.getTag();
    		}

    		if(section == SECTION_STORAGE) {
    			sectionHolder.title.setText(R.string.st_store_storage);
    			
    			// -1 in either value is the marker written by refreshUserInfo on failure.
    			if(accountManager.getUsage() == -1 || accountManager.getCapacity() == -1)
    				sectionHolder.subtitle.setText(R.string.st_not_connect);
    			else
    				sectionHolder.subtitle.setText(Util.sizeToFormattedStr(accountManager.getUsage(), accountManager.getCapacity()));
    		}
    		else {
    			sectionHolder.title.setText(R.string.st_store_feature);
    			sectionHolder.subtitle.setText(null);
    		}

    	    return convertView;
    	}
    	
    	/**
    	 * Works on the rowHolder field, which getItemView sets just before calling it, so it is
    	 * only valid inside getItemView.
    	 */
    	private void setRowText(String priceText, int textSize, int typeface, int textColor, int background, int gravity) {
    		rowHolder.price.setText(priceText);				
    		rowHolder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    		rowHolder.price.setTypeface(null, typeface);
    		rowHolder.price.setTextColor(textColor);			
    		rowHolder.price.setBackgroundResource(background);
    		rowHolder.price.setGravity(gravity);
    	}

    	private void setTitleColor(int color){
    		rowHolder.title.setTextColor(color);
    	}
    	
    	private class SectionViewHolder {
        	TextView title;
        	TextView subtitle;
        }
    }
    
    /**
     * Resubmits every locally saved receipt on a background thread with a blocking store client,
     * collects the purchases the server now holds, drops invalid receipts from storage, and then
     * consumes the collected purchases or ends the load chain.
     */
    class CheckUncompleteTask extends AsyncTask<Void, Void, ArrayList<Purchase>> {
		Context context;
		
		public void setContext(Context c) {
			context = c;
		}
		
		protected ArrayList<Purchase> doInBackground(Void... params) {
			ArrayList<Purchase> result = null;
			
			ArrayList<PurchaseItem> pItemList = StoreHelper.loadUncompleteData(getActivity());
			
			if (pItemList == null) {
				return result;
			} else {
				Logger.e("------------------CheckUncompleteTask doInBackground---------------------- ");
			}
			
			/* confirm purchases data to consume complete products */
			result = new ArrayList<Purchase>();
		
			StoreService.Client client = (StoreService.Client)ClientFactory.getInstance().getClient(Types.ClientType.STORE);
			
			/* for removing invalid receipts */
			ArrayList<PurchaseItem> invalidReceipts = new ArrayList<>();
			
			// Each receipt is tried on its own. A plain TException leaves that entry saved and
			// unconsumed, so a later check retries it.
			for (PurchaseItem pItem:pItemList) {
				try {
					/* return void == success */
					client.purchaseItem(pItem.getReceipt());
					result.add(pItem.getPurchase());
				} catch (StoreException e) {
					e.printStackTrace();
					
					// INVALID_RECEIPT entries are queued for removal. DATA_EXISTS means the server
					// already holds the receipt, so the purchase is consumed like a success; other
					// store error codes leave the entry untouched.
					if(e.what == StoreErrCode.INVALID_RECEIPT) {
						invalidReceipts.add(pItem);
						Logger.e("invalid Data!!!");
					}
					/* already on the server: consume it */
					else if (e.what == StoreErrCode.DATA_EXISTS){
						result.add(pItem.getPurchase());
					}
				} catch (TException e) {
					e.printStackTrace();
				}
			}			
			
			removeUncompletePurchases(invalidReceipts);
			return result;
		}
		
		/**
		 * Reloads the saved list, drops every entry whose order id appears in removeList and saves
		 * the rest.
		 */
		private void removeUncompletePurchases(ArrayList<PurchaseItem> removeList) {
			Logger.e("----------------deleteReceiptList---------------------" + removeList.size());
			
			ArrayList<PurchaseItem> pItemList = StoreHelper.loadUncompleteData(getActivity());
			if (pItemList == null || removeList == null) return;
			
			/* remove invalid data from pref */
			for (int i = 0; i < pItemList.size(); i++) {
				// After a removal, i is stepped back so the element that moved into slot i is
				// checked. For example, with [A,B,C] and B removed at i=1, the list becomes [A,C]
				// and i returns to 1 to check C.
				for (int j = 0; j < removeList.size(); j++) {
					if(removeList.get(j).getReceipt().getOrderID().equals(pItemList.get(i).getReceipt().getOrderID())) {
						pItemList.remove(i);
						i--;
						break;
					}
				}
			}
			/* send to pref */
			try {
				StoreHelper.saveGsonPref(getActivity(), pItemList);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList<Purchase> pList) {
		    super.onPostExecute(pList);
		    
		    // A non-empty list is consumed through consumeMultiListener, which ends the chain;
		    // otherwise the chain ends here.
		    if (pList != null && pList.size() > 0) {
		    	/* consume */
		    	iabHelper.consumeAsync(pList, consumeMultiListener);
		    } else {
		    	inventoryLoading = false;
		    	refreshView();
		    	userInteractionEnabled = true;
		    }
			
		    // Cleared even when a consume is pending, so a later startUncompleteCheck can start a
		    // new task.
		    checkUncompleteTask = null;
		    Logger.e("----------------CheckUncompleteTask postExecute---------------------");
		}
		
		/**
		 * Runs on the main thread before doInBackground, which keeps the progress and lock on
		 * during the check.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgress();
			userInteractionEnabled = false;
		};		
	} 
    
    /**
     * Orders feature items by product id using the default-locale Collator held by this shared
     * comparator.
     */
    private static final Comparator<StoreItem> SORT_BY_PRODUCT_ID = new Comparator<StoreItem>() {
    	private final Collator collator = Collator.getInstance();

    	public int compareByProductId(final StoreItem lhs, final StoreItem rhs) {
    		return collator.compare(lhs.flavaItem.productID, rhs.flavaItem.productID);
    	}

		@Override
		public int compare(StoreItem lhs, StoreItem rhs) {
			return compareByProductId(lhs, rhs);
		}    	
    };

	/**
	 * Orders storage items by ascending capacity, so the smallest package comes first.
	 */
	private static final Comparator<StoreItem> SORT_BY_CAPACITY = new Comparator<StoreItem>() {
		public int compareByCapacity(final StoreItem lhs, final StoreItem rhs) {
			return Double.compare(lhs.flavaItem.getCapacity(), rhs.flavaItem.getCapacity());
		}

		@Override
		public int compare(StoreItem lhs, StoreItem rhs) {
			return compareByCapacity(lhs, rhs);
		}    	
    };
    
    /**
     * Joins the server items with billing SKU details, builds the two sorted section lists, saves
     * the flags of purchased features, redraws, and then starts the uncomplete check that
     * continues the chain.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A disposed helper or failed query ends the chain with the list redrawn from whatever
            // itemsBySection holds.
            if (iabHelper == null || result.isFailure()) {
            	inventoryLoading = false;
            	
                refreshView();
                return;
            }
            
            Logger.e("----- onQueryInventoryFinished -----");
            Iterator<String> skus = inventory.getAllOwnedSkus("inapp").iterator();
            while(skus.hasNext()) {
            	Logger.e("sku=" + skus.next());
            }
            
            /* tag list by storage, feature */
            ArrayList<StoreItem> storageList = new ArrayList<>();
            ArrayList<StoreItem> featureList = new ArrayList<>();
            long purchasedFeatures = 0;
            /* items : store purchase item metadata from server */ 
            for (Item item : items) {
            	/* inventory : purchase item metadata from google */ 
            	if(inventory.hasDetails(item.productID)) {
            		// Only items the billing service returned details for are shown, and only the
            		// STORAGE and FEATURE categories are placed in a section.
            		SkuDetails skuDetails = inventory.getSkuDetails(item.productID);
            		StoreItem subjectItem = new StoreItem(item, skuDetails);            		
            		
            		if(item.category == Category.STORAGE.getValue()) {
            			storageList.add(subjectItem);
            		} else if(item.category == Category.FEATURE.getValue()) {
            			featureList.add(subjectItem);
            		}
            		Logger.e("item List : " + item.productID);
            	}
            	
            	/* collect the flags of purchased feature items */
            	if(item.category == Category.FEATURE.getValue() && item.isPurchased) {
            		// The flags are combined with OR whether or not the item has SKU details; for
            		// example, flag values 1 and 2 for two purchased features are saved as 3.
            		purchasedFeatures = purchasedFeatures | StoreHelper.getFeatureItemValueFromItemId(item._id);
            	}
            }
            
            // Saved on every successful inventory query, so a result of 0 replaces previously
            // saved flags.
            StoreHelper.savePurchasedFeature(getActivity(), purchasedFeatures);
            
            // Only non-empty lists are put in the map, so a missing category leaves no key and its
            // section shows 0 rows.
            if(storageList.size() > 0) {
            	/* compare by capacity */
            	Collections.sort(storageList, SORT_BY_CAPACITY);
            	itemsBySection.put(Category.STORAGE.toString(), storageList);
            }
            
            if(featureList.size() > 0) {
            	/* compare by productID */
            	Collections.sort(featureList, SORT_BY_PRODUCT_ID);
            	itemsBySection.put(Category.FEATURE.toString(), featureList);
            }

            /* update store UI */
            refreshView();
            /* check saved purchases not yet confirmed by the server */
            startUncompleteCheck();
        }
    };    
    
    /**
     * Handles the billing flow result. The -1005 response returns silently; other failures alert
     * the user. A success records an analytics event, saves the purchase locally and submits its
     * receipt.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.e("dev", "Purchase finished: " + result + ", purchase: " + purchase);
            // if we were disposed of in the meantime, quit.
            if (iabHelper == null)
            	return;

            // A null purchase is handled as a failure even when the result reports success.
            if (result.isFailure() || purchase == null) {
            	int error = result.getResponse();
            	/* user canceled */
                if(error == -1005)
                	return;

            	Logger.e("dev", "구매 실패 !! : " + result + result.getResponse());

            	showAlert(getString(R.string.st_purchase_fail_title), getString(R.string.st_purchase_fail_description));

            	// The failure analytics event is only logged when a purchase object is available
            	// to name the SKU.
            	if(purchase != null) {
            		//flurry
            		HashMap<String, String> articleParams = new HashMap<String, String>();
	        		articleParams.put(Types.FlurryInapp.StoreListView_Detail_Product.toString(), purchase.getSku());
	        		FlurryAgent.logEvent(Types.FlurryInapp.StoreListView_Purchase_Failed.toString(), articleParams);
            	}
            	
                return;
            }

            Logger.e("dev", "Purchase successful.");

            if (result.isSuccess()) {
        		//flurry
        		HashMap<String, String> articleParams = new HashMap<String, String>();
        		articleParams.put(Types.FlurryInapp.StoreListView_Detail_Product.toString(), purchase.getSku());
        		FlurryAgent.logEvent(Types.FlurryInapp.StoreListView_Purchase_Success.toString(), articleParams);
        		
        		// The receipt's ids, token and times are copied from the billing purchase;
        		// canceled, expired, redeem and flag start at 0.
        		Receipt receipt = new Receipt();
				receipt.setUserID(FlavaAccountManager.getInstance(getActivity()).getAccount().name);
				receipt.setOrderID(purchase.getOrderId());
				receipt.setProductID(purchase.getSku());
				receipt.setPlatform(Integer.valueOf(InappType.InApp.PLATFORM_ANDROID.getField()));
				receipt.setHasRedeem(0);
				receipt.setFlag(0);
				receipt.setToken(purchase.getToken());
				receipt.setPurchased(purchase.getPurchaseTime());
				receipt.setCanceled(0);
				receipt.setExpired(0);
				receipt.setCreated(purchase.getPurchaseTime());
				receipt.setUpdated(purchase.getPurchaseTime());
				
				// The receipt is saved as uncomplete before it is sent, so if submission fails or
				// the app stops, the next CheckUncompleteTask resubmits it.
				showLoadingProgress();
				userInteractionEnabled = false;
				
				/* save uncomplete purchase to pref before sending it to the server */
				StoreHelper.saveUncompletePurchaseList(getActivity(), receipt, purchase);
                submitPurchaseReceipt(receipt);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        // Ends a single purchase: the local record is deleted only after a successful consume.
        // refreshView runs before loadStoreItems because loadStoreItems returns at once while the
        // progress bar is visible.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	Logger.e("dev", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // skip the result handling if we were disposed of in the meantime
            if (iabHelper != null) {
	            if (result.isSuccess()) {
	            	Logger.e("dev", "Consumption successful. Provisioning.");
	            	StoreHelper.deleteUncompleteList(getActivity(), purchase.getOrderId());
	            	
	            } else {
	            	Logger.e("dev", "Error while consuming: " + result);
	            }
            }
            Logger.e("mConsumeFinishedListener Refresh");
            
            // Runs even when the helper is gone or the consume failed, so the UI is never left
            // locked.
            refreshView();
			userInteractionEnabled = true;
			
            refreshUserInfo();
            loadStoreItems();
        }
    };

	/**
	 * Ends the uncomplete-check chain. inventoryLoading is cleared and the progress hidden first
	 * because loadStoreItems refuses to run while either is set.
	 */
	IabHelper.OnConsumeMultiFinishedListener consumeMultiListener = new IabHelper.OnConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			Logger.e("dev", "Consumption Multi finished. Purchase: " + purchases + ", result: " + results);

			// skip the result handling if we were disposed of in the meantime
			if (iabHelper != null) {
				for(IabResult result : results) {
					if (result.isSuccess()) {
						Logger.e("dev", "----------------Consumption successful. Provisioning.-----------------");
						StoreHelper.deleteUncompleteList(getActivity(), purchases);
					} else {
						Logger.e("dev", "Error while consuming: " + result);
					}
				}
			}
			
			inventoryLoading = false;
			
			hideLoadingProgress();
			userInteractionEnabled = true;
			
			// A full reload is done only when no saved purchases remain, because a reload runs
			// another uncomplete check over the same entries.
			ArrayList<PurchaseItem> pItemList = StoreHelper.loadUncompleteData(getActivity());
			//consume 다 했는데도 uncomplete가 있다면 기존 리스트 refresh
			if (pItemList == null || pItemList.size() == 0) {
				Logger.e("onConsumeMultiFinished Refresh");
				
				refreshUserInfo();
				loadStoreItems();
			} else {
				refreshView();
			}
		}
	};

	//테스트용 로그 매서드
	private void logUncompletePurchases() {
		// Reads the raw saved uncomplete JSON and logs the purchase and receipt of its first
		// entry; any exception is only printed.
		FlavaPreference pref = FlavaPreference.getInstance(getActivity());
		String uncompletes = pref.getStringPref(InappType.InApp.UNCOMPLETE.getField());
		
		if (uncompletes != null) {
        	try {
        		// A TypeToken keeps the generic element type, which Gson needs to build
        		// PurchaseItem objects instead of generic maps.
        		Type type = new TypeToken<ArrayList<PurchaseItem>>(){}.getType();
    			Gson gson = new Gson();
    			ArrayList<PurchaseItem> pItemList = gson.fromJson(uncompletes, type);
    		
    			if (pItemList != null) {
    				Logger.e("dev", "testMethod2() : " + pItemList.get(0).getPurchase());
                    Logger.e("dev", "testMethod2() : " + pItemList.get(0).getReceipt());
                } else {
    				Logger.e("dev", "testMethod2() save fail...");
    			}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
	}

}
