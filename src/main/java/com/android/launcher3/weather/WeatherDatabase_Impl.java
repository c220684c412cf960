/*
 * Builds and checks the Room database that holds the single `current_weather` table.
 * `createOpenHelper` wires a schema delegate into the platform SQLite helper: it creates the table
 * on first open, drops it on destructive migration, and on each open compares the live table
 * against the expected column layout. `onOpen` stores the database and starts the invalidation
 * tracker, which `createInvalidationTracker` limits to that one table and which drives the DAO's
 * `LiveData`. `clearAllTables` empties the table and compacts the file, and `getCurrentWeatherDao`
 * hands out one shared DAO per database instance.
 */
package com.android.launcher3.weather;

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
public final class WeatherDatabase_Impl extends WeatherDatabase {
  // Volatile so that a DAO published under the lock in `getCurrentWeatherDao` is seen fully built
  // by threads reading without the lock.
  public volatile CurrentWeatherDao _currentWeatherDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate for schema version 1.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `_wind_degree` is the only nullable column and `_id` is the single-column primary key;
        // this must agree with `onValidateSchema`.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `current_weather` (`_id` INTEGER NOT NULL, `_data_time` INTEGER NOT NULL, `_timezone` INTEGER NOT NULL, `_coord_lon` REAL NOT NULL, `_coord_lat` REAL NOT NULL, `_weather_id` INTEGER NOT NULL, `_weather_description` TEXT NOT NULL, `_main_temp` REAL NOT NULL, `_main_feels_like` REAL NOT NULL, `_main_temp_map` REAL NOT NULL, `_mainminTemp` REAL NOT NULL, `_wind_speed` REAL NOT NULL, `_wind_degree` INTEGER, `_system_sunrise` INTEGER NOT NULL, `_system_sunset` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash, which later opens compare against the hash passed to
        // the helper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b2d31e27173c51346f58f572c8c2ad28')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `current_weather`");
        // Callbacks hear about the destructive migration only after the table is gone.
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
        // The database is stored before the tracker is initialised and before user callbacks run,
        // so both can use it.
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
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout, built column by column and compared as a whole against what is on disk.
        final HashMap<String, TableInfo.Column> _columnsCurrentWeather = new HashMap<String, TableInfo.Column>(15);
        // Arguments are name, type, not-null flag and primary-key position, where 1 marks `_id` as
        // the first key column and 0 means no key.
        _columnsCurrentWeather.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCurrentWeather.put("_data_time", new TableInfo.Column("_data_time", "INTEGER", true, 0, null, 1));
        _columnsCurrentWeather.put("_timezone", new TableInfo.Column("_timezone", "INTEGER", true, 0, null, 1));
        _columnsCurrentWeather.put("_coord_lon", new TableInfo.Column("_coord_lon", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_coord_lat", new TableInfo.Column("_coord_lat", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_weather_id", new TableInfo.Column("_weather_id", "INTEGER", true, 0, null, 1));
        _columnsCurrentWeather.put("_weather_description", new TableInfo.Column("_weather_description", "TEXT", true, 0, null, 1));
        _columnsCurrentWeather.put("_main_temp", new TableInfo.Column("_main_temp", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_main_feels_like", new TableInfo.Column("_main_feels_like", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_main_temp_map", new TableInfo.Column("_main_temp_map", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_mainminTemp", new TableInfo.Column("_mainminTemp", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_wind_speed", new TableInfo.Column("_wind_speed", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_wind_degree", new TableInfo.Column("_wind_degree", "INTEGER", false, 0, null, 1));
        _columnsCurrentWeather.put("_system_sunrise", new TableInfo.Column("_system_sunrise", "INTEGER", true, 0, null, 1));
        _columnsCurrentWeather.put("_system_sunset", new TableInfo.Column("_system_sunset", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentWeather = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurrentWeather = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurrentWeather = new TableInfo("current_weather", _columnsCurrentWeather, _foreignKeysCurrentWeather, _indicesCurrentWeather);
        // Reads the table's actual layout from the open database.
        final TableInfo _existingCurrentWeather = TableInfo.read(_db, "current_weather");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // prints both layouts.
        if (! _infoCurrentWeather.equals(_existingCurrentWeather)) {
          return new RoomOpenHelper.ValidationResult(false, "current_weather(com.android.launcher3.weather.CurrentWeatherData).\n"
                  + " Expected:\n" + _infoCurrentWeather + "\n"
                  + " Found:\n" + _existingCurrentWeather);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b2d31e27173c51346f58f572c8c2ad28", "6f86c7e78940bbc8d6e0e63b436d8f64");
    // Plugs the schema delegate into a helper from the configured factory, using the configured
    // file name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so open observers see a single change.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `current_weather`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint moves write-ahead-log pages into the main file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so compaction is skipped when the caller still
      // holds an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches only `current_weather`.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "current_weather");
  }

  @Override
  public CurrentWeatherDao getCurrentWeatherDao() {
    // Fast path with no lock once the DAO exists.
    if (_currentWeatherDao != null) {
      return _currentWeatherDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads racing past the first check create only one
        // DAO.
        if(_currentWeatherDao == null) {
          _currentWeatherDao = new CurrentWeatherDao_Impl(this);
        }
        return _currentWeatherDao;
      }
    }
  }
}
