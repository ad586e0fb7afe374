/*
 * Wraps the notification service's device calls: each method takes the NOTI client from
 * ClientFactory and hands it, the callback and the arguments to ClientCallHelper.call, naming the
 * remote operation by a string.
 */
package net.braremex.flava.connection.tasks;

import com.gm.notification.model.Device;
import com.gm.notification.service.NotificationService;

import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.types.Types;

public class NotiSvcManager {
	
	public void saveDevice(Device device, boolean options, OnClientCallback<Boolean> callback) {
		NotificationService.Client client = 
				(NotificationService.Client) ClientFactory.getInstance().getClient(Types.ClientType.NOTI);
		// The result comes back through the callback, not as a return value.
		ClientCallHelper.call(client, callback, "saveDevice", device, options);
	}
	
	public void unregisterDevice(String deviceToken, boolean options, OnClientCallback<Boolean> callback) {
		NotificationService.Client client = 
				(NotificationService.Client) ClientFactory.getInstance().getClient(Types.ClientType.NOTI);
		ClientCallHelper.call(client, callback, "unregisterDevice", deviceToken, options);
	}

}
