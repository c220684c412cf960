/*
 * Stores and reads weather snapshots in the `current_weather` SQLite table through Room. Writes go
 * through one reusable insertion adapter that flattens a `CurrentWeatherData` and its five nested
 * objects into 15 columns, inside a transaction. Reads are exposed as `LiveData` that re-runs the
 * query whenever the table changes and rebuilds the nested objects from those same columns. The
 * column-to-index mapping in `bind` and the column names read in `call` must stay in step with
 * each other and with the table schema.
 */
package com.android.launcher3.weather;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CurrentWeatherDao_Impl implements CurrentWeatherDao {
  // Database that every insert, query and transaction here goes through; it also supplies the
  // invalidation tracker behind the `LiveData`.
  public final RoomDatabase __db;

  // Built once in the constructor and reused for every insert, so the SQL text and bind logic are
  // fixed for the life of this DAO.
  public final EntityInsertionAdapter<CurrentWeatherData> __insertionAdapterOfCurrentWeatherData;

  public CurrentWeatherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrentWeatherData = new EntityInsertionAdapter<CurrentWeatherData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row with an existing `_id` is overwritten rather than rejected; the
        // 15 placeholders follow the column list, and `bind` fills them by the same 1-based
        // positions.
        return "INSERT OR REPLACE INTO `current_weather` (`_id`,`_data_time`,`_timezone`,`_coord_lon`,`_coord_lat`,`_weather_id`,`_weather_description`,`_main_temp`,`_main_feels_like`,`_main_temp_map`,`_mainminTemp`,`_wind_speed`,`_wind_degree`,`_system_sunrise`,`_system_sunset`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrentWeatherData value) {
        // Positions match the column list, e.g. index 10 is `_main_temp_map` and receives
        // `getMaxTemp()`, index 11 is `_mainminTemp` and receives `getMinTemp()`.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDataTime());
        stmt.bindLong(3, value.getTimezone());
        // Each nested object owns a fixed run of columns; when the object is null, every column in
        // its run is bound NULL.
        final WeatherCoordData _tmpCoord = value.getCoord();
        if (_tmpCoord != null) {
          stmt.bindDouble(4, _tmpCoord.getLon());
          stmt.bindDouble(5, _tmpCoord.getLat());
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
        final WeatherData _tmpWeather = value.getWeather();
        if (_tmpWeather != null) {
          stmt.bindLong(6, _tmpWeather.getId());
          // A null description goes through `bindNull` and is never handed to `bindString`.
          if (_tmpWeather.getDescription() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpWeather.getDescription());
          }
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
        final WeatherMainData _tmpMain = value.getMain();
        if (_tmpMain != null) {
          stmt.bindDouble(8, _tmpMain.getTemp());
          stmt.bindDouble(9, _tmpMain.getApparentTemp());
          stmt.bindDouble(10, _tmpMain.getMaxTemp());
          stmt.bindDouble(11, _tmpMain.getMinTemp());
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        final WeatherWindData _tmpWind = value.getWind();
        if (_tmpWind != null) {
          stmt.bindDouble(12, _tmpWind.getSpeed());
          // The boxed degree is only unboxed when non-null.
          if (_tmpWind.getDegree() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindLong(13, _tmpWind.getDegree().intValue());
          }
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        final WeatherSystemData _tmpSystem = value.getSystem();
        if (_tmpSystem != null) {
          stmt.bindLong(14, _tmpSystem.getSunrise());
          stmt.bindLong(15, _tmpSystem.getSunset());
        } else {
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
      }
    };
  }

  @Override
  public long setCurrentWeather(final CurrentWeatherData currentWeather) {
    // Throws if called from inside a suspending transaction, where this blocking call must not
    // run.
    __db.assertNotSuspendingTransaction();
    // The transaction is marked successful only after the insert returns, so an exception skips
    // that step and `endTransaction` in finally rolls it back.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id; because `_id` is the INTEGER PRIMARY KEY, this equals the
      // stored `_id`.
      long _result = __insertionAdapterOfCurrentWeatherData.insertAndReturnId(currentWeather);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<CurrentWeatherData> getCurrentWeather() {
    // The subquery picks the highest `_id`, e.g. rows with ids 3 and 7 yield row 7; an empty table
    // yields no row.
    final String _sql = "SELECT * FROM current_weather WHERE _id=(SELECT MAX(_id) FROM current_weather)";
    // Zero bind arguments; the pooled statement is held until `finalize` releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only `current_weather`; any write to it re-runs the callable and pushes the new
    // result to active observers, without wrapping the read in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"current_weather"}, false, new Callable<CurrentWeatherData>() {
      @Override
      public CurrentWeatherData call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name, so a missing column throws here before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfDataTime = CursorUtil.getColumnIndexOrThrow(_cursor, "_data_time");
          final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "_timezone");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "_coord_lon");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "_coord_lat");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "_weather_id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "_weather_description");
          final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "_main_temp");
          final int _cursorIndexOfApparentTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "_main_feels_like");
          final int _cursorIndexOfMaxTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "_main_temp_map");
          final int _cursorIndexOfMinTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "_mainminTemp");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "_wind_speed");
          final int _cursorIndexOfDegree = CursorUtil.getColumnIndexOrThrow(_cursor, "_wind_degree");
          final int _cursorIndexOfSunrise = CursorUtil.getColumnIndexOrThrow(_cursor, "_system_sunrise");
          final int _cursorIndexOfSunset = CursorUtil.getColumnIndexOrThrow(_cursor, "_system_sunset");
          final CurrentWeatherData _result;
          // Only the first row is used; with no row the `LiveData` emits null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDataTime;
            _tmpDataTime = _cursor.getLong(_cursorIndexOfDataTime);
            final long _tmpTimezone;
            _tmpTimezone = _cursor.getLong(_cursorIndexOfTimezone);
            final WeatherCoordData _tmpCoord;
            // A nested object is rebuilt unless all of its columns are NULL, mirroring how `bind`
            // writes a null object.
            if (! (_cursor.isNull(_cursorIndexOfLon) && _cursor.isNull(_cursorIndexOfLat))) {
              final float _tmpLon;
              // Written with `bindDouble` but read back with `getFloat`.
              _tmpLon = _cursor.getFloat(_cursorIndexOfLon);
              final float _tmpLat;
              _tmpLat = _cursor.getFloat(_cursorIndexOfLat);
              _tmpCoord = new WeatherCoordData(_tmpLon,_tmpLat);
            }  else  {
              _tmpCoord = null;
            }
            final WeatherData _tmpWeather;
            if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfDescription))) {
              final int _tmpId_1;
              _tmpId_1 = _cursor.getInt(_cursorIndexOfId_1);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              _tmpWeather = new WeatherData(_tmpId_1,_tmpDescription);
            }  else  {
              _tmpWeather = null;
            }
            final WeatherMainData _tmpMain;
            if (! (_cursor.isNull(_cursorIndexOfTemp) && _cursor.isNull(_cursorIndexOfApparentTemp) && _cursor.isNull(_cursorIndexOfMaxTemp) && _cursor.isNull(_cursorIndexOfMinTemp))) {
              final float _tmpTemp;
              _tmpTemp = _cursor.getFloat(_cursorIndexOfTemp);
              final float _tmpApparentTemp;
              _tmpApparentTemp = _cursor.getFloat(_cursorIndexOfApparentTemp);
              final float _tmpMaxTemp;
              _tmpMaxTemp = _cursor.getFloat(_cursorIndexOfMaxTemp);
              final float _tmpMinTemp;
              _tmpMinTemp = _cursor.getFloat(_cursorIndexOfMinTemp);
              _tmpMain = new WeatherMainData(_tmpTemp,_tmpApparentTemp,_tmpMaxTemp,_tmpMinTemp);
            }  else  {
              _tmpMain = null;
            }
            final WeatherWindData _tmpWind;
            if (! (_cursor.isNull(_cursorIndexOfSpeed) && _cursor.isNull(_cursorIndexOfDegree))) {
              final float _tmpSpeed;
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
              final Integer _tmpDegree;
              // The degree is the only field checked for NULL on its own, so a wind object can
              // come back with speed set and a null degree.
              if (_cursor.isNull(_cursorIndexOfDegree)) {
                _tmpDegree = null;
              } else {
                _tmpDegree = _cursor.getInt(_cursorIndexOfDegree);
              }
              _tmpWind = new WeatherWindData(_tmpSpeed,_tmpDegree);
            }  else  {
              _tmpWind = null;
            }
            final WeatherSystemData _tmpSystem;
            if (! (_cursor.isNull(_cursorIndexOfSunrise) && _cursor.isNull(_cursorIndexOfSunset))) {
              final long _tmpSunrise;
              _tmpSunrise = _cursor.getLong(_cursorIndexOfSunrise);
              final long _tmpSunset;
              _tmpSunset = _cursor.getLong(_cursorIndexOfSunset);
              _tmpSystem = new WeatherSystemData(_tmpSunrise,_tmpSunset);
            }  else  {
              _tmpSystem = null;
            }
            // Constructor argument order differs from column order: the data time comes after
            // wind, and the timezone comes last.
            _result = new CurrentWeatherData(_tmpId,_tmpCoord,_tmpWeather,_tmpMain,_tmpWind,_tmpDataTime,_tmpSystem,_tmpTimezone);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
