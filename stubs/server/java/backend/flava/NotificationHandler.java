// Part of the stand-in for Flava's backend servers (test support, in-memory).
// NotificationService (/GMNotification/Register): push device registry, by device token.
package backend.flava;

import com.gm.notification.model.Device;
import com.gm.notification.service.NotificationService;

final class NotificationHandler implements NotificationService.Iface {
    private final State s;

    NotificationHandler(State s) { this.s = s; }

    /** Stores the device under its token (created kept, updated moved when a field changed); true once stored. */
    @Override
    public boolean saveDevice(Device device, boolean options) {
        if (device == null || State.empty(device.token)) return false;
        synchronized (s) {
            Device old = s.devices.get(device.token);
            Device d = new Device(device);
            long now = System.currentTimeMillis();
            d.setCreated(old != null ? old.created : now);
            if (old != null) {
                d.setUpdated(old.updated);
                if (old.equals(d)) return true;
            }
            d.setUpdated(now);
            s.devices.put(d.token, d);
            return true;
        }
    }

    @Override
    public boolean unregisterDevice(String deviceToken, boolean options) {
        synchronized (s) {
            return deviceToken != null && s.devices.remove(deviceToken) != null;
        }
    }
}
