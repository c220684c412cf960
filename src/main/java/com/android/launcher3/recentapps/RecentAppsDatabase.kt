/*
 * Room database for the single recent_apps table, with RecentAppsConverters registered for its
 * ComponentName and UserHandle columns.
 */
package com.android.launcher3.recentapps

import android.content.Context

import androidx.room.Database
import androidx.room.TypeConverters

import com.android.launcher3.util.SingletonHolder

import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [RecentApp::class], version = 1, exportSchema = false)
@TypeConverters(RecentAppsConverters::class)
abstract class RecentAppsDatabase : RoomDatabase() {

    /**
     * The builder opens recent_apps.db on the applicationContext of the Context it receives, so
     * the database does not keep an Activity that was passed in. At version 1 there are no
     * migrations.
     */
    companion object : SingletonHolder<RecentAppsDatabase, Context>(
            {
                Room.databaseBuilder(it.applicationContext, RecentAppsDatabase::class.java,
                        "recent_apps.db")
                        .build()
            }
    )

    abstract val recentAppsDao: RecentAppsDao

}
