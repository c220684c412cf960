/*
 * Exercises recent apps through real screens. Clicks on workspace icons must be recorded, and a
 * pull-up on the workspace opens the recent-apps activity, which lists the newest eight. A tap
 * there starts the app and records it, and a guide dialog appears once enough launches are stored.
 * Rows are written and read through the shared database helpers on a worker thread, while
 * waitUntil pumps the main looper until the posted results appear. The table is emptied around
 * each test because the database outlives a single test.
 */
package com.android.launcher3.recentapps

import android.content.ComponentName
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.android.launcher3.AppInfo
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherApplication
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The jobs of recent apps, through the home screen as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class RecentAppsTest {

    // Other tests of this process share the database: they get it empty.
    @Before @After
    fun clearTable() {
        clearRecentApps()
    }

    private fun startLauncher(): Launcher = Robolectric.buildActivity(Launcher::class.java).setup().get()

    /**
     * Walks the view tree depth first and returns the first view whose tag is an AppInfo for the
     * component; the !! fails the test when no such icon is on the workspace.
     */
    private fun icon(launcher: Launcher, component: ComponentName): View {
        fun find(v: View): View? = when {
            (v.tag as? AppInfo)?.componentName == component -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(launcher.workspace)!!
    }

    /**
     * Times rise with the argument order from 1000, so the last component given is the newest.
     */
    private fun seed(vararg apps: ComponentName) = onDb { dao ->
        apps.forEachIndexed { i, c -> dao.addRecentApp(RecentApp(c, 1000L + i, Process.myUserHandle())) }
    }

    @Test
    fun launchesFromTheHomeScreenAreRecordedAndRelaunchMovesToFront() {
        val (a, b, c) = listOf("com.example.a", "com.example.b", "com.example.c").map { installApp(it) }
        val launcher = startLauncher()
        for ((n, app) in listOf(a, b, c, a).withIndex()) {
            // The short sleep keeps successive launches from sharing a clock reading, so each one
            // lands strictly in front.
            Thread.sleep(5)
            icon(launcher, app).performClick()
            waitUntil("launch $n recorded") { storedApps().firstOrNull()?.componentName == app }
        }
        // Launching a again moves its row to the front instead of adding a second one, so three
        // rows remain.
        assertEquals(listOf(a, c, b), storedApps().map { it.componentName })
    }

    @Test
    fun pullOpensTheScreenWithTheNewestEightAndTapStartsAndRecords() {
        // Nine apps are seeded in order, so p8 is the newest and p0 the oldest.
        val apps = (0 until 9).map { installApp("com.example.p$it") }
        seed(*apps.toTypedArray())
        val launcher = startLauncher()

        pullUp(launcher.workspace)
        val opened = shadowOf(launcher).nextStartedActivity
        assertEquals(RecentAppsActivity::class.java.name, opened.component!!.className)

        val screen = Robolectric.buildActivity(RecentAppsActivity::class.java, opened).setup().get()
        val container = screen.findViewById<ViewGroup>(R.id.cl_recent_apps_container)
        val cells = (0 until container.childCount).map { container.getChildAt(it) as FrameLayout }
        waitUntil("cells filled") { cells.all { it.childCount == 1 } }
        val shown = cells.map { (it.getChildAt(0).tag as AppInfo).componentName }
        // Only eight cells are filled, newest first, so the expected list is the seeded order
        // without p0, reversed: p8 down to p1.
        assertEquals(apps.drop(1).reversed(), shown)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cl_empty).visibility)

        // The last cell holds the oldest shown app, p1; tapping it must start it and move it to
        // the front of the stored list.
        cells.last().getChildAt(0).performClick()
        assertEquals(apps[1], shadowOf(screen).nextStartedActivity.component)
        waitUntil("tap recorded") { storedApps().first().componentName == apps[1] }

        // A pull-up on the screen's root closes the screen again.
        pullUp(screen.findViewById(R.id.cl_root))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun guideShowsAtFiveRecordsUntilTheScreenWasOpenedAndTapCloses() {
        // Five records of components that are not installed are enough to bring up the guide.
        seed(*(0 until 5).map { ComponentName("com.example.g$it", "G") }.toTypedArray())
        val launcher = startLauncher()
        waitUntil("guide shown") { launcher.fragmentManager.fragments.any { it is RecentAppsGuideDialog } }
        val guide = launcher.fragmentManager.fragments.first { it is RecentAppsGuideDialog } as RecentAppsGuideDialog
        guide.view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(launcher.fragmentManager.fragments.any { it is RecentAppsGuideDialog })

        // Once the screen has been opened, the guide no longer shows.
        Robolectric.buildActivity(RecentAppsActivity::class.java).setup()
        val again = startLauncher()
        val model = ViewModelProvider(again, RecentAppsViewModelFactory(again.application as LauncherApplication))
                .get(RecentAppsViewModel::class.java)
        // Waiting for the view model's list gives the launcher's check of the records time to run
        // before the guide's absence is asserted.
        waitUntil("list loaded") { model.recentApps.value != null }
        assertFalse(again.fragmentManager.fragments.any { it is RecentAppsGuideDialog })
    }

    @Test
    fun tapOnAnAppThatIsGoneSaysItIsNotAvailable() {
        // Uninstalled while the launcher was not running, so its row stayed.
        seed(ComponentName("com.example.gone", "com.example.gone.Main"))
        // checkActivities(true) makes starting an unresolvable activity throw, so the tap on the
        // missing app takes the not-available path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val screen = Robolectric.buildActivity(RecentAppsActivity::class.java).setup().get()
        val cell = screen.findViewById<ViewGroup>(R.id.cl_recent_apps_container).getChildAt(0) as FrameLayout
        waitUntil("cell filled") { cell.childCount == 1 }
        cell.getChildAt(0).performClick()
        assertEquals(screen.getString(R.string.activity_not_available), ShadowToast.getTextOfLatestToast())
    }
}
