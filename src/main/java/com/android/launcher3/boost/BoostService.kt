/*
 * Runs a bound service that builds a list of apps with estimated memory sizes and then kills the
 * background processes of the chosen ones, each step on an AsyncTask. A client binds, takes the
 * service from BoostServiceBinder, sets a BoostOnActionListener and calls scanMemory. It then
 * passes a list of the same BoostAppsListItem type to cleanMemory. Both tasks write counters kept
 * on the service and report progress and results to the listener from their main-thread hooks. The
 * isScanning and isBoosting flags stop a second scan or boost from starting while one is running,
 * and onDestroy cancels both tasks.
 */
package com.android.launcher3.boost

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Service
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Process

import com.android.launcher3.util.Logger
import com.android.launcher3.util.MemoryUtils
import com.llp.launcher.R

import com.jaredrummler.android.processes.AndroidProcesses

import java.util.Random

@Suppress("DEPRECATION", "NAME_SHADOWING")
class BoostService : Service() {

    /**
     * Every bind returns this one binder; its service property hands in-process callers this
     * instance directly.
     */
    private val mBoostBinder = BoostServiceBinder()
    /**
     * Label used when application info cannot be loaded, and when the loaded label is null.
     */
    internal val SYSTEM_PROCESS = "System process"

    private var scanTask: TaskScan? = null
    private var boostTask: TaskBoost? = null

    /**
     * Sum of memSize over the items of the current scan; reset at the start of each scan.
     */
    private var mMemorySize: Long = 0
    /**
     * Index of the next scanned item to report; post-incremented on each publish, so the first
     * report carries 0.
     */
    private var mAppCount: Int = 0
    /**
     * Counts the boost progress updates sent; the first update carries 0.
     */
    private var mBoostCount: Long = 0
    private var mCleanSize: Long = 0

    private var mActionListener: BoostOnActionListener? = null

    /**
     * Set by scanMemory and cleared only in TaskScan.onPostExecute; while it is true, scanMemory
     * does nothing.
     */
    var isScanning = false
        private set
    /**
     * Set by cleanMemory and cleared only in TaskBoost.onPostExecute; while it is true,
     * cleanMemory does nothing.
     */
    var isBoosting = false
        private set

    override fun onBind(intent: Intent): IBinder {
        Logger.d(TAG, "BoostService.onBind")
        return mBoostBinder
    }


    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(TAG, "BoostService.onDestroy")


        // Cancelling with interruption makes the per-item isCancelled checks end the loops early;
        // a cancelled AsyncTask calls onCancelled instead of onPostExecute, so the listener gets
        // no completion callback.
        scanTask?.cancel(true)
        boostTask?.cancel(true)

        scanTask = null
        boostTask = null
    }

    /**
     * Callbacks are made from the tasks' main-thread hooks; passing null silences the ones that
     * follow.
     */
    fun setActionListener(mActionListener: BoostOnActionListener?) {
        this.mActionListener = mActionListener
    }

    /**
     * A call made during a running scan is dropped, not queued. silenceMode only matters above M
     * when usage access is not granted.
     */
    fun scanMemory(silenceMode: Boolean) {
        if (!isScanning) {
            isScanning = true
            scanTask = TaskScan(silenceMode)
            // The thread-pool executor lets a scan run beside a boost instead of waiting behind it
            // on AsyncTask's serial default executor.
            scanTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * The worker thread iterates this list, so the caller must not modify it before
     * onBoostCompleted.
     */
    fun cleanMemory(appsListItems: MutableList<BoostAppsListItem>) {
        if (!isBoosting) {
            isBoosting = true
            boostTask = TaskBoost(appsListItems)
            boostTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    inner class BoostServiceBinder : Binder() {
        val service : BoostService get() {
            return this@BoostService
        }
    }

    /**
     * Picks one of three sources: AndroidProcesses on M and older, recent usage stats when the usage-access
     * check passes, otherwise all installed packages, but only in silence mode.
     */
    inner class TaskScan(private var mSilenceMode :Boolean) : AsyncTask<Void, Any, MutableList<BoostAppsListItem>>() {

        override fun onPreExecute() {
            super.onPreExecute()
            mActionListener?.onBoostScanStarted(this@BoostService)
        }

        /**
         * Values are published as (count, total, item) and cast back by position, so every
         * publishProgress call must keep that order.
         */
        override fun onProgressUpdate(vararg values: Any?) {
            super.onProgressUpdate(*values)
            mActionListener?.onBoostScanProgressUpdated(this@BoostService, values[0] as Int, values[1] as Int, values[2] as BoostAppsListItem)
        }

        /**
         * Returns null when cancelled or when the chosen source is empty, otherwise the list
         * filled by addProcessInfo. Any exception ends the scan early and returns the items added
         * so far.
         */
        override fun doInBackground(vararg params: Void?): MutableList<BoostAppsListItem>? {
            // These counters live on the service, so they are reset here to start each scan from
            // zero.
            mAppCount = 0
            mMemorySize = 0

            val processList = mutableListOf<BoostAppsListItem>()
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    val processes = AndroidProcesses.getRunningAppProcesses()
                    for (process in processes) {
                        if (isCancelled) {
                            return null
                        }

                        val appPkgName = process.name

                        appPkgName?.let {
                            // Leaves out this app's own process by comparing the process name with
                            // its package name.
                            if (appPkgName != packageName) {
                                val pid = process.stat().getPid()

                                // The statm size is used as the item's memory and added to the
                                // scan total.
                                val statm = process.statm()
                                val memSize = statm.getSize().toLong()
                                mMemorySize += memSize

                                val boostAppsListItem = addProcessInfo(processList, appPkgName, pid, memSize)

                                // The total is processes.size, which also counts the skipped and
                                // nameless entries, so the count may never reach it.
                                publishProgress(mAppCount++,
                                        processes.size,
                                        boostAppsListItem)
                            }
                        }
                    }
                } else if (hasPermission(this@BoostService)) {
                    // 读取最近一分钟内使用过的应用
                    val usageStatsManager: UsageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                    usageStatsManager.let {
                        val later = System.currentTimeMillis()
                        val beforeTime: Long = 60*1000
                        // INTERVAL_BEST lets the system choose the bucket size, and the result can
                        // hold several entries for one package, so such a package is added more
                        // than once.
                        val usageStatsList: MutableList<UsageStats>? = it.queryUsageStats(UsageStatsManager.INTERVAL_BEST, later - beforeTime, later)

                        // If no app was used in the window, the scan ends with a null list.
                        if (usageStatsList.isNullOrEmpty()) {
                            return null
                        }

                        val useMemory = MemoryUtils.getUsedMemory(this@BoostService)
                        // Splits 60% of used memory evenly over all entries, this app's own entry
                        // included, even though it is skipped. With 2 000 000 used and 4 entries,
                        // each item gets 300 000 before the random part.
                        val perCleanSize = (useMemory.toFloat() * 0.6 / usageStatsList.size).toLong()
                        val random = Random(System.currentTimeMillis())

                        for (usageStats in usageStatsList) {
                            if (isCancelled) {
                                return null
                            }

                            val appPkgName = usageStats.packageName

                            appPkgName?.let {
                                if (appPkgName != packageName) {
                                    cleanProcessMemoryCalculation(appPkgName, useMemory,  perCleanSize, random, processList)
                                }
                            }
                        }
                    }
                } else if (mSilenceMode) {
                    // 直接读取全部已经安装的应用
                    val installedPackages = packageManager.getInstalledPackages(0)
                    // An empty package list also ends the scan with null.
                    if (installedPackages.isNullOrEmpty()) {
                        return null
                    }

                    val useMemory = MemoryUtils.getUsedMemory(this@BoostService)
                    val perCleanSize: Long = (useMemory.toFloat() * 0.6 / installedPackages.size).toLong()
                    val random = Random(System.currentTimeMillis())

                    for (packageInfo in installedPackages) {
                        if (isCancelled) {
                            return null
                        }

                        val appPkgName = packageInfo.packageName

                        appPkgName?.let {
                            if (appPkgName != packageName) {
                                cleanProcessMemoryCalculation(appPkgName, useMemory,  perCleanSize, random, processList)
                            }
                        }
                    }
                }
            } catch (e : Exception) {

            }


            return processList
        }

        override fun onPostExecute(appsListItems: MutableList<BoostAppsListItem>?) {
            super.onPostExecute(appsListItems)

            // This is the only place that clears isScanning. It runs after doInBackground returns,
            // including when it returns null.
            isScanning = false

            mActionListener?.onBoostScanCompleted(this@BoostService, appsListItems)
        }

        /**
         * Memory is estimated, not measured. pid is 0 for these items.
         */
        private fun cleanProcessMemoryCalculation(appPkgName :String?, useMemory :Long, perCleanSize :Long, random :Random, processList :MutableList<BoostAppsListItem>) {
            if (appPkgName != packageName) {
                // Adds 1–10% of the other 40% of used memory. With useMemory 2 000 000 and nextInt
                // returning 4, the extra is 5/100 × 800 000 = 40 000, so memSize = 300 000 + 40
                // 000.
                val memSize = perCleanSize + ((random.nextInt(10) + 1).toFloat() / 100 * (useMemory * 0.4)).toLong()
                mMemorySize += memSize
                val boostAppsListItem = addProcessInfo(processList, appPkgName, 0, memSize)
                // The total is the list size after this add, so for the first item the report is
                // (0, 1).
                publishProgress(mAppCount++, processList.size, boostAppsListItem)
            }
        }

        /**
         * Appends the item to processList when the list is not null. Any lookup failure, such as a
         * package without application info, gives the generic label, the default icon and
         * isUserProcess false.
         */
        private fun addProcessInfo(processList :MutableList<BoostAppsListItem>?, appPkgName :String?, pid :Int, memSize :Long) :BoostAppsListItem {
            var appLabel :String?
            var appIcon :Drawable?
            var isUserProcess = false
            try {
                val pm :PackageManager = packageManager
                val applicationInfo = pm.getApplicationInfo(appPkgName, PackageManager.GET_META_DATA)
                appLabel = pm.getApplicationLabel(applicationInfo).toString()
                appIcon = pm.getApplicationIcon(appPkgName)
                // The filter is one string checked with contains, so any package name found inside
                // it is left out; names containing "launcher" are never marked as user processes.
                val boostFilterApp = resources.getString(R.string.boost_filter_app)
                if (appPkgName != null && !boostFilterApp.contains(appPkgName) && !appPkgName.contains("launcher")) {
                    isUserProcess = true //用户进程
                }
            } catch (e : Exception) {
                appLabel = SYSTEM_PROCESS //系统进程
                appIcon = resources.getDrawable(R.drawable.app_icon_default) //默认图标
            }
            // A null package name becomes an empty string.
            val boostAppsListItem = BoostAppsListItem(appPkgName ?: "", appLabel ?: SYSTEM_PROCESS, appIcon, 0L, memSize, pid, isUserProcess)
            processList?.add(boostAppsListItem)
            return boostAppsListItem
        }
    }

    /**
     * Kills the background processes of items marked isUserProcess. Memory freed is measured as
     * the rise in available memory since the task started.
     */
    inner class TaskBoost(private val runningProcess :MutableList<BoostAppsListItem>) : AsyncTask<Void, Long, Long>() {
        override fun onPreExecute() {
            super.onPreExecute()
            mActionListener?.onBoostStarted(this@BoostService)
        }

        /**
         * Returns the measured rise, or MemoryUtils.getMinCleanSize when the list is empty or no
         * rise is seen. Returns 0 when cancelled in the loop.
         */
        override fun doInBackground(vararg params: Void?): Long? {
            mCleanSize = 0
            mBoostCount = 0
            if (runningProcess.isNullOrEmpty()) {
                return MemoryUtils.getMinCleanSize(this@BoostService)
            }

            // The baseline is taken once, so each progress value is the total freed so far, not
            // the amount for one app.
            val beforeRamAvailSize = MemoryUtils.getAvailableMemory(this@BoostService)
            for (appsListItem in runningProcess) {
                // Errors on one item, such as a refused killBackgroundProcesses call, are
                // swallowed and the loop moves on.
                try {
                    if (isCancelled) {
                        return 0
                    }

                    if (appsListItem.isUserProcess) {
                        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                        // Skips every package whose name starts with this app's package name, this
                        // app included.
                        if (!appsListItem.packageName.startsWith(packageName)) {
                            activityManager.killBackgroundProcesses(appsListItem.packageName)
                        }
                        val memoryFreed = MemoryUtils.getAvailableMemory(this@BoostService) - beforeRamAvailSize
                        // A progress update is sent only when available memory is above the
                        // baseline.
                        if (memoryFreed > 0) {
                            publishProgress(memoryFreed, mBoostCount++)
                        }
                    }
                } catch (e : Exception) {
                }
            }

            // Available memory can also fall during the run. A zero or negative difference is
            // replaced by MemoryUtils.getMinCleanSize.
            var cleanSize = MemoryUtils.getAvailableMemory(this@BoostService) - beforeRamAvailSize
            if (cleanSize <= 0) {
                cleanSize = MemoryUtils.getMinCleanSize(this@BoostService)
            }
            return cleanSize
        }

        override fun onPostExecute(result: Long?) {
            super.onPostExecute(result)

            // This is the only place that clears isBoosting; a null result is reported as 0.
            isBoosting = false

            mActionListener?.onBoostCompleted(this@BoostService, result ?: 0)
        }

        override fun onProgressUpdate(vararg values: Long?) {
            super.onProgressUpdate(*values)
            // If either value is null, the callback is skipped.
            val boostSize = values[0] ?: return
            val boostCount = values[1] ?: return
            mActionListener?.onBoostProgressUpdated(boostSize, boostCount)
        }
    }

    /**
     * Callbacks come from the tasks' main-thread hooks. The context passed is the service itself,
     * and onBoostProgressUpdated gets no context.
     */
    interface BoostOnActionListener {

        fun onBoostScanStarted(context: Context)

        fun onBoostScanProgressUpdated(context: Context, appCount :Int, listSize :Int, scannedApp :BoostAppsListItem)

        fun onBoostScanCompleted(context: Context, appsListItems :MutableList<BoostAppsListItem>?)

        fun onBoostStarted(context: Context)

        fun onBoostProgressUpdated(boostSize :Long, boostCount :Long)

        fun onBoostCompleted(context: Context, cleanSize :Long)
    }

    companion object {
        private val TAG = BoostService::class.java.simpleName

        /**
         * Below M it returns true without checking. Otherwise only MODE_ALLOWED for this UID
         * passes, so MODE_DEFAULT and any exception both count as not granted.
         */
        fun hasPermission(context: Context) : Boolean {
             if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                 return true
             }
            try {
                val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
                return mode == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                return false
            }
        }
    }
}
