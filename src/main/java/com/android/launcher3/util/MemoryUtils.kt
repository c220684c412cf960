/*
 * Reports total, available and used memory in bytes from ActivityManager. totalMem caches the
 * total. getAvailableMemory falls back to a random share of that total only after
 * getTotalMemorySpace has filled it, which getUsedMemory does first.
 */
package com.android.launcher3.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build

import kotlin.random.Random

object MemoryUtils {

    private var totalMem: Long = 0

    fun getAvailableMemory(context: Context): Long {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val outInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(outInfo)
        val availMem = outInfo.availMem
        if (availMem > 0) {
            return availMem
        }
        // Some devices can not report availMem, so estimate it from the known total
        return if (totalMem > 0) (getEstimatePercent(55, 85) * totalMem).toLong() else 0L
    }

    /**
     * Returns a random value from min/100 up to (max-1)/100. With 55 and 85 that is 0.55 to 0.84,
     * so a 2 GB total estimates 1.1 to 1.7 GB free. max must exceed min.
     */
    fun getEstimatePercent(min: Int, max: Int): Float {
        return (min + Random.Default.nextInt(max - min)) * 0.01f
    }

    fun getTotalMemorySpace(context: Context): Long {
        if (totalMem > 0) {
            return totalMem
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val outInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(outInfo)
            totalMem = outInfo.totalMem
        }
        // A zero total, or an API below Jelly Bean, falls back to a fixed value that is then
        // cached; the value is smaller before Android N.
        if (totalMem <= 0) {
            totalMem = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                1_073_741_824L
            } else {
                2_147_483_648L
            }
        }
        return totalMem
    }

    fun getUsedMemory(context: Context): Long {
        return getTotalMemorySpace(context) - getAvailableMemory(context)
    }

    fun getMinCleanSize(context: Context): Long {
        return 0
    }
}
