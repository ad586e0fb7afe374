// Data backup export: …/GMArchiving/Export (ClientType.ARCHIVING).

namespace java com.gm.archiving.service

include "archiving_model.thrift"

service ArchivingService {
  // Drops the user's finished export.
  bool forceExpire(1: string authToken)
    throws (1: archiving_model.ArchivingException ae),

  archiving_model.ProgressStatus getStatus(1: string authToken)
    throws (1: archiving_model.ArchivingException ae),

  // Starts an export of the user's data.
  bool request(1: string authToken)
    throws (1: archiving_model.ArchivingException ae),

  // Sends the link to the finished export to the user.
  bool requestLink(1: string authToken)
    throws (1: archiving_model.ArchivingException ae)
}
