/*
 * Hands the UI the memory-usage and boost-status values from MemoryRepository, and passes boost
 * and ad requests on to MemoryRepository and AdRepository. Both properties are fetched once, when
 * the view model is created.
 */
package com.android.launcher3.boost

import android.os.Build

import androidx.lifecycle.LiveData

import com.android.launcher3.ad.AdRepository

import androidx.lifecycle.ViewModel

class BoostViewModel(private val memoryRepo: MemoryRepository, private val adRepo: AdRepository) : ViewModel() {
    val memoryUsage = memoryRepo.usedMemoryPercent
    val boostStatusWrapper = memoryRepo.getBoostStatusWrapperLive()

    fun refreshMemoryUsage() {
        memoryRepo.refreshUsedMemoryPercent()
    }

    fun startBoosting() {
        // This is true exactly on releases where BoostService scans usage stats or installed
        // packages instead of AndroidProcesses.
        memoryRepo.startBoosting(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
    }

    fun endBoosting() {
        memoryRepo.endBoosting()
    }

    /**
     * Each call asks the repository to load this ad again, then returns its status stream for the
     * id.
     */
    fun loadAd(adId: String): LiveData<AdRepository.AdStatus?> {
        adRepo.loadAd(adId)
        return adRepo.getAdStatusLive(adId)
    }

    fun getCachedAd(adId: String) = adRepo.getCachedAd(adId)

    fun destroyAd(adId: String) {
        adRepo.destroyAd(adId)
    }
}
