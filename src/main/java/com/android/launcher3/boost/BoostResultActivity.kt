/*
 * Shows a boost result screen. The cleaned size comes from the launching intent and is animated in
 * the result view. A cached native ad from the view model is shown if one exists, and that ad is
 * destroyed when the activity ends.
 */
package com.android.launcher3.boost

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.android.launcher3.ad.AdRepository
import com.android.launcher3.boost.view.BoostResultView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.llp.launcher.R
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

class BoostResultActivity : AppCompatActivity() {

    private lateinit var viewModel: BoostViewModel
    private lateinit var vResult: BoostResultView
    private lateinit var flAdPlaceholder: FrameLayout
    private lateinit var ivClose: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, because later steps touch the lateinit views it assigns.
        setUpViews()
        setUpByIntent()
        // Has to come before setUpAd, which reads the lateinit viewModel.
        setUpViewModel()
        setUpAd()
        // Animation starts only after the size has been set on the view.
        vResult.startAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same id as setUpAd, so the ad shown here is the one that gets released.
        viewModel.destroyAd(getAdId())
        vResult.stopAnimation()
    }

    private fun setUpViewModel() {
        // The factory lets the provider build a BoostViewModel that needs the Application, and the
        // provider returns the same instance for this activity scope.
        viewModel = ViewModelProviders.of(
            this,
            BoostViewModelFactory(application)
        ).get(BoostViewModel::class.java)
    }

    private fun setUpViews() {
        setContentView(R.layout.activity_boost_result)
        vResult = findViewById(R.id.v_result)
        flAdPlaceholder = findViewById(R.id.fl_ad_placeholder)
        ivClose = findViewById(R.id.iv_close)
        ivClose.setOnClickListener { finish() }
    }

    private fun setUpByIntent() {
        intent?.also {
            // A missing extra yields 0L, so the view then shows a size of zero.
            val cleanedSize = it.getLongExtra(EXTRA_CLEANED_SIZE, 0L)
            vResult.setBoostResult(cleanedSize)
        }
    }

    private fun setUpAd() {
        // When nothing is cached for the id, the placeholder is left as it is in the layout.
        viewModel.getCachedAd(getAdId())?.also { ad ->
            val adView = LayoutInflater.from(this).inflate(
                R.layout.layout_boost_result_ad_view, flAdPlaceholder, false)
                    as UnifiedNativeAdView
            AdRepository.populateUnifiedNativeAdView(ad, adView)
            flAdPlaceholder.apply {
                // Clearing first keeps exactly one ad view in the placeholder.
                removeAllViews()
                addView(adView)
            }
        }
    }

    private fun getAdId() = "ca-app-pub-0000000000000000/0000000000"

    companion object {
        var EXTRA_CLEANED_SIZE = "cleaned_size"

        /**
         * Stores the size under the same key that setUpByIntent reads back.
         */
        fun newIntent(context: Context, cleanedSize: Long): Intent {
            val intent = Intent(context, BoostResultActivity::class.java)
            intent.putExtra(EXTRA_CLEANED_SIZE, cleanedSize)
            return intent
        }
    }
}
