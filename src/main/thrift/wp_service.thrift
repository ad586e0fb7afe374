// Notices: …/GMCore/WP (ClientType.WP).

namespace java com.gm.common.thrift.service

include "common_model.thrift"

service WPService {
  list<common_model.RecentNotice> getRecentNotice()
    throws (1: common_model.CoreException ce)
}
