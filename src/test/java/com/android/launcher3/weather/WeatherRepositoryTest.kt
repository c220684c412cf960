package com.android.launcher3.weather

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import androidx.room.Room
import com.android.launcher3.location.LocationRepository
import com.android.launcher3.util.awaitValue
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import weatherserver.ReplacementWeatherServer

/** When WeatherRepository asks the server again, and what it keeps when the server fails. */
@RunWith(RobolectricTestRunner::class)
class WeatherRepositoryTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ReplacementWeatherServer()
    private val database = Room.inMemoryDatabaseBuilder(app, WeatherDatabase::class.java).build()
    private val stored = database.getCurrentWeatherDao().getCurrentWeather()
    private val locations = LocationRepository(app)
    private val repository: WeatherRepository

    init {
        System.setProperty("weather.baseUrl", server.start())
        repository = WeatherRepository(database, locations)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("weather.baseUrl")
    }

    private fun awaitStoredLat(lat: Double) = awaitValue(stored) { it?.coord?.lat == lat.toFloat() }!!

    /** Waits until the server has answered [n] requests, then checks that no more follow. */
    private fun assertRequests(n: Int) {
        val end = System.nanoTime() + 10_000_000_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (server.requestCount < n && System.nanoTime() < end)
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(n, server.requestCount)
    }

    /** Fresh means under three hours old by its data time (whatever the place's zone) and within 6 km. */
    @Test
    fun asksAgainOnlyWhenTheStoredWeatherIsOldOrFar() {
        // New York lies west of UTC: its zone offset must not age the answer.
        repository.refreshCurrentWeather(NEW_YORK_LAT, NEW_YORK_LON)
        awaitStoredLat(NEW_YORK_LAT)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(170))
        repository.checkShouldRefreshCurrentWeather(NEW_YORK_LAT + 0.05, NEW_YORK_LON) // 5.6 km away
        assertRequests(1)

        repository.checkShouldRefreshCurrentWeather(NEW_YORK_LAT + 0.06, NEW_YORK_LON) // 6.7 km away
        awaitStoredLat(NEW_YORK_LAT + 0.06)
        assertRequests(2)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(181))
        repository.checkShouldRefreshCurrentWeather(NEW_YORK_LAT + 0.06, NEW_YORK_LON)
        assertRequests(3)
    }

    /** With the server down, or answering an error, the stored weather stays as it was. */
    @Test
    fun keepsTheStoredWeatherWhenTheServerFails() {
        repository.refreshCurrentWeather(NEW_YORK_LAT, NEW_YORK_LON)
        val before = awaitStoredLat(NEW_YORK_LAT)

        repository.refreshCurrentWeather(95.0, NEW_YORK_LON) // out of range: 400
        server.stop()
        repository.refreshCurrentWeather(NEW_YORK_LAT + 1, NEW_YORK_LON)
        assertRequests(1)
        assertEquals(before, awaitValue(stored))
    }

    /** An error answer does not end the hourly checks: an hour later the weather is asked for again. */
    @Test
    fun asksAgainAnHourAfterAnErrorAnswer() {
        val asked = AtomicInteger()
        val failing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        failing.createContext("/") { asked.incrementAndGet(); it.sendResponseHeaders(503, -1); it.close() }
        failing.start()
        System.setProperty("weather.baseUrl", "http://${failing.address.hostString}:${failing.address.port}/")
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(GPS_PROVIDER,
                Location(GPS_PROVIDER).apply { latitude = NEW_YORK_LAT; longitude = NEW_YORK_LON; time = System.currentTimeMillis() })
        fun awaitAsked(n: Int) {
            val end = System.nanoTime() + 10_000_000_000
            while (asked.get() < n && System.nanoTime() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            assertEquals(n, asked.get())
        }

        locations.requestNewLocationData()
        repository.getCurrentWeather(true).observeForever {}
        awaitAsked(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        awaitAsked(2)
        failing.stop(0)
    }

    companion object {
        private const val NEW_YORK_LAT = 40.7128
        private const val NEW_YORK_LON = -74.0060
    }
}
