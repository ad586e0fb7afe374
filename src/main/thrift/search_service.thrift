// GMCore media search: …/GMCore/Search (ClientType.SEARCH).

namespace java com.gm.common.thrift.service

include "common_model.thrift"

service SearchService {
  // authToken is null when the user is offline.
  common_model.SearchResult search(1: common_model.SearchType type,
      2: string keyword, 3: string locale, 4: common_model.SearchDes des,
      5: i32 page, 6: i32 count, 7: string authToken)
    throws (1: common_model.CoreException ce)
}
