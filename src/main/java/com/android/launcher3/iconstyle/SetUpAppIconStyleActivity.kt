package com.android.launcher3.iconstyle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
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

import f.a.k.d
import f.n.r
import f.n.y

import g.c.b.b.a.c
import g.c.b.b.a.q.i_2

import java.util.concurrent.TimeUnit

import k.a.a.a.a.b
import k.a.a.a.a.e.p_2

class SetUpAppIconStyleActivity : d(), IAdContainer {

    companion object {
        private val TAG: String = SetUpAppIconStyleActivity::class.java.simpleName

        fun newIntent(context: Context) = Intent(context, SetUpAppIconStyleActivity::class.java)

        private var CHECK_AD_LOAD_INTERVAL = 500L
        private val WAIT_AD_LOAD_DURATION = TimeUnit.SECONDS.toMillis(5)
    }

    private lateinit var toolbar: Toolbar
    private lateinit var ivAppIcon: AppCompatImageView
    private lateinit var rvAppIconStyleList: RecyclerView
    private lateinit var iconStyleAdapter: AppIconStyleAdapter
    private lateinit var vLoading: LoadingView
    private var timer: CountDownTimer? = null
    private var currentStyle = AppIconStyleCompact.DEFAULT
    private var applyAnimator: ObjectAnimator? = null

    private lateinit var maskPaint: Paint
    private lateinit var backgroundPaint: Paint
    private lateinit var coverPaint: Paint

    /**
     * Decoded once and reused as the base for every style preview.
     */
    val appIconBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.app_icon_launcher)
    }

    /**
     * Built lazily with appIconBitmap, so the first filtered preview pays the setup cost.
     */
    val gpuImage: b by lazy {
        b(this).apply { b(appIconBitmap) }
    }

    private lateinit var viewModel: AppIconStyleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setUpViews must run before setUpViewModel, because the observers use the lateinit
        // adapter and image view. initStylePaint sets the paints that getApplyStyleIcon uses.
        setUpViews()
        initStylePaint()
        setUpViewModel()
        loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        cacheNativeAd?.a()
        // Stopping the timer here keeps onTick and onFinish from opening the dialog after the
        // activity is destroyed.
        cancelAnimateSelectEffect()
        stopAdLoadingTimer()
    }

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
        viewModel = y.a(
            this, AppIconStyleViewModelFactory(application as LauncherApplication)
        ).a(AppIconStyleViewModel::class.java)
        viewModel.iconStyleList.observe(this, r<List<AppIconStyleCompact>> {
            it?.let {
                iconStyleAdapter.setIconStyleList(it)
            }
        })

        viewModel.currentStyle.observe(this, r<AppIconStyleCompact> {
            it?.let {
                currentStyle = it
                val index = iconStyleAdapter.setActivatedStyle(it)
                // setActivatedStyle gives NO_POSITION when the style is not in the list, and
                // scrolling is skipped then.
                if (index != RecyclerView.NO_POSITION) {
                    rvAppIconStyleList.scrollToPosition(index)
                }

                val filter = it.imageFilter
                // A filter of class p_2 is handled the same as no filter, and the unfiltered
                // appIconBitmap is used.
                val bitmap = if (filter != null && filter.javaClass != p_2::class.java) {
                    gpuImage.a(filter)
                    val resBitmap = gpuImage.a()
                    getApplyStyleIcon(resBitmap, it)
                } else {
                    getApplyStyleIcon(appIconBitmap, it)
                }
                ivAppIcon.setImageBitmap(bitmap)
            }
        })
    }

    fun setUpViews() {
        setContentView(R.layout.activity_setup_app_style)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.d(true)

        ivAppIcon = findViewById(R.id.iv_app_icon)

        rvAppIconStyleList = findViewById(R.id.rv_icon_style_list)
        iconStyleAdapter = AppIconStyleAdapter(this)
        iconStyleAdapter.apply {
            setStyleClickListener(object : AppIconStyleAdapter.IconStyleClickListener {
                override fun onItemStateClicked(compact: AppIconStyleCompact) {
                    viewModel.setCurrentIconStyle(compact)

                    // With an ad already cached, the dialog opens at once with the clicked style.
                    // Otherwise the timer path shows currentStyle, which the currentStyle observer
                    // sets.
                    if (cacheNativeAd == null) {
                        startAdLoadingTimer()
                    } else {
                        showApplyDialog(compact)
                    }

                    Tracker.logEvent(
                        TAG,
                        Bundle().apply { putString("Apply_App_IconStyle", compact.key) })
                }

                override fun onStyleClicked(compact: AppIconStyleCompact) {
                    iconStyleAdapter.setSelectedStyle(compact)
                    animateSelectStyle(compact)
                }
            })
        }
        rvAppIconStyleList.adapter = iconStyleAdapter
        rvAppIconStyleList.layoutManager = LinearLayoutManager(this)
        rvAppIconStyleList.addItemDecoration(object : RecyclerView.n_2() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.z
            ) {
                // Every item, including the last, gets this bottom spacing.
                outRect.bottom =
                    resources.getDimensionPixelOffset(R.dimen.app_icon_style_list_item_inner_padding)
            }
        })

        vLoading = findViewById(R.id.v_loading)
    }

    fun getApplyStyleIcon(icon: Bitmap, iconStyle: AppIconStyleCompact): Bitmap {

        // ARGB_8888 keeps an alpha channel, which the DST_IN mask needs to cut the icon's shape.
        val applyBitmap =
            Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888)

        val applyCanvas = Canvas(applyBitmap)

        applyCanvas.drawBitmap(icon, 0f, 0f, null)

        val demoWidth =
            resources.getDimensionPixelSize(R.dimen.app_icon_style_demo_width)
        val demoHeight =
            resources.getDimensionPixelSize(R.dimen.app_icon_style_demo_height)

        // The order of the layers matters. The mask uses DST_IN, so it keeps the icon only where
        // the mask is opaque. The background uses DST_OVER, so it fills in behind what is left.
        // The cover uses SRC_OVER, so it lands on top. Reordering these draws changes the result.
        if (iconStyle.maskRes != 0) {
            val mask = BitmapFactory.decodeResource(resources, iconStyle.maskRes)
            // Each layer is scaled to the demo dimensions, not to the icon's size, and drawn at
            // 0,0. A resource id of 0 skips that layer.
            val scaledMask = Bitmap.createScaledBitmap(mask, demoWidth, demoHeight, false)
            if (scaledMask != null) {
                applyCanvas.drawBitmap(scaledMask, 0f, 0f, maskPaint)
            }
        }
        if (iconStyle.backgroundRes != 0) {
            val background = BitmapFactory.decodeResource(resources, iconStyle.backgroundRes)
            val scaledBackground =
                Bitmap.createScaledBitmap(background, demoWidth, demoHeight, false)
            if (scaledBackground != null) {
                applyCanvas.drawBitmap(scaledBackground, 0f, 0f, backgroundPaint)
            }
        }
        if (iconStyle.foregroundRes != 0) {
            val cover = BitmapFactory.decodeResource(resources, iconStyle.foregroundRes)
            val scaledCover = Bitmap.createScaledBitmap(cover, demoWidth, demoHeight, false)
            if (scaledCover != null) {
                applyCanvas.drawBitmap(scaledCover, 0f, 0f, coverPaint)
            }
        }

        return applyBitmap
    }

    fun initStylePaint() {
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        }
        coverPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        }
    }

    // Waits for the native ad to load, then shows the apply dialog either way.
    fun startAdLoadingTimer() {
        // Cancelling first leaves only one timer that can show the dialog.
        stopAdLoadingTimer()
        // The timer polls every 500 ms for up to 5000 ms, so there are about ten checks. The
        // dialog shows as soon as an ad is cached, or on finish with no ad.
        timer = object : CountDownTimer(WAIT_AD_LOAD_DURATION, CHECK_AD_LOAD_INTERVAL) {
            override fun onFinish() {
                hideLoading()
                showApplyDialog(currentStyle)
            }

            override fun onTick(millisUntilFinished: Long) {
                if (cacheNativeAd != null) {
                    // Cancelling here keeps onFinish from showing a second dialog.
                    stopAdLoadingTimer()
                    hideLoading()
                    showApplyDialog(currentStyle)
                }
            }
        }
        timer?.start()

        showLoading()
    }

    fun stopAdLoadingTimer() {
        timer?.cancel()
    }

    fun animateSelectStyle(iconStyle: AppIconStyleCompact) {
        cancelAnimateSelectEffect()
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            ivAppIcon, PropertyValuesHolder.ofFloat(
                View.ALPHA, 1.0f, 0.0f
            )
        )
        animator.duration = 200
        animator.addListener(object : AnimatorListenerAdapter() {
            // The forward end of the 200 ms fade-out swaps in the new bitmap and reverses to fade
            // back in. The reverse end clears applyAnimator.
            override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                super.onAnimationEnd(animation)
                if (!isReverse) {
                    // The bitmap swap and the reverse run after this end callback returns.
                    Handler().post {
                        val filter = iconStyle.imageFilter
                        val bitmap = if (filter != null && filter.javaClass != p_2::class.java) {
                            gpuImage.a(filter)
                            val resBitmap = gpuImage.a()
                            getApplyStyleIcon(resBitmap, iconStyle)
                        } else {
                            getApplyStyleIcon(appIconBitmap, iconStyle)
                        }
                        ivAppIcon.setImageBitmap(bitmap)
                        animator.reverse()
                    }
                } else {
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

    fun showApplyDialog(compactStyle: AppIconStyleCompact) {
        val fm = supportFragmentManager
        if (fm.c()) {
            return
        }

        try {
            val dialog = ApplyAppIconStyleResultDialog.newInstance(compactStyle)
            dialog.setApplyIconStyleDialogListener(
                object : ApplyAppIconStyleResultDialog.ApplyIconStyleDialogListener {
                    // Dismissing the dialog, by any route, finishes this activity.
                    override fun onDismiss() {
                        this@SetUpAppIconStyleActivity.finish()
                    }

                    override fun onOkClicked() {
                    }
                })

            dialog.show(supportFragmentManager, "apply")
            mApplyIconStyleDialog = dialog
        } catch (e: IllegalStateException) {
            // It is not allowed to perform the commit action after the onSaveInstanceState method.
        }
    }

    /**
     * Set only after show() succeeds, so it stays null if the commit threw.
     */
    private var mApplyIconStyleDialog: ApplyAppIconStyleResultDialog? = null

    var cacheNativeAd: i_2? = null

    fun loadAd() {
        val adId = applyAdId
        val adLoaderBuilder = c.a(this, adId)
        adLoaderBuilder.a(object : i_2.b {
            override fun onUnifiedNativeAdLoaded(unifiedNativeAd: i_2) {
                Logger.d(TAG, "onUnifiedNativeAdLoaded: $adId")
                // Only the newest loaded ad is kept. Any earlier one gets a() before it is
                // dropped.
                cacheNativeAd?.a()
                cacheNativeAd = unifiedNativeAd
            }
        })
        adLoaderBuilder.a(object : g.c.b.b.a.b() {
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
                // Clicking the ad dismisses the last shown dialog, which then finishes the
                // activity through onDismiss.
                mApplyIconStyleDialog?.dismiss()
            }
        })
        val nativeAdOptions = g.c.b.b.a.q.c.a().a()
        adLoaderBuilder.a(nativeAdOptions)
        val adLoader = adLoaderBuilder.a()
        val adRequest = g.c.b.b.a.d.a().a()
        adLoader.a(adRequest)
    }

    /**
     * Returns null until the first native ad has loaded.
     */
    override fun getCachedAd(): i_2? {
        return cacheNativeAd
    }

    val applyAdId: String
        get() = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    fun showLoading() {
        vLoading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        vLoading.visibility = View.GONE
    }
}
