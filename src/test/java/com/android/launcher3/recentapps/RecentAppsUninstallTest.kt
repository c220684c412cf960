/*
 * Checks that removing a package takes its row off both the recent-apps screen and the database.
 * Two installed apps are seeded and the screen is opened until both cells show. The package
 * manager then drops one package, and the launcher-apps shadow reports the removal, which must
 * reach the registration made here.
 */
package com.android.launcher3.recentapps

import android.content.pm.LauncherApps
import android.os.Process
import android.view.ViewGroup
import com.android.launcher3.AppInfo
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * RecentAppsManager registers with LauncherAppsCompat once per process, as in the app; the
 * otherwise unused instrumented package gives this class a process (sandbox) of its own, so that
 * its registration is the one made here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.android.launcher3.recentapps.uninstalltest"])
class RecentAppsUninstallTest {

    @Test
    fun uninstallingARecordedAppTakesItOffTheList() {
        val kept = installApp("com.example.kept")
        val removed = installApp("com.example.removed")
        // Emptied before seeding so that exactly the two rows below are present.
        clearRecentApps()
        onDb { dao ->
            dao.addRecentApp(RecentApp(removed, 2L, Process.myUserHandle()))
            dao.addRecentApp(RecentApp(kept, 1L, Process.myUserHandle()))
        }
        val screen = Robolectric.buildActivity(RecentAppsActivity::class.java).setup().get()
        val cells = screen.findViewById<ViewGroup>(R.id.cl_recent_apps_container)
        // Reads the component of each cell's first child; an empty cell gives no entry.
        fun shown() = (0 until cells.childCount).mapNotNull {
            ((cells.getChildAt(it) as ViewGroup).getChildAt(0)?.tag as AppInfo?)?.componentName
        }
        waitUntil("list shown") { shown().size == 2 }

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).deletePackage(removed.packageName)
        shadowOf(app.getSystemService(LauncherApps::class.java)).notifyPackageRemoved(removed.packageName)

        // Both the cell list and the stored rows must end up holding only the kept app.
        waitUntil("row removed") { shown() == listOf(kept) }
        assertEquals(listOf(kept), storedApps().map { it.componentName })
    }
}
