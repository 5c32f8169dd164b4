/*
 * Ids live in a one-column table in plot.db at schema version 1. Every query goes through
 * getWritableDatabase, which creates the table through onCreate on the first open.
 */
package com.calravik.retail.android.internal.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The component's database: the ids of the notifications already handed out, so that each is
 * offered once.
 */
public final class PlotDatabase extends SQLiteOpenHelper implements DatabaseOpener {
    public PlotDatabase(final Context context) {
        super(context, "plot.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sent_notifications (id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    @Override
    public SQLiteDatabase open() {
        return getWritableDatabase();
    }

    public boolean isSent(final String id) {
        try (Cursor cursor = getWritableDatabase().rawQuery("SELECT 1 FROM sent_notifications WHERE id = ?", new String[]{id})) {
            // moveToFirst is true only when a row came back, so the id is stored.
            // Try-with-resources closes the cursor on every path.
            return cursor.moveToFirst();
        }
    }

    public void markSent(final String id) {
        final ContentValues values = new ContentValues();
        values.put("id", id);
        // CONFLICT_IGNORE turns a repeated id into a no-op rather than a primary-key error, so
        // marking an id twice is harmless.
        getWritableDatabase().insertWithOnConflict("sent_notifications", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void clearSent() {
        // A null where clause removes every row, so every notification can be offered again.
        getWritableDatabase().delete("sent_notifications", null, null);
    }
}
