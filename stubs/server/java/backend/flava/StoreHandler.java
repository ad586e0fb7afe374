// Part of the stand-in for Flava's backend servers (test support, in-memory).
// StoreService (/FlavaStore/Store): store front from store.tsv, purchases and
// storage upgrades. Purchases are kept in State.orders (orderID -> user, product).
package backend.flava;

import com.gm.common.model.CloudInformation;
import net.braremex.flava.store.thrift.model.Banner;
import net.braremex.flava.store.thrift.model.Category;
import net.braremex.flava.store.thrift.model.DeviceOS;
import net.braremex.flava.store.thrift.model.Item;
import net.braremex.flava.store.thrift.model.PaymentType;
import net.braremex.flava.store.thrift.model.Receipt;
import net.braremex.flava.store.thrift.model.Result;
import net.braremex.flava.store.thrift.model.StoreErrCode;
import net.braremex.flava.store.thrift.model.StoreException;
import net.braremex.flava.store.thrift.model.StoreInformation;
import net.braremex.flava.store.thrift.service.StoreService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class StoreHandler implements StoreService.Iface {
    private final State s;
    private final List<Item> items = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();

    StoreHandler(State s) {
        this.s = s;
        // item: _id category name productID appStorePID price type capacity(MiB) tier platform display
        // banner: bg images(comma separated) content
        for (String[] r : State.tsv("store.tsv")) {
            if (r[0].equals("item")) {
                Item i = new Item();
                i.set_id(Integer.parseInt(r[1]));
                i.setCategory(Integer.parseInt(r[2]));
                i.setName(r[3]);
                i.setProductID(r[4]);
                i.setAppStorePID(r[5]);
                i.setPrice(Double.parseDouble(r[6]));
                i.setType(PaymentType.valueOf(r[7]));
                i.setCapacity(Double.parseDouble(r[8]));
                i.setTier(Integer.parseInt(r[9]));
                i.setPlatform(DeviceOS.valueOf(r[10]));
                i.setDisplay(Boolean.parseBoolean(r[11]));
                i.setIsPurchased(false);
                items.add(i);
            } else if (r[0].equals("banner")) {
                Banner b = new Banner();
                b.setBg(r[1]);
                b.setImage(new ArrayList<>(Arrays.asList(r[2].split(","))));
                b.setContent(r[3]);
                banners.add(b);
            }
        }
    }

    private Item item(String productID) {
        for (Item i : items) if (i.productID.equals(productID)) return i;
        return null;
    }

    /** Whether the user (userID or email) has an order for the item. */
    private boolean purchased(String account, Item item) {
        State.Account a = s.find(account);
        if (a == null) return false;
        for (String[] o : s.orders.values())
            if (o[0].equals(a.user.userID) && o[1].equals(item.productID)) return true;
        return false;
    }

    private StoreInformation meta(String userID) {
        synchronized (s) {
            List<Item> l = new ArrayList<>();
            for (Item i : items) l.add(new Item(i).setIsPurchased(userID != null && purchased(userID, i)));
            List<Banner> b = new ArrayList<>();
            for (Banner x : banners) b.add(new Banner(x));
            StoreInformation info = new StoreInformation();
            info.setBanner(b);
            info.setItemList(l);
            return info;
        }
    }

    @Override public StoreInformation getStoreMeta() { return meta(null); }

    @Override public StoreInformation getStoreMetaByUserID(String userID) { return meta(userID); }

    @Override
    public Result isPurchased(String accountName, int itemId) {
        synchronized (s) {
            for (Item i : items) if (i._id == itemId && purchased(accountName, i)) return Result.TRUE;
            return Result.FALSE;
        }
    }

    private static StoreException fail(StoreErrCode what) {
        StoreException e = new StoreException();
        e.setWhat(what);
        return e;
    }

    /** Validates a receipt and records its order; returns the product bought. */
    private Item record(Receipt r) throws StoreException {
        if (r == null || State.empty(r.userID)) throw fail(StoreErrCode.DATA_REQUIRED);
        Item i = item(r.productID);
        State.Account a = s.find(r.userID);
        if (State.empty(r.token) || State.empty(r.orderID) || i == null || a == null) throw fail(StoreErrCode.INVALID_RECEIPT);
        if (s.orders.containsKey(r.orderID)) throw fail(StoreErrCode.DATA_EXISTS);
        s.orders.put(r.orderID, new String[]{a.user.userID, i.productID});
        return i;
    }

    /** Records the order; a STORAGE item also adds its capacity (StoreFragment buys storage this way). */
    @Override
    public void purchaseItem(Receipt receipt) throws StoreException {
        synchronized (s) {
            Item i = record(receipt);
            if (i.category == Category.STORAGE.getValue()) addCapacity(receipt.userID, i);
        }
    }

    /** Like purchaseItem for a STORAGE item; adds its capacity (MiB) to the user's capacity (bytes). */
    @Override
    public void increaseCapacity(Receipt receipt) throws StoreException {
        synchronized (s) {
            Item i = item(receipt == null ? null : receipt.productID);
            if (i != null && i.category != Category.STORAGE.getValue()) throw fail(StoreErrCode.INVALID_RECEIPT);
            record(receipt);
            addCapacity(receipt.userID, i);
        }
    }

    private void addCapacity(String userID, Item i) {
        CloudInformation ci = s.find(userID).user.cloudInformation;
        ci.setCapacity(ci.capacity + i.capacity * 1024 * 1024);
        ci.setUpdated(System.currentTimeMillis());
    }
}
