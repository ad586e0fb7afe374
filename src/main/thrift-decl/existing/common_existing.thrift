// Declaration-only: hand-kept Java in src/main/java/com/gm/common/model.
// Included by the IDL in src/main/thrift, never generated.

namespace java com.gm.common.model

// Values mirror com.gm.common.model.CoreErrCode.
enum CoreErrCode {
  UNKNOWN = 0,
  PERMISSION_DENIED = 1,
  INTERNAL_ERROR = 2,
  INVALID_AUTH = 3,
  AUTH_EXPIRED = 4,
  DATA_REQUIRED = 5,
  DATA_INVALID = 6,
  DEACTIVATED = 7,
  NOT_FOUND_DATA = 8,
  DATA_EXISTS_EMAIL = 101,
  DATA_EXISTS_USERID = 102,
  EXCEED_CAPACITY = 201,
  INVALID_VERSION = 301
}

struct AuthResult {}
struct CloudInformation {}
struct Flava {}
struct Friend {}
struct SyncChunk {}
