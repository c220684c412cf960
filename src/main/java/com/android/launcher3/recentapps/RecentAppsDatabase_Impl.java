/*
 * Gives Room the one-table schema for recent apps: how to create, drop and check it, which table
 * to watch for changes, and how to empty it. createOpenHelper wraps a RoomOpenHelper delegate for
 * schema version 1 in the configured SQLite open-helper factory. On first open the delegate
 * creates the tables and stores the identity hash that Room compares on later opens. On each open
 * it hands the database to the invalidation tracker before the registered callbacks run. The DAO
 * is made lazily, once per database instance, and then shared.
 */
package com.android.launcher3.recentapps;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentAppsDatabase_Impl extends RecentAppsDatabase {
  // Volatile, so the unlocked read in getRecentAppsDao sees an instance that another thread has
  // fully built.
  public volatile RecentAppsDao _recentAppsDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per app: the component and the user together are the primary key, so a new
        // launch of the same app replaces its row with the new launch_time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_apps` (`component_name` TEXT NOT NULL, `launch_time` INTEGER NOT NULL, `user` INTEGER NOT NULL, PRIMARY KEY(`component_name`, `user`))");
        // Room's own bookkeeping table; its single row, written next, holds the schema identity
        // hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '178b6daa11dcf70732a28e23b87ca7fe')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration. Only the data table is dropped, and then each
        // registered callback is told.
        _db.execSQL("DROP TABLE IF EXISTS `recent_apps`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is set up and before any callback runs, so
        // both can already use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of recent_apps: for each column, its type, NOT NULL, and its
        // place in the primary key. component_name is first, user is second, and launch_time, at
        // 0, is not in the key.
        final HashMap<String, TableInfo.Column> _columnsRecentApps = new HashMap<String, TableInfo.Column>(3);
        _columnsRecentApps.put("component_name", new TableInfo.Column("component_name", "TEXT", true, 1, null, 1));
        _columnsRecentApps.put("launch_time", new TableInfo.Column("launch_time", "INTEGER", true, 0, null, 1));
        _columnsRecentApps.put("user", new TableInfo.Column("user", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentApps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentApps = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentApps = new TableInfo("recent_apps", _columnsRecentApps, _foreignKeysRecentApps, _indicesRecentApps);
        final TableInfo _existingRecentApps = TableInfo.read(_db, "recent_apps");
        // Any difference in columns, key order, foreign keys or indices fails validation, and the
        // message carries both descriptions.
        if (! _infoRecentApps.equals(_existingRecentApps)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_apps(com.android.launcher3.recentapps.RecentApp).\n"
                  + " Expected:\n" + _infoRecentApps + "\n"
                  + " Found:\n" + _existingRecentApps);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "178b6daa11dcf70732a28e23b87ca7fe", "f4515b8c5a1b83a54e110f963e2baf5e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configured factory, so the delegate above runs on that helper's
    // create, open and upgrade.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only recent_apps is observed, with no shadow or view tables; this is what lets the DAO's
    // LiveData run its query again after writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_apps");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM all do file
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `recent_apps`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint writes the log back into the main file.
      // VACUUM then runs only outside a transaction, because SQLite does not allow it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentAppsDao getRecentAppsDao() {
    // The unlocked read serves the common case. The null check is repeated under the lock so that
    // two threads cannot each create a DAO.
    if (_recentAppsDao != null) {
      return _recentAppsDao;
    } else {
      synchronized(this) {
        if(_recentAppsDao == null) {
          _recentAppsDao = new RecentAppsDao_Impl(this);
        }
        return _recentAppsDao;
      }
    }
  }
}
