package com.android.launcher3

import android.content.Context

/**
 * The home screen's shared state for the application: its grid profile and icon cache.
 */
class LauncherAppState private constructor(private val context: Context) {

    val invariantDeviceProfile = InvariantDeviceProfile(context)

    val iconCache = IconCache(context, invariantDeviceProfile)

    companion object {
        @Volatile
        private var instance: LauncherAppState? = null

        @JvmStatic
        fun getInstance(context: Context): LauncherAppState =
                instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                    LauncherAppState(context.applicationContext).also { instance = it }
                }
    }
}
