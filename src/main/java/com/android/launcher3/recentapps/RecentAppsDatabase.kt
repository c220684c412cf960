package com.android.launcher3.recentapps

import android.content.Context

import androidx.room.Database
import androidx.room.TypeConverters

import com.android.launcher3.util.SingletonHolder

import f.t.i_2
import f.t.j_2

/**
 * With exportSchema off, any change to RecentApp still requires raising the version and adding a
 * migration.
 */
@Database(entities = [RecentApp::class], version = 1, exportSchema = false)
@TypeConverters(RecentAppsConverters::class)
abstract class RecentAppsDatabase : j_2() {

    companion object : SingletonHolder<RecentAppsDatabase, Context>(
            {
                /**
                 * The application context is used so the singleton never holds on to an activity.
                 */
                i_2.a(it.applicationContext, RecentAppsDatabase::class.java,
                        "recent_apps.db")
                        .a()
            }
    )

    abstract fun getRecentAppsDao(): RecentAppsDao

}
