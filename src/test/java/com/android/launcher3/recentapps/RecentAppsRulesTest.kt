/*
 * Checks the rules of the recent-apps store directly through the DAO, on the worker thread. The
 * live list must hold the eight newest launches, newest first. An entry's identity is its
 * component plus its user, so adding the same pair again replaces the stored time, and a delete
 * ignores the time.
 */
package com.android.launcher3.recentapps

import android.content.ComponentName
import android.content.Context
import android.os.Process
import android.os.UserManager
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecentAppsRulesTest {

    private val me = Process.myUserHandle()

    // Other tests of this process share the database: they get it empty.
    @Before @After
    fun clearTable() {
        clearRecentApps()
    }

    @Test
    fun listIsTheEightNewestLaunchesNewestFirst() {
        // Ten distinct times in shuffled order; the newest eight are 10 down to 3, so the entries
        // at 1 and 2 must drop out.
        val times = listOf(5L, 9L, 1L, 10L, 3L, 7L, 2L, 8L, 6L, 4L)
        onDb { dao -> times.forEach { dao.addRecentApp(RecentApp(ComponentName("com.example.t$it", "T"), it, me)) } }

        val live = RecentAppsManager.retrieveRecentApps()
        live.observeForever { }
        waitUntil("list loaded") { live.value != null }
        assertEquals((10L downTo 3L).toList(), live.value!!.map { it.timestamp })
    }

    @Test
    fun theKeyIsComponentAndUser() {
        val app = RuntimeEnvironment.getApplication()
        // A second user, id 10, gives the same component a separate key.
        val work = shadowOf(app.getSystemService(Context.USER_SERVICE) as UserManager).addUser(10, "work", 0)
        val c = ComponentName("com.example.k", "K")
        onDb { dao ->
            dao.addRecentApp(RecentApp(c, 1L, me))
            dao.addRecentApp(RecentApp(c, 2L, work))
            dao.addRecentApp(RecentApp(c, 3L, me))
        }
        // The later add for the current user replaced its first row, so two rows remain, newest
        // first: me at 3, then work at 2.
        assertEquals(listOf(me to 3L, work to 2L), storedApps().map { it.user to it.timestamp })

        // A delete matches the key, whatever launch time the entry carries.
        assertEquals(1, onDb { it.deleteRecentApp(RecentApp(c, 0L, work)) })
        assertEquals(listOf(me), storedApps().map { it.user })
    }
}
