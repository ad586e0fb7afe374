/*
 * Receives GCM callbacks through the GCM client library base service. Incoming messages are logged
 * and turned into a status-bar notification that opens Main, but only when the "from" extra equals
 * the sender ID, and not for the SEND_TO type. On registration the registration ID is passed to
 * NotificationServiceUtil. On unregistration the server is told only if GCMRegistrar marks the
 * device as registered there.
 */
package net.braremex.flava;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.braremex.flava.app.activity.Main;
import net.braremex.flava.connection.tasks.NotificationServiceUtil;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.ImageHelper;
import net.braremex.flava.util.Logger;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Passes the sender ID to the base service; showNotification compares incoming "from" values
	 * against the same string.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@SuppressLint("NewApi")
	private static void showNotification(final Context context, Intent intent) {
		String type = intent.getExtras().getString("type");
		String from = intent.getExtras().getString("from");
		String message = intent.getExtras().getString("message");
		final String title = AppEnv.APP_NAME;

		// from가 flava에서 보낸 알림인지 우선 검사
		if ("YOUR_GCM_SENDER_ID".equals(from)) {
			if (type == null)
				type = "";

			long when = System.currentTimeMillis();
			// The long milliseconds value is cast to int, which keeps its low 32 bits. It serves
			// both as the PendingIntent request code and as the notification id, so each message
			// gets its own slot instead of replacing the previous notification.
			int uniqueNotificationId = (int) when;

			NotificationManager notiManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notifyIntent = new Intent(context, Main.class);

			// SEND_TO 타입 : noti를 안띄움

			boolean isForegroundNotification = false;
			String notiText = message;
			// SEND_TO messages return before anything is posted.
			if (type != null
					&& Types.NotificationType.SEND_TO.getName().equals(type))
				isForegroundNotification = true;

			if (isForegroundNotification)
				return;

			// 일반적인 노티

			Uri sound = Uri.parse("android.resource://net.braremex.flava/"
					+ Types.SoundEffectType.NOTI2.getResId());

			// NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
			// reuses an existing Main by removing activities above it.
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_UPDATE_CURRENT keeps any existing PendingIntent with this request code but
			// replaces its extras with the new intent's.
			PendingIntent intent2 = PendingIntent.getActivity(context,
					uniqueNotificationId, notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Before Honeycomb, Notification.Builder does not exist, so the notification is
			// assembled through the constructor and setLatestEventInfo.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// Froyo & Gingerbread
				Notification notification = new Notification(
						R.drawable.noti_icon, notiText, when);
				notification.setLatestEventInfo(context, title, notiText,
						intent2);
				// The defaults cover only lights and vibration, so the custom sound assigned below
				// is what plays.
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notification.sound = sound;
				notiManager.notify(uniqueNotificationId, notification);
			} else {
				// Honeycomb

				int defaults = Notification.DEFAULT_LIGHTS
						| Notification.DEFAULT_VIBRATE;

				final Notification.Builder builder = new Notification.Builder(
						context);
				builder.setWhen(when);
				builder.setTicker(notiText);
				builder.setSmallIcon(R.drawable.noti_icon);
				builder.setAutoCancel(true);
				builder.setContentTitle(title);
				builder.setContentText(notiText);
				builder.setSound(sound);
				builder.setDefaults(defaults);
				builder.setContentIntent(intent2);

				// With this flag false, the else branch runs and the small-icon drawable is also
				// used as the large icon.
				boolean bShowProfileImage = false;

				if (bShowProfileImage) {

					// Posts the image load to the main looper, so the listener callbacks below
					// finish and post the notification later.
					new Handler(Looper.getMainLooper())
							.post(new Runnable() {
								@Override
								public void run() {
									// RGB_565 uses two bytes per pixel, and images are cached on
									// disk but not in memory.
									DisplayImageOptions option = new DisplayImageOptions.Builder()
											.imageScaleType(
													ImageScaleType.IN_SAMPLE_POWER_OF_2)
											.bitmapConfig(Bitmap.Config.RGB_565)
											.cacheInMemory(false)
											.cacheOnDisk(true).build();

									// Requests the image at the platform's large-icon dimensions.
									int thumbWidth = context
											.getResources()
											.getDimensionPixelSize(
													android.R.dimen.notification_large_icon_width);
									int thumbHeight = context
											.getResources()
											.getDimensionPixelSize(
													android.R.dimen.notification_large_icon_height);
									final ImageSize thumbSize = new ImageSize(
											thumbWidth, thumbHeight);
									ImageLoader.getInstance().loadImage(null,
											thumbSize, option,
											new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(
														String imageUri,
														View view) {
												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View view,
														FailReason failReason) {
													// If loading fails, the app icon is used as the
													// large icon and the notification is still posted
													// under the same id.
													builder.setLargeIcon(BitmapFactory
															.decodeResource(
																	context.getResources(),
																	R.drawable.icon));

													Notification _noti = builder
															.getNotification();
													notiManager
															.notify(uniqueNotificationId,
																	_noti);
												}

												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													// On success, the loaded bitmap is cropped to a
													// circle through ImageHelper and then posted.
													builder.setLargeIcon(ImageHelper
															.getCircleBitmap(loadedImage));
													Notification _noti = builder
															.getNotification();
													notiManager
															.notify(uniqueNotificationId,
																	_noti);
												}

												@Override
												public void onLoadingCancelled(
														String imageUri,
														View view) {
												}
											});

								}
							});
				} else {
					builder.setLargeIcon(BitmapFactory.decodeResource(
							context.getResources(), R.drawable.noti_icon));
					// getNotification is the Builder's older name for build.
					Notification _noti = builder.getNotification();
					notiManager.notify(uniqueNotificationId, _noti);
				}
			}
		}
	}

	@Override
	protected void onError(Context context, String errorId) {

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Logger.p("GCMIntentService onMessage: " + intent.getExtras());

		showNotification(context, intent);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Logger.p("GCMIntentService onRegistered: regId=" + regId);

		NotificationServiceUtil.register(context, regId, NotificationServiceUtil.getDevice(context, regId), false);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Logger.p("GCMIntentService onUnregistered: regId=" + regId);

		// Skips the server call when the device was never recorded as registered there.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			NotificationServiceUtil.unregister(context, regId, false);
		}

	}

}
