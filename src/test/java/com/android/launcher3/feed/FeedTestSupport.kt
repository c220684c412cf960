package com.android.launcher3.feed

import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import com.android.launcher3.Launcher
import com.android.launcher3.installApp
import com.android.providers.calendar.CalendarEventsProvider
import com.llp.launcher.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds (Room, Rx and the calendar load run on workers). */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}

/** Starts Launcher as the app does, with one app to make a home page and the calendar stand-in. */
fun startLauncher(): Launcher {
    installApp("com.example.app", "com.example.app.Main", "App")
    Robolectric.setupContentProvider(CalendarEventsProvider::class.java, CalendarContract.AUTHORITY)
    return Robolectric.buildActivity(Launcher::class.java).setup().get()
}

val Launcher.feed: LauncherFeedCallbacks get() = launcherCallbacks as LauncherFeedCallbacks

val Launcher.feedPanels: ViewGroup get() = feed.launcherFeedContainer.getInnerLayout()

/** Swipes to the feed page and waits until its panels are built. */
fun Launcher.showFeed() {
    waitFor { feedPanels.childCount > 1 }
    workspace.currentItem = 0
    shadowOf(Looper.getMainLooper()).idle()
}

fun Launcher.click(id: Int) {
    feedPanels.findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Launcher.nextStarted() = shadowOf(this).nextStartedActivity

val PANEL_IDS = listOf(R.id.launcher_feed_calendar_panel, R.id.launcher_feed_memory_panel,
        R.id.launcher_feed_settings_panel, R.id.launcher_feed_misc_settings_panel,
        R.id.launcher_feed_system_panel, R.id.launcher_feed_media_panel)

/** Grants or takes away "modify system settings" (Settings.System.canWrite) through its app-op. */
fun setCanWrite(context: android.content.Context, allowed: Boolean) {
    val appOps = context.getSystemService(android.app.AppOpsManager::class.java)
    shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
            context.packageName, if (allowed) android.app.AppOpsManager.MODE_ALLOWED else android.app.AppOpsManager.MODE_ERRORED)
}

/** The app's feed_config.db is a process-wide singleton: put the default order back for other tests. */
fun restoreDefaultFeedOrder() {
    val repo = (org.robolectric.RuntimeEnvironment.getApplication() as com.android.launcher3.LauncherApplication)
            .appContainer.feedConfigRepo
    var done = false
    repo.savePanelPositions(repo.getDefaultPanelPositions().mapIndexed { i, it ->
        com.android.launcher3.feed.database.entity.FeedPanelPositionEntity(it.feedPanel.name, i)
    }, object : com.android.launcher3.feed.repo.FeedConfigRepository.Callbacks<Boolean> {
        override fun onError(error: Throwable) = throw error
        override fun onComplete(result: Boolean) { done = true }
    })
    waitFor { done }
}
