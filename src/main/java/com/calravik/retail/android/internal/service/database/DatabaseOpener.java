/*
 * Hides how an SQLiteDatabase is obtained behind a single open() call.
 */
package com.calravik.retail.android.internal.service.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseOpener {
    SQLiteDatabase open();
}
