// GMCore note storage and sync: …/GMCore/FlavaService (ClientType.GM_CLOUD).

namespace java com.gm.common.thrift.service

include "existing/common_existing.thrift"
include "common_model.thrift"

service GMCloudService {
  common_model.SyncState getSyncState(1: string authToken)
    throws (1: common_model.CoreException ce),

  common_existing.SyncChunk getSyncChunk(1: string authToken,
      2: i32 lastUpdateCount, 3: i32 count)
    throws (1: common_model.CoreException ce),

  common_existing.Flava getFlava(1: string authToken, 2: string pid,
      3: bool withContent)
    throws (1: common_model.CoreException ce),

  // Returns the stored note with its pid and syncID.
  common_existing.Flava createFlava(1: string authToken,
      2: common_existing.Flava flava)
    throws (1: common_model.CoreException ce),

  common_existing.Flava updateFlava(1: string authToken,
      2: common_existing.Flava flava)
    throws (1: common_model.CoreException ce),

  // Returns the syncID given to the removal (one past the last update
  // count); -1 when there was nothing to remove.
  i32 removeFlava(1: string authToken, 2: common_existing.Flava flava)
    throws (1: common_model.CoreException ce),

  // Content of the attached file with the given pid.
  binary getBinary(1: string authToken, 2: string pid)
    throws (1: common_model.CoreException ce),

  // Short link of a shared note.
  string getShortenbyId(1: string shareId)
    throws (1: common_model.CoreException ce),

  // Publishes (or withdraws) a note as a single web page; returns its link.
  string setSinglepage(1: string authToken, 2: string pid, 3: bool isPublic)
    throws (1: common_model.CoreException ce),

  // Pids of the notes published as single pages.
  list<string> getSinglePageList(1: string authToken)
    throws (1: common_model.CoreException ce)
}
