/*
 * Serves as the feed's root layout: once inflated, it looks up its content, inner and ad container
 * children, then builds a banner AdView, sizes it to the ad container and requests an ad whose
 * load result is only logged. Window insets arrive through setInsets and are applied as changes to
 * padding rather than as absolute padding, so padding set in XML is kept. getContentLayout and
 * getInnerLayout return children found in onFinishInflate, so they must not be called before
 * inflation finishes.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.launcher3.Insettable
import com.android.launcher3.util.Logger
import com.llp.launcher.R

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class LauncherFeedContainer : ConstraintLayout, Insettable {
    companion object {
        private val LOG_TAG: String = LauncherFeedContainer::class.java.simpleName
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    lateinit var clContent: ConstraintLayout
    lateinit var clInner: ConstraintLayout
    lateinit var adContainer: FrameLayout

    val mInsets = Rect()

    /**
     * Computed anew on every read and reads adContainer, so it only works after onFinishInflate
     * has assigned that field.
     */
    private val mAdSize: AdSize
        get() {
            // Use the container width as the ad width, falling back to the screen width before layout.
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidth = adContainer.width.toFloat()

            // During onFinishInflate the container has not been laid out yet, so its width is
            // normally 0 and the screen width is used instead; for example, 1080 px at density
            // 2.75 gives 392 dp after truncation.
            if (adWidth == 0f) {
                adWidth = outMetrics.widthPixels.toFloat()
            }

            // Adaptive ad size for the ad width in dp.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (adWidth / density).toInt())
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        clContent = findViewById(R.id.cl_content)
        clInner = findViewById(R.id.cl_inner)
        // adContainer must be assigned before setupAdView runs, because mAdSize reads its width
        // and an unassigned lateinit would throw.
        adContainer = findViewById(R.id.feed_ad_container)

        // Set up Ad
        setupAdView()
    }

    override fun setInsets(insets: Rect) {
        // Only the change since the last call is added: going from a top inset of 0 to 63 adds 63
        // px of top padding, and a later 80 adds just 17 more; left and right insets are stored
        // but never applied.
        val topDelta = insets.top - mInsets.top
        val bottomDelta = insets.bottom - mInsets.bottom
        mInsets.set(insets)
        setPadding(paddingLeft, paddingTop + topDelta, paddingRight, paddingBottom + bottomDelta)
    }

    fun getContentLayout(): ConstraintLayout {
        return clContent
    }

    fun getInnerLayout(): ConstraintLayout {
        return clInner
    }

    fun setupAdView() {
        val adView = AdView(context)
        adView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        adView.setAdSize(mAdSize)
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        adView.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Logger.d(LOG_TAG, "onAdFailedToLoad: $errorCode")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Logger.d(LOG_TAG, "onAdLoaded")
            }
        })

        // Add the AdView to the view hierarchy.
        adContainer.addView(adView)

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
}
