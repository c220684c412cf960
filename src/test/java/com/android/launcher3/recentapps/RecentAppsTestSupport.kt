package com.android.launcher3.recentapps

import android.content.ComponentName
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** Installs a launchable app [pkg] with one activity, `pkg.Main`. */
fun installApp(pkg: String): ComponentName = com.android.launcher3.installApp(pkg, "$pkg.Main", "App $pkg")

private val dbThread = Executors.newSingleThreadExecutor()

/** Runs [block] on a worker thread, as Room allows no queries on the main thread. */
fun <T> onDb(block: (RecentAppsDao) -> T): T = dbThread.submit<T> {
    block(RecentAppsDatabase.getInstance(RuntimeEnvironment.getApplication()).recentAppsDao)
}.get()

/** The database is one per process, so rows of earlier tests are still there. */
fun clearRecentApps() = onDb { RecentAppsDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }

fun storedApps(): List<RecentApp> = onDb { it.getRecentApps() }

/** Runs the main looper until [done] holds (background work posts back to it), or fails. */
fun waitUntil(what: String, done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out waiting for $what")
}

/** A finger pulled quickly up [view] from its lower part. */
fun pullUp(view: View) {
    val x = 100f
    var y = 900f
    var t = 1000L
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    repeat(4) {
        t += 10; y -= 100
        view.dispatchTouchEvent(MotionEvent.obtain(1000L, t, MotionEvent.ACTION_MOVE, x, y, 0))
    }
    view.dispatchTouchEvent(MotionEvent.obtain(1000L, t + 10, MotionEvent.ACTION_UP, x, y - 100, 0))
}
