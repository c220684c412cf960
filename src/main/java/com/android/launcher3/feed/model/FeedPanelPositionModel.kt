/*
 * Pairs a panel with its title string resource and whether it may be removed.
 */
package com.android.launcher3.feed.model

import androidx.annotation.StringRes
import com.android.launcher3.feed.repo.FeedConfigRepository

data class FeedPanelPositionModel(
    val feedPanel: FeedConfigRepository.FeedPanel,
    @StringRes val nameRes: Int,
    val removable: Boolean,
)
