/*
 * Exposes store operations as callback-based calls: store metadata, capacity increase, purchase
 * checks and purchases. getInstance returns one lazily created instance. Each method fetches the
 * STORE client from ClientFactory at call time, then passes it, the callback and the arguments to
 * ClientCallHelper.call under a string operation name.
 */
package net.braremex.flava.connection.tasks;

import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.store.thrift.model.Receipt;
import net.braremex.flava.store.thrift.model.Result;
import net.braremex.flava.store.thrift.model.StoreInformation;
import net.braremex.flava.store.thrift.service.StoreService;
import net.braremex.flava.types.Types;

public class StoreSvcManager {
	
	private static StoreSvcManager instance = null;
	public static StoreSvcManager getInstance() {
		// The instance is created on the first call and the same one is returned afterwards.
		if (instance == null) {
			instance = new StoreSvcManager();
		}
		
		return instance;
	}
	
	public void getStoreMeta(OnClientCallback<StoreInformation> callback) {
		StoreService.Client client = 
				(StoreService.Client) ClientFactory.getInstance().getClient(Types.ClientType.STORE);
		
		ClientCallHelper.call(client, callback, "getStoreMeta");
	}

    public void getStoreMetaByUserId(String userId, OnClientCallback<StoreInformation> callback) {
        StoreService.Client client =
                (StoreService.Client) ClientFactory.getInstance().getClient(Types.ClientType.STORE);

        // The operation string "getStoreMetaByUserID" is spelled differently from this method's
        // name; the string is what gets passed on.
        ClientCallHelper.call(client, callback, "getStoreMetaByUserID", userId);
    }
	
	public void increaseCapacity(Receipt receipt, OnClientCallback<Void> callback) {
		StoreService.Client client = 
				(StoreService.Client) ClientFactory.getInstance().getClient(Types.ClientType.STORE);
		
		ClientCallHelper.call(client, callback, "increaseCapacity", receipt);
	}
	
	public void isPurchased(String androidId, int pid, OnClientCallback<Result> callback) {
		StoreService.Client client = 
				(StoreService.Client) ClientFactory.getInstance().getClient(Types.ClientType.STORE);
		
		ClientCallHelper.call(client, callback, "isPurchased", androidId, pid);
	}
	
	public void purchaseItem(Receipt receipt, OnClientCallback<Void> callback) {
		StoreService.Client client = 
				(StoreService.Client) ClientFactory.getInstance().getClient(Types.ClientType.STORE);
		
		ClientCallHelper.call(client, callback, "purchaseItem", receipt);
	}
}
