/*
 * Stores and reads launched apps in the recent_apps table through Room. The constructor builds two
 * adapters: an insert that replaces a row with the same key, and a delete keyed on component and
 * user. Each write runs inside its own transaction on __db. The adapters and the row reader share
 * one RecentAppsConverters to turn ComponentName and UserHandle into column values and back. Reads
 * come back newest launch first, either once as a list or as LiveData that runs the query again
 * when recent_apps changes.
 */
package com.android.launcher3.recentapps;

import android.content.ComponentName;
import android.database.Cursor;
import android.os.UserHandle;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentAppsDao_Impl implements RecentAppsDao {
  // The database that every statement and transaction here runs on; both adapters are bound to it
  // as well.
  public final RoomDatabase __db;

  // Binds the component, the launch time and the user to the three placeholders in that order.
  // INSERT OR REPLACE means a second launch of the same component and user overwrites the earlier
  // row instead of failing on the key.
  public final EntityInsertionAdapter<RecentApp> __insertionAdapterOfRecentApp;

  public final RecentAppsConverters __recentAppsConverters = new RecentAppsConverters();

  public final EntityDeletionOrUpdateAdapter<RecentApp> __deletionAdapterOfRecentApp;

  public RecentAppsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentApp = new EntityInsertionAdapter<RecentApp>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recent_apps` (`component_name`,`launch_time`,`user`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentApp value) {
        final String _tmp;
        // When the converter gives null, the component is bound as SQL NULL rather than as a
        // string.
        _tmp = __recentAppsConverters.componentNameToString(value.getComponentName());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getTimestamp());
        final long _tmp_1;
        // The user goes into the column as a number, so it is bound with bindLong and never as
        // NULL.
        _tmp_1 = __recentAppsConverters.userHandleToLong(value.getUser());
        stmt.bindLong(3, _tmp_1);
      }
    };
    this.__deletionAdapterOfRecentApp = new EntityDeletionOrUpdateAdapter<RecentApp>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key alone, so the stored launch_time does not have to match.
        return "DELETE FROM `recent_apps` WHERE `component_name` = ? AND `user` = ?";
      }

      // Uses the same conversions as the insert, but puts the user at index 2, because the delete
      // has only two placeholders.
      @Override
      public void bind(SupportSQLiteStatement stmt, RecentApp value) {
        final String _tmp;
        _tmp = __recentAppsConverters.componentNameToString(value.getComponentName());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final long _tmp_1;
        _tmp_1 = __recentAppsConverters.userHandleToLong(value.getUser());
        stmt.bindLong(2, _tmp_1);
      }
    };
  }

  @Override
  public long addRecentApp(final RecentApp app) {
    // Room's check that this blocking call is not made from inside a suspending transaction, run
    // before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row. The transaction is marked successful
      // only if the insert did not throw; otherwise endTransaction in finally leaves it
      // uncommitted.
      long _result = __insertionAdapterOfRecentApp.insertAndReturnId(app);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteRecentApp(final RecentApp app) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 0 when no row has this component and user, and
      // at most 1 because the pair is the table's key.
      _total +=__deletionAdapterOfRecentApp.handle(app);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<RecentApp>> getRecentAppsData(final int limit) {
    // The limit is bound as a parameter; with a limit of 5 and eight stored rows, the five latest
    // launches come back.
    final String _sql = "SELECT * FROM recent_apps ORDER BY launch_time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // The callable runs while the LiveData is active and again each time recent_apps is reported
    // changed. The false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_apps"}, false, new Callable<List<RecentApp>>() {
      @Override
      public List<RecentApp> call() throws Exception {
        // Every run reuses the one bound statement, so the statement is kept until the callable is
        // finalized instead of being released after each query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readRecentApps(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<RecentApp> getRecentApps() {
    // Has no limit, so every stored app is returned, newest first.
    final String _sql = "SELECT * FROM recent_apps ORDER BY launch_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readRecentApps(_cursor);
    } finally {
      // Closing the cursor and releasing the pooled statement in finally frees both even when the
      // read throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Keeps the cursor's row order, so each caller's ORDER BY decides the list order. Column indexes
  // are looked up by name once, and a missing column throws before any row is read.
  private List<RecentApp> __readRecentApps(final Cursor _cursor) {
    final int _cursorIndexOfComponentName = CursorUtil.getColumnIndexOrThrow(_cursor, "component_name");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "launch_time");
    final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
    // Sized to the row count; an empty cursor gives an empty list, not null.
    final List<RecentApp> _result = new ArrayList<RecentApp>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final RecentApp _item;
      final ComponentName _tmpComponentName;
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfComponentName);
      _tmpComponentName = __recentAppsConverters.stringToComponentName(_tmp);
      final long _tmpTimestamp;
      _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
      final UserHandle _tmpUser;
      final long _tmp_1;
      _tmp_1 = _cursor.getLong(_cursorIndexOfUser);
      _tmpUser = __recentAppsConverters.longToUserHandle(_tmp_1);
      _item = new RecentApp(_tmpComponentName,_tmpTimestamp,_tmpUser);
      _result.add(_item);
    }
    return _result;
  }
}
