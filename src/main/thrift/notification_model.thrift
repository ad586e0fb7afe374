// Model types of NotificationService, generated into
// com.gm.notification.model. The hand-kept Device (same package) refers to
// NotificationGender by name.

namespace java com.gm.notification.model

// Device.gender. The spelling UNKOWN is what the code uses. Values follow
// the profile gender codes (0 unknown, 1 male, 2 female).
enum NotificationGender {
  UNKOWN = 0,
  MALE = 1,
  FEMALE = 2
}
