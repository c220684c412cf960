/*
 * Checks IconCache's background icon loading under Robolectric. A load cancelled at once never
 * reaches the receiver, while a load for an installed app does and sets the app's label as its
 * title. An app that is not installed takes its package name as its title. The loads finish off
 * the main thread, so the test idles the main looper in a bounded loop until a result arrives.
 */
package com.android.launcher3

import android.content.ComponentName
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IconCacheTest {

    /**
     * The cache from the application's LauncherAppState, the same one the app itself uses.
     */
    private val iconCache = LauncherAppState.getInstance(RuntimeEnvironment.getApplication()).iconCache

    private fun appInfo(component: ComponentName) = AppInfo().apply { componentName = component }

    @Test
    fun backgroundLoadsReachTheirReceiverUnlessCancelled() {
        val notes = appInfo(installApp("com.example.notes", "com.example.notes.Main", "Notes"))
        val gone = appInfo(ComponentName("com.example.gone", "com.example.gone.Main"))
        val reapplied = mutableListOf<ItemInfoWithIcon>()
        val receiver = object : IconCache.ItemInfoUpdateReceiver {
            override fun reapplyItemInfo(info: ItemInfoWithIcon) { reapplied.add(info) }
        }

        // Cancelled before the wait, so only the notes load may reach the receiver; the first
        // assertion also shows that the gone app was never reapplied.
        iconCache.updateIconInBackground(receiver, gone).cancel()
        iconCache.updateIconInBackground(receiver, notes)
        // Polls for 5 s at most. Each sleep lets the background work progress, and each idle runs
        // the main-looper tasks that deliver its results.
        val end = System.currentTimeMillis() + 5000
        while (reapplied.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf(notes), reapplied)
        assertEquals("Notes", notes.title.toString())
        // An app that is not installed shows under its package name.
        iconCache.getTitleAndIcon(gone, false)
        assertEquals("com.example.gone", gone.title.toString())
    }
}
