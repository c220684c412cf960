package com.android.launcher3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Home-screen layouts loaded from outside: the callback through which a loader adds items to this
 * launcher's database.
 */
public class AutoInstallsLayout {

    public interface LayoutParserCallback {
        long generateNewItemId();

        long insertAndCheck(SQLiteDatabase db, ContentValues values);
    }
}
