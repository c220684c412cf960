/*
 * Drives the feed panel position editor under Robolectric, reordering, hiding and restoring panels
 * through its two lists, and checks the result in the editor's adapters and in the feed the
 * launcher builds afterwards. Each test first waits for the active list to hold six panels,
 * because the panels load asynchronously and the lists start empty. Row icons are reached by
 * measuring and laying out the list by hand so that view holders exist. After each test the stored
 * order is put back, since the feed configuration database is shared by every test in the process.
 */
package com.android.launcher3.feed

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.feed.activity.SetUpFeedPanelPositionActivity
import com.android.launcher3.feed.repo.FeedConfigRepository.FeedPanel
import com.android.launcher3.feed.view.FeedPanelPositionAdapter
import com.android.launcher3.feed.viewmodel.FeedConfigViewModel
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedPanelPositionTest {

    /**
     * Built lazily, so each test gets its own fully set-up editor, created the first time the test
     * touches it.
     */
    private val editor by lazy {
        Robolectric.buildActivity(SetUpFeedPanelPositionActivity::class.java).setup().get()
    }
    private val activeList by lazy { editor.findViewById<RecyclerView>(R.id.rv_active_feed_panels) }
    private val inactiveList by lazy { editor.findViewById<RecyclerView>(R.id.rv_inactive_feed_panels) }

    /**
     * Reads the panels in the adapter's current order, which is the order every assertion
     * compares.
     */
    private fun RecyclerView.panels() = (adapter as FeedPanelPositionAdapter).getFeedPanels().map { it.feedPanel }

    /** Taps the check or uncheck icon of [panel]'s row in [list]. */
    private fun tapAction(list: RecyclerView, panel: FeedPanel) {
        // A detached list has no size and binds no rows, so it is measured at 480 wide and up to
        // 4000 high, then laid out. Without this, findViewHolderForAdapterPosition finds nothing
        // and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        list.findViewHolderForAdapterPosition(list.panels().indexOf(panel))!!
                .itemView.findViewById<View>(R.id.iv_action).performClick()
    }

    /**
     * Six is the full default set of panels, so this waits until none are still missing.
     */
    private fun loaded() = waitFor { activeList.panels().size == 6 }

    @After
    fun restoreOrder() = restoreDefaultFeedOrder()

    @Test
    fun editorReordersHidesAndRestoresAndTheFeedShowsTheSavedOrder() {
        loaded()
        (activeList.adapter as FeedPanelPositionAdapter).onItemMoved(0, 1)
        tapAction(activeList, FeedPanel.Widgets)
        tapAction(activeList, FeedPanel.System)
        tapAction(inactiveList, FeedPanel.Widgets)
        // Hiding Widgets and System leaves four active panels. Restoring Widgets adds it at the
        // end, which gives Memory, Calendar, Settings, Media, Widgets.
        assertEquals(listOf(FeedPanel.Memory, FeedPanel.Calendar, FeedPanel.Settings, FeedPanel.Media,
                FeedPanel.Widgets), activeList.panels())
        assertEquals(listOf(FeedPanel.System), inactiveList.panels())

        // Back is what saves the order. The test waits for the editor to finish before starting
        // the launcher, so the launcher reads the saved order.
        editor.onBackPressed()
        waitFor { editor.isFinishing }

        val launcher = startLauncher()
        launcher.showFeed()
        // Child 0 of the feed's inner layout is skipped so that only the panels are compared, in
        // on-screen order. The Widgets panel appears under its misc settings id.
        val ids = (1 until launcher.feedPanels.childCount).map { launcher.feedPanels.getChildAt(it).id }
        assertEquals(listOf(R.id.launcher_feed_memory_panel, R.id.launcher_feed_calendar_panel,
                R.id.launcher_feed_settings_panel, R.id.launcher_feed_media_panel,
                R.id.launcher_feed_misc_settings_panel), ids)
    }

    @Test
    fun editorKeepsSettingsAndAtLeastTwoPanels() {
        loaded()
        // Settings can't be hidden, so tapping its action leaves it in the active list.
        tapAction(activeList, FeedPanel.Settings)
        assertTrue(FeedPanel.Settings in activeList.panels())

        listOf(FeedPanel.Calendar, FeedPanel.Memory, FeedPanel.Widgets, FeedPanel.System)
                .forEach { tapAction(activeList, it) }
        // After four panels are hidden, two remain. The tap on Media that follows is refused
        // because at least two must stay active.
        assertEquals(listOf(FeedPanel.Settings, FeedPanel.Media), activeList.panels())
        tapAction(activeList, FeedPanel.Media)
        assertEquals(listOf(FeedPanel.Settings, FeedPanel.Media), activeList.panels())
    }

    @Test
    fun aSaveThatStoresNothingShowsTheFailureAndKeepsTheEditorOpen() {
        loaded()
        // Calls the view model directly with two empty lists, a save that stores nothing and so
        // reports a failure.
        ViewModelProvider(editor).get(FeedConfigViewModel::class.java).saveFeedPanelsPositions(emptyList(), emptyList())
        // Waits for either outcome, so a wrongful finish fails the assertions below instead of
        // timing out.
        waitFor { ShadowToast.getTextOfLatestToast() != null || editor.isFinishing }
        assertEquals(editor.getString(R.string.feed_panel_position_save_fail_msg), ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
    }

    @Test
    fun hiddenPanelsStayHiddenAfterTheSavedOrderIsReadBack() {
        loaded()
        tapAction(activeList, FeedPanel.Calendar)
        editor.onBackPressed()
        waitFor { editor.isFinishing }

        // A second editor reads the order back from storage, not from the first editor's state.
        val reopened = Robolectric.buildActivity(SetUpFeedPanelPositionActivity::class.java).setup().get()
        val active = reopened.findViewById<RecyclerView>(R.id.rv_active_feed_panels)
        waitFor { active.panels().size == 5 }
        // Calendar is the only panel hidden, and the rest keep their default order.
        assertEquals(listOf(FeedPanel.Memory, FeedPanel.Settings, FeedPanel.Widgets, FeedPanel.System,
                FeedPanel.Media), active.panels())
        assertEquals(listOf(FeedPanel.Calendar),
                reopened.findViewById<RecyclerView>(R.id.rv_inactive_feed_panels).panels())
    }
}
