// Model types of ArchivingService (data backup export), generated into
// com.gm.archiving.model.

namespace java com.gm.archiving.model

enum ArchivingErrCode {
  UNKNOWN = 0,
  PERMISSION_DENIED = 1,
  INTERNAL_ERROR = 2,
  INVALID_AUTH = 3,
  AUTH_EXPIRED = 4
}

// State of the user's export (ArchivingService.getStatus). DataBackupActivity
// treats NONE and EXPIRED as "no export", DONE as "export ready" and
// anything else as "in progress".
enum ProgressStatus {
  NONE = 0,
  IN_PROGRESS = 1,
  DONE = 2,
  EXPIRED = 3
}

exception ArchivingException {
  1: optional ArchivingErrCode what
}
