/*
 * Sends analytics events and caught exceptions to Firebase. init fetches the FirebaseAnalytics
 * instance and sets user properties for locale, manufacturer, time zone and screen. Until init
 * runs, logEvent only writes to the local log, because the null-safe calls skip analytics.
 */
package com.android.launcher3.util

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Locale
import java.util.TimeZone

object Tracker {

    private val TAG = Tracker::class.java.simpleName
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun init(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        firebaseAnalytics?.setUserProperty("x_country", Locale.getDefault().country)
        firebaseAnalytics?.setUserProperty("x_language", Locale.getDefault().language)
        firebaseAnalytics?.setUserProperty("x_manufacturer", Build.MANUFACTURER)
        firebaseAnalytics?.setUserProperty("x_time_zone", TimeZone.getDefault().id)

        // Metrics come from Resources.getSystem() rather than the passed context. The size is
        // recorded as width x height in pixels, such as 1080x2340.
        val metrics = Resources.getSystem().displayMetrics
        firebaseAnalytics?.setUserProperty("x_screen_size", metrics.widthPixels.toString() + "x" + metrics.heightPixels)
        firebaseAnalytics?.setUserProperty("x_screen_density_dpi", metrics.densityDpi.toString())

    }

    fun logEvent(eventString: String, bundle: Bundle?) {
        // 上报信息
        firebaseAnalytics?.logEvent(eventString, bundle)

        Logger.d(TAG, "Event: $eventString, bundle: $bundle")
    }

    fun logException(exception: Throwable) {
        // An IllegalStateException from Crashlytics is swallowed, so that a failure while
        // reporting is not raised to the caller.
        try {
            FirebaseCrashlytics.getInstance().recordException(exception)
        } catch (ignored: IllegalStateException) {
        }
    }
}
