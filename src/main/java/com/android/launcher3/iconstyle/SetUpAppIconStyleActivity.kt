/*
 * Lets the user preview launcher icon styles, pick one to apply, and then shows a result dialog
 * that can display a native ad. setUpViews builds the views first. setUpViewModel then observes
 * the style list and the current style, refreshing the list and re-rendering the preview bitmap.
 * Tapping a style fades the preview out, swaps the bitmap and fades it back in. Applying a style
 * sets it on the view model and opens the dialog, waiting up to five seconds for the ad that
 * loadAd requested at creation. The cached ad, the countdown timer and the fade animator are
 * shared state released in onDestroy, and closing the dialog finishes the activity.
 */
package com.android.launcher3.iconstyle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.LauncherApplication
import com.android.launcher3.ad.IAdContainer
import com.android.launcher3.iconstyle.dialog.ApplyAppIconStyleResultDialog
import com.android.launcher3.util.Logger
import com.android.launcher3.util.Tracker
import com.android.launcher3.views.LoadingView
import com.llp.launcher.R

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

import java.util.concurrent.TimeUnit

/**
 * Serves as an IAdContainer by handing out the loaded native ad through getCachedAd.
 */
class SetUpAppIconStyleActivity : AppCompatActivity(), IAdContainer {

    companion object {
        private val TAG: String = SetUpAppIconStyleActivity::class.java.simpleName

        /**
         * Builds an explicit intent that carries no extras.
         */
        fun newIntent(context: Context) = Intent(context, SetUpAppIconStyleActivity::class.java)

        /**
         * With WAIT_AD_LOAD_DURATION this gives the timer about ten checks (5000 ms / 500 ms) for
         * a cached ad.
         */
        private val CHECK_AD_LOAD_INTERVAL = 500L
        private val WAIT_AD_LOAD_DURATION = TimeUnit.SECONDS.toMillis(5)
    }

    private lateinit var toolbar: Toolbar
    private lateinit var ivAppIcon: AppCompatImageView
    private lateinit var rvAppIconStyleList: RecyclerView
    private lateinit var iconStyleAdapter: AppIconStyleAdapter
    private lateinit var vLoading: LoadingView
    /**
     * Replaced on each startAdLoadingTimer call; cancelling does not clear the field.
     */
    private var timer: CountDownTimer? = null
    /**
     * Mirrors the last style observed from the view model. The timer callbacks read it rather than
     * the tapped style, so the dialog shows whichever style is current when the wait ends.
     */
    private var currentStyle = AppIconStyleCompact.DEFAULT
    /**
     * Holds the fade that is running or waiting to reverse; the posted swap compares against it to
     * tell whether it was cancelled or replaced.
     */
    private var applyAnimator: ObjectAnimator? = null

    /**
     * Decoded once on first use and reused as the source for every rendered preview, from both the
     * observer and the select animation.
     */
    val appIconBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.app_icon_launcher)
    }

    /**
     * Draws the previews in the chosen style, as the home screen draws its icons.
     */
    val appIconStyleRenderer: AppIconStyleRenderer by lazy {
        AppIconStyleRenderer(this)
    }

    /**
     * Assigned in setUpViewModel, after the adapter whose click listener reads it has been
     * created.
     */
    private lateinit var viewModel: AppIconStyleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setUpViews must run before setUpViewModel, because the observers use the lateinit
        // adapter and image view.
        setUpViews()
        setUpViewModel()
        loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here keeps its callbacks from opening a dialog after the activity is
        // destroyed.
        cacheNativeAd?.destroy()
        cancelAnimateSelectEffect()
        stopAdLoadingTimer()
    }

    /**
     * Routes the toolbar up arrow to the back action; other items get the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun setUpViewModel() {
        // The factory receives the application cast to LauncherApplication, so a different
        // application class throws ClassCastException here.
        viewModel = ViewModelProviders.of(
            this, AppIconStyleViewModelFactory(application as LauncherApplication)
        ).get(AppIconStyleViewModel::class.java)
        // Both observers ignore null values; each new list replaces the adapter's contents.
        viewModel.iconStyleList.observe(this, Observer<List<AppIconStyleCompact>> {
            it?.let {
                iconStyleAdapter.setIconStyleList(it)
            }
        })

        // Each new current style updates the field, marks its row as activated, scrolls to it and
        // redraws the preview without animation.
        viewModel.currentStyle.observe(this, Observer<AppIconStyleCompact> {
            it?.let {
                currentStyle = it
                val index = iconStyleAdapter.setActivatedStyle(it)
                // NO_POSITION means the adapter did not find the style in its list, so no scroll
                // is done.
                if (index != RecyclerView.NO_POSITION) {
                    rvAppIconStyleList.scrollToPosition(index)
                }

                val bitmap = appIconStyleRenderer.render(appIconBitmap, it)
                ivAppIcon.setImageBitmap(bitmap)
            }
        })
    }

    fun setUpViews() {
        setContentView(R.layout.activity_setup_app_style)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        ivAppIcon = findViewById(R.id.iv_app_icon)

        rvAppIconStyleList = findViewById(R.id.rv_icon_style_list)
        iconStyleAdapter = AppIconStyleAdapter(this)
        iconStyleAdapter.apply {
            // onItemStateClicked applies a style and starts the dialog flow, while onStyleClicked
            // only previews it.
            setStyleClickListener(object : AppIconStyleAdapter.IconStyleClickListener {
                override fun onItemStateClicked(iconStyle: AppIconStyleCompact) {
                    viewModel.setCurrentIconStyle(iconStyle)

                    // Without a cached ad, the dialog waits until an ad arrives or the wait ends;
                    // with one, it opens at once.
                    if (cacheNativeAd == null) {
                        startAdLoadingTimer()
                    } else {
                        showApplyDialog(iconStyle)
                    }

                    Tracker.logEvent(
                        TAG,
                        Bundle().apply { putString("Apply_App_IconStyle", iconStyle.key) })
                }

                override fun onStyleClicked(iconStyle: AppIconStyleCompact) {
                    iconStyleAdapter.setSelectedStyle(iconStyle)
                    animateSelectStyle(iconStyle)
                }
            })
        }
        rvAppIconStyleList.adapter = iconStyleAdapter
        rvAppIconStyleList.layoutManager = LinearLayoutManager(this)
        rvAppIconStyleList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the bottom offset is set, so every row, including the last, gets the same
                // gap below it.
                outRect.bottom =
                    resources.getDimensionPixelOffset(R.dimen.app_icon_style_list_item_inner_padding)
            }
        })

        vLoading = findViewById(R.id.v_loading)
    }

    // Waits for the native ad to load, then shows the apply dialog either way.
    fun startAdLoadingTimer() {
        stopAdLoadingTimer()
        // The timer ticks every 500 ms, so an ad cached 1.2 s after the start is seen at the tick
        // near 1.5 s, and the dialog opens then instead of at 5 s.
        timer = object : CountDownTimer(WAIT_AD_LOAD_DURATION, CHECK_AD_LOAD_INTERVAL) {
            override fun onFinish() {
                hideLoading()
                showApplyDialog(currentStyle)
            }

            override fun onTick(millisUntilFinished: Long) {
                if (cacheNativeAd != null) {
                    // Cancelling first keeps onFinish from opening a second dialog.
                    stopAdLoadingTimer()
                    hideLoading()
                    showApplyDialog(currentStyle)
                }
            }
        }
        timer?.start()

        // The spinner stays up until a tick finds an ad or the timer finishes.
        showLoading()
    }

    fun stopAdLoadingTimer() {
        // Does nothing when no timer has been started.
        timer?.cancel()
    }

    fun animateSelectStyle(iconStyle: AppIconStyleCompact) {
        // Cancelling the previous fade first means a quick second tap drops the first swap,
        // because its posted check then sees a different applyAnimator.
        cancelAnimateSelectEffect()
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            ivAppIcon, PropertyValuesHolder.ofFloat(
                View.ALPHA, 1.0f, 0.0f
            )
        )
        // The fade out takes 200 ms and the reverse takes as long, so a full select effect spans
        // about 400 ms plus one posted message.
        animator.duration = 200
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                super.onAnimationEnd(animation)
                if (!isReverse) {
                    // The bitmap swap and the reverse run after this end callback returns, unless
                    // the fade was cancelled or replaced meanwhile.
                    Handler().post {
                        if (applyAnimator !== animator) return@post
                        val bitmap = appIconStyleRenderer.render(appIconBitmap, iconStyle)
                        ivAppIcon.setImageBitmap(bitmap)
                        animator.reverse()
                    }
                } else {
                    // The end of the reverse marks the effect done, so cancelAnimateSelectEffect
                    // then has nothing to cancel.
                    applyAnimator = null
                }
            }
        })
        animator.start()
        applyAnimator = animator
    }

    fun cancelAnimateSelectEffect() {
        applyAnimator?.cancel()
        applyAnimator = null
    }

    fun showApplyDialog(iconStyle: AppIconStyleCompact) {
        val fm = supportFragmentManager
        // Once state is saved, nothing is shown, so a timer that ends while the activity is in the
        // background leaves no dialog behind.
        if (fm.isStateSaved()) {
            return
        }

        try {
            val dialog = ApplyAppIconStyleResultDialog.newInstance(iconStyle)
            dialog.setApplyIconStyleDialogListener(
                object : ApplyAppIconStyleResultDialog.ApplyIconStyleDialogListener {
                    // Closing the dialog finishes this activity; OK itself adds no action here.
                    override fun onDismiss() {
                        this@SetUpAppIconStyleActivity.finish()
                    }

                    override fun onOkClicked() {
                    }
                })

            dialog.show(supportFragmentManager, "apply")
            // Kept so that a click on the ad can dismiss the dialog.
            mApplyIconStyleDialog = dialog
        } catch (e: IllegalStateException) {
            // It is not allowed to perform the commit action after the onSaveInstanceState method.
        }
    }

    private var mApplyIconStyleDialog: ApplyAppIconStyleResultDialog? = null

    /**
     * Holds only the newest loaded ad and is handed out through getCachedAd.
     */
    var cacheNativeAd: UnifiedNativeAd? = null

    /**
     * Sends one request at creation and the ad arrives asynchronously. Failures are only logged
     * and leave cacheNativeAd null, so a pending wait runs its full five seconds before the dialog
     * opens.
     */
    fun loadAd() {
        val adId = applyAdId
        val adLoaderBuilder = AdLoader.Builder(this, adId)
        adLoaderBuilder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                Logger.d(TAG, "onUnifiedNativeAdLoaded: $adId")
                // An ad that arrives after onDestroy is destroyed instead of being kept.
                if (isDestroyed) {
                    unifiedNativeAd.destroy()
                    return
                }
                // Only the newest loaded ad is kept. Any earlier one is destroyed before it is
                // dropped.
                cacheNativeAd?.destroy()
                cacheNativeAd = unifiedNativeAd
            }
        })
        adLoaderBuilder.withAdListener(object : AdListener() {
            override fun onAdOpened() {
                Logger.d(TAG, "onAdOpened: $adId")
            }

            override fun onAdImpression() {
                Logger.d(TAG, "onAdImpression: $adId")
            }

            override fun onAdLeftApplication() {
                Logger.d(TAG, "onAdLeftApplication: $adId")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Logger.d(TAG, "onAdFailedToLoad: $adId, errorCode: $errorCode")
            }

            override fun onAdLoaded() {
                Logger.d(TAG, "onAdLoaded: $adId")
            }

            override fun onAdClosed() {
                Logger.d(TAG, "onAdClosed: $adId")
            }

            override fun onAdClicked() {
                Logger.d(TAG, "onAdClicked: $adId")
                // Clicking the ad dismisses the apply dialog if one has been shown.
                mApplyIconStyleDialog?.dismiss()
            }
        })
        // Uses default native ad options.
        val nativeAdOptions = NativeAdOptions.Builder().build()
        adLoaderBuilder.withNativeAdOptions(nativeAdOptions)
        val adLoader = adLoaderBuilder.build()
        val adRequest = AdRequest.Builder().build()
        adLoader.loadAd(adRequest)
    }

    override fun getCachedAd(): UnifiedNativeAd? {
        // Returns null until an ad has loaded.
        return cacheNativeAd
    }

    val applyAdId: String
        get() = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    fun showLoading() {
        vLoading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        // GONE rather than INVISIBLE also frees the spinner's layout space.
        vLoading.visibility = View.GONE
    }
}
