/*
 * Hosts the wallpaper picker, opens the preview when a wallpaper is selected and, after apply,
 * shows a confirmation dialog that may carry a preloaded native ad. onCreate starts the ad load at
 * once so it has time to arrive. When onWallpaperApplied runs, a cached ad shows the dialog right
 * away. Without one, a countdown polls for the ad under the loading overlay and shows the dialog
 * when the ad lands or the wait runs out. The dialog reads the ad back through getCachedAd, and
 * dismissing it finishes the activity.
 */
package com.android.launcher3.wallpaper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View

import com.android.launcher3.ad.IAdContainer
import com.android.launcher3.util.Logger
import com.android.launcher3.util.Tracker
import com.android.launcher3.views.LoadingView
import com.llp.launcher.R

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions

import com.google.android.gms.ads.formats.UnifiedNativeAd

import java.util.concurrent.TimeUnit

class SetUpWallpaperActivity : AppCompatActivity() , ISetUpWallpaperDelegate,IAdContainer {
    private lateinit var vLoading : LoadingView

    private lateinit var viewModel: WallpaperImageFilterViewModel


    /**
     * Cancelling the countdown through stopAdLoadingTimer does not clear this reference.
     */
    private var timer: CountDownTimer? = null

    /**
     * Holds the latest loaded ad. It is destroyed when a newer ad replaces it or in onDestroy.
     */
    private var cacheNativeAd: UnifiedNativeAd? = null

    /**
     * Kept so that an ad click can dismiss the dialog that is showing.
     */
    private var mApplyWallpaperDialog : ApplyWallpaperDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUpViews()
        initViewModel()
        // The picker is added without a back stack entry, so Back from the picker leaves the
        // activity.
        goWallpaperPicker()

        preloadAd()
    }

    override fun onDestroy() {
        super.onDestroy()

        cacheNativeAd?.destroy()

        // Cancelling keeps onTick and onFinish from calling showApplyDialog after the activity is
        // destroyed.
        stopAdLoadingTimer()
    }

    private fun setUpViews() {
        setContentView(R.layout.activity_setup_wallpaper)
        vLoading = findViewById(R.id.v_loading)
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this, WallpaperImageFilterViewModelFactory()).get(WallpaperImageFilterViewModel::class.java)
    }

    private fun goWallpaperPicker() {
        val wallpaperFragment = WallpaperPickerFragment.newInstance()
        supportFragmentManager.beginTransaction().also {
            it.add(R.id.fragment_container, wallpaperFragment)
            it.commit()
        }
    }

    override fun onWallpaperApplied() {
        // Example: the ad arrives 1.2 s after apply. The tick at about 1.5 s sees it and shows the
        // dialog instead of waiting the full 5 s.
        if(cacheNativeAd == null) {
            startAdLoadingTimer()
        }else {
            showApplyDialog()
        }

        // Logging happens only when a filter is set. It records the filter's class name, so all
        // six hue entries log the same name.
        viewModel.currentWallpaperFilterLive.value?.also {
            Tracker.logEvent(TAG,Bundle().apply {
                this.putString("Apply_Wallpaper",it::class.java.simpleName)
            })
        }
    }

    override fun onApplyWallpaper() {
        showLoading()
    }

    override fun onSelectWallpaper() {
        val fragment = WallpaperPreviewFragment.newInstance()
        supportFragmentManager.beginTransaction().also {
            it.add(R.id.fragment_container,fragment)
            // The preview goes on the back stack, so Back returns to the picker.
            it.addToBackStack(null)
            it.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when(item?.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow acts like Back.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showLoading() {
        vLoading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        vLoading.visibility = View.GONE
    }


    private fun startAdLoadingTimer() {
        // Any earlier countdown is cancelled first, so only one timer drives the dialog.
        stopAdLoadingTimer()

        // With a 5000 ms wait and a 500 ms interval, onTick checks for the ad about ten times
        // before onFinish runs.
        timer = object : CountDownTimer(WAIT_AD_LOAD_DURATION, CHECK_AD_LOAD_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                if(cacheNativeAd != null) {
                   // The timer is cancelled before the dialog is shown, so onFinish cannot show a
                   // second dialog.
                   stopAdLoadingTimer()
                   hideLoading()
                    showApplyDialog()
                }
            }

            override fun onFinish() {
                hideLoading()
                // When the wait runs out, the dialog opens without an ad, because getCachedAd
                // still returns null.
                showApplyDialog()
            }
        }.also {
            it.start()
        }
        showLoading()
    }

    private fun stopAdLoadingTimer() {
        timer?.cancel()
    }

    private fun showApplyDialog() {
        // A fragment commit after the state is saved would throw, so the dialog is skipped.
        // Nothing then calls finish().
        if(supportFragmentManager.isStateSaved()) {
            return
        }

        try {
            val dialog = ApplyWallpaperDialog.newInstance().also {
                it.setApplyWallpaperDialogListener(object : ApplyWallpaperDialog.ApplyWallpaperDialogListener{
                    override fun onOkClicked() {
                        // Do nothing.
                    }

                    override fun onDismiss() {
                        // Any dismissal, by OK or by an ad click, ends the setup flow.
                        finish()
                    }

                })
            }
            dialog.show(supportFragmentManager,"apply")
            mApplyWallpaperDialog = dialog
        }catch (e : IllegalStateException) {

        }
    }

    /**
     * ApplyWallpaperDialog reads the ad through this method. It stays null until the preload
     * succeeds.
     */
    override fun getCachedAd(): UnifiedNativeAd?  = cacheNativeAd
    private fun getApplyAdId() = "ca-app-pub-0000000000000000/0000000000"
    private fun preloadAd() {
        val adId = getApplyAdId()
        // The loader is built and fired once, and its results come back only through the callbacks
        // below.
        AdLoader.Builder(this, adId).also {
            it.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                    Logger.d(TAG,"onUnifiedNativeAdLoaded: $adId")
                    // An ad that arrives after onDestroy is destroyed instead of being kept.
                    if (isDestroyed) {
                        ad.destroy()
                        return
                    }
                    // A newly loaded ad replaces the cached one, and destroy() is called on the previous
                    // ad first.
                    cacheNativeAd?.destroy()
                    cacheNativeAd = ad
                }

            })
            it.withAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    Logger.d(TAG,"onAdLoaded: $adId")

                }

                // A failure is only logged. cacheNativeAd stays null, and the timer path later
                // shows the dialog without an ad.
                override fun onAdFailedToLoad(errorCode: Int) {
                    Logger.d(TAG,"onAdFailedToLoad: $adId, errorCode: $errorCode")
                }

                override fun onAdImpression() {
                    Logger.d(TAG, "onAdImpression: $adId")
                }

                override fun onAdClicked() {
                    Logger.d(TAG,"onAdClicked: $adId")
                    // If ad clicked, close Apply dialog.
                    mApplyWallpaperDialog?.dismiss()

                }

                override fun onAdOpened() {
                    Logger.d(TAG, "onAdOpened: $adId")
                }

                override fun onAdLeftApplication() {
                    Logger.d(TAG,"onAdLeftApplication: $adId")
                }

                override fun onAdClosed() {
                    Logger.d(TAG,"onAdClosed: $adId")
                }
            })
            it.withNativeAdOptions(NativeAdOptions.Builder().build())
            it.build().loadAd(AdRequest.Builder().build())
        }

    }

    companion object {
        val TAG: String = SetUpWallpaperActivity::class.java.simpleName

        /**
         * The two values together give one check every 500 ms over a 5000 ms wait.
         */
        val WAIT_AD_LOAD_DURATION = TimeUnit.SECONDS.toMillis(5) // 5 seconds
        val CHECK_AD_LOAD_INTERVAL = 500L // 0.5 seconds

        fun newIntent(context: Context): Intent {
            return Intent(context, SetUpWallpaperActivity::class.java)
        }
    }

}
