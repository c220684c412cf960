/*
 * Keeps the device location and a status for it in two LiveData streams, fed by the fused location
 * provider. requestNewLocationData checks permission and whether a GPS or network provider is on,
 * then asks for the last known location. On completion it publishes the result or a status and
 * falls back to a one-shot fast request when no location is cached. In every completion case it
 * then starts the periodic ten-minute request. Later updates from either request flow through
 * locationCallback into the same LiveData, which observers read through getLastLocation and
 * getLocationStatusData.
 */
package com.android.launcher3.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.LiveData
import com.android.launcher3.util.Logger
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.Locale
import java.util.concurrent.TimeUnit

class LocationRepository(private val application: Application) {

    enum class LocationStatus {
        SUCCESS, NO_PERMISSION, DISABLED, UNAVAILABLE
    }

    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(application)

    private val locationRequest: LocationRequest

    private val fastLocationRequest: LocationRequest

    /**
     * Receives the periodic request's updates, and the fast request's through fastLocationCallback.
     * Null results are ignored; otherwise location is set before status. Both requests register on
     * the main looper, so these direct value writes run on the main thread.
     */
    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?.let {
                lastLocationData.value = it.lastLocation
                locationStatusData.value = LocationStatus.SUCCESS
            }
        }
    }

    /**
     * A request replaces any earlier one made with the same callback, so the fast request has its
     * own callback to survive the periodic request that follows it.
     */
    private val fastLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationCallback.onLocationResult(locationResult)
        }
    }

    private val geoCoder : Geocoder by lazy {
        Geocoder(application, Locale.getDefault())
    }

    /**
     * Both streams start empty, so observers get nothing until a request publishes.
     */
    private val locationStatusData: MutableLiveData<LocationStatus> = MutableLiveData()
    private val lastLocationData: MutableLiveData<Location> = MutableLiveData()

    init {
        // This is the periodic request, using balanced power and one update every ten minutes. It
        // is registered after each last-location lookup completes.
        locationRequest = LocationRequest().apply {
            setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            setInterval(TimeUnit.MINUTES.toMillis(10))
        }

        // This is the fast request, asking for one update as soon as available. It expires after a
        // minute, so it ends even without a fix.
        fastLocationRequest = LocationRequest().apply {
            setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            setInterval(0L)
            setNumUpdates(1)
            setExpirationDuration(TimeUnit.MINUTES.toMillis(1))
        }
    }

    /**
     * Returns true only when both coarse and fine location are granted; missing either one counts
     * as no permission.
     */
    fun checkPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(application,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(application,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        return true
    }

    fun getLastLocation(): LiveData<Location> {
        return lastLocationData
    }

    fun getLocationStatusData(): LiveData<LocationStatus> {
        return locationStatusData
    }

    /**
     * Only the GPS and network providers are checked, and either one being on is enough.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    }

    fun requestNewLocationData() {
        Logger.d(TAG, "requestNewLocationData")
        if (checkPermission()) {
            if (isLocationEnabled()) {
                fusedLocationClient.getLastLocation().apply {
                    if (this != null) {
                        addOnCompleteListener(object: OnCompleteListener<Location> {
                            // A Play services listener added without an executor runs on the main
                            // thread, so the values below are set directly.
                            override fun onComplete(task: Task<Location>) {
                                Logger.d(TAG, "onComplete: ${task.isSuccessful}, result: ${task.result}")
                                // Drops the running periodic request before
                                // scheduleNewLocationData registers it again at the end. The fast
                                // request, on its own callback, is left alone.
                                fusedLocationClient.removeLocationUpdates(locationCallback)

                                if (task.isSuccessful) {
                                    // The value is written even when null, since a successful task
                                    // yields null when no location is cached.
                                    lastLocationData.value = task.result
                                    if (task.result != null) {
                                        locationStatusData.value = LocationStatus.SUCCESS
                                    } else {
                                        locationStatusData.value = LocationStatus.UNAVAILABLE
                                        // The fast request's single result later reaches
                                        // locationCallback, which sets the status to SUCCESS.
                                        scheduleFastNewLocationData()
                                    }
                                } else {
                                    // A failed lookup leaves the last location as it was.
                                    locationStatusData.value = LocationStatus.UNAVAILABLE
                                }
                                // This is reached in every completion case, so each finished
                                // lookup restarts the periodic request.
                                scheduleNewLocationData()
                            }
                        })
                    }
                }
            } else {
                // postValue works from any thread, so these early statuses do not require this
                // method to run on the main thread.
                locationStatusData.postValue(LocationStatus.DISABLED)
            }
        } else {
            locationStatusData.postValue(LocationStatus.NO_PERMISSION)
        }
    }

    fun scheduleFastNewLocationData() {
        fusedLocationClient.requestLocationUpdates(
            fastLocationRequest,
            fastLocationCallback,
            Looper.getMainLooper()
        )
    }

    fun scheduleNewLocationData() {
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    companion object {
        private val TAG = LocationRepository::class.java.simpleName
    }
}
