package com.android.launcher3.ad

import android.app.Application
import android.view.View
import android.widget.TextView
import com.android.launcher3.util.Logger
import com.android.launcher3.util.SingleLiveEvent
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.llp.launcher.R
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Tracks, per ad id, a status holder and at most one cached ad; both maps are keyed by the same id
 * string.
 */
class AdRepository(val application: Application) {

    enum class AdStatus {
        LOADING,
        LOADED,
        OPENED,
        CLICKED,
        FAILED,
        IMPRESSED,
        START,
        CLOSED
    }

    private val adStatusMap = mutableMapOf<String, MutableLiveData<AdStatus>>()
    private val adCacheMap = mutableMapOf<String, UnifiedNativeAd>()

    fun loadAd(adId: String) {
        // A new request is skipped while one for this id is loading or its ad is already cached;
        // any other status, or no status yet, starts a fresh load.
        adStatusMap[adId]?.value?.also {
            when (it) {
                AdStatus.LOADED -> {
                    Logger.d(TAG, "Already has ad cached: $adId")
                    return // Do nothing
                }
                AdStatus.LOADING -> {
                    Logger.d(TAG, "Ad is loading: $adId")
                    return
                }
                else -> {
                }
            }
        }

        val adLoader = AdLoader.Builder(application, adId)
            .apply {
                forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { ad ->
                    val status = adStatusMap[adId]
                    Logger.d(
                        TAG,
                        "onUnifiedNativeAdLoaded: $adId, status: $status"
                    )
                    // A null status means destroyAd removed the entry before the ad arrived, so
                    // the late ad gets the same destroy() call destroyAd makes instead of being cached.
                    if (status == null) {
                        // might be destroyed
                        ad?.destroy()
                    } else {
                        if (ad != null) {
                            // Replaces any earlier ad for this id, first calling destroy() on the old
                            // one as destroyAd does, so only one ad per id is kept.
                            adCacheMap[adId]?.destroy()
                            adCacheMap[adId] = ad
                        }
                    }
                })
                withAdListener(object : AdListener() {
                    override fun onAdClicked() {
                        Logger.d(TAG, "onAdClicked: $adId")
                        getAdStatusLive(adId).value = AdStatus.CLICKED
                    }

                    override fun onAdClosed() {
                        Logger.d(TAG, "onAdClosed: $adId")
                        getAdStatusLive(adId).value = AdStatus.CLOSED
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        Logger.d(TAG, "onAdFailedToLoad: $adId, errorCode: $errorCode")
                        getAdStatusLive(adId).value = AdStatus.FAILED
                    }

                    override fun onAdImpression() {
                        Logger.d(TAG, "onAdImpression: $adId")
                        getAdStatusLive(adId).value = AdStatus.IMPRESSED
                    }

                    override fun onAdLeftApplication() {
                        Logger.d(TAG, "onAdLeftApplication: $adId")
                        getAdStatusLive(adId).value = AdStatus.START
                    }

                    override fun onAdLoaded() {
                        Logger.d(TAG, "onAdLoaded: $adId")
                        getAdStatusLive(adId).value = AdStatus.LOADED
                    }

                    override fun onAdOpened() {
                        Logger.d(TAG, "onAdOpened: $adId")
                        getAdStatusLive(adId).value = AdStatus.OPENED
                    }
                })
                withNativeAdOptions(
                    NativeAdOptions.Builder().build()
                )
            }.build()
        adLoader.loadAd(
            AdRequest.Builder()
                .build()
        )
        // getAdStatusLive creates the status entry here, so a null status in the load callback can
        // only come from a later destroyAd.
        getAdStatusLive(adId).value = AdStatus.LOADING
    }

    /**
     * External need to destroy the ad when activity closed
     */
    fun destroyAd(adId: String) {
        Logger.d(TAG, "destroyAd: $adId")
        adCacheMap[adId]?.destroy()
        adCacheMap.remove(adId)
        // Removing the status too is what makes an ad still loading for this id get discarded when
        // it arrives.
        adStatusMap.remove(adId)
    }

    /**
     * Creates the holder on first use, so observers can subscribe before loadAd and keep the same
     * instance until destroyAd removes it.
     */
    fun getAdStatusLive(adId: String): MutableLiveData<AdStatus> {
        return adStatusMap.getOrPut(adId) {
            SingleLiveEvent()
        }
    }

    /**
     * Null until an ad for this id has arrived, and again after destroyAd.
     */
    fun getCachedAd(adId: String) = adCacheMap[adId]

    companion object {

        /**
         * adView must contain ad_media, plus ad_headline and ad_body as TextViews; the casts below
         * throw otherwise.
         */
        fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
            // Set the media view.
            adView.mediaView = adView.findViewById(R.id.ad_media)

            // Set other ad assets.
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)

            // Some assets are guaranteed to be in every UnifiedNativeAd.
            (adView.headlineView as TextView).text = nativeAd.headline
            adView.mediaView.mediaContent = nativeAd.mediaContent

            // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
            // check before trying to display them.
            if (nativeAd.body == null) {
                // INVISIBLE rather than GONE keeps the body's space in the layout when there is no
                // body text.
                adView.bodyView.visibility = View.INVISIBLE
            } else {
                adView.bodyView.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }

            // Finally, register the container with the UnifiedNativeAd. The view is
            // now ready for display.
            adView.setNativeAd(nativeAd)
        }

        val TAG: String = AdRepository::class.java.simpleName
    }
}
