package com.android.launcher3.weather;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import f.t.c;
import f.t.j_2;
import f.t.m_2;
import f.t.t.b;
import f.u.a.f_2;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CurrentWeatherDao_Impl implements CurrentWeatherDao {
  public final j_2 __db;

  public final c<CurrentWeatherData> __insertionAdapterOfCurrentWeatherData;

  public CurrentWeatherDao_Impl(j_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrentWeatherData = new c<CurrentWeatherData>(__db) {
      @Override
      public String createQuery() {
        // Placeholders bind by position in this column list, 1 to 15, so every index in bind()
        // must follow this order. A row whose _id already exists is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `current_weather` (`_id`,`_data_time`,`_timezone`,`_coord_lon`,`_coord_lat`,`_weather_id`,`_weather_description`,`_main_temp`,`_main_feels_like`,`_main_temp_map`,`_mainminTemp`,`_wind_speed`,`_wind_degree`,`_system_sunrise`,`_system_sunset`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, CurrentWeatherData value) {
        stmt.a(1, value.getId());
        stmt.a(2, value.getDataTime());
        stmt.a(3, value.getTimezone());
        final WeatherCoordData _tmpCoord = value.getCoord();
        // Each nested object fills all of its columns, or none of them, so a missing group never
        // shifts the later indexes.
        if (_tmpCoord != null) {
          stmt.a(4, _tmpCoord.getLon());
          stmt.a(5, _tmpCoord.getLat());
        } else {
          stmt.a(4);
          stmt.a(5);
        }
        final WeatherData _tmpWeather = value.getWeather();
        if (_tmpWeather != null) {
          stmt.a(6, _tmpWeather.getId());
          // The description is checked on its own because a present weather object may still hold
          // a null description.
          if (_tmpWeather.getDescription() == null) {
            stmt.a(7);
          } else {
            stmt.a(7, _tmpWeather.getDescription());
          }
        } else {
          stmt.a(6);
          stmt.a(7);
        }
        final WeatherMainData _tmpMain = value.getMain();
        if (_tmpMain != null) {
          stmt.a(8, _tmpMain.getTemp());
          stmt.a(9, _tmpMain.getApparentTemp());
          stmt.a(10, _tmpMain.getMaxTemp());
          stmt.a(11, _tmpMain.getMinTemp());
        } else {
          stmt.a(8);
          stmt.a(9);
          stmt.a(10);
          stmt.a(11);
        }
        final WeatherWindData _tmpWind = value.getWind();
        if (_tmpWind != null) {
          stmt.a(12, _tmpWind.getSpeed());
          // The degree is a boxed Integer, so calling intValue() without this check would throw
          // NullPointerException.
          if (_tmpWind.getDegree() == null) {
            stmt.a(13);
          } else {
            stmt.a(13, _tmpWind.getDegree().intValue());
          }
        } else {
          stmt.a(12);
          stmt.a(13);
        }
        final WeatherSystemData _tmpSystem = value.getSystem();
        if (_tmpSystem != null) {
          stmt.a(14, _tmpSystem.getSunrise());
          stmt.a(15, _tmpSystem.getSunset());
        } else {
          stmt.a(14);
          stmt.a(15);
        }
      }
    };
  }

  @Override
  public long setCurrentWeather(final CurrentWeatherData currentWeather) {
    // The row id comes from the insert inside the transaction. If the insert throws,
    // setTransactionSuccessful is skipped and the finally block still ends the transaction without
    // committing it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCurrentWeatherData.insertAndReturnId(currentWeather);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<CurrentWeatherData> getCurrentWeather() {
    // This reads only the row with the largest _id. On an empty table the subquery yields NULL, so
    // no row matches and the callable returns null.
    final String _sql = "SELECT * FROM current_weather WHERE _id=(SELECT MAX(_id) FROM current_weather)";
    final m_2 _statement = m_2.b(_sql, 0);
    // "current_weather" is the table this query is tied to. Any other table the query comes to
    // read must be listed here as well.
    return __db.getInvalidationTracker().a(new String[]{"current_weather"}, false, new Callable<CurrentWeatherData>() {
      @Override
      public CurrentWeatherData call() {
        final Cursor _cursor = f.t.t.c.a(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order that SELECT * returns does not
          // matter. Each name must match the schema spelling exactly, including _main_temp_map and
          // _mainminTemp.
          final int _cursorIndexOfId = b.a(_cursor, "_id");
          final int _cursorIndexOfDataTime = b.a(_cursor, "_data_time");
          final int _cursorIndexOfTimezone = b.a(_cursor, "_timezone");
          final int _cursorIndexOfLon = b.a(_cursor, "_coord_lon");
          final int _cursorIndexOfLat = b.a(_cursor, "_coord_lat");
          final int _cursorIndexOfId_1 = b.a(_cursor, "_weather_id");
          final int _cursorIndexOfDescription = b.a(_cursor, "_weather_description");
          final int _cursorIndexOfTemp = b.a(_cursor, "_main_temp");
          final int _cursorIndexOfApparentTemp = b.a(_cursor, "_main_feels_like");
          final int _cursorIndexOfMaxTemp = b.a(_cursor, "_main_temp_map");
          final int _cursorIndexOfMinTemp = b.a(_cursor, "_mainminTemp");
          final int _cursorIndexOfSpeed = b.a(_cursor, "_wind_speed");
          final int _cursorIndexOfDegree = b.a(_cursor, "_wind_degree");
          final int _cursorIndexOfSunrise = b.a(_cursor, "_system_sunrise");
          final int _cursorIndexOfSunset = b.a(_cursor, "_system_sunset");
          final CurrentWeatherData _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDataTime;
            _tmpDataTime = _cursor.getLong(_cursorIndexOfDataTime);
            final long _tmpTimezone;
            _tmpTimezone = _cursor.getLong(_cursorIndexOfTimezone);
            final WeatherCoordData _tmpCoord;
            // A nested object is built unless every one of its columns is NULL. One non-null
            // column is enough to create it.
            if (! (_cursor.isNull(_cursorIndexOfLon) && _cursor.isNull(_cursorIndexOfLat))) {
              final float _tmpLon;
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
            // The wind object exists if either column is non-null. Degree is the only nullable
            // column in the table, so it is read into an Integer and may stay null.
            if (! (_cursor.isNull(_cursorIndexOfSpeed) && _cursor.isNull(_cursorIndexOfDegree))) {
              final float _tmpSpeed;
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
              final Integer _tmpDegree;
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
            // Constructor order differs from the column order: id, coord, weather, main, wind,
            // dataTime, system, timezone.
            _result = new CurrentWeatherData(_tmpId,_tmpCoord,_tmpWeather,_tmpMain,_tmpWind,_tmpDataTime,_tmpSystem,_tmpTimezone);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a column throws.
          _cursor.close();
        }
      }

      // Runs when this callable is garbage-collected, tying cleanup of _statement to the
      // callable's lifetime.
      @Override
      public void finalize() {
        _statement.b();
      }
    });
  }
}
