// Model types of the GMCore services (UserService, SearchService,
// GMCloudService, WPService), generated into com.gm.common.model.
//
// The hand-kept classes of that package (Flava, Friend, AuthResult,
// SyncChunk, CloudInformation, CoreErrCode, ...) are only declared, in
// src/main/thrift-decl/existing/common_existing.thrift, and are not
// generated. Flava, Friend and AuthResult refer to MediaData, DataResource,
// Place, User and RelationCode below by name, so those names must not change.

namespace java com.gm.common.model

include "existing/common_existing.thrift"

// FlavaUserProfile.UserGender stores these values as its profile codes and
// passes them to Gender.findByValue.
enum Gender {
  NONE = 0,
  MALE = 1,
  FEMALE = 2
}

// Kind of media looked up with SearchService.search (types/AttachmentType).
enum SearchType {
  MUSIC = 0,
  BOOK = 1,
  MOVIE = 2
}

// Search source. Types.PoweredMark.searchDesToMark maps the values 1-5 to
// the provider marks; AUTO lets the server pick the source.
enum SearchDes {
  AUTO = 0,
  ITUNES = 1,
  YES24 = 2,
  AMAZON = 3,
  DOUBAN = 4,
  NAVER = 5
}

// Friend.relation: how a friend relates to the signed-in user.
enum RelationCode {
  NONE = 0,
  INBOUND = 1,
  OUTBOUND = 2,
  BOTH = 3
}

struct User {
  1: optional string pid,
  2: optional string userID,
  3: optional string email,
  4: optional string password,
  5: optional string name,
  6: optional Gender gender,
  7: optional i64 birthday,
  8: optional string strBirthday,
  9: optional binary profile,
  10: optional string profileHash,
  11: optional bool isPrivateProfile,
  12: optional bool acceptScrap,
  13: optional common_existing.CloudInformation cloudInformation,
  14: optional i64 updated
}

// A file attached to a note (Flava.voice, images, video; MediaData.data).
struct DataResource {
  1: optional string pid,
  2: optional string fileName,
  3: optional string type,
  4: optional string hashValue,
  5: optional binary file,
  6: optional i32 width,
  7: optional i32 height,
  8: optional i32 runTime
}

// Music, book, movie or web link attached to a note (Flava.music, book,
// movie, webLink) and the items of a SearchResult.
struct MediaData {
  1: optional string pid,
  2: optional string title,
  3: optional string author,
  4: optional string info,
  5: optional string targetURL,
  6: optional string previewURL,
  7: optional string imageURL,
  8: optional i32 urlType,
  9: optional DataResource data
}

// Flava.place
struct Place {
  1: optional string title,
  2: optional double latitude,
  3: optional double longitude
}

struct SyncState {
  1: optional i32 updateCount,
  2: optional i64 currentTime
}

struct FlavaList {
  1: optional list<common_existing.Flava> flavas,
  2: optional i32 totalCount
}

struct FriendList {
  1: optional list<common_existing.Friend> friends,
  2: optional i32 totalCount
}

struct UserList {
  1: optional list<User> users,
  2: optional i32 totalCount
}

struct SearchResult {
  1: optional SearchDes source,
  2: optional list<MediaData> dataSet
}

// A notice from WPService.getRecentNotice.
struct RecentNotice {
  1: optional i64 pid,
  2: optional i64 post_date,
  3: optional bool isSticky,
  4: optional string url,
  5: optional string title,
  6: optional string lang
}

// Thrown by the GMCore services and ShareService. `message` is the server's
// text; SignIn and SignUp show it through getMessage() for codes they do not
// map themselves.
exception CoreException {
  1: optional common_existing.CoreErrCode what,
  2: optional string message
}
