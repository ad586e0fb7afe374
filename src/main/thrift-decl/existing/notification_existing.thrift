// Declaration-only: hand-kept Java in src/main/java/com/gm/notification/model.
// Included by the IDL in src/main/thrift, never generated.

namespace java com.gm.notification.model

struct Device {}
