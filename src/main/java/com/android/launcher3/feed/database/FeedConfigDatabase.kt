/*
 * Defines the Room database that stores the feed panel order, built once per process through
 * SingletonHolder from a Context. When the database file is first created, the callback fills
 * feed_panel_position with the repository's default panel list. Each panel gets one row, with its
 * list index as its position. The rows are written on the raw SupportSQLiteDatabase inside one
 * transaction, so the table starts either fully seeded or empty.
 */
package com.android.launcher3.feed.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.core.content.contentValuesOf
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.android.launcher3.LauncherApplication
import com.android.launcher3.feed.database.dao.FeedPanelPositionDao
import com.android.launcher3.feed.database.entity.FeedPanelPositionEntity
import com.android.launcher3.util.Logger
import com.android.launcher3.util.SingletonHolder

@Database(entities = [FeedPanelPositionEntity::class], version = 1, exportSchema = false)
abstract class FeedConfigDatabase : RoomDatabase() {

    abstract fun getFeedPanelPositionDao(): FeedPanelPositionDao

    /**
     * The context passed to the holder decides seeding: only a LauncherApplication reaches the
     * repository defaults, and any other context leaves the table empty.
     */
    companion object : SingletonHolder<FeedConfigDatabase, Context>({ context ->
        Room.databaseBuilder(context, FeedConfigDatabase::class.java, "feed_config.db")
            .addCallback(object : RoomDatabase.Callback() {
                // Room calls onCreate only when the file is first created, so changing the
                // defaults does not alter an existing database.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    Logger.d("FeedConfigDatabase", "FeedConfigDatabase.onCreate")
                    // Seed the table with the default panel order
                    if (context is LauncherApplication) {
                        val defaultPanelPositions = context.appContainer.feedConfigRepo.getDefaultPanelPositions()
                        db.beginTransaction()
                        try {
                            // The list index becomes the position, for example Calendar 0, Memory
                            // 1 and Settings 2, and CONFLICT_REPLACE overwrites any row with the
                            // same panel_name.
                            defaultPanelPositions.forEachIndexed { index, feedPanel ->
                                db.insert("feed_panel_position", SQLiteDatabase.CONFLICT_REPLACE, contentValuesOf(
                                    "panel_name" to feedPanel.feedPanel.name,
                                    "position" to index
                                ))
                            }
                            db.setTransactionSuccessful()
                        } finally {
                            db.endTransaction()
                        }
                    }
                }
            }).build()
    })
}
