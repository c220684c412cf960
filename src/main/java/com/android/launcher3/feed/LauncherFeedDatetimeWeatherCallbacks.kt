/*
 * Links the feed's date, time and weather panel to a location and weather view model and to system
 * time broadcasts. The class is its own LifecycleOwner. onCreate builds the registry first, then
 * wires the panel clicks and the LiveData observers. onResume and onDestroy move the registry so
 * the observers start and stop getting updates. The location status from the view model is kept in
 * a field, and that field decides what panel clicks and the one-time permission prompt in onShow
 * do. onResume registers a clock receiver and onPause unregisters it, so the two calls must come
 * in pairs.
 */
package com.android.launcher3.feed

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.launcher3.Launcher
import com.android.launcher3.feed.view.FeedDatetimeWeatherPanel
import com.android.launcher3.location.LocationRepository
import com.android.launcher3.location.LocationViewModelFactory
import com.android.launcher3.location.LocationWeatherViewModel
import com.android.launcher3.util.Logger
import com.android.launcher3.util.Tracker
import com.android.launcher3.util.UnitRepository
import com.android.launcher3.util.prefs.MiscPrefs
import com.android.launcher3.weather.CurrentWeatherDataWrapper
import com.llp.launcher.R
import kotlin.math.roundToInt

class LauncherFeedDatetimeWeatherCallbacks(
        val launcher: Launcher,
        private val datetimeWeatherPanel: FeedDatetimeWeatherPanel
) : ILauncherFeedPanelCallbacks, LifecycleOwner {

    companion object {
        private val LOG_TAG = LauncherFeedDatetimeWeatherCallbacks::class.java.simpleName
    }

    /**
     * Assigned only in onCreate, so getLifecycle or any other lifecycle callback before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry
    private lateinit var locationWeatherViewModel: LocationWeatherViewModel
    /**
     * Holds the last non-null status the view model emitted. It stays null until the first
     * emission, and while null the click handlers and onShow take their empty else branches.
     */
    private var locationStatus: LocationRepository.LocationStatus? = null
    private var weatherData: CurrentWeatherDataWrapper? = null
    /**
     * Redraws the panel clock on each minute tick, on a manual time change or on a time zone
     * change. It is registered only between onResume and onPause.
     */
    private val timeStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            datetimeWeatherPanel.updateTime()
        }
    }

    override fun onCreate() {
        lifecycleRegistry = LifecycleRegistry(this)
        // At CREATED, the observers added in setupLocationViewModel stay inactive until onResume
        // raises the state to RESUMED.
        lifecycleRegistry.markState(Lifecycle.State.CREATED)

        setupDatetimeWeatherPanel()
        setupLocationViewModel()
    }

    override fun onDestroy() {
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onPause() {
        // Pausing lowers the state only to STARTED, not CREATED, so the LiveData observers keep
        // getting updates while paused.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so onPause must follow a matching onResume.
        launcher.unregisterReceiver(timeStateReceiver)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (permissions != null && grantResults != null) {
            when (requestCode) {
                // Every permission request in this class uses 16. Only the first result, coarse
                // location, is checked: results of [GRANTED, DENIED] still trigger a new location
                // lookup.
                16 -> {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        locationWeatherViewModel.rescheduleLocation()
                    }
                }
            }
        }
    }

    override fun onResume() {
        lifecycleRegistry.markState(Lifecycle.State.RESUMED)

        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIME_TICK)
        }
        launcher.registerReceiver(timeStateReceiver, intentFilter)

        // Redraws right away, because ticks that fire while the receiver is unregistered are never
        // delivered.
        datetimeWeatherPanel.updateTime()
    }

    override fun onShow(openingFromResume: Boolean) {
        // The prompt appears only when the feed opens other than from resume, and at most once.
        // The saved flag blocks later prompts, though the panel clicks can still ask for
        // permission.
        if (!openingFromResume && !MiscPrefs.getBoolean("prefNotifyRequestLocation")) {
            when (locationStatus) {
                LocationRepository.LocationStatus.NO_PERMISSION -> {
                    ActivityCompat.requestPermissions(launcher, arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ), 16)
                    MiscPrefs.setBoolean("prefNotifyRequestLocation", true)
                }
                else -> {}
            }
        }
    }

    override fun populateCustomContentContainer(): View = datetimeWeatherPanel

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * Must run after onCreate has built the registry, because every observe call passes this class
     * as the owner. Because the provider is scoped to the launcher, the view model belongs to the
     * activity.
     */
    fun setupLocationViewModel() {
        val factory = LocationViewModelFactory.getInstance(launcher.application)

        locationWeatherViewModel = ViewModelProvider(launcher, factory).get(LocationWeatherViewModel::class.java)

        locationWeatherViewModel.localityData.observe(this, Observer<String> { it ->
            Logger.d(LOG_TAG, "locality data: $it")
            // A null locality is ignored, so the panel keeps its previous address.
            it?.let { datetimeWeatherPanel.setAddress(it) }
        })

        locationWeatherViewModel.locationStatus.observe(this, Observer<LocationRepository.LocationStatus?> { status ->
            Logger.d(LOG_TAG, "location status: $status")
            status?.let {
                locationStatus = it

                when (it) {
                    LocationRepository.LocationStatus.DISABLED -> {
                        // The toast shows on every DISABLED emission, not just the first.
                        Toast.makeText(launcher, R.string.turn_on_gps_message, Toast.LENGTH_SHORT).show()
                    }
                    else -> {}
                }
            }
        })

        locationWeatherViewModel.currentWeather.observe(this, Observer<CurrentWeatherDataWrapper?> { data ->
            Logger.d(LOG_TAG, "current weather: $data")
            data?.also {
                weatherData = it

                datetimeWeatherPanel.setWeather(it.weatherCondition.metaphor)
                // roundToInt rounds halves upward: 21.5 shows as 22, and -0.5 shows as 0.
                datetimeWeatherPanel.setTemp(it.temp.roundToInt().toString())
                // The max and min values are rounded the same way and inserted into the localized
                // format strings.
                datetimeWeatherPanel.setMaxTemp(launcher.getString(R.string.feed_max_temp, it.maxTemp.roundToInt()))
                datetimeWeatherPanel.setMinTemp(launcher.getString(R.string.feed_min_temp, it.minTemp.roundToInt()))
                datetimeWeatherPanel.setTempUnit(it.unitSystem)
                datetimeWeatherPanel.setUnitChange(it.changeableSystem)
            }
        })
    }

    fun setupDatetimeWeatherPanel() {
        datetimeWeatherPanel.setClickListener(object : FeedDatetimeWeatherPanel.FeedDatetimeWeatherPanelClickListener {
            override fun onPositioningClicked() {
                // With NO_PERMISSION, the outcome arrives later through
                // onRequestPermissionsResult. Every other known status, including SUCCESS, starts
                // a new location lookup.
                when (locationStatus) {
                    LocationRepository.LocationStatus.NO_PERMISSION -> {
                        ActivityCompat.requestPermissions(launcher, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 16)
                    }
                    LocationRepository.LocationStatus.DISABLED -> {
                        locationWeatherViewModel.rescheduleLocation()
                    }
                    LocationRepository.LocationStatus.UNAVAILABLE -> {
                        locationWeatherViewModel.rescheduleLocation()
                    }
                    LocationRepository.LocationStatus.SUCCESS -> {
                        locationWeatherViewModel.rescheduleLocation()
                    }
                    else -> {}
                }
                // Logged whatever branch ran, even when the status is still null.
                logClick("Positioning")
            }

            override fun onUnitChangeClicked(unitSystem: UnitRepository.UnitSystem) {
                locationWeatherViewModel.changeUnitSystem(unitSystem)
            }

            override fun onWeatherLocationClicked() {
                // Same as the positioning click except that SUCCESS does nothing, so this click
                // only re-locates when no location was obtained.
                when (locationStatus) {
                    LocationRepository.LocationStatus.NO_PERMISSION -> {
                        ActivityCompat.requestPermissions(launcher, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 16)
                    }
                    LocationRepository.LocationStatus.DISABLED -> {
                        locationWeatherViewModel.rescheduleLocation()
                    }
                    LocationRepository.LocationStatus.UNAVAILABLE -> {
                        locationWeatherViewModel.rescheduleLocation()
                    }
                    else -> {}
                }
                logClick("WeatherLocation")
            }
        })
    }

    /**
     * Sends one tracker event named after the class, with the clicked item and the action "click".
     */
    fun logClick(item: String) {
        val bundle = Bundle().apply {
            putString("item", item)
            putString("action", "click")
        }
        Tracker.logEvent(LOG_TAG, bundle)
    }
}
