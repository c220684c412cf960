/*
 * Reads the feed panel positions from the app's shared repository through LiveData and checks that
 * a fresh database holds all six panels in their default order. Each entity pairs a panel name
 * with its index, so Calendar is at 0 and Media at 5.
 */
package com.android.launcher3.feed.database

import com.android.launcher3.LauncherApplication
import com.android.launcher3.feed.database.entity.FeedPanelPositionEntity
import com.android.launcher3.util.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedConfigDatabaseTest {

    /** feed_config.db is created with its six panels in default order. */
    @Test
    fun seedsSixPanelsInDefaultOrder() {
        val repo = (RuntimeEnvironment.getApplication() as LauncherApplication).appContainer.feedConfigRepo
        val live = repo.getPanelPositionsLive()
        // The condition waits past null and partly loaded values until all six rows have arrived.
        assertEquals(
            listOf("Calendar", "Memory", "Settings", "Widgets", "System", "Media").mapIndexed { i, name -> FeedPanelPositionEntity(name, i) },
            awaitValue(live) { it?.size == 6 }
        )
    }
}
