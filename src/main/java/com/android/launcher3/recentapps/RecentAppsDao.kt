/*
 * Room data access for the recent_apps table. Both queries return rows with the newest launch
 * first.
 */
package com.android.launcher3.recentapps

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecentAppsDao {

    /**
     * The LiveData emits again whenever the table changes, and each list holds at most limit rows.
     */
    @Query("SELECT * FROM recent_apps ORDER BY launch_time DESC LIMIT :limit")
    fun getRecentAppsData(limit: Int): LiveData<List<RecentApp>>

    @Query("SELECT * FROM recent_apps ORDER BY launch_time DESC")
    fun getRecentApps(): List<RecentApp>

    /**
     * A row with a conflicting key overwrites the old one instead of failing. The call returns the
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addRecentApp(app: RecentApp): Long

    @Delete
    fun deleteRecentApp(app: RecentApp): Int

}
