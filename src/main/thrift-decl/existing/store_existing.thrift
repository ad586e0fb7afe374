// Declaration-only: hand-kept Java in
// src/main/java/net/braremex/flava/store/thrift/model.
// Included by the IDL in src/main/thrift, never generated.

namespace java net.braremex.flava.store.thrift.model

// Values mirror net.braremex.flava.store.thrift.model.StoreErrCode.
enum StoreErrCode {
  UNKNOWN = 0,
  INVALID_RECEIPT = 1,
  DATA_EXISTS = 2,
  DATA_REQUIRED = 3,
  INTERNAL_ERROR = 4
}

// Values mirror net.braremex.flava.store.thrift.model.Result.
enum Result {
  FALSE = 0,
  TRUE = 1
}

struct Banner {}
struct Item {}
