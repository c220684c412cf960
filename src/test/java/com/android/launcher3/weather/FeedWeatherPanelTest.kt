/*
 * Drives the launcher's feed panel against a local weather server started for each test, whose
 * base URL reaches the app through a system property. setUp clears the location view-model
 * factory's singleton and installs a fresh Room weather database, so no state carries over between
 * tests. Each test grants or withholds location permission, shows the feed, and supplies a
 * location fix and a geocoder answer through Robolectric shadows. It then polls with until, which
 * idles the main looper, until the panel's texts match what the test fetched from the server
 * itself. The tests cover fetching and caching per place, the unit toggle and its persistence,
 * permission requests, the location-off toast, and the clock's response to time broadcasts.
 */
package com.android.launcher3.weather

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import com.android.launcher3.Launcher
import com.android.launcher3.installApp
import com.android.launcher3.location.LocationViewModelFactory
import com.android.launcher3.location.LocationWeatherViewModel
import com.android.launcher3.util.UnitRepository
import com.android.launcher3.util.awaitValue
import com.android.launcher3.util.prefs.MiscPrefs
import com.android.launcher3.weather.remote.CurrentWeatherInfo
import com.google.gson.Gson
import com.llp.launcher.R
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import weatherserver.ReplacementWeatherServer

/** The feed's date/time and weather panel as Launcher shows it, with the replacement weather server. */
@RunWith(RobolectricTestRunner::class)
class FeedWeatherPanelTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Its shadow supplies the last known location and the simulated fixes the app receives.
     */
    private val locationManager = app.getSystemService(LocationManager::class.java)
    /**
     * A new server for each test instance; it counts the requests it serves, which the caching
     * test reads.
     */
    private val server = ReplacementWeatherServer()
    /**
     * Set in setUp from the address start() returns; serverWeather appends the path straight after
     * it, so it must end with a separator.
     */
    private lateinit var baseUrl: String
    private lateinit var controller: ActivityController<Launcher>
    /**
     * A getter, so after the restart in the unit test it reads the new controller's activity.
     */
    private val launcher get() = controller.get()

    @Before
    fun setUp() {
        baseUrl = server.start()
        // Set before Launcher starts so the app reads this server's address.
        System.setProperty("weather.baseUrl", baseUrl)
        // The app's singletons outlive each test's Application in Robolectric's shared class loader.
        ReflectionHelpers.setStaticField(LocationViewModelFactory::class.java, "INSTANCE", null)
        // Each test gets a new database built under the file name weather.db, whose existence the
        // first test checks.
        ReflectionHelpers.setField(WeatherDatabase, "instance",
                Room.databaseBuilder(app, WeatherDatabase::class.java, "weather.db").build())
    }

    @After
    fun tearDown() {
        server.stop()
        // Cleared so a later test cannot pick up the address of a stopped server.
        System.clearProperty("weather.baseUrl")
    }

    /**
     * Grants both location permissions on the application, so the panel's permission checks pass.
     */
    private fun grant() = shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)

    /**
     * place holds latitude, then longitude; stamping both wall time and elapsed time keeps the fix
     * from looking old.
     */
    private fun fix(place: DoubleArray) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = place[0]; longitude = place[1]; time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /** Starts Launcher (its LauncherFeedCallbacks build the feed page) and swipes from the first app page to the feed. */
    private fun showFeed() {
        // Installs one app so the workspace has an app page beside the feed.
        installApp("com.example.mail", "com.example.mail.Main", "Mail")
        controller = Robolectric.buildActivity(Launcher::class.java)
        controller.setup()
        // Item 0 is the feed; idle then runs the setup the page posts.
        launcher.workspace.currentItem = 0
        idle()
    }

    /** The device moves to [place], which the geocoder names [locality]. */
    private fun moveTo(place: DoubleArray, locality: String) {
        // Fetched from the launcher's view-model store, so it is the same instance the feed uses.
        val viewModel = ViewModelProvider(launcher, LocationViewModelFactory.getInstance(app))
                .get(LocationWeatherViewModel::class.java)
        // The geocoder answer is set before the fix so that the address lookup triggered by the
        // fix names this locality.
        shadowOf(viewModel.geocoder).setFromLocation(listOf(Address(Locale.US).apply { this.locality = locality }))
        shadowOf(locationManager).simulateLocation(fix(place))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun text(id: Int) = launcher.findViewById<TextView>(id).text.toString()

    private fun until(condition: () -> Boolean) {
        // Ten seconds of wall time, since the server's replies come from other threads.
        val end = System.nanoTime() + 10_000_000_000
        while (!condition()) {
            // The failure message shows what the panel held, to tell a wrong value from a late
            // one.
            check(System.nanoTime() < end) { "timed out; panel shows ${shownTemps()} ${text(R.id.tv_address)}" }
            idle()
            Thread.sleep(10)
        }
    }

    /** What the server answers for [place] now, asked by the test itself. */
    private fun serverWeather(place: DoubleArray): CurrentWeatherInfo = Gson().fromJson(
            URL("${baseUrl}weather?lat=${place[0]}&lon=${place[1]}&units=metric").readText(), CurrentWeatherInfo::class.java)

    /**
     * Builds the three expected texts, current, max and min; convert is applied before rounding,
     * e.g. 20 °C with the Fahrenheit formula gives 68.
     */
    private fun temps(info: CurrentWeatherInfo, convert: (Float) -> Float = { it }) = listOf(
            convert(info.main!!.temperature).roundToInt().toString(),
            launcher.getString(R.string.feed_max_temp, convert(info.main!!.maxTemperature).roundToInt()),
            launcher.getString(R.string.feed_min_temp, convert(info.main!!.minTemperature).roundToInt()))

    private fun shownTemps() = listOf(text(R.id.tv_temp), text(R.id.tv_max_temp), text(R.id.tv_min_temp))

    /**
     * The resource id the weather icon's drawable was created from, as recorded by Robolectric's
     * drawable shadow.
     */
    private fun icon() = shadowOf(launcher.findViewById<ImageView>(R.id.iv_weather).drawable).createdFromResId

    /** Job 1: each place's weather as the server computed it, kept in weather.db and not asked again while fresh. */
    @Test
    fun showsTheWeatherOfEachPlaceAndKeepsItWhileFresh() {
        grant()
        showFeed()
        moveTo(PARIS, "Paris")
        val paris = serverWeather(PARIS)
        until { text(R.id.tv_address) == "Paris" && shownTemps() == temps(paris) }
        assertEquals(R.drawable.weather_clouds, icon())
        assertEquals("°C", text(R.id.tv_temp_unit))
        // Waits until the DAO's LiveData delivers a stored row, then compares its coordinates and
        // condition id with the server's answer.
        val stored = awaitValue(WeatherDatabase.getInstance(app).getCurrentWeatherDao().getCurrentWeather()) { it != null }!!
        assertEquals(listOf(paris.coord!!.lat, paris.weatherList!![0].id), listOf(stored.coord.lat, stored.weather.id))
        assertTrue(app.getDatabasePath("weather.db").exists())

        // The hourly check: same place, an hour old, so nothing is asked.
        val requests = server.requestCount
        // An hour of looper time triggers the periodic check; the sleep gives any request from
        // another thread time to reach the server before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        Thread.sleep(300)
        assertEquals(requests, server.requestCount)
        assertEquals(temps(paris), shownTemps())

        // Far from the stored weather: the next check asks for the new place.
        moveTo(CAIRO, "Cairo")
        // After the move, the next hourly check must fetch weather for the new place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        val cairo = serverWeather(CAIRO)
        until { text(R.id.tv_address) == "Cairo" && shownTemps() == temps(cairo) }
        assertEquals(R.drawable.weather_sun, icon())
        // Two more requests than before: the test's own serverWeather call for Cairo and the app's
        // fetch for Cairo.
        assertEquals(requests + 2, server.requestCount)
    }

    /** Job 2: the unit toggle switches Celsius and Fahrenheit at once, saved across a restart. */
    @Test
    fun unitToggleSwitchesCelsiusAndFahrenheitAndIsKept() {
        grant()
        // Here the panel starts from a last known location rather than a simulated update.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(PARIS))
        showFeed()
        val paris = serverWeather(PARIS)
        until { shownTemps() == temps(paris) }
        // The toggle shows the unit it would switch to, so in Celsius it reads °F.
        assertEquals("°F", text(R.id.tv_unit_change))

        launcher.findViewById<TextView>(R.id.tv_unit_change).performClick()
        idle()
        // Each Celsius value is converted before rounding, e.g. 15.4 becomes 59.72 and shows 60.
        val fahrenheit = temps(paris) { it * 9 / 5 + 32 }
        assertEquals(fahrenheit, shownTemps())
        assertEquals(listOf("°F", "°C"), listOf(text(R.id.tv_temp_unit), text(R.id.tv_unit_change)))

        // A new process reads the saved unit; a restarted Launcher shows it.
        assertEquals(UnitRepository.UnitSystem.Imperial, UnitRepository().getUnitSystem().value)
        // The first launcher is torn down before showFeed builds a new controller.
        controller.pause().stop().destroy()
        showFeed()
        until { shownTemps() == fahrenheit }

        launcher.findViewById<TextView>(R.id.tv_unit_change).performClick()
        idle()
        assertEquals(temps(paris), shownTemps())
        // Back in Celsius, the stored preference holds 0.
        assertEquals(0, MiscPrefs.getInt("prefUnitSystem", -1))
    }

    /** Job 3: without permission the panel asks once; denied, a tap asks again; the grant loads the weather. */
    @Test
    fun asksForLocationOnceThenOnTapAndLoadsTheWeatherOnGrant() {
        // No permission is granted, so showing the feed must request it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(PARIS))
        showFeed()
        val asked = shadowOf(launcher).lastRequestedPermission
        // Request code 16 is the code later passed to onRequestPermissionsResult.
        assertEquals(16, asked.requestCode)
        assertArrayEquals(arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), asked.requestedPermissions)
        // Leaving the feed and coming back must not ask again; assertSame shows the last request
        // is still the first one.
        launcher.workspace.currentItem = 1
        launcher.workspace.currentItem = 0
        idle()
        assertSame(asked, shadowOf(launcher).lastRequestedPermission)

        // Robolectric records the request without answering it, so the denial is delivered by
        // calling the activity's callback directly.
        launcher.onRequestPermissionsResult(16, asked.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        launcher.findViewById<View>(R.id.cl_weather_location).performClick()
        val again = shadowOf(launcher).lastRequestedPermission
        assertNotSame(asked, again)
        assertEquals(16, again.requestCode)
        // Without permission no weather is loaded, so the temperature text stays empty.
        assertEquals("", text(R.id.tv_temp))

        grant()
        // The grant is in place before the callback runs, since the panel then reads the location.
        launcher.onRequestPermissionsResult(16, again.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        val paris = serverWeather(PARIS)
        until { shownTemps() == temps(paris) }
    }

    /** With location turned off the panel shows its GPS toast; a tap on the location icon once it is on loads the weather. */
    @Test
    fun locationOffShowsTheGpsToastAndATapRetries() {
        grant()
        // With location turned off, showing the feed must raise the GPS toast.
        shadowOf(locationManager).setLocationEnabled(false)
        showFeed()
        assertEquals(app.getString(R.string.turn_on_gps_message), ShadowToast.getTextOfLatestToast())

        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(CAIRO))
        // The tap on the positioning icon retries once location is on and a fix exists.
        launcher.findViewById<View>(R.id.iv_positioning).performClick()
        val cairo = serverWeather(CAIRO)
        until { shownTemps() == temps(cairo) }
    }

    /** Job 4: the date and time follow the system clock on TIME_TICK and on a time change. */
    @Test
    fun clockFollowsTimeTickAndTimeChanges() {
        showFeed()
        // Formatters built from the same format strings the panel uses, in the default locale.
        val time = SimpleDateFormat(app.getString(R.string.feed_time_format))
        val date = SimpleDateFormat(app.getString(R.string.feed_date_format))
        fun now() = Date(System.currentTimeMillis())
        assertEquals(listOf(time.format(now()), date.format(now())), listOf(text(R.id.tv_time), text(R.id.tv_date)))

        val shown = text(R.id.tv_time)
        // Moving the clock alone must not change the shown time; only the TIME_TICK broadcast
        // updates it.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        assertEquals(shown, text(R.id.tv_time))
        launcher.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idle()
        assertEquals(time.format(now()), text(R.id.tv_time))

        // A one-day jump followed by TIME_CHANGED must update the date as well as the time.
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        launcher.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        idle()
        assertEquals(listOf(time.format(now()), date.format(now())), listOf(text(R.id.tv_time), text(R.id.tv_date)))
    }

    companion object {
        /**
         * Latitude and longitude pairs, read by fix and serverWeather.
         */
        private val PARIS = doubleArrayOf(48.8566, 2.3522)
        private val CAIRO = doubleArrayOf(30.0444, 31.2357)
    }
}
