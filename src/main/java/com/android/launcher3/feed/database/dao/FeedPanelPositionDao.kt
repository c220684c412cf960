/*
 * Room DAO for the panel order table: reads come back sorted by position as LiveData that Room
 * refreshes after writes.
 */
package com.android.launcher3.feed.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.launcher3.feed.database.entity.FeedPanelPositionEntity

@Dao
interface FeedPanelPositionDao {

    @Query("select * from feed_panel_position order by position asc")
    fun getFeedPanelPositions(): LiveData<List<FeedPanelPositionEntity>>

    /**
     * A row with an existing panel_name is replaced, and one row id is returned per entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFeedPanelPositions(vararg feedPanelPositionEntities: FeedPanelPositionEntity): List<Long>
}
