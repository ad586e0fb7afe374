/*
 * Builds a note from typed text, one attachment or an array of attachments, and stamps it with the
 * current time, device location and theme flags. If the title or contents are missing, both are
 * filled with defaults that depend on the cover type. The note is then inserted into the database
 * on an AsyncTask. When the insert finishes on the main thread, a successful save throws a
 * NEW_NOTE event carrying the returned index and shows a success toast; a failed save shows a
 * failure toast.
 */
package net.braremex.flava.app.widget;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;
import java.util.HashMap;

import net.braremex.flava.AttachmentManager;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.types.SerendipityTheme;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.UiNotificationUtil;

public class SimpleNoteMaker {

	/**
	 * Passing a null note makes the four-argument overload create a fresh FlavaNote.
	 */
	public static void makeNote(Context con, AttachmentType t, Object item) {
		makeNote(con, t, item, null);
	}

	/**
	 * Bundles the note with a Context so the background task can insert it and later reuse that
	 * Context for the event and the toasts.
	 */
	private static class NoteRequest {
		public NoteRequest(FlavaNote note, Context con) {
			this.note = note;
			this.context = con;
		}

		public FlavaNote note;
		public Context context;
	}

	public static void makeNote(Context con, AttachmentType t, Object item, FlavaNote note) {

		// A note passed in keeps its other fields but has its dates, location and flags
		// overwritten below.
		if (note == null)
			note = new FlavaNote();

		// initialize note basic values
		note.created_date = new Date().getTime();
		// A newly made note starts with modified equal to created.
		note.modified_date = note.created_date;
		// Latitude and longitude each come from a separate getLocation() call on the
		// LocationProvider singleton.
		note.user_latitude = LocationProvider.getInstance(con).getLocation().getLatitude();
		note.user_longitude = LocationProvider.getInstance(con).getLocation().getLongitude();
		note.flags = SerendipityTheme.getFlags(con, note.created_date);

		// attach content
		if (item instanceof Attachment[]) {
			// For an array, each non-null element is attached using its own type, and null entries
			// are skipped; t still decides the cover type below.
			for (Attachment mAttachment : (Attachment[]) item) {
				if (mAttachment != null)
					attachContent(note, mAttachment.type, mAttachment);
			}
		} else {
			// A null t means the item must be a SimpleTextWriter.SimpleTextWritedItem carrying the
			// title and contents.
			attachContent(note, t, item);
		}

		// For example, the voice recorder passes VOICE, so the cover becomes getCoverType(VOICE);
		// text notes pass null and get TEXT.
		note.cover_type = (t == null) ? NoteType.TEXT : NoteType.getCoverType(t);

		// fall back to a random default title and contents
		if (note.title == null || note.contents == null) {
			// Must run after cover_type is set, because fillDefaultText chooses its branch from
			// it.
			fillDefaultText(con, note);
		}

		// Computed after the fallback so that the stored contents_ext matches the final contents.
		note.contents_ext = Composition.getContentsExt(note.contents);

		// The insert runs off the main thread, so makeNote returns before the note is saved.
		new SaveNoteTask().execute(new NoteRequest(note, con));
	}

	private static void attachContent(FlavaNote note, AttachmentType t, Object item) {
		// Flags are ORed in, so several attachments accumulate their bits on one note.
		if (t != null)
			note.attached_contents_flags |= t.getFlag();

		if (t == null) {
			SimpleTextWriter.SimpleTextWritedItem simpleTextWritedItem = (SimpleTextWriter.SimpleTextWritedItem) item;
			note.title = simpleTextWritedItem.title;
			note.contents = simpleTextWritedItem.contents;
		} else if (t == AttachmentType.PHOTO) {
			note.photo = (Attachment) item;
		} else if (t == AttachmentType.VIDEO) {
			note.video = (Attachment) item;
		} else if (t == AttachmentType.PLACE) {
			note.place = (Attachment) item;
		} else if (t == AttachmentType.VOICE) {
			note.voice = (Attachment) item;
			// The item and note.voice are the same object, so the copy is requested with the file
			// already reduced by Util.getFileName.
			note.voice.file = Util.getFileName(note.voice.file);
			AttachmentManager.getInstance().doCopyAttachmentFile(null, (Attachment) item);
		}
	}

	/**
	 * Both title and contents are replaced, even if one of them was set. Photo, video and voice
	 * covers take random string resources from the attachment's type, while music, book and movie
	 * use "title / author" (for example "X / Y"). Place and weblink use the attachment's title.
	 * Any other cover type, such as TEXT, leaves the note unchanged.
	 */
	private static void fillDefaultText(Context con, FlavaNote note) {
		if (note.cover_type == NoteType.PHOTO) {
			note.title = con.getString(note.photo.type.getRandomTitle());
			note.contents = con.getString(note.photo.type.getRandomContents());
			note.contents_ext = Composition.getContentsExt(note.contents);
		} else if (note.cover_type == NoteType.VIDEO) {
			note.title = con.getString(note.video.type.getRandomTitle());
			note.contents = con.getString(note.video.type.getRandomContents());
			note.contents_ext = Composition.getContentsExt(note.contents);
		} else if (note.cover_type == NoteType.VOICE) {
			note.title = con.getString(note.voice.type.getRandomTitle());
			note.contents = con.getString(note.voice.type.getRandomContents());
			note.contents_ext = Composition.getContentsExt(note.contents);
		} else if (note.cover_type == NoteType.MUSIC) {
			note.title = con.getString(note.music.type.getRandomTitle());
			note.contents = note.music.title + " / " + note.music.author;
			note.contents_ext = Composition.getContentsExt(note.contents);
		} else if (note.cover_type == NoteType.BOOK) {
			note.title = con.getString(note.book.type.getRandomTitle());
			note.contents = note.book.title + " / " + note.book.author;
			note.contents_ext = Composition.getContentsExt(note.contents);
		} else if (note.cover_type == NoteType.MOVIE) {
			note.title = con.getString(note.movie.type.getRandomTitle());
			note.contents = note.movie.title + " / " + note.movie.author;
			note.contents_ext = Composition.getContentsExt(note.contents);
		} else if (note.cover_type == NoteType.PLACE) {
			note.title = con.getString(note.place.type.getRandomTitle());
			note.contents = note.place.title;
			note.contents_ext = Composition.getContentsExt(note.contents);
		} else if (note.cover_type == NoteType.WEBLINK) {
			note.title = con.getString(note.weblink.type.getRandomTitle());
			note.contents = note.weblink.title;
			note.contents_ext = Composition.getContentsExt(note.contents);
		}
	}

	/**
	 * doInBackground runs the insert on a worker thread and onPostExecute reports on the main
	 * thread; the context and insertedIdx fields carry state from one step to the other.
	 */
	private static class SaveNoteTask extends AsyncTask<NoteRequest, Void, Boolean> {

		Context context;
		long insertedIdx;

		@Override
		protected Boolean doInBackground(NoteRequest... contexts) {
			return saveNote(contexts);
		}

		@Override
		protected void onPostExecute(Boolean b) {
			onSaveResult(b);
		}

		private Boolean saveNote(NoteRequest... contexts) {
			context = contexts[0].context;
			// Only the first request is used; the note is inserted with false and -1 as the extra
			// arguments.
			long result = DBHandler.getInstance(contexts[0].context).insertNote(contexts[0].note, false, -1);
			insertedIdx = result;
			// insertNote returning -1 counts as failure, and any other value is treated as the new
			// note's index.
			return (result == -1) ? false : true;
		}

		private void onSaveResult(Boolean b) {
			if (b) {
				HashMap<String, String> params = new HashMap<String, String>();
				// The event carries the index insertNote returned for this note.
				params.put(Types.FlavaEventParam.IDX.getName(), "" + insertedIdx);
				UpdateAction.throwEvent(context, Types.FlavaEvent.NEW_NOTE, params);
				UiNotificationUtil.showToast(context, R.string.st_success_to_write);
			} else
				UiNotificationUtil.showToast(context, R.string.st_fail_to_write);
		}

	}

}
