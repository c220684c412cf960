/*
 * Opens the launcher's feed and checks the order of its panels, the hidden set-default banner, the
 * ad slot, and the light status bar. The flag is set while the feed is shown and cleared once the
 * workspace moves to page 1. A second test registers another home activity, so the banner shows
 * and opens the home settings.
 */
package com.android.launcher3.feed

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedPageTest {

    @Test
    fun feedPageShowsPanelsInSavedOrderAndTellsThemWhenShown() {
        val launcher = startLauncher()
        launcher.showFeed()
        val container = launcher.feed.launcherFeedContainer

        val ids = (0 until launcher.feedPanels.childCount).map { launcher.feedPanels.getChildAt(it).id }
        // The set-default banner comes first, followed by the panels in their saved order.
        assertEquals(listOf(R.id.tv_set_default) + PANEL_IDS, ids)
        // No other home activity is registered in this test, and the banner is hidden.
        assertEquals(View.GONE, launcher.feedPanels.getChildAt(0).visibility)
        assertNotNull(container.findViewById(R.id.launcher_feed_datetime_panel))
        // The feed container holds exactly one ad view.
        assertEquals(1, container.adContainer.childCount)
        assertNotEquals(0, container.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        // onShow reached the calendar panel: its load ran and, without the permission, it asks.
        waitFor { launcher.feedPanels.findViewById<View>(R.id.tv_permission).visibility == View.VISIBLE }

        // Moving the workspace to page 1 clears the light status bar flag that the feed had set.
        launcher.workspace.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, container.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    @Test
    fun setDefaultBannerShowsWhileAnotherHomeIsDefaultAndOpensHomeSettings() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val otherHome = ComponentName("com.example.home", "com.example.home.Home")
        // A second activity with MAIN, HOME and DEFAULT filters makes another home available,
        // which brings up the banner.
        pm.addActivityIfNotPresent(otherHome)
        pm.addIntentFilterForActivity(otherHome, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        val launcher = startLauncher()
        launcher.showFeed()

        val banner = launcher.feedPanels.findViewById<View>(R.id.tv_set_default)
        assertEquals(View.VISIBLE, banner.visibility)
        banner.performClick()
        // Tapping the banner starts the system's home settings.
        assertEquals(Settings.ACTION_HOME_SETTINGS, launcher.nextStarted().action)
    }
}
