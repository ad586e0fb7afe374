package net.braremex.flava.app.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.Date;
import java.util.Vector;

import net.braremex.flava.R;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.util.Util;

/**
 * Rows of the list widget: the newest notes as the timeline reads them, one title and date per
 * row. Each row fills in the note idx, which FlavaWidgetList's click template turns into a
 * NoteDetail launch.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class FlavaWidgetListFactory implements RemoteViewsService.RemoteViewsFactory {
	private Context context;
	private Vector<FlavaNote> notes = new Vector<FlavaNote>();

	public FlavaWidgetListFactory(Context context, Intent intent) {
		this.context = context;
	}

	@Override
	public void onCreate() {
	}

	/**
	 * Runs on a binder thread after creation and after every notifyAppWidgetViewDataChanged, so the
	 * database may be read here.
	 */
	@Override
	public void onDataSetChanged() {
		notes = DBHandler.getInstance(context).getNotes();
	}

	@Override
	public void onDestroy() {
		notes.clear();
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_row);
		if (position >= notes.size())
			return row;

		FlavaNote note = notes.get(position);
		// A note without a title shows the first line of its text instead.
		String title = note.title;
		if ((title == null || title.trim().equals("")) && note.contents != null)
			title = Util.singleLineStr(note.contents.trim());
		row.setTextViewText(R.id.widget_row_title, title);
		row.setTextViewText(R.id.widget_row_date, Util.getLocaleDate(new Date(note.created_date)));

		Intent fillInIntent = new Intent();
		fillInIntent.putExtra(FlavaWidgetList.EXTRA_NOTE_INDEX, note.idx);
		row.setOnClickFillInIntent(R.id.widget_row, fillInIntent);

		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position < notes.size() ? notes.get(position).idx : position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
