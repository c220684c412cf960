/*
 * Keeps the stored current weather in line with the device's last known location and hands it out
 * as one LiveData read from the weather database. A check compares the stored reading's age and
 * position with the location. When the reading is stale, too far away, or the saved request
 * timestamp is 0, a Retrofit call fetches new data. That data is converted and written to the
 * database on an IO thread. Each finished attempt, successful or not, re-arms a one-hour Handler
 * timer whose runnable repeats the check only while the LiveData has observers.
 */
package com.android.launcher3.weather

import android.location.Location
import android.os.Handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.android.launcher3.location.LocationRepository
import com.android.launcher3.util.Logger
import com.android.launcher3.util.prefs.MiscPrefs
import com.android.launcher3.weather.remote.CurrentWeatherInfo
import com.android.launcher3.weather.remote.OpenWeatherService

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WeatherRepository(private val weatherDatabase: WeatherDatabase,
                        private val locationRepo: LocationRepository) {

    companion object {
        private val TAG = WeatherRepository::class.java.simpleName

        /**
         * The age limit is counted from the reading's own dataTime, not from when it was fetched.
         */
        private val CURRENT_WEATHER_VALID_INTERVAL = TimeUnit.HOURS.toMillis(3)

        /**
         * Distance in metres, as returned by Location.distanceTo, between the device and the
         * stored coordinates; beyond it the data counts as being for another place.
         */
        private var CURRENT_WEATHER_VALID_DISTANCE = 6000

        private val REFRESH_CURRENT_WEATHER_INTERVAL = TimeUnit.HOURS.toMillis(1)
    }

    /**
     * Built on first use; the weather.baseUrl system property overrides the default endpoint.
     */
    val openWeatherService by lazy {
        val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("weather.baseUrl", "https://api.openweathermap.org/data/2.5/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpClient())
                .build()
        retrofit.create(OpenWeatherService::class.java)
    }

    /**
     * Set in onSubscribe of the database write and disposed when the write ends; while it is live,
     * refreshCurrentWeather(lat, lon) returns without sending a request.
     */
    private var currentWeatherDisposable: Disposable? = null

    private val currentWeatherLive = weatherDatabase.getCurrentWeatherDao().getCurrentWeather()

    private val mRefreshWeatherHandler = Handler()
    /**
     * With no observers left it returns without checking or rescheduling, so the periodic cycle
     * stops until getCurrentWeather runs a check again.
     */
    private val mCheckRefreshWeatherRunnable = object : Runnable {

        override fun run() {
            if (!currentWeatherLive.hasObservers()) {
                return
            }
            checkShouldRefreshCurrentWeather()
        }
    }


    /**
     * Reads only the current location value; if none is known, nothing is checked and no timer is
     * armed.
     */
    fun checkShouldRefreshCurrentWeather() {
        val lastLocation = locationRepo.getLastLocation().value
        if (null != lastLocation) {
            checkShouldRefreshCurrentWeather(lastLocation.latitude,
                    lastLocation.longitude)
        }

    }

    /**
     * The LiveData is returned at once, before any fetch ends, and updates when the database is
     * written.
     */
    fun getCurrentWeather(forceRefresh: Boolean): LiveData<CurrentWeatherData?> {

        if (forceRefresh) {
            refreshCurrentWeather()
        } else {
            checkShouldRefreshCurrentWeather()
        }

        return currentWeatherLive
    }

    /**
     * Example: a dataTime of 1,000 s becomes 1,000,000 ms; if now is more than three hours past
     * that, false is returned before any distance is measured.
     */
    fun isCurrentWeatherValid(currentWeatherData: CurrentWeatherData,
                              currentLocation: Location): Boolean {
        val now = System.currentTimeMillis()
        val lastDataTime = TimeUnit.SECONDS.toMillis(currentWeatherData.dataTime)
        Logger.d(TAG, "lastDataTime: $lastDataTime, now: $now, " +
                "valid: ${now - lastDataTime <= CURRENT_WEATHER_VALID_INTERVAL}")
        if (now - lastDataTime > CURRENT_WEATHER_VALID_INTERVAL) {
            return false
        }

        val weatherLocation = Location("Weather")
        weatherLocation.latitude = currentWeatherData.coord.lat.toDouble()
        weatherLocation.longitude = currentWeatherData.coord.lon.toDouble()

        val distance = currentLocation.distanceTo(weatherLocation)
        Logger.d(TAG, "Current: (${currentLocation.latitude}, ${currentLocation.longitude}), " +
                "weather: (${weatherLocation.latitude}, ${weatherLocation.longitude}),distance: $distance")
        return distance <= CURRENT_WEATHER_VALID_DISTANCE
    }


    /**
     * Unlike the no-argument check, this waits for a location: the first non-null value triggers
     * the fetch, and the observer then removes itself.
     */
    fun refreshCurrentWeather() {
        val locationLive = locationRepo.getLastLocation()
        locationLive.observeForever(object : Observer<Location?> {

            override fun onChanged(location: Location?) {
                if (null != location) {
                    refreshCurrentWeather(location.latitude, location.longitude)
                    locationLive.removeObserver(this)
                }
            }
        })
    }

    /**
     * Removing pending callbacks first keeps a single check queued, so repeated calls restart the
     * timer instead of stacking checks.
     */
    fun scheduleNextRefreshCurrentWeatherTask() {
        mRefreshWeatherHandler.removeCallbacks(mCheckRefreshWeatherRunnable)
        mRefreshWeatherHandler.postDelayed(mCheckRefreshWeatherRunnable,
                REFRESH_CURRENT_WEATHER_INTERVAL)
    }

    fun refreshCurrentWeather(latitude: Double, longitude: Double) {
        Logger.d(TAG, "refreshCurrentWeather")
        if (currentWeatherDisposable != null && !currentWeatherDisposable!!.isDisposed) {
            return
        }

        val currentWeatherCall = openWeatherService.getCurrentWeather(latitude, longitude)
        currentWeatherCall.enqueue(object : Callback<CurrentWeatherInfo> {

            override fun onFailure(call: Call<CurrentWeatherInfo>, t: Throwable) {
                Logger.w(TAG, "getCurrentWeather.onFailure", t)
                // A failed request still re-arms the timer, so the check retries after the
                // interval.
                scheduleNextRefreshCurrentWeatherTask()
            }

            override fun onResponse(call: Call<CurrentWeatherInfo>,
                                    response: Response<CurrentWeatherInfo>) {
                Logger.d(TAG, "getCurrentWeather.onResponse: ${response.body()}")
                // A null body (an error answer) saves nothing; the next check is still scheduled,
                // the same as onFailure.
                val weatherInfo = response.body() ?: run {
                    scheduleNextRefreshCurrentWeatherTask()
                    return
                }

                // The conversion and the DAO write run on an IO thread; the observer's callbacks
                // come back on the main thread.
                Completable.create {
                    val currentWeatherData = transformCurrentWeatherData(weatherInfo)
                    Logger.d(TAG, "currentWeatherData: $currentWeatherData")
                    weatherDatabase.getCurrentWeatherDao().setCurrentWeather(currentWeatherData)
                    it.onComplete()
                }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : CompletableObserver {

                            override fun onComplete() {
                                // Saved only after a successful write, so a zero value keeps
                                // forcing a fetch until one succeeds.
                                MiscPrefs.setLong("prefLastWeatherRequestTimestamp",
                                        System.currentTimeMillis())
                                // Disposing ends the guard, so later refreshes are no longer
                                // skipped.
                                currentWeatherDisposable?.dispose()
                                scheduleNextRefreshCurrentWeatherTask()
                            }

                            override fun onSubscribe(d: Disposable) {
                                currentWeatherDisposable = d
                            }

                            // A failed conversion or write also clears the guard and re-arms the
                            // timer, but leaves the timestamp unchanged.
                            override fun onError(e: Throwable) {
                                Logger.e(TAG, "getCurrentWeather.onError", e)
                                currentWeatherDisposable?.dispose()
                                scheduleNextRefreshCurrentWeatherTask()
                            }
                        })
            }
        })
    }

    /**
     * Example: with a saved timestamp and stored data that is one hour old and 2 km away, the data
     * is valid, shouldRefresh is false and only the next check is scheduled.
     */
    fun checkShouldRefreshCurrentWeather(latitude: Double, longitude: Double) {
        val shouldRefresh = when {
            MiscPrefs.getLong("prefLastWeatherRequestTimestamp") == 0L -> true
            else -> {
                val currentLocation = Location("Current")
                currentLocation.latitude = latitude
                currentLocation.longitude = longitude

                val currentWeatherData = currentWeatherLive.value
                when {
                    null != currentWeatherData -> !isCurrentWeatherValid(currentWeatherData,
                            currentLocation)
                    else -> {
                        // Stored weather is not loaded yet; decide once it arrives.
                        currentWeatherLive.observeForever(object : Observer<CurrentWeatherData?> {

                            // Skips null emissions; the first real data triggers a fetch only if
                            // it is stale, and then the observer detaches.
                            override fun onChanged(currentWeatherData: CurrentWeatherData?) {
                                if (null != currentWeatherData) {
                                    if (!isCurrentWeatherValid(currentWeatherData,
                                                    currentLocation)) {
                                        refreshCurrentWeather(latitude, longitude)
                                    }
                                    currentWeatherLive.removeObserver(this)
                                }
                            }
                        })
                        // Returning false arms the timer now; if the data later proves stale, the
                        // observer fetches directly.
                        false
                    }
                }
            }
        }
        Logger.d(TAG, "checkShouldRefreshCurrentWeather: $shouldRefresh")
        if (shouldRefresh) {
            refreshCurrentWeather(latitude, longitude)
        } else {
            scheduleNextRefreshCurrentWeatherTask()
        }
    }
}
