// Sharing notes with friends: …/GMShare/Send (ClientType.SHARE).
// flavaID(s) are note pids; toID(s), fromID, friendID and targetID are userIDs.

namespace java com.gm.share.service

include "existing/common_existing.thrift"
include "common_model.thrift"
include "share_model.thrift"

service ShareService {
  // Starts sharing the note with friends (getShareInfo gave count -1).
  void sendTo(1: string authToken, 2: list<string> toIDs, 3: string flavaID)
    throws (1: common_model.CoreException ce),

  // Adds friends to the note's existing share.
  void add(1: string authToken, 2: list<string> toIDs, 3: string flavaID)
    throws (1: common_model.CoreException ce),

  void cancel(1: string authToken, 2: list<string> toIDs, 3: string flavaID)
    throws (1: common_model.CoreException ce),

  share_model.ShareInfo getShareInfo(1: string authToken, 2: string flavaID)
    throws (1: common_model.CoreException ce),

  // Notes received from fromID, after the note with pid startKey ("" for the
  // first page).
  common_model.FlavaList getInbound(1: string authToken, 2: string fromID,
      3: string startKey, 4: i32 limit)
    throws (1: common_model.CoreException ce),

  // Notes sent to toID, after the note with pid startKey.
  common_model.FlavaList getOutbound(1: string authToken, 2: string toID,
      3: string startKey, 4: i32 limit)
    throws (1: common_model.CoreException ce),

  // Turns the notification sound for notes from toID on or off.
  bool alarm(1: string authToken, 2: string toID, 3: bool isSoundOn)
    throws (1: common_model.CoreException ce),

  void block(1: string authToken, 2: string targetID)
    throws (1: common_model.CoreException ce),

  void unblock(1: string authToken, 2: string targetID)
    throws (1: common_model.CoreException ce),

  common_model.UserList getBlockList(1: string authToken, 2: i32 offset,
      3: i32 limit)
    throws (1: common_model.CoreException ce),

  void cancelOutboundForUser(1: string authToken, 2: string toID)
    throws (1: common_model.CoreException ce),

  // Friends with unread inbound notes.
  share_model.InboundInfoList getInboundTotalCount(1: string authToken)
    throws (1: common_model.CoreException ce),

  void putIsNew(1: string authToken, 2: string friendID, 3: bool isNew)
    throws (1: common_model.CoreException ce),

  // Invites someone who is not a user yet; returns the invitation link.
  string invite(1: string authToken, 2: string email, 3: string notePid,
      4: string contents)
    throws (1: common_model.CoreException ce),

  // Copies a note shared by fromID into the user's own notes.
  common_existing.Flava scrapFlava(1: string authToken, 2: string fromID,
      3: string flavaID, 4: bool isScrap)
    throws (1: common_model.CoreException ce),

  common_model.FriendList getInboundFriends(1: string authToken,
      2: bool includeBlocked, 3: i32 offset, 4: i32 limit)
    throws (1: common_model.CoreException ce),

  common_model.FriendList getOutboundFriends(1: string authToken,
      2: bool includeBlocked, 3: i32 offset, 4: i32 limit)
    throws (1: common_model.CoreException ce),

  // Outbound friends who were sent the note flavaID.
  common_model.FriendList getOutboundFriendsByID(1: string authToken,
      2: string flavaID, 3: i32 offset, 4: i32 limit)
    throws (1: common_model.CoreException ce),

  common_model.FriendList getFriendList(1: string authToken, 2: i32 offset,
      3: i32 limit)
    throws (1: common_model.CoreException ce),

  // Friends to whom the note with pid startKey has not been sent yet.
  common_model.FriendList getExcludingOutbound(1: string authToken,
      2: string startKey, 3: i32 offset, 4: i32 limit)
    throws (1: common_model.CoreException ce),

  common_model.User searchUser(1: string authToken,
      2: share_model.SearchType type, 3: string id)
    throws (1: common_model.CoreException ce),

  // Like searchUser; flavaID is the note the result is going to be sent.
  common_model.User searchUserWithFlavaID(1: string authToken,
      2: share_model.SearchType type, 3: string id, 4: string flavaID)
    throws (1: common_model.CoreException ce)
}
