/*
 * Lazily creates and holds one shared instance of each repository and manager, all bound to the
 * application passed in. Each property is built on first read and then reused, so nothing is
 * constructed when the container itself is created. Kotlin's default lazy is synchronized, so two
 * threads reading a property for the first time still get the same instance.
 */
package com.android.launcher3

import android.app.Application

import com.android.launcher3.ad.AdRepository
import com.android.launcher3.boost.MemoryRepository
import com.android.launcher3.calendar.CalendarRepository
import com.android.launcher3.feed.database.FeedConfigDatabase
import com.android.launcher3.feed.repo.FeedConfigRepository
import com.android.launcher3.icondeco.AppDecoratorRepository
import com.android.launcher3.iconstyle.AppIconStyleRepository
import com.android.launcher3.location.LocationRepository
import com.android.launcher3.theme.ThemeManager
import com.android.launcher3.util.UnitRepository
import com.android.launcher3.weather.WeatherDatabase
import com.android.launcher3.weather.WeatherRepository

class LauncherAppContainer(val application: Application) {

    val locationRepository: LocationRepository by lazy {
        LocationRepository(application)
    }

    /**
     * Reading this property also forces creation of locationRepository if it does not exist yet,
     * and both use that same instance.
     */
    val weatherRepository: WeatherRepository by lazy {
        WeatherRepository(
            WeatherDatabase.getInstance(application),
            locationRepository
        )
    }

    val unitRepository: UnitRepository by lazy {
        UnitRepository()
    }

    val adRepository: AdRepository by lazy {
        AdRepository(application)
    }

    val memoryRepo: MemoryRepository by lazy {
        MemoryRepository(application)
    }

    val appIconStyleRepo: AppIconStyleRepository by lazy {
        AppIconStyleRepository()
    }

    val appDecorRepo: AppDecoratorRepository by lazy {
        AppDecoratorRepository()
    }

    val themeManager: ThemeManager by lazy {
        ThemeManager()
    }

    val calendarRepo: CalendarRepository by lazy {
        CalendarRepository(application)
    }

    /**
     * The database instance comes from the application context, not from an activity, so it is not
     * tied to any screen's lifecycle.
     */
    val feedConfigRepo: FeedConfigRepository by lazy {
        FeedConfigRepository(application, FeedConfigDatabase.getInstance(application))
    }
}
