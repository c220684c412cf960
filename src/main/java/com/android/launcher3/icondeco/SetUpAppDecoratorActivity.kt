/*
 * Shows the launcher icon with a GPU image filter as a live preview above a vertical list of
 * decorators, and preloads one native ad that other code can fetch through getCachedAd. The view
 * model feeds the list (decorList) and the committed decorator (currentDecor), which marks the
 * matching row and redraws the preview. Tapping a row only previews it: it sets the filter on
 * gpuImage and runs a fade that swaps the bitmap halfway. Tapping a row's state control commits
 * the decorator through the view model and shows a dialog whose dismissal finishes the activity.
 * applyAnimator is the state shared by the fade, its posted callback and cancellation.
 */
package com.android.launcher3.icondeco

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import com.android.launcher3.icondeco.dialog.ApplyAppDecoratorDialog
import com.android.launcher3.util.Logger
import com.android.launcher3.util.Tracker
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.llp.launcher.R
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class SetUpAppDecoratorActivity : AppCompatActivity(), IAdContainer {


    private lateinit var toolbar: Toolbar
    private lateinit var ivAppIcon: AppCompatImageView
    private lateinit var rvAppDecorator: RecyclerView
    private lateinit var appDecoratorAdapter: AppDecoratorAdapter
    private lateinit var viewModel: AppDecoratorViewModel
    /**
     * Decoded once, on first use, and shared: it is the plain preview and also the source image of
     * gpuImage.
     */
    val appIconBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            this.resources,
            R.drawable.app_icon_launcher
        )
    }
    /**
     * Built on first use, which also decodes appIconBitmap; callers set a filter on it before
     * reading bitmapWithFilterApplied.
     */
    val gpuImage: GPUImage by lazy {
        GPUImage(this).apply {
            setImage(appIconBitmap)
        }
    }
    /**
     * The fade now running, or null; the posted callback compares against it by identity to tell
     * whether its fade is still current.
     */
    private var applyAnimator: ObjectAnimator? = null
    val applyAdId: String
        get() {
            return "ca-app-pub-0000000000000000/0000000000"
        }
    /**
     * Holds at most one loaded ad: preloadAd destroys the previous one before storing a new one,
     * and onDestroy destroys what is left.
     */
    var cacheNativeAd: UnifiedNativeAd? = null
    private var mApplyAppDecoratorDialog: ApplyAppDecoratorDialog? = null
    /**
     * Returns null until the first load has finished.
     */
    override fun getCachedAd(): UnifiedNativeAd? {
        return this.cacheNativeAd;
    }

    companion object {
        @JvmField
        val TAG: String = SetUpAppDecoratorActivity::class.java.simpleName
    }

    // Fades the icon out, swaps in the new preview, then fades it back in.
    fun animateSelectEffect(filter: GPUImageFilter) {
        // Cancelling first clears applyAnimator, so an earlier fade's pending swap sees a
        // different animator and does nothing.
        cancelAnimateSelectEffect()
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            ivAppIcon,
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        )
        animator.duration = 200
        animator.addListener(object : AnimatorListenerAdapter() {
            // The forward run fades 1 to 0 and ends with isReverse false; the reversed run fades
            // back in and ends with isReverse true, which is when the fade counts as finished.
            override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                super.onAnimationEnd(animation)
                when (isReverse) {
                    true -> applyAnimator = null
                    // The swap and reverse are posted, so they run after this end callback has
                    // returned rather than inside it; a fade cancelled or replaced meanwhile does
                    // neither.
                    false -> Handler().post {
                        if (applyAnimator !== animator) return@post
                        when (filter) {
                            // The NONE filter shows the undecoded original instead of running it
                            // through gpuImage.
                            IconDecoratorCompact.NONE.filter -> {
                                ivAppIcon.setImageBitmap(appIconBitmap)
                            }
                            else -> {
                                // Reads the filter that onDecoratorClicked set on gpuImage just
                                // before this fade started.
                                ivAppIcon.setImageBitmap(gpuImage.bitmapWithFilterApplied);
                            }
                        }
                        // Plays 0 back to 1, so the new image fades in; its end arrives with
                        // isReverse true.
                        animator.reverse()
                    }
                }
            }
        })
        animator.start()
        // Stored after start; the end callback only fires when the 200 ms run finishes, so the
        // posted check always sees this assignment.
        applyAnimator = animator
    }

    /**
     * Cancelling still fires onAnimationEnd, which posts the swap; clearing the field right
     * afterwards is what makes that posted block return.
     */
    fun cancelAnimateSelectEffect() {
        applyAnimator?.cancel()
        applyAnimator = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setUpViews runs first so that the lateinit views and adapter used by the observers
        // exist.
        setUpViews()
        setUpViewModel()
        preloadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // An ad that finishes loading after this point is caught by the isDestroyed check in
        // preloadAd.
        cacheNativeAd?.destroy()
        cancelAnimateSelectEffect()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home id comes from the up arrow enabled in setUpViews; any other item goes to the
        // default handling.
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each call builds a new loader and request; it runs once from onCreate and again after every
     * ad click.
     */
    fun preloadAd() {
        val adId = this.applyAdId
        val adLoader = AdLoader.Builder(this.application, adId)
            .forUnifiedNativeAd { unifiedNativeAd: UnifiedNativeAd ->
                Logger.d(TAG, "onUnifiedNativeAdLoaded: $adId")
                // An ad that arrives after onDestroy is destroyed instead of being kept.
                if (isDestroyed) {
                    unifiedNativeAd.destroy()
                    return@forUnifiedNativeAd
                }
                // Destroying the old ad before replacing it keeps only one ad alive at a time.
                this.cacheNativeAd?.destroy()
                this.cacheNativeAd = unifiedNativeAd
            }.withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    Logger.d(TAG, "onAdClicked: $adId")
                    // After a click the dialog, if any, is dismissed and a fresh ad is requested
                    // for the next display.
                    this@SetUpAppDecoratorActivity.mApplyAppDecoratorDialog?.dismiss()
                    preloadAd()
                }

                override fun onAdClosed() {
                    Logger.d(TAG, "onAdClosed: $adId")
                }

                // Only logged: cacheNativeAd keeps its previous ad, or stays null.
                override fun onAdFailedToLoad(errorCode: Int) {
                    Logger.d(TAG, "onAdFailedToLoad: $adId, errorCode: $errorCode")
                }

                override fun onAdImpression() {
                    Logger.d(TAG, "onAdImpression: $adId")
                }

                override fun onAdLeftApplication() {
                    Logger.d(TAG, "onAdLeftApplication: $adId")
                }

                override fun onAdLoaded() {
                    Logger.d(TAG, "onAdLoaded: $adId")
                }

                override fun onAdOpened() {
                    Logger.d(TAG, "onAdOpened: $adId")
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder().build()
            )
            .build()
        // Loads asynchronously; the ad reaches the forUnifiedNativeAd block.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun setUpViewModel() {
        // Casts without a check, so it throws ClassCastException if the Application is not a
        // LauncherApplication.
        val application = application as LauncherApplication
        // Scoped to this activity, so the same view model and its LiveData survive a configuration
        // change.
        viewModel = ViewModelProviders.of(this, AppDecoratorViewModelFactory(application))
            .get(AppDecoratorViewModel::class.java)
        viewModel.decorList.observe(this, Observer {
            // Null list values are ignored and the adapter keeps its current list.
            it?.also(appDecoratorAdapter::setDecoratorFilterList)
        })
        viewModel.currentDecor.observe(this, Observer {
            it?.also { filter ->
                val activatedPos = appDecoratorAdapter.setActivatedFilter(filter)
                // A result of -1 means the filter is not in the adapter's list, so the plain icon
                // is shown.
                if (activatedPos != -1) {
                    // For example, if setActivatedFilter returns 3, the preview gets that filter
                    // and the list scrolls to row 3.
                    gpuImage.setFilter(filter)
                    ivAppIcon.setImageBitmap(gpuImage.bitmapWithFilterApplied)
                    rvAppDecorator.scrollToPosition(activatedPos);
                } else ivAppIcon.setImageBitmap(appIconBitmap);
            }
        })
    }

    fun setUpViews() {
        setContentView(R.layout.activity_setup_app_style)
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar)
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        supportActionBar?.apply { setDisplayHomeAsUpEnabled(true) }

        ivAppIcon = findViewById(R.id.iv_app_icon)
        rvAppDecorator = findViewById(R.id.rv_icon_style_list)
        appDecoratorAdapter = AppDecoratorAdapter(this)
        appDecoratorAdapter.setDecoratorClickListener(object:AppDecoratorAdapter.DecoratorClickListener{
            override fun onDecoratorClicked(decorator: IconDecoratorCompact) {
                // A preview only: the view model is untouched. The filter is set on gpuImage
                // before the fade, so the delayed swap reads the filtered bitmap.
                appDecoratorAdapter.setSelectedEffect(decorator.filter)
                gpuImage.setFilter(decorator.filter);
                animateSelectEffect(decorator.filter)
            }

            override fun onItemStateClicked(decorator: IconDecoratorCompact) {
                // Commits the choice through the view model, which triggers the currentDecor
                // observer, then shows the dialog; dismissing it closes the activity.
                viewModel.setCurrentDecorator(decorator.filter)
                mApplyAppDecoratorDialog = ApplyAppDecoratorDialog.newInstance(decorator).apply {
                    setApplyAppDecoratorDialogListener(object : ApplyAppDecoratorDialog.ApplyAppDecoratorDialogListener {
                        override fun onDismiss() {
                            finish()
                        }

                        // Does nothing here; only dismissal is acted on.
                        override fun onOkClicked() {
                        }
                    })
                    show(supportFragmentManager,"apply")
                }
                // Logs the decorator key as an analytics event each time the state control is
                // tapped.
                Tracker.logEvent(TAG, Bundle().apply {
                    putString("Apply_App_Decorator", decorator.key)
                })
            }
        })
        rvAppDecorator.adapter = appDecoratorAdapter
        rvAppDecorator.layoutManager = LinearLayoutManager(this)
        rvAppDecorator.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every row, the last included, gets this pixel gap below it.
                outRect.bottom = resources
                    .getDimensionPixelOffset(R.dimen.app_icon_style_list_item_inner_padding)
            }
        })
    }
}
