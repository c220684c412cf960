package com.android.launcher3.weather;

import f.t.g_2;
import f.t.l_2;
import f.t.t.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeatherDatabase_Impl extends WeatherDatabase {
  // volatile makes the unsynchronized first read in getCurrentWeatherDao see a fully constructed
  // DAO.
  public volatile CurrentWeatherDao _currentWeatherDao;

  @Override
  public f.u.a.c createOpenHelper(f.t.a configuration) {
    final l_2 _openCallback = new l_2(configuration, new l_2.a(1) {
      @Override
      public void createAllTables(f.u.a.b _db) {
        // Every column is NOT NULL except _wind_degree. The column specs in onValidateSchema must
        // mirror this statement exactly.
        _db.b("CREATE TABLE IF NOT EXISTS `current_weather` (`_id` INTEGER NOT NULL, `_data_time` INTEGER NOT NULL, `_timezone` INTEGER NOT NULL, `_coord_lon` REAL NOT NULL, `_coord_lat` REAL NOT NULL, `_weather_id` INTEGER NOT NULL, `_weather_description` TEXT NOT NULL, `_main_temp` REAL NOT NULL, `_main_feels_like` REAL NOT NULL, `_main_temp_map` REAL NOT NULL, `_mainminTemp` REAL NOT NULL, `_wind_speed` REAL NOT NULL, `_wind_degree` INTEGER, `_system_sunrise` INTEGER NOT NULL, `_system_sunset` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal must stay identical to the first string passed after the callback
        // below.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b2d31e27173c51346f58f572c8c2ad28')");
      }

      @Override
      public void dropAllTables(f.u.a.b _db) {
        _db.b("DROP TABLE IF EXISTS `current_weather`");
        // mCallbacks may be null, in which case no callbacks are notified.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(f.u.a.b _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(f.u.a.b _db) {
        // The database is stored and the invalidation tracker initialised before user callbacks
        // run, so a callback sees both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(f.u.a.b _db) {
        f.t.t.c.a(_db);
      }

      @Override
      public void onPostMigrate(f.u.a.b _db) {
      }

      @Override
      public l_2.b onValidateSchema(f.u.a.b _db) {
        // One entry per column, 15 in all, matching the CREATE TABLE statement.
        final HashMap<String, e_2.a> _columnsCurrentWeather = new HashMap<String, e_2.a>(15);
        // _id is the only entry with 1 in the fourth argument, matching its place as the sole
        // PRIMARY KEY.
        _columnsCurrentWeather.put("_id", new e_2.a("_id", "INTEGER", true, 1, null, 1));
        _columnsCurrentWeather.put("_data_time", new e_2.a("_data_time", "INTEGER", true, 0, null, 1));
        _columnsCurrentWeather.put("_timezone", new e_2.a("_timezone", "INTEGER", true, 0, null, 1));
        _columnsCurrentWeather.put("_coord_lon", new e_2.a("_coord_lon", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_coord_lat", new e_2.a("_coord_lat", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_weather_id", new e_2.a("_weather_id", "INTEGER", true, 0, null, 1));
        _columnsCurrentWeather.put("_weather_description", new e_2.a("_weather_description", "TEXT", true, 0, null, 1));
        _columnsCurrentWeather.put("_main_temp", new e_2.a("_main_temp", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_main_feels_like", new e_2.a("_main_feels_like", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_main_temp_map", new e_2.a("_main_temp_map", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_mainminTemp", new e_2.a("_mainminTemp", "REAL", true, 0, null, 1));
        _columnsCurrentWeather.put("_wind_speed", new e_2.a("_wind_speed", "REAL", true, 0, null, 1));
        // The only entry marked false in the third argument, matching the one nullable column.
        _columnsCurrentWeather.put("_wind_degree", new e_2.a("_wind_degree", "INTEGER", false, 0, null, 1));
        _columnsCurrentWeather.put("_system_sunrise", new e_2.a("_system_sunrise", "INTEGER", true, 0, null, 1));
        _columnsCurrentWeather.put("_system_sunset", new e_2.a("_system_sunset", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.b> _foreignKeysCurrentWeather = new HashSet<e_2.b>(0);
        final HashSet<e_2.d> _indicesCurrentWeather = new HashSet<e_2.d>(0);
        final e_2 _infoCurrentWeather = new e_2("current_weather", _columnsCurrentWeather, _foreignKeysCurrentWeather, _indicesCurrentWeather);
        final e_2 _existingCurrentWeather = e_2.a(_db, "current_weather");
        // Any difference in columns, types, nullability, keys or indices fails validation, and the
        // message includes both the expected and the found descriptions.
        if (! _infoCurrentWeather.equals(_existingCurrentWeather)) {
          return new l_2.b(false, "current_weather(com.android.launcher3.weather.CurrentWeatherData).\n"
                  + " Expected:\n" + _infoCurrentWeather + "\n"
                  + " Found:\n" + _existingCurrentWeather);
        }
        return new l_2.b(true, null);
      }
    }, "b2d31e27173c51346f58f572c8c2ad28", "6f86c7e78940bbc8d6e0e63b436d8f64");
    final f.u.a.c.b _sqliteConfig = f.u.a.c.b.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final f.u.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public g_2 createInvalidationTracker() {
    // No shadow tables or views, so only current_weather is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new g_2(this, _shadowTablesMap, _viewTables, "current_weather");
  }

  @Override
  public CurrentWeatherDao getCurrentWeatherDao() {
    // Double-checked locking: the DAO is created at most once, and the lock is taken only until it
    // exists.
    if (_currentWeatherDao != null) {
      return _currentWeatherDao;
    } else {
      synchronized(this) {
        if(_currentWeatherDao == null) {
          _currentWeatherDao = new CurrentWeatherDao_Impl(this);
        }
        return _currentWeatherDao;
      }
    }
  }
}
