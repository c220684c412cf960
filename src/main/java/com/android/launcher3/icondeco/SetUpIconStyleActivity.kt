/*
 * Shows the launcher's own icon decorated with each available icon style, and lets the user
 * preview a style or apply one, while a native ad loads in the background. onCreate runs four
 * steps in order. setUpViews builds the views and adapter. initStylePaint makes the paints that
 * getApplyStyleIcon needs. setUpViewModel attaches observers that use both. preloadAd then starts
 * fetching an ad. The view model's style list feeds the adapter, and its current style marks the
 * activated row and redraws the preview. The loaded ad is kept in cacheNativeAd and handed out
 * through getCachedAd.
 */
package com.android.launcher3.icondeco

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.LauncherApplication
import com.android.launcher3.ad.IAdContainer
import com.android.launcher3.icondeco.dialog.ApplyIconStyleDialog
import com.android.launcher3.util.Logger
import com.android.launcher3.util.Tracker
import com.llp.launcher.R

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * As an IAdContainer, the activity hands out whatever ad preloadAd last stored.
 */
class SetUpIconStyleActivity : AppCompatActivity(), IAdContainer {

    private lateinit var toolbar: Toolbar
    private lateinit var ivAppIcon: AppCompatImageView
    private lateinit var rvIconStyleList: RecyclerView
    /**
     * Decoded on first use and reused as the base of every preview; getApplyStyleIcon draws a copy
     * of it onto a new bitmap.
     */
    val appIconBitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.app_icon_launcher) }
    private lateinit var iconStyleAdapter: IconStyleAdapter
    private lateinit var viewModel: IconStyleViewModel

    /**
     * Assigned only in initStylePaint, so getApplyStyleIcon must not run before that call.
     */
    private lateinit var maskPaint: Paint
    private lateinit var backgroundPaint: Paint
    private lateinit var coverPaint: Paint
    /**
     * Holds at most one ad; a replaced ad is destroyed in preloadAd's callback and the last one in
     * onDestroy.
     */
    var cacheNativeAd: UnifiedNativeAd? = null

    // Mask clips the icon, background is drawn behind it and the cover on top of it.
    fun initStylePaint() {
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER) }
        coverPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER) }
    }

    /**
     * setUpViews must come first because the observers registered in setUpViewModel can fire at
     * once and use iconStyleAdapter, ivAppIcon and the paints.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpViews()
        initStylePaint()
        setUpViewModel()
        preloadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        cacheNativeAd?.destroy()
        // Clearing applyAnimator here makes any swap already posted by a finished fade fail its
        // identity check and do nothing.
        cancelAnimateSelectEffect()
    }

    /**
     * The up arrow enabled in setUpViews behaves like the back button.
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
        val launcherApp = application as LauncherApplication
        val iconStyleViewModelFactory = IconStyleViewModelFactory(launcherApp)
        // The factory supplies the LauncherApplication to the view model.
        viewModel = ViewModelProviders.of(this, iconStyleViewModelFactory).get(IconStyleViewModel::class.java)
        // Null lists are ignored, so the adapter keeps its previous list.
        viewModel.iconStyleList.observe(this, Observer {
            if (it != null) {
                iconStyleAdapter.setIconStyleList(it)
            }
        })
        viewModel.currentStyle.observe(this, Observer {
            if (it != null) {
                // A result of -1 leaves the preview as the plain icon and skips scrolling; any
                // other result is used as the row to scroll to.
                val activatedPos = iconStyleAdapter.setActivatedStyle(it)
                if (activatedPos != -1) {
                    ivAppIcon.setImageBitmap(getApplyStyleIcon(appIconBitmap, it))
                    rvIconStyleList.scrollToPosition(activatedPos)
                } else {
                    ivAppIcon.setImageBitmap(appIconBitmap)
                }
            }
        })
    }

    fun setUpViews() {
        setContentView(R.layout.activity_setup_app_style)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ivAppIcon = findViewById(R.id.iv_app_icon)
        rvIconStyleList = findViewById(R.id.rv_icon_style_list)

        iconStyleAdapter = IconStyleAdapter(this@SetUpIconStyleActivity)
        // The listener has two paths: onItemStateClicked applies a style and opens the dialog,
        // while onStyleClicked only previews it.
        iconStyleAdapter.setStyleClickListener(object : IconStyleAdapter.StyleClickListener {
            override fun onItemStateClicked(iconStyle: IconStyleCompact) {
                // Setting the current style triggers the currentStyle observer, which updates the
                // activated row and the preview.
                viewModel.setCurrentIconStyle(iconStyle)
                // The dialog is kept in mApplyIconStyleDialog so an ad click can dismiss it;
                // dismissing it by any route finishes the activity.
                mApplyIconStyleDialog = ApplyIconStyleDialog.newInstance(iconStyle).apply {
                    setApplyIconStyleDialogListener(object : ApplyIconStyleDialog.ApplyIconStyleDialogListener {
                        override fun onOkClicked() {}

                        override fun onDismiss() {
                            finish()
                        }
                    })
                    show(supportFragmentManager, "apply")
                }

                Tracker.logEvent(SetUpIconStyleActivity.TAG, Bundle().apply {
                    putString("Apply_App_Decorator", iconStyle.key)
                })
            }

            override fun onStyleClicked(iconStyle: IconStyleCompact) {
                // A preview changes only the adapter's selection and the image, not the view
                // model's current style.
                iconStyleAdapter.setSelectedStyle(iconStyle)
                animateSelectStyle(iconStyle)
            }
        })
        rvIconStyleList.adapter = iconStyleAdapter
        rvIconStyleList.layoutManager = LinearLayoutManager(this@SetUpIconStyleActivity)
        // Adds a bottom gap under every row; the other sides of outRect are left unchanged.
        rvIconStyleList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.let {
                    it.bottom = resources.getDimensionPixelOffset(R.dimen.app_icon_style_list_item_inner_padding)
                }
            }
        })
    }

    private var applyAnimator: ObjectAnimator? = null

    /**
     * If no fade is running, this only clears the field.
     */
    fun cancelAnimateSelectEffect() {
        applyAnimator?.cancel()
        applyAnimator = null
    }

    /**
     * Fades the preview out over 200 ms. When the fade ends it posts a swap to the new image and
     * then calls reverse(), which fades back in over the same duration. A new call cancels the
     * running fade first.
     */
    fun animateSelectStyle(iconStyle: IconStyleCompact) {
        cancelAnimateSelectEffect()
        val alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        applyAnimator = ObjectAnimator.ofPropertyValuesHolder(ivAppIcon, alphaHolder).apply {
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                    super.onAnimationEnd(animation)
                    if (!isReverse) {
                        // Posted, so the swap and reverse() run after this end callback has
                        // returned; a fade cancelled or replaced meanwhile does neither.
                        Handler().post {
                            if (applyAnimator !== this@apply) return@post
                            // NONE shows the undecorated icon instead of composing layers.
                            if (iconStyle == IconStyleCompact.NONE) {
                                ivAppIcon.setImageBitmap(appIconBitmap)
                            } else {
                                ivAppIcon.setImageBitmap(getApplyStyleIcon(appIconBitmap, iconStyle))
                            }
                            // The reversed run ends with isReverse true, which takes the else
                            // branch below.
                            reverse()
                        }
                    } else {
                        // Only the finished fade-in clears the field, ending the sequence.
                        applyAnimator = null
                    }
                }

            })
        }
        applyAnimator?.start()
    }

    /**
     * Copies the icon into a new ARGB_8888 bitmap and applies up to three layers on top of it. The
     * mask uses DST_IN, which keeps icon pixels only where the mask is opaque. The background uses
     * DST_OVER, which fills in behind what remains. The foreground uses SRC_OVER and is drawn on
     * top. Each layer is scaled to the demo size and drawn at 0,0. For example, with a 192x192
     * icon and 96x96 layers, only the top-left 96x96 area is affected and the rest stays as
     * copied.
     */
    fun getApplyStyleIcon(icon: Bitmap, iconStyle: IconStyleCompact): Bitmap {
        val bitmap = Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(icon, 0f, 0f, null)

        val iconWidth = resources.getDimensionPixelSize(R.dimen.app_icon_style_demo_width)
        val iconHeight = resources.getDimensionPixelSize(R.dimen.app_icon_style_demo_height)

        // A resource id of 0 means the style has no mask layer.
        if (iconStyle.maskRes != 0) {
            val maskIcon = BitmapFactory.decodeResource(resources, iconStyle.maskRes).let {
                // The last argument turns off filtering, so scaling uses nearest-neighbour
                // sampling.
                Bitmap.createScaledBitmap(it, iconWidth, iconHeight, false)
            }
            if (maskIcon != null) {
                canvas.drawBitmap(maskIcon, 0f, 0f, maskPaint)
            }
        }

        // Drawn after the mask, so the background shows only where the mask made the icon
        // transparent.
        if (iconStyle.backgroundRes != 0) {
            val backgroundIcon = BitmapFactory.decodeResource(resources, iconStyle.backgroundRes).let {
                Bitmap.createScaledBitmap(it, iconWidth, iconHeight, false)
            }
            if (backgroundIcon != null) {
                canvas.drawBitmap(backgroundIcon, 0f, 0f, backgroundPaint)
            }
        }

        // Drawn last, so the foreground covers both the masked icon and the background.
        if (iconStyle.foregroundRes != 0) {
            val coverPaintIcon = BitmapFactory.decodeResource(resources, iconStyle.foregroundRes).let {
                Bitmap.createScaledBitmap(it, iconWidth, iconHeight, false)
            }
            if (coverPaintIcon != null) {
                canvas.drawBitmap(coverPaintIcon, 0f, 0f, coverPaint)
            }
        }

        return bitmap
    }

    /**
     * Each call builds a new loader for the id from getApplyAdId, with default native options and
     * a default request; failures are only logged.
     */
    fun preloadAd() {
        val adId = getApplyAdId()
        AdLoader.Builder(application, adId).forUnifiedNativeAd { unifiedNativeAd ->
            Logger.d(TAG, "onUnifiedNativeAdLoaded: $adId")
            // An ad that arrives after onDestroy is destroyed instead of being kept.
            if (isDestroyed) {
                unifiedNativeAd.destroy()
                return@forUnifiedNativeAd
            }
            // A newer ad replaces the cached one, and the old one is destroyed first.
            cacheNativeAd?.destroy()
            cacheNativeAd = unifiedNativeAd
        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                Logger.d(TAG, "onAdFailedToLoad: $adId, errorCode: $errorCode")
            }

            override fun onAdClicked() {
                Logger.d(TAG, "onAdClicked: $adId")
                // Dismissing the dialog reaches its onDismiss, which finishes the activity, and a
                // fresh ad load is then started.
                mApplyIconStyleDialog?.dismiss()
                preloadAd()
            }

            override fun onAdClosed() { //the user is about to return to the app after tapping on an ad.
                Logger.d(TAG, "onAdClosed: $adId")
            }

            override fun onAdImpression() { //called when an impression is recorded for an ad.
                Logger.d(TAG, "onAdImpression: $adId")
            }

            override fun onAdLeftApplication() { //user has left the app.
                Logger.d(TAG, "onAdLeftApplication: $adId")
            }

            override fun onAdOpened() { //ad opens an overlay that covers the screen.
                Logger.d(TAG, "onAdOpened: $adId")
            }

            override fun onAdLoaded() {
                Logger.d(TAG, "onAdLoaded: $adId")
            }
        }).withNativeAdOptions(NativeAdOptions.Builder()
            .build())
            .build()
            .loadAd(AdRequest.Builder()
            .build())
    }

    /**
     * Returns null until the first ad has loaded.
     */
    override fun getCachedAd(): UnifiedNativeAd? {
        return cacheNativeAd
    }

    fun getApplyAdId(): String {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    }

    /**
     * Set each time the apply dialog is shown and read when an ad is clicked.
     */
    private var mApplyIconStyleDialog: ApplyIconStyleDialog? = null

    companion object {
        private val TAG = SetUpIconStyleActivity::class.java.simpleName
    }

}
