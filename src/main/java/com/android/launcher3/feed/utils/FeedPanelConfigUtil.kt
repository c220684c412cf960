/*
 * Maps each feed panel to its title string resource, which getDefaultPanelPositions uses to fill
 * nameRes.
 */
package com.android.launcher3.feed.utils

import androidx.annotation.StringRes
import com.android.launcher3.feed.repo.FeedConfigRepository
import com.llp.launcher.R

object FeedPanelConfigUtil {
    @StringRes
    fun getFeedPanelNameRes(feedPanel: FeedConfigRepository.FeedPanel): Int {
        // The when has no else branch, so a new FeedPanel constant will not compile until it gets
        // a title here; Calendar uses the schedule title.
        return when (feedPanel) {
            FeedConfigRepository.FeedPanel.Calendar -> R.string.feed_panel_title_schedule
            FeedConfigRepository.FeedPanel.Widgets -> R.string.feed_panel_title_widgets
            FeedConfigRepository.FeedPanel.Memory -> R.string.feed_panel_title_memory
            FeedConfigRepository.FeedPanel.Settings -> R.string.feed_panel_title_settings
            FeedConfigRepository.FeedPanel.Media -> R.string.feed_panel_title_sounds_display
            FeedConfigRepository.FeedPanel.System -> R.string.feed_panel_title_system
        }
    }
}
