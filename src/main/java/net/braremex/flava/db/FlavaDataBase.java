/*
 * Opens the SQLite file flava.db at schema version 1. Both lifecycle callbacks only log, so the
 * tables come from the asset copy that FileIO.initDatabaseFile places at the same database path.
 */
package net.braremex.flava.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.braremex.flava.util.Logger;

public class FlavaDataBase extends SQLiteOpenHelper {

    public FlavaDataBase(Context context) {
        super(context, "flava.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.p("DB - onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        Logger.p("DB - onUpgrade");
    }
}
