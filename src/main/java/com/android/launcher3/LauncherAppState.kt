package com.android.launcher3

import android.content.Context
import com.android.launcher3.util.ApplicationSingleton

/**
 * The home screen's shared state for the application: its grid profile and icon cache.
 */
class LauncherAppState private constructor(context: Context) {

    val invariantDeviceProfile = InvariantDeviceProfile(context)

    val iconCache = IconCache(context, invariantDeviceProfile)

    companion object {
        private val holder = ApplicationSingleton(::LauncherAppState)

        @JvmStatic
        fun getInstance(context: Context): LauncherAppState = holder.getInstance(context)
    }
}
