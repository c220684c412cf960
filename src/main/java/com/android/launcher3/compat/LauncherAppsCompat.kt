/*
 * Wraps the system LauncherApps service for two jobs. getActivityList passes straight through, and
 * app-change listeners are adapted. Each OnAppsChangedCallbackCompat is wrapped in a
 * LauncherApps.Callback that forwards every event to it. The wrapper is kept in a map keyed by the
 * client callback, so removal can find and unregister the very object that was registered.
 * Shortcut changes are the one event whose data is converted, from platform ShortcutInfo to
 * ShortcutInfoCompat.
 */
package com.android.launcher3.compat

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Handler
import android.os.Looper
import android.os.UserHandle

import com.android.launcher3.shortcuts.ShortcutInfoCompat
import com.android.launcher3.util.ApplicationSingleton

/**
 * The launchable activities of each user and the changes to installed packages, from the
 * system's LauncherApps.
 */
class LauncherAppsCompat private constructor(context: Context) {

    private val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

    /**
     * Maps each client callback to the wrapper registered for it, and all access is synchronized
     * on the map itself. A second add of the same callback replaces its entry with the new
     * wrapper, so a later remove unregisters only that newest wrapper.
     */
    private val callbacks = HashMap<OnAppsChangedCallbackCompat, LauncherApps.Callback>()

    /**
     * The activities of [packageName] for [user], or of every package when it is null.
     */
    fun getActivityList(packageName: String?, user: UserHandle): List<LauncherActivityInfo> =
            launcherApps.getActivityList(packageName, user)

    fun addOnAppsChangedCallback(callback: OnAppsChangedCallbackCompat) {
        val wrapper = Wrapper(callback)
        synchronized(callbacks) { callbacks[callback] = wrapper }
        // Events are posted to the main looper, so the client callback runs on the UI thread
        // whichever thread registered it.
        launcherApps.registerCallback(wrapper, Handler(Looper.getMainLooper()))
    }

    fun removeOnAppsChangedCallback(callback: OnAppsChangedCallbackCompat) {
        // A callback that was never added finds no wrapper, and the method returns without calling
        // LauncherApps.
        val wrapper = synchronized(callbacks) { callbacks.remove(callback) } ?: return
        launcherApps.unregisterCallback(wrapper)
    }

    /**
     * Each override passes the platform arguments unchanged to the wrapped client callback.
     */
    private class Wrapper(val callback: OnAppsChangedCallbackCompat) : LauncherApps.Callback() {
        override fun onPackageRemoved(packageName: String?, user: UserHandle?) =
                callback.onPackageRemoved(packageName, user)

        override fun onPackageAdded(packageName: String?, user: UserHandle?) =
                callback.onPackageAdded(packageName, user)

        override fun onPackageChanged(packageName: String?, user: UserHandle?) =
                callback.onPackageChanged(packageName, user)

        override fun onPackagesAvailable(packageNames: Array<out String>?, user: UserHandle?, replacing: Boolean) =
                callback.onPackagesAvailable(packageNames, user, replacing)

        override fun onPackagesUnavailable(packageNames: Array<out String>?, user: UserHandle?, replacing: Boolean) =
                callback.onPackagesUnavailable(packageNames, user, replacing)

        override fun onPackagesSuspended(packageNames: Array<out String>?, user: UserHandle?) =
                callback.onPackagesSuspended(packageNames, user)

        override fun onPackagesUnsuspended(packageNames: Array<out String>?, user: UserHandle?) =
                callback.onPackagesUnsuspended(packageNames, user)

        /**
         * Each platform ShortcutInfo is wrapped in a ShortcutInfoCompat, in a new ArrayList of the
         * same order and size.
         */
        override fun onShortcutsChanged(packageName: String, shortcuts: MutableList<ShortcutInfo>, user: UserHandle) =
                callback.onShortcutsChanged(packageName, shortcuts.mapTo(ArrayList()) { ShortcutInfoCompat(it) }, user)
    }

    /**
     * Every method is abstract, so a client must handle each event; the nullable parameters leave
     * null checks to the client.
     */
    abstract class OnAppsChangedCallbackCompat {
        abstract fun onPackageRemoved(packageName: String?, user: UserHandle?)
        abstract fun onPackageAdded(packageName: String?, user: UserHandle?)
        abstract fun onPackageChanged(packageName: String?, user: UserHandle?)
        abstract fun onPackagesAvailable(packageNames: Array<out String>?, user: UserHandle?, replacing: Boolean)
        abstract fun onPackagesUnavailable(packageNames: Array<out String>?, user: UserHandle?, replacing: Boolean)
        abstract fun onPackagesSuspended(packageNames: Array<out String>?, user: UserHandle?)
        abstract fun onPackagesUnsuspended(packageNames: Array<out String>?, user: UserHandle?)
        abstract fun onShortcutsChanged(packageName: String?, shortcuts: MutableList<ShortcutInfoCompat>?, user: UserHandle?)
    }

    companion object {
        /**
         * The constructor is private, so instances come only through this holder, which calls it
         * with a Context.
         */
        private val holder = ApplicationSingleton(::LauncherAppsCompat)

        @JvmStatic
        fun getInstance(context: Context): LauncherAppsCompat = holder.getInstance(context)
    }
}
