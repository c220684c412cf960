/*
 * Creates LocationWeatherViewModel from the repositories in the application's appContainer, plus a
 * new Geocoder for the default locale. The factory itself is shared as one instance per process.
 * The requested model class is not checked, so any request returns this view model cast to T.
 */
package com.android.launcher3.location

import android.app.Application
import android.location.Geocoder
import com.android.launcher3.LauncherApplication
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.util.Locale

class LocationViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val launcherApplication = application as LauncherApplication
        return LocationWeatherViewModel(
            launcherApplication.appContainer.locationRepository,
            launcherApplication.appContainer.weatherRepository,
            launcherApplication.appContainer.unitRepository,
            Geocoder(application, Locale.getDefault())
        ) as T
    }

    companion object {
        @Volatile
        private var INSTANCE: LocationViewModelFactory? = null

        /**
         * The second null check inside the lock stops two threads from both creating an instance.
         * Later calls ignore their application argument.
         */
        fun getInstance(application: Application): LocationViewModelFactory =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: LocationViewModelFactory(application).also {
                    INSTANCE = it
                }
            }
    }
}
