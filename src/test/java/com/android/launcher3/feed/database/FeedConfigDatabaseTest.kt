package com.android.launcher3.feed.database

import com.android.launcher3.LauncherApplication
import com.android.launcher3.feed.database.entity.FeedPanelPositionEntity
import com.android.launcher3.feed.repo.FeedConfigRepository
import com.android.launcher3.util.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedConfigDatabaseTest {

    /** feed_config.db is created with its six panels in default order; a save replaces positions by panel name. */
    @Test
    fun seedsSixPanelsAndSavesPositionsInPlace() {
        val repo = (RuntimeEnvironment.getApplication() as LauncherApplication).appContainer.feedConfigRepo
        val live = repo.getPanelPositionsLive()
        assertEquals(
            listOf("Calendar", "Memory", "Settings", "Widgets", "System", "Media").mapIndexed { i, name -> FeedPanelPositionEntity(name, i) },
            awaitValue(live) { it?.size == 6 }
        )

        var saved: Boolean? = null
        repo.savePanelPositions(listOf(FeedPanelPositionEntity("Media", -1), FeedPanelPositionEntity("Calendar", 9)),
            object : FeedConfigRepository.Callbacks<Boolean> {
                override fun onError(error: Throwable) = throw error
                override fun onComplete(result: Boolean) { saved = result }
            })
        val after = awaitValue(live) { it?.first()?.panelName == "Media" }!!
        assertEquals(listOf("Media", "Memory", "Settings", "Widgets", "System", "Calendar"), after.map { it.panelName })
        assertEquals(true, saved)
        // Other tests in this JVM share the app's database singleton: put the default order back.
        repo.savePanelPositions(repo.getDefaultPanelPositions().mapIndexed { i, it -> FeedPanelPositionEntity(it.feedPanel.name, i) },
            object : FeedConfigRepository.Callbacks<Boolean> {
                override fun onError(error: Throwable) = throw error
                override fun onComplete(result: Boolean) {}
            })
        awaitValue(live) { it?.first()?.panelName == "Calendar" }
    }
}
