/*
 * Stand-in for the device's calendar provider (the program that serves CalendarContract under the
 * authority com.android.calendar), which Robolectric does not have. It keeps the Events table in
 * SQLite and answers queries with the caller's projection, selection, arguments and sort order.
 * Tests and the start command register it with
 * Robolectric.setupContentProvider(CalendarEventsProvider::class.java, CalendarContract.AUTHORITY).
 */
package com.android.providers.calendar

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.provider.CalendarContract.AUTHORITY
import android.provider.CalendarContract.Events

class CalendarEventsProvider : ContentProvider() {

    private lateinit var helper: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE $TABLE (${Events._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "${Events.CALENDAR_ID} INTEGER, ${Events.TITLE} TEXT, ${Events.DESCRIPTION} TEXT, " +
                        "${Events.DTSTART} INTEGER, ${Events.DTEND} INTEGER, ${Events.ALL_DAY} INTEGER NOT NULL DEFAULT 0, " +
                        "${Events.DISPLAY_COLOR} INTEGER, ${Events.RRULE} TEXT, ${Events.RDATE} TEXT, " +
                        "${Events.EVENT_TIMEZONE} TEXT, ${Events.EVENT_END_TIMEZONE} TEXT)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        enforce(Manifest.permission.READ_CALENDAR)
        require(MATCHER.match(uri) == EVENTS) { "Unknown URI $uri" }
        val builder = SQLiteQueryBuilder().apply { tables = TABLE }
        // The sort order is handed to SQLite as the ORDER BY clause, so a trailing "LIMIT n" limits
        // the rows as on a device.
        return builder.query(helper.readableDatabase, projection, selection, selectionArgs,
                null, null, sortOrder).apply { setNotificationUri(context!!.contentResolver, uri) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        enforce(Manifest.permission.WRITE_CALENDAR)
        require(MATCHER.match(uri) == EVENTS) { "Unknown URI $uri" }
        val id = helper.writableDatabase.insertOrThrow(TABLE, null, values)
        context!!.contentResolver.notifyChange(uri, null)
        return ContentUris.withAppendedId(Events.CONTENT_URI, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
            throw UnsupportedOperationException("update")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
            throw UnsupportedOperationException("delete")

    override fun getType(uri: Uri): String? =
            if (MATCHER.match(uri) == EVENTS) "vnd.android.cursor.dir/event" else null

    /** As on a device, a caller without the calendar permission gets a SecurityException. */
    private fun enforce(permission: String) {
        if (context!!.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw SecurityException("Permission Denial: requires $permission")
        }
    }

    companion object {
        const val DATABASE_NAME = "calendar_events_stub.db"
        private const val TABLE = "Events"
        private const val EVENTS = 1
        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AUTHORITY, "events", EVENTS)
        }
    }
}
