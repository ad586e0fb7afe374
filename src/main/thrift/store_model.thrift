// Model types of StoreService, generated into
// net.braremex.flava.store.thrift.model. The hand-kept classes of that
// package (Item, Banner, StoreErrCode, Result, ReceiptList, ...) are only
// declared, in src/main/thrift-decl/existing/store_existing.thrift.
// ReceiptList refers to Receipt by name.
//
// Receipt is also saved on the device through Gson (iab/StoreHelper) and
// Java serialization (StorePage); renaming its fields changes that data.

namespace java net.braremex.flava.store.thrift.model

include "existing/store_existing.thrift"

// An in-app purchase, sent to the server to be verified and applied.
struct Receipt {
  1: optional string userID,
  2: optional string orderID,
  3: optional string productID,
  4: optional i32 platform,
  5: optional string token,
  6: optional i32 hasRedeem,
  7: optional i32 flag,
  8: optional i64 purchased,
  9: optional i64 canceled,
  10: optional i64 expired,
  11: optional i64 created,
  12: optional i64 updated
}

// Store front: banners and items (with the user's purchase state when asked
// for by user).
struct StoreInformation {
  1: optional list<store_existing.Banner> banner,
  2: optional list<store_existing.Item> itemList
}

exception StoreException {
  1: optional store_existing.StoreErrCode what
}
