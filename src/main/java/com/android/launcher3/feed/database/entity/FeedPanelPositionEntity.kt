/*
 * Keyed by the panel name string, so each panel has exactly one stored position.
 */
package com.android.launcher3.feed.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "feed_panel_position")
data class FeedPanelPositionEntity(
    @PrimaryKey @ColumnInfo(name = "panel_name") val panelName: String,
    val position: Int
)
