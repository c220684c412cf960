/*
 * Keeps a database of recently launched components in step with the installed packages, and
 * exposes it to the UI. saveRecentApp records a component with the current time and user. Package
 * callbacks, registered in init, route into onPackageRemoved or onPackageUpdated; these read every
 * stored entry and delete the ones whose package, user or activity no longer match. All three
 * writers run as Completables on one single-thread executor, so their database reads and deletes
 * happen off the main thread, one at a time, in submission order. retrieveRecentApps returns
 * LiveData straight from the DAO without using that executor.
 */
package com.android.launcher3.recentapps

import android.content.ComponentName
import android.content.pm.LauncherActivityInfo
import android.os.Process
import android.os.UserHandle
import androidx.lifecycle.LiveData
import com.android.launcher3.ItemInfo
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherApplication
import com.android.launcher3.compat.LauncherAppsCompat
import com.android.launcher3.shortcuts.ShortcutInfoCompat
import com.android.launcher3.util.Logger
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

object RecentAppsManager {
    private val LOG_TAG = RecentAppsManager::class.java.simpleName
    /**
     * Public and mutable. It is read only when retrieveRecentApps runs, so changing it affects
     * later retrievals, not LiveData already handed out.
     */
    var RECENT_APPS_COUNT = 8

    /**
     * One thread means a read-then-delete pass in onPackageRemoved or onPackageUpdated cannot
     * interleave with a saveRecentApp insert or with another pass.
     */
    private val opDbExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Changed and newly available packages trigger a re-check of their entries for the given user.
     * Removed and unavailable packages drop their entries outright. Added, suspended, unsuspended
     * and shortcut events are ignored. A null user falls back to the calling process's user, and a
     * null package name or array does nothing.
     */
    private val appsChangedCallback: LauncherAppsCompat.OnAppsChangedCallbackCompat =
        object : LauncherAppsCompat.OnAppsChangedCallbackCompat() {
            override fun onPackageAdded(packageName: String?, userHandle: UserHandle?) {}
            override fun onPackageChanged(packageName: String?, userHandle: UserHandle?) {
                packageName?.let {
                    onPackageUpdated(
                        arrayOf(it),
                        userHandle ?: Process.myUserHandle()
                    )
                }
            }

            override fun onPackageRemoved(packageName: String?, userHandle: UserHandle?) {
                // The user handle is not passed on, so entries for that package are deleted for
                // every user.
                packageName?.let { onPackageRemoved(arrayOf(it)) }
            }

            override fun onPackagesAvailable(
                packageNames: Array<out String>?,
                userHandle: UserHandle?,
                replacing: Boolean
            ) {
                packageNames?.let {
                    onPackageUpdated(
                        it, userHandle ?: Process.myUserHandle()
                    )
                }
            }

            override fun onPackagesUnavailable(
                packageNames: Array<out String>?,
                userHandle: UserHandle?,
                replacing: Boolean
            ) {
                packageNames?.let { onPackageRemoved(it) }
            }

            override fun onPackagesSuspended(
                packageNames: Array<out String>?,
                userHandle: UserHandle?
            ) {

            }

            override fun onPackagesUnsuspended(
                packageNames: Array<out String>?,
                userHandle: UserHandle?
            ) {

            }

            override fun onShortcutsChanged(
                packageName: String?,
                shortcuts: MutableList<ShortcutInfoCompat>?,
                userHandle: UserHandle?
            ) {
            }
        }

    /**
     * Runs on first access to the object, so the callback is registered once per process.
     * LauncherApplication.globalContext must already be set by then.
     */
    init {
        LauncherAppsCompat.getInstance(LauncherApplication.globalContext)
            .addOnAppsChangedCallback(appsChangedCallback)
    }

    /**
     * Linear scan comparing ComponentName equality. It returns true when the component is still
     * among the package's launcher activities and false on an empty list.
     */
    private fun findActivity(
        list: List<LauncherActivityInfo>,
        componentName: ComponentName
    ): Boolean {
        for (launcherActivityInfo in list) {
            if (launcherActivityInfo.componentName == componentName) {
                return true
            }
        }
        return false
    }

    /**
     * Each call wraps the same executor, so every Completable here still shares its one thread.
     */
    private fun getOpDbScheduler(): Scheduler =
        Schedulers.from(opDbExecutorService)

    /**
     * Matching is by package name alone, across all users. For example, removing package p deletes
     * stored p/A for every user and leaves q/B untouched.
     */
    fun onPackageRemoved(packageNames: Array<out String>) {
        Completable.create { emitter ->
            val context = LauncherApplication.globalContext
            val list: List<RecentApp> =
                RecentAppsDatabase.getInstance(context).recentAppsDao.getRecentApps()
            val staleApps = ArrayList<RecentApp>()
            for (recentApp in list) {
                if (packageNames.contains(recentApp.componentName.packageName)) {
                    staleApps.add(recentApp)
                }
            }
            val removedCount = removeRecentAppsSync(staleApps)
            Logger.d(LOG_TAG, "onPackageRemoved, count: $removedCount")
            // Only completion is signalled. subscribe() has no handlers, so the work is
            // fire-and-forget.
            emitter.onComplete()
        }.subscribeOn(getOpDbScheduler())
            .observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * For each package, the launcher activities are fetched for the user. If some exist, entries
     * of that package and user whose component is no longer listed are deleted. If none exist,
     * every entry of that package and user is deleted. Example: p exports A and B for user u, and
     * stored entries are p/A and p/C for u; only p/C is removed.
     */
    fun onPackageUpdated(packageNames: Array<out String>, user: UserHandle) {
        Completable.create { emitter ->
            val context = LauncherApplication.globalContext
            // The stored list is read once before the loop. Each entry is matched only against its
            // own package name, so deleting entries for one package does not affect the checks for
            // another.
            val list: List<RecentApp> =
                RecentAppsDatabase.getInstance(context).recentAppsDao.getRecentApps()
            val launcherApps = LauncherAppsCompat.getInstance(context)
            var removedCount = 0
            for (packageName in packageNames) {
                val activityList = launcherApps.getActivityList(packageName, user)
                if (!activityList.isEmpty()) {
                    val staleApps = ArrayList<RecentApp>()
                    for (recentApp in list) {
                        if (user == recentApp.user && packageName == recentApp.componentName.packageName && !findActivity(
                                activityList,
                                recentApp.componentName
                            )
                        ) {
                            staleApps.add(recentApp)
                        }
                    }
                    removedCount = removeRecentAppsSync(staleApps)
                } else {
                    val staleApps = ArrayList<RecentApp>()
                    for (recentApp in list) {
                        if (user == recentApp.user && packageName == recentApp.componentName.packageName) {
                            staleApps.add(recentApp)
                        }
                    }
                    removedCount = removeRecentAppsSync(staleApps)
                }
            }
            Logger.d(LOG_TAG, "onPackageUpdated, count: $removedCount")
            emitter.onComplete()
        }.subscribeOn(getOpDbScheduler())
            .observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Runs on whichever thread calls it, which is the op-db executor for both callers. It sums the
     * DAO's delete results; an empty list makes no DAO calls and returns 0.
     */
    private fun removeRecentAppsSync(list: List<RecentApp>): Int {
        val context = LauncherApplication.globalContext
        val recentAppsDao = RecentAppsDatabase.getInstance(context).recentAppsDao
        var i = 0
        for (recentApp in list) {
            i += recentAppsDao.deleteRecentApp(recentApp)
        }
        return i
    }

    /**
     * The query runs through the DAO's LiveData, with the limit taken from RECENT_APPS_COUNT at
     * call time.
     */
    fun retrieveRecentApps(): LiveData<List<RecentApp>> {
        val context = LauncherApplication.globalContext
        LauncherAppState.getInstance(context)
        return RecentAppsDatabase.getInstance(context).recentAppsDao.getRecentAppsData(RECENT_APPS_COUNT)
    }

    /**
     * Items without an intent or without an explicit component are skipped silently and still
     * complete. The timestamp is wall-clock time at execution on the executor, not at call time.
     */
    fun saveRecentApp(itemInfo: ItemInfo) {
        Completable.create { emitter ->
            val context = LauncherApplication.globalContext
            // intent is a nullable Java field, hence the explicit check before reading component.
            val component =
                if (itemInfo.intent != null) itemInfo.intent.component else null
            if (component != null) {
                val recentApp =
                    RecentApp(
                        component,
                        System.currentTimeMillis(),
                        itemInfo.user
                    )
                RecentAppsDatabase.getInstance(context).recentAppsDao.addRecentApp(recentApp)
            }
            emitter.onComplete()
        }.subscribeOn(getOpDbScheduler())
            .observeOn(AndroidSchedulers.mainThread()).subscribe()
    }
}
