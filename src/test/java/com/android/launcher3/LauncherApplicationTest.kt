/*
 * Checks what application start-up leaves behind, read from Robolectric's shadowed log. The
 * expected user properties are rebuilt from the locale, build, time zone and system display
 * metrics the test device reports, so the test holds on any configuration. Log lines are compared
 * as whole lists, so an extra, missing or reordered property fails.
 */
package com.android.launcher3

import android.content.res.Resources
import android.os.Build
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LauncherApplicationTest {

    /** Start-up as the manifest runs it: global context, analytics user properties, ads initialised. */
    @Test
    fun startUpSetsContextUserPropertiesAndInitialisesAds() {
        val app = RuntimeEnvironment.getApplication()
        // The global context is the very application instance that Robolectric created.
        assertSame(app, LauncherApplication.globalContext)

        val metrics = Resources.getSystem().displayMetrics
        // The screen size is width by height in pixels, such as 320x470, and the density is the
        // raw dpi value.
        assertEquals(
            listOf(
                "x_country = ${Locale.getDefault().country}",
                "x_language = ${Locale.getDefault().language}",
                "x_manufacturer = ${Build.MANUFACTURER}",
                "x_time_zone = ${TimeZone.getDefault().id}",
                "x_screen_size = ${metrics.widthPixels}x${metrics.heightPixels}",
                "x_screen_density_dpi = ${metrics.densityDpi}"
            ).map { "setUserProperty: $it" },
            ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        )
        // Initialisation is logged exactly once on the ads tag, with the package name.
        assertEquals(listOf("initialize: ${app.packageName}"), ShadowLog.getLogsForTag("MobileAds").map { it.msg })
    }
}
