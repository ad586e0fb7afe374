// Push-notification device registry: …/GMNotification/Register
// (ClientType.NOTI).

namespace java com.gm.notification.service

include "existing/notification_existing.thrift"

service NotificationService {
  bool saveDevice(1: notification_existing.Device device, 2: bool options),

  bool unregisterDevice(1: string deviceToken, 2: bool options)
}
