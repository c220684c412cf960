package com.android.launcher3.util

import android.content.Context

/**
 * One instance for the application context: built on first use, and built again when another
 * application context asks (as each Robolectric test brings its own application).
 */
class ApplicationSingleton<T>(private val creator: (Context) -> T) {

    @Volatile
    private var instance: Pair<Context, T>? = null

    fun getInstance(context: Context): T {
        val app = context.applicationContext
        instance?.let { if (it.first === app) return it.second }
        return synchronized(this) {
            instance?.takeIf { it.first === app }?.second ?: creator(app).also { instance = Pair(app, it) }
        }
    }
}
