package net.braremex.flava;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;

/** Notes with photos stored as the app stores them (its database and image folder), for the replay and serendipity tests. */
class Notes {

	/** Saves a note with one photo per name (each a small PNG in the app's image folder); returns its idx. */
	static int save(Activity activity, String title, long created, double latitude, double longitude, long flags, String... photos) throws Exception {
		new File(AppEnv.IMAGE_PATH).mkdirs();
		for (String photo : photos) {
			Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.BLUE);
			try (FileOutputStream out = new FileOutputStream(new File(AppEnv.IMAGE_PATH, photo))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		FlavaNote note = new FlavaNote();
		note.title = title;
		note.contents = title;
		note.created_date = created;
		note.modified_date = created;
		note.user_latitude = latitude;
		note.user_longitude = longitude;
		note.flags = flags;
		note.photo = new Attachment();
		note.photo.type = AttachmentType.PHOTO;
		note.photo.file = String.join("|", photos);
		note.attached_contents_flags = AttachmentType.PHOTO.getFlag();
		return DBHandler.getInstance(activity).insertNote(note, false, -1);
	}

	/** Has Main's timeline read the notes again, as it does after a save, and waits until it lists them all. */
	static void reload(Activity main) {
		UpdateAction.execute(main, Types.MainUi.INITIALIZE_RELOAD_ADAPTER);
		Screens.until("the timeline lists the notes", () -> ((FlavaApplication) main.getApplication()).getMainViewController()
				.getTimelineAdapter().getTimelineNotes().size() == DBHandler.getInstance(main).getTotalNoteCount());
	}

	/** Opens the timeline's drop-down menu on Main and picks the item with the given text. */
	static void pickMenu(Activity main, int text) {
		main.findViewById(R.id.ux_mainmenu).performClick();
		android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.ListView list = (android.widget.ListView) popup.getContentView().findViewById(R.id.dropdown_menu_list);
		for (int i = 0; i < list.getCount(); i++)
			if (((net.braremex.flava.view.DropDownMenu.DropDownMenuItem) list.getItemAtPosition(i)).label.equals(main.getString(text))) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no menu item " + main.getString(text));
	}
}
