/*
 * Gives the recent apps screen its list as LiveData from RecentAppsManager and passes ad requests,
 * keyed by ad id, through to AdRepository.
 */
package com.android.launcher3.recentapps

import androidx.lifecycle.LiveData

import com.android.launcher3.ItemInfo
import com.android.launcher3.ad.AdRepository

import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.formats.UnifiedNativeAd as NativeAd

/**
 * ViewModel for the recent apps screen.
 */
class RecentAppsViewModel(private val adRepo: AdRepository) : ViewModel() {

    private val _recentApps: LiveData<List<RecentApp>> = RecentAppsManager.retrieveRecentApps()
    val recentApps = _recentApps

    /**
     * Saves the given [itemInfo] as a recent app.
     */
    fun saveRecentApp(itemInfo: ItemInfo) { RecentAppsManager.saveRecentApp(itemInfo) }

    /**
     * The load is started first, and then the status LiveData for the same id is returned for the
     * caller to observe.
     */
    fun loadAd(adId: String): LiveData<AdRepository.AdStatus> {
        adRepo.loadAd(adId)
        return adRepo.getAdStatusLive(adId)
    }

    /**
     * Nullable because the repository may hold no cached ad for this id.
     */
    fun getCachedAd(adId: String): NativeAd? {
        return adRepo.getCachedAd(adId)
    }

    fun destroyAd(adId: String) {
        adRepo.destroyAd(adId)
    }
}
