/*
 * Builds a store screen that lists storage-capacity items, shows a detail dialog with projected
 * usage, and runs in-app billing through an IabHelper. onCreateView builds the views and starts
 * billing setup. When the network is up it also calls startStoreSetting, which reloads persisted
 * pending receipts and purchases and then requests store metadata and the user profile. Pending
 * receipts and unconsumed purchases live in two lists that are mirrored into preferences as
 * serialized strings, so they are reloaded on the next start until completeReceipt removes them.
 * The listener, comparator and callback objects are handed this fragment and work on its
 * package-visible fields.
 */
package net.braremex.flava.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.animation.ProgressAnimation;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.GetUserProfileTask;
import net.braremex.flava.connection.tasks.StoreSvcManager;
import net.braremex.flava.iab.InappType.InApp;
import net.braremex.flava.store.thrift.model.Item;
import net.braremex.flava.store.thrift.model.Receipt;
import net.braremex.flava.types.Types.FlurryInapp;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.ObjectSerializer;
import net.braremex.flava.util.Util;
import net.braremex.flava.util.ViewUnbindHelper;
import net.braremex.inapp.v3.util.IabHelper;
import net.braremex.inapp.v3.util.IabHelper.OnConsumeFinishedListener;
import net.braremex.inapp.v3.util.IabHelper.OnConsumeMultiFinishedListener;
import net.braremex.inapp.v3.util.IabHelper.OnIabPurchaseFinishedListener;
import net.braremex.inapp.v3.util.IabHelper.QueryInventoryFinishedListener;
import net.braremex.inapp.v3.util.Purchase;

public class StorePage extends Fragment {
    private static final int MODE_DEFAULT = 0;
    private static final long DELAY_MS = 1000L;
    private static final int REQUEST_CODE = 10031;
    private static final String CONSUME_ITEM_TAG = "consume_item";

    Activity activity;
    /**
     * Read from the STORE_BODY_PADDING argument in onCreateView; MODE_DEFAULT shows
     * loadingProgress, and any other value shows refreshProgress instead.
     */
    int storeType = MODE_DEFAULT;

    boolean initialized = false;
    /**
     * Set by startStoreSetting; refreshStoreFragment reruns the setup only while this is still
     * false.
     */
    boolean started = false;
    /**
     * Holds the last status passed to networkStatusChker, so only an offline-to-online change
     * triggers a refresh; repeated online calls do nothing.
     */
    private boolean networkReady = true;

    /**
     * Kept so syncUserProfile can cancel the previous task before starting a new one.
     */
    GetUserProfileTask profileTask = null;

    /**
     * Both flags are cleared to false whenever loadStoreMeta or syncUserProfile issues a new
     * request.
     */
    boolean storeMetaLoading = false;
    boolean profileSyncing = false;

    long lastUpdateTime = 0;

    ArrayList itemList;
    StoreItemAdapter itemAdapter;
    ArrayList itemViews;
    LinearLayout offlineView;

    RelativeLayout offlineLayout;
    RelativeLayout loadingLayout;
    private ProgressBar loadingProgress;
    private ProgressBar refreshProgress;
    private TextView reloadButton;

    ViewPager pager;
    StorePagerAdapter pagerAdapter;
    TextView pageIndicator;

    AlertDialog itemDialog;

    IabHelper iabHelper;

    private ListView itemListView;

    private boolean activityResultFlag = false;
    /**
     * Purchases not yet consumed, persisted under InApp.UNCONSUME and matched to receipts by order
     * ID.
     */
    private ArrayList uncompleteConsumeList;

    /**
     * Receipts whose capacity grant is not finished, persisted under InApp.UNCOMPLETE;
     * consumeQueue gathers purchases that completeReceipt later hands to consumeAsync.
     */
    ArrayList uncompleteReceiptList;
    ArrayList consumeQueue;

    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    boolean pendingRefresh = false;

    /**
     * These objects are built during field initialization with a reference to this fragment, so
     * they exist before onCreateView runs.
     */
    final Comparator itemComparator = new ItemComparator(this);

    QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);

    OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);

    OnConsumeMultiFinishedListener consumeMultiListener = new ConsumeMultiListener(this);

    OnConsumeFinishedListener consumeListener = new ConsumeListener(this);

    /**
     * The pending lists are loaded first, so they are non-null before the asynchronous requests go
     * out unless deserialization throws. started is set before the requests so that
     * refreshStoreFragment cannot launch a second setup.
     */
    private void startStoreSetting() {
        EtcTools.log_e("call startStoreSettingTask");
        loadUncompleteData();
        started = true;
        loadingLayout.setVisibility(View.VISIBLE);
        loadStoreMeta();
        syncUserProfile();
    }

    private void initViews(View v) {
        imageLoader = ImageLoader.getInstance();
        // Built once and shared by the list row images and the detail dialog image.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        View offlineOverlay = v.findViewById(R.id.offlineOverlay);

        // The runnable runs 500 ms later on the UI thread, after every field below has been
        // assigned.
        offlineOverlay.postDelayed(new InitViewsRunnable(this, v), 500);

        itemViews = new ArrayList();

        // Same view as offlineOverlay above, looked up a second time.
        offlineView = (LinearLayout) v.findViewById(R.id.offlineOverlay);

        loadingLayout = (RelativeLayout) v.findViewById(R.id.loadingLayout);
        loadingProgress = (ProgressBar) v.findViewById(R.id.loadingProgressbar);
        refreshProgress = (ProgressBar) v.findViewById(R.id.refreshProgressbar);

        if (storeType == MODE_DEFAULT) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            refreshProgress.setVisibility(View.VISIBLE);
        }

        itemList = new ArrayList();
        itemListView = (ListView) v.findViewById(R.id.storeListView);
        itemAdapter = new StoreItemAdapter(this, activity, R.layout.store_item_view);
        itemListView.setAdapter(itemAdapter);

        pager = (ViewPager) v.findViewById(R.id.pager);
        pagerAdapter = new StorePagerAdapter(this, R.layout.store_coin_view);

        pageIndicator = (TextView) v.findViewById(R.id.pageIndicator);

        offlineLayout = (RelativeLayout) v.findViewById(R.id.noHeadLayout);
        reloadButton = (TextView) v.findViewById(R.id.reloadButton);
        reloadButton.setOnClickListener(new ReloadClickListener(this));

        // Created here rather than in startStoreSetting, so it exists even when the store setup is
        // deferred for lack of network.
        consumeQueue = new ArrayList();
    }

    /**
     * One-button dialog; the button's click is handled by AlertOkListener.
     */
    private void showAlert(String title, String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setPositiveButton(getString(R.string.invitefriend_done),
                new AlertOkListener(this));
        alert.show();
    }

    private void showItemDetailDialog(Item item) {
        // Skips when a detail dialog is already on screen, so repeated taps open only one.
        if (itemDialog == null || !itemDialog.isShowing()) {
            FlurryAgent.onPageView();
            FlurryAgent.logEvent(FlurryInapp.StoreListView_Detail_PV.toString());

            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.store_detail_layout, null);
            ImageView imageView = (ImageView) popupView.findViewById(R.id.imageView);
            TextView tvStorageSize = (TextView) popupView.findViewById(R.id.storage_size);
            TextView tvStorageAvailable = (TextView) popupView.findViewById(R.id.pro_available);
            TextView tvDetailDescription = (TextView) popupView.findViewById(R.id.storage_detail_description);

            ProgressBar progressBar = (ProgressBar) popupView.findViewById(R.id.storage_progressbar);
            TextView tvPeanutCount = (TextView) popupView.findViewById(R.id.peanut_count);

            tvStorageAvailable.setText(getActivity().getString(R.string.store_detail_popup_account));

            imageLoader.displayImage(item.detailImage, imageView, imageOptions, new DetailImageListener(this));
            // The cast to long comes before the multiplications, so the product is a long and
            // can't overflow int. For example, capacity 1024 gives 1,073,741,824 before
            // formatting.
            String strCapacity = Util.sizeToFormattedStr((long) item.capacity * 1024 * 1024);
            tvStorageSize.setText("+" + strCapacity + " " + getActivity().getString(R.string.common_text_gb));

            // The account's current usage and capacity are passed with the item's added amount, so
            // the label shows the state after purchase.
            String strProgressText = Util.sizeToFormattedStrV3(getActivity(),
                    FlavaAccountManager.getInstance(getActivity()).getUsage(),
                    FlavaAccountManager.getInstance(getActivity()).getCapacity(),
                    (long) item.capacity * 1024 * 1024);

            tvPeanutCount.setText(strProgressText);

            tvDetailDescription.setText(getActivity().getString(R.string.storepopup_storage_description) + " " + strCapacity + " " + getActivity().getString(R.string.storepopup_storage_description_band));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(popupView).setPositiveButton(getActivity().getString(R.string.store_detail_popup_purchase), new DetailPurchaseListener(this, item))
                    .setNegativeButton(getActivity().getString(R.string.popup_cancel), new DetailCancelListener(this));

            itemDialog = builder.create();
            itemDialog.show();

            // getButton returns the buttons only once the dialog has been shown, so the colors are
            // set after show().
            itemDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.lemon));
            itemDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

            // usage share in percent once the item's capacity is added
            double usage = FlavaAccountManager.getInstance(getActivity()).getUsage();
            double capacity = FlavaAccountManager.getInstance(getActivity()).getCapacity() + (item.capacity * 1024.0 * 1024.0);
            // Example: usage 1,048,576, current capacity 1,048,576 and item.capacity 1 give a
            // total of 2,097,152, so newUsage is 50.0.
            double newUsage = (usage / capacity) * 100;

            // Animates from 0 to the percentage truncated to int over 300 ms.
            ProgressAnimation anim = new ProgressAnimation(progressBar, 0.0F, (int) newUsage);
            anim.setDuration(300);
            progressBar.startAnimation(anim);
        }
    }

    /**
     * loopCount and the receipt go to CapacityIncreaseCallback, which handles the service result.
     */
    private void increaseCapacityForReceipt(Receipt receipt, int loopCount) {
        StoreSvcManager.getInstance().increaseCapacity(receipt,
                new CapacityIncreaseCallback(this, loopCount, receipt));
    }

    /**
     * An order ID already present in the receipt list is ignored, and in that case the purchase
     * list isn't checked either. Each list is written to preferences right after its add, so an
     * IOException from serialization leaves the entry in memory but unsaved.
     */
    private void saveUncompleteItems(Receipt receipt, Purchase purchase) {
        boolean isNewItem = true;
        for (Object aUncompleteReceiptList : uncompleteReceiptList) {
            Receipt tmpReceipt = (Receipt) aUncompleteReceiptList;
            if (tmpReceipt.getOrderID().equals(receipt.getOrderID())) {
                isNewItem = false;
            }
        }

        if (isNewItem) {
            try {
                EtcTools.log_e("save uncompleteReceiptList");
                uncompleteReceiptList.add(receipt);

                FlavaPreference.getInstance(getActivity()).setStringPref(InApp.UNCOMPLETE.getField(),
                        ObjectSerializer.serialize(uncompleteReceiptList));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The flag is reused for the purchase check, which compares order IDs the same way.
            isNewItem = true;
            for (Object anUncompleteConsumeList : uncompleteConsumeList) {
                Purchase tmpPurchase = (Purchase) anUncompleteConsumeList;
                if (tmpPurchase.getOrderId().equals(purchase.getOrderId())) {
                    isNewItem = false;
                }
            }
            if (isNewItem) {
                try {
                    EtcTools.log_e("save uncompleteConsumeList");
                    uncompleteConsumeList.add(purchase);

                    FlavaPreference.getInstance(getActivity()).setStringPref(InApp.UNCONSUME.getField(),
                            ObjectSerializer.serialize(uncompleteConsumeList));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: pending receipts {A,B} and purchases {A,C}; completing A queues purchase A, then
     * leaves the receipt list as {B} and the purchase list as {C}.
     */
    final void completeReceipt(Receipt receipt, boolean isRestartStep, boolean isInstallationRestart) {
        // Unless isInstallationRestart is set, every pending purchase whose order ID matches any
        // pending receipt is queued. This step runs before the removals below, so the receipt
        // being completed still counts.
        if (!isInstallationRestart) {
            for (int i = 0; i < uncompleteConsumeList.size(); i++) {
                for (int j = 0; j < uncompleteReceiptList.size(); j++) {
                    if (((Purchase) uncompleteConsumeList.get(i)).getOrderId().equals(
                            ((Receipt) uncompleteReceiptList.get(j)).getOrderID())) {
                        consumeQueue.add((Purchase) uncompleteConsumeList.get(i));
                        break;
                    }
                }
            }
        }

        // Only the first receipt with a matching order ID is removed.
        for (int l = 0; l < uncompleteReceiptList.size(); l++) {
            Receipt tmpReceipt = (Receipt) uncompleteReceiptList.get(l);
            if (tmpReceipt.getOrderID().equals(receipt.getOrderID())) {
                uncompleteReceiptList.remove(l);
                EtcTools.log_e("remove uncompleteReceiptList ");
                break;
            }
        }

        for (int l = 0; l < uncompleteConsumeList.size(); l++) {
            Purchase tmpPurchase = (Purchase) uncompleteConsumeList.get(l);
            // The purchase is found by comparing its order ID with the completed receipt's order
            // ID.
            if (tmpPurchase.getOrderId().equals(receipt.getOrderID())) {
                uncompleteConsumeList.remove(l);
                EtcTools.log_e("remove  uncompleteConsumeList");
                break;
            }
        }

        // Both lists are rewritten even when nothing was removed, keeping preferences in step with
        // memory.
        try {
            FlavaPreference.getInstance(getActivity()).setStringPref(InApp.UNCOMPLETE.getField(),
                    ObjectSerializer.serialize(uncompleteReceiptList));
            FlavaPreference.getInstance(getActivity()).setStringPref(InApp.UNCONSUME.getField(),
                    ObjectSerializer.serialize(uncompleteConsumeList));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With isRestartStep, the whole accumulated queue is consumed in one asynchronous call
        // whose result goes to consumeMultiListener.
        if (isRestartStep) {
            iabHelper.consumeAsync(consumeQueue, consumeMultiListener);
        }
    }

    private void loadUncompleteData() {
        EtcTools.log_e("call loadUncompleteData");

        // A missing preference passes null to deserialize; a null result becomes an empty list. If
        // reading the first list throws, the second is not read and keeps its earlier value.
        try {
            uncompleteReceiptList = (ArrayList) ObjectSerializer.deserialize(
                    FlavaPreference.getInstance(getActivity()).getStringPref(InApp.UNCOMPLETE.getField(), null));

            if (uncompleteReceiptList == null) {
                uncompleteReceiptList = new ArrayList();
            }

            EtcTools.log_e("uncompleteItemList size ======= " + uncompleteReceiptList.size());

            uncompleteConsumeList = (ArrayList) ObjectSerializer.deserialize(
                    FlavaPreference.getInstance(getActivity()).getStringPref(InApp.UNCONSUME.getField(), null));

            if (uncompleteConsumeList == null) {
                uncompleteConsumeList = new ArrayList();
            }
            EtcTools.log_e("uncompleteConsumeList size ======= " + uncompleteConsumeList.size());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one row, wires its buy and detail buttons to the item, loads the list image, and
     * labels it with the same formatted capacity as the detail dialog.
     */
    private void addStoreItemView(Item item) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.store_item_view, null);

        final ImageView itemImageView = (ImageView) itemView.findViewById(R.id.storeItemImageView);
        TextView itemTitleTextView = (TextView) itemView.findViewById(R.id.storeItemTitleTextView);
        Button itemBuyButton = (Button) itemView.findViewById(R.id.storeItemBuyButton);
        Button itemDetailButton = (Button) itemView.findViewById(R.id.storeItemDetailButton);

        itemBuyButton.setOnClickListener(new ItemBuyClickListener(this, item));
        itemDetailButton.setOnClickListener(new ItemSecondaryClickListener(this, item));
        imageLoader.displayImage(item.listImage, itemImageView, imageOptions, new ItemImageListener(this));
        String strCapacity = Util.sizeToFormattedStr((long) item.capacity * 1024 * 1024);
        itemTitleTextView.setText("+" + strCapacity + " " + getActivity().getString(R.string.common_text_gb));
        itemBuyButton.setText(getActivity().getString(R.string.store_list_item_buy));
    }

    private void setupIab() {
        // Created in onCreateView and disposed in onDestroyView, so iabHelper is null outside that
        // window; setup finishes asynchronously in IabSetupListener.
        iabHelper = new IabHelper(getActivity(), InApp.KEY.getField());
        iabHelper.enableDebugLogging(false);

        EtcTools.log_e("Starting setup.");
        iabHelper.startSetup(new IabSetupListener(this));
    }

    @SuppressLint("NewApi")
    final void syncUserProfile() {
        profileSyncing = false;
        // Runs only when the account reports online. It stops the sync manager's own profile sync
        // and cancels any earlier task, so one profile request runs at a time.
        if (FlavaAccountManager.getInstance(getActivity()).isOnline()) {
            SyncManager.getIntance(getActivity()).interruptProfileSync();
            if (profileTask != null) {
                profileTask.cancel(true);
            }

            profileTask = new GetUserProfileTask(getActivity(),
                    new UserProfileCallback(this));

            // From Honeycomb on, the task goes to THREAD_POOL_EXECUTOR so it runs in parallel
            // rather than waiting behind other AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                profileTask.execute();
            } else {
                profileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @SuppressLint("NewApi")
    final boolean isActivityAlive() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone.
        return (getActivity() != null) &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !getActivity().isFinishing() && !getActivity().isDestroyed() : !getActivity().isFinishing());
    }

    private void loadStoreMeta() {
        storeMetaLoading = false;
        // The result arrives asynchronously in StoreMetaCallback.
        StoreSvcManager.getInstance().getStoreMeta(
                new StoreMetaCallback(this));
    }

    // The developer payload is read but not checked; every purchase is accepted.
    boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    /**
     * The flag lets callers tell whether a billing activity result has arrived since they last
     * cleared it with initOnActivityResultFlag.
     */
    public boolean getActivityResultFlag() {
        return activityResultFlag;
    }

    public void initOnActivityResultFlag() {
        activityResultFlag = false;
    }

    public void networkStatusChker(boolean isNetworkOn) {
        // Does nothing until initViews has set offlineLayout. Going offline shows both overlays.
        // Coming back online hides offlineLayout only, not offlineView, and calls
        // refreshStoreFragment, which restarts setup only if it never started.
        if (offlineLayout != null) {
            if (isNetworkOn) {
                if (!networkReady) {
                    offlineLayout.setVisibility(View.GONE);
                    refreshStoreFragment();
                    networkReady = true;
                }
            } else {
                networkReady = false;
                offlineView.setVisibility(View.VISIBLE);
                offlineLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EtcTools.log_e("onActivityResult(" + requestCode + "," + resultCode
                + "," + data);

        // Results are offered to the billing helper first, and only unhandled ones reach super.
        // After onDestroyView iabHelper is null, so the result is dropped and the flag stays
        // unset.
        if (iabHelper != null) {
            activityResultFlag = true;
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                EtcTools.log_e("onActivityResult handled by IABUtil.");
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating rows and building the adapter.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must be set; a missing key yields 0, which is MODE_DEFAULT.
        storeType = getArguments().getInt("STORE_BODY_PADDING");

        EtcTools.log_e("onCreateView " + Locale.getDefault().getLanguage());
        View view = inflater.inflate(R.layout.store_layout, null);

        // initViews has to run first because startStoreSetting uses loadingLayout, which it
        // assigns.
        initViews(view);
        setupIab();
        // Without network, setup is deferred: the offline overlay and a toast are shown, and a
        // later networkStatusChker(true) starts it through refreshStoreFragment.
        if (EtcUtils.networkCheck(getActivity())) {
            startStoreSetting();
        } else {
            networkStatusChker(false);
            EtcTools.showToast(getActivity(), getActivity()
                    .getString(R.string.toast_no_network));
        }

        FlurryAgent.onPageView();
        FlurryAgent.logEvent(FlurryInapp.StoreListView_PV.toString());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing and nulling the helper makes any later onActivityResult skip billing handling.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        ViewUnbindHelper.unbindReferences(getView());
        EtcTools.log_e("onDestroyView");
    }

    public void refreshStoreFragment() {
        EtcTools.log_e("refreshStoreFragment");
        // The page view is logged only when setup actually starts, matching the log in
        // onCreateView.
        if (!started) {
            FlurryAgent.onPageView();
            FlurryAgent.logEvent(FlurryInapp.StoreListView_PV.toString());

            startStoreSetting();
        }
    }
}
