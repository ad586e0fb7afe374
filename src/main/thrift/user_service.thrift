// GMCore user accounts: …/GMCore/UserService (ClientType.USER).

namespace java com.gm.common.thrift.service

include "existing/common_existing.thrift"
include "common_model.thrift"

service UserService {
  // appId/appSecret identify the client app; SyncManager passes "" for both.
  common_existing.AuthResult signIn(1: string id, 2: string password,
      3: string appId, 4: string appSecret)
    throws (1: common_model.CoreException ce),

  common_existing.AuthResult signUp(1: common_model.User user)
    throws (1: common_model.CoreException ce),

  common_model.User getUserInfo(1: string authToken, 2: bool includeProfile)
    throws (1: common_model.CoreException ce),

  common_model.User getUserInfoAndSetPlace(1: string authToken,
      2: bool includeProfile, 3: double latitude, 4: double longitude)
    throws (1: common_model.CoreException ce),

  // Returns the stored user; callers read its `updated` time.
  common_model.User updateUser(1: common_model.User user, 2: string authToken)
    throws (1: common_model.CoreException ce),

  bool deleteUser(1: string authToken)
    throws (1: common_model.CoreException ce)
}
