/*
 * Room database implementation for one table, feed_panel_position, keyed by panel name and holding
 * an integer position. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and
 * validates that table and forwards the open, create and destructive-migration events to the
 * registered RoomDatabase callbacks. The identity hash written to room_master_table is compared on
 * later opens to notice schema changes. The DAO is built once on demand, and the invalidation
 * tracker watches the same table so LiveData queries refresh after writes.
 */
package com.android.launcher3.feed.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.android.launcher3.feed.database.dao.FeedPanelPositionDao;
import com.android.launcher3.feed.database.dao.FeedPanelPositionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FeedConfigDatabase_Impl extends FeedConfigDatabase {
  // Volatile, so the unlocked read in getFeedPanelPositionDao sees a fully built DAO written by
  // another thread.
  public volatile FeedPanelPositionDao _feedPanelPositionDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 1.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_panel_position` (`panel_name` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`panel_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash; on later opens RoomOpenHelper compares the stored value with
        // the first hash string passed to it below, and a mismatch marks the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1991bb6ebf0dc8962a08c94ec56b8925')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Callbacks are told only after the table is gone, so they see the empty database.
        _db.execSQL("DROP TABLE IF EXISTS `feed_panel_position`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // FeedConfigDatabase's callback seeds the default panel order here.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracker are set up before the callbacks run, so a callback
        // can already query and write.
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
        // Expected schema: panel_name is TEXT, not null and the first primary-key column; position
        // is INTEGER, not null and outside the key.
        final HashMap<String, TableInfo.Column> _columnsFeedPanelPosition = new HashMap<String, TableInfo.Column>(2);
        _columnsFeedPanelPosition.put("panel_name", new TableInfo.Column("panel_name", "TEXT", true, 1, null, 1));
        _columnsFeedPanelPosition.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedPanelPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedPanelPosition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedPanelPosition = new TableInfo("feed_panel_position", _columnsFeedPanelPosition, _foreignKeysFeedPanelPosition, _indicesFeedPanelPosition);
        final TableInfo _existingFeedPanelPosition = TableInfo.read(_db, "feed_panel_position");
        // If the table on disk differs in columns, keys or indices, validation fails with an
        // Expected and Found message, and the database is not used.
        if (! _infoFeedPanelPosition.equals(_existingFeedPanelPosition)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_panel_position(com.android.launcher3.feed.database.entity.FeedPanelPositionEntity).\n"
                  + " Expected:\n" + _infoFeedPanelPosition + "\n"
                  + " Found:\n" + _existingFeedPanelPosition);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1991bb6ebf0dc8962a08c94ec56b8925", "17ae90e713605e551b5502b070730c21");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deleting rows blocks, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `feed_panel_position`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete ends, a full WAL checkpoint and then VACUUM shrink the file; VACUUM
      // cannot run inside a transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watching feed_panel_position lets each LiveData from the DAO re-run its query after any
    // write to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed_panel_position");
  }

  @Override
  public FeedPanelPositionDao getFeedPanelPositionDao() {
    // Unlocked fast path; the second null check inside the lock stops two threads from each
    // building a DAO.
    if (_feedPanelPositionDao != null) {
      return _feedPanelPositionDao;
    } else {
      synchronized(this) {
        if(_feedPanelPositionDao == null) {
          _feedPanelPositionDao = new FeedPanelPositionDao_Impl(this);
        }
        return _feedPanelPositionDao;
      }
    }
  }
}
