/*
 * Exposes a notes table through Android's ContentProvider interface. URIs are matched either for
 * the whole table or for a single row by numeric id. delete runs on the database held by DBHandler
 * and then notifies observers of the URI. getType maps the same two URI forms to directory and
 * item MIME types. In both methods, any other URI throws IllegalArgumentException.
 */
package net.braremex.flava.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import net.braremex.flava.types.DBMeta;

/**
 * Provider for authority net.braremex.flava. Only delete and getType act; insert, query and update
 * return null or 0.
 */
public class FlavaProvider extends ContentProvider {

    private static final int NOTES = 1;
    private static final int NOTE_ID = 2;


    /**
     * The matcher is static, but the constructor builds a new one each time a provider is
     * constructed.
     */
    private static UriMatcher uriMatcher;

    /**
     * The database is fetched again from DBHandler on every delete, not in onCreate.
     */
    private SQLiteDatabase database;

    public FlavaProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("net.braremex.flava", "notes", NOTES);
        uriMatcher.addURI("net.braremex.flava", "notes/#", NOTE_ID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        database = DBHandler.getInstance(getContext()).database;

        switch(uriMatcher.match(uri)){
            case NOTES :
                count = database.delete("notes", selection, selectionArgs);
                break;
            case NOTE_ID :
                // Path segment 1 is the numeric id matched by "notes/#". For example, .../notes/7
                // gives "7". The where clause becomes the DBMeta index column = 7, with any given
                // selection appended as AND (selection).
                String segment = uri.getPathSegments().get(1);
                count = database.delete("notes", DBMeta.NoteMetaSchema.IDX.schema + "=" +segment +
                        (!TextUtils.isEmpty(selection) ? " AND ("+selection+")" : "")
                ,selectionArgs);
                break;

            default: throw new IllegalArgumentException("Unknown URI "+ uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;

        switch(uriMatcher.match(uri)){
            case NOTES :
                type = "vnd.android.cursor.dir/vnd.flava.note";
                break;
            case NOTE_ID :
                type = "vnd.android.cursor.item/vnd.flava.note";
                break;

            default: throw new IllegalArgumentException("Unknown URI "+ uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
