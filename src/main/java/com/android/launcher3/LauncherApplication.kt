/*
 * Process-wide application object that publishes itself in a static field and starts tracking and
 * ads when it is created.
 */
package com.android.launcher3

import com.android.launcher3.util.Tracker

import androidx.multidex.MultiDexApplication

import com.google.android.gms.ads.MobileAds

class LauncherApplication : MultiDexApplication() {

    companion object {

        lateinit var sGlobalContext: LauncherApplication

        @JvmStatic
        val globalContext: LauncherApplication
            get() {
                return sGlobalContext
            }
    }

    val appContainer: LauncherAppContainer
        get() = mAppContainer

    override fun onCreate() {
        super.onCreate()
        // Must run before anything reads globalContext, since reading an unset lateinit throws
        // UninitializedPropertyAccessException.
        sGlobalContext = this
        Tracker.init(this)
        initAdMob()
    }

    /**
     * Built during construction, before onCreate, but its lazy repositories are created only when
     * first read.
     */
    @JvmField
    val mAppContainer: LauncherAppContainer = LauncherAppContainer(this)

    fun initAdMob() {
        MobileAds.initialize(this)
    }
}
