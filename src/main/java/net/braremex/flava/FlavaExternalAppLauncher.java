package net.braremex.flava;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.braremex.flava.app.activity.MediaStreaming;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.ListDialogAdapter.FlavaDialogListItem;

/**
 * Starts other apps: browser, media players, maps and share targets. Share targets are listed as
 * dialog items whose extra1 is the package name and extra2 the activity class name; the share
 * methods take those two back.
 */
public class FlavaExternalAppLauncher {
	private static final String TAG = "FlavaExternalAppLauncher";

	static void start(Context context, Intent intent) {
		// Callers may pass the application context, which needs a new task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no app for " + intent);
		}
	}

	public static void openWebBrowser(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void playVideo(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		start(context, intent);
	}

	public static void playAudio(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
		start(context, intent);
	}

	/**
	 * Cloud notes keep the file server's URL in the attachment's file field; a bare file id is
	 * turned into that URL first.
	 */
	static String cloudUrl(String fileId) {
		return fileId.startsWith("http://") || fileId.startsWith("https://") ? fileId
				: Util.getFlavaResMediaUrl(fileId);
	}

	/** Streams the video in a player app. */
	public static void playCloudVideo(Context context, String fileId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(cloudUrl(fileId)), "video/*");
		start(context, intent);
	}

	/** Streams the audio in the app's own MediaStreaming screen. */
	public static void playCloudAudio(Context context, String fileId) {
		Intent intent = new Intent(context, MediaStreaming.class);
		intent.putExtra(MediaStreaming.EXTRA_URL, cloudUrl(fileId));
		start(context, intent);
	}

	public static void openMap(Context context, String lat, String lng, String title) {
		String query = lat + "," + lng + (title == null ? "" : "(" + title + ")");
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + Uri.encode(query))));
	}

	/** Apps that take plain text through ACTION_SEND. */
	public static ArrayList<FlavaDialogListItem> getSharableApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		return getSharableApps(context, intent);
	}

	public static ArrayList<FlavaDialogListItem> getPhotoSharableApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		return getSharableApps(context, intent);
	}

	/** One item per activity that handles the intent, in the package manager's order. */
	public static ArrayList<FlavaDialogListItem> getSharableApps(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
		ArrayList<FlavaDialogListItem> items = new ArrayList<FlavaDialogListItem>();
		for (int i = 0; i < infos.size(); i++) {
			ResolveInfo info = infos.get(i);
			items.add(new FlavaDialogListItem(i, info.loadIcon(pm), info.loadLabel(pm).toString(),
					info.activityInfo.packageName, info.activityInfo.name));
		}
		return items;
	}

	static Intent sendIntent(String packageName, String className, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.setClassName(packageName, className);
		return intent;
	}

	/** Shares a note's page: the title as subject, title and URL as text. */
	public static void share(Context context, String packageName, String className, String title, String url) {
		Intent intent = sendIntent(packageName, className, "text/plain");
		if (title != null)
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title == null || title.length() == 0 ? url : title + "\n" + url);
		start(context, intent);
	}

	/**
	 * Shares one attachment of a local note: the video or voice file itself, otherwise a text
	 * made from the attachment (title, author, link; a map link for a place).
	 */
	public static void share(Context context, String packageName, String className, FlavaNote note, AttachmentType type) {
		Intent intent;
		if (type == AttachmentType.VIDEO) {
			intent = sendIntent(packageName, className, "video/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppEnv.VIDEO_PATH, note.video.file)));
		} else if (type == AttachmentType.VOICE) {
			intent = sendIntent(packageName, className, "audio/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppEnv.VOICE_PATH, note.voice.file)));
		} else {
			intent = sendIntent(packageName, className, "text/plain");
			Attachment a = attachmentOf(note, type);
			StringBuilder text = new StringBuilder();
			if (a != null) {
				if (a.title != null)
					text.append(a.title);
				if (a.author != null && a.author.length() > 0)
					text.append(text.length() > 0 ? " - " : "").append(a.author);
				String link = type == AttachmentType.PLACE
						? "https://maps.google.com/maps?q=" + a.latitude + "," + a.longitude : a.url;
				if (link != null && link.length() > 0)
					text.append(text.length() > 0 ? "\n" : "").append(link);
				if (a.title != null)
					intent.putExtra(Intent.EXTRA_SUBJECT, a.title);
			}
			intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		}
		start(context, intent);
	}

	static Attachment attachmentOf(FlavaNote note, AttachmentType type) {
		switch (type) {
		case PHOTO: return note.photo;
		case MUSIC: return note.music;
		case BOOK: return note.book;
		case MOVIE: return note.movie;
		case PLACE: return note.place;
		case WEBLINK: return note.weblink;
		default: return null;
		}
	}

	public static void shareImage(Context context, String packageName, String className, File image) {
		Intent intent = sendIntent(packageName, className, "image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		start(context, intent);
	}
}
