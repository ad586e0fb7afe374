// In-app store: …/FlavaStore/Store (ClientType.STORE).

namespace java net.braremex.flava.store.thrift.service

include "existing/store_existing.thrift"
include "store_model.thrift"

service StoreService {
  store_model.StoreInformation getStoreMeta(),

  // Store front with each item's purchase state for the user.
  store_model.StoreInformation getStoreMetaByUserID(1: string userID),

  // Applies a purchased storage item to the user's capacity.
  void increaseCapacity(1: store_model.Receipt receipt)
    throws (1: store_model.StoreException se),

  store_existing.Result isPurchased(1: string accountName, 2: i32 itemId),

  // Verifies and records a purchase. INVALID_RECEIPT and DATA_EXISTS are
  // final: the client drops the receipt and does not resend it.
  void purchaseItem(1: store_model.Receipt receipt)
    throws (1: store_model.StoreException se)
}
