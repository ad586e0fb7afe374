// Model types of ShareService, generated into com.gm.share.model.
// The hand-kept classes of that package (Block, Constants) are not used by
// the service and are not declared here.

namespace java com.gm.share.model

// What ShareService.searchUser matches the given id against.
enum SearchType {
  USER_ID = 0,
  EMAIL = 1,
  BOTH = 2
}

// One friend who sent the signed-in user notes.
struct InboundInfo {
  1: optional string userID,
  2: optional string name
}

// Result of ShareService.getInboundTotalCount.
struct InboundInfoList {
  1: optional list<InboundInfo> userData
}

// Sharing state of a note or friend. count is -1 when nothing has been
// shared yet (FamSvcManager.sendToFriends then uses sendTo instead of add);
// url is the short link of a shared note.
struct ShareInfo {
  1: optional i32 count,
  2: optional string url
}
