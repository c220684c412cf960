/*
 * Writes two weather records to a file-backed Room database, closes it, reopens the same file and
 * expects the DAO's current-weather read to return the later record, so the data must survive the
 * reopen.
 */
package com.android.launcher3.weather

import androidx.room.Room
import com.android.launcher3.util.awaitValue
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeatherDatabaseTest {

    /** weather.db is created, validated and reopened by the hand-kept _Impl; the DAO reads back the newest record. */
    @Test
    fun storesCurrentWeatherAndReadsItBackAfterReopen() {
        val app = RuntimeEnvironment.getApplication()
        val older = CurrentWeatherData(1, WeatherCoordData(2.35f, 48.85f), WeatherData(500, "light rain"),
            WeatherMainData(12.5f, 11f, 14f, 10f), WeatherWindData(3.5f, null), 1_700_000_000, WeatherSystemData(1, 2), 3600)
        // Same record with a new id, a wind direction and a data time 3600 s later.
        val newer = older.copy(id = 2, wind = WeatherWindData(1f, 270), dataTime = 1_700_003_600)

        val first = Room.databaseBuilder(app, WeatherDatabase::class.java, "weather.db").build()
        // Room rejects queries on the main thread by default; join() ends both writes before
        // close.
        thread { first.getCurrentWeatherDao().setCurrentWeather(older); first.getCurrentWeatherDao().setCurrentWeather(newer) }.join()
        first.close()

        val reopened = Room.databaseBuilder(app, WeatherDatabase::class.java, "weather.db").build()
        assertEquals(newer, awaitValue(reopened.getCurrentWeatherDao().getCurrentWeather()) { it != null })
        reopened.close()
    }
}
