/*
 * Lets the user browse page transition effects in a horizontal snapping demo carousel and a
 * vertical list, then apply one. The view model's live current effect scrolls both lists to that
 * effect. Settling the carousel on an item marks its effect selected in both adapters. Tapping a
 * list entry scrolls the carousel there. A native ad is requested in onCreate and cached. Applying
 * an effect saves it and shows the apply dialog, either at once or, when no ad is cached yet,
 * after a loading wait of up to five seconds that ends early once an ad arrives; dismissing that
 * dialog finishes the activity.
 */
package com.android.launcher3.pageeffects

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.LauncherApplication
import com.android.launcher3.ad.IAdContainer
import com.android.launcher3.pageeffects.dialog.ApplyEffectDialog
import com.android.launcher3.util.Logger
import com.android.launcher3.util.Tracker
import com.android.launcher3.views.LoadingView
import com.llp.launcher.R

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

import java.util.concurrent.TimeUnit

class SetUpPageEffectActivity : AppCompatActivity(), IAdContainer {

  companion object {
    private val TAG = SetUpPageEffectActivity::class.java.simpleName

    /**
     * Longest wait for an ad after apply is tapped: 5000 ms.
     */
    private val WAIT_AD_LOAD_DURATION = TimeUnit.SECONDS.toMillis(5)
    /**
     * Poll period of the wait, so a five second wait checks for a cached ad about ten times.
     */
    private val CHECK_AD_LOAD_INTERVAL = 500L

    fun newIntent(context: Context): Intent =
      Intent(context, SetUpPageEffectActivity::class.java)
  }

  private lateinit var mViewModel: SetUpPageEffectViewModel

  private lateinit var mToolbar: Toolbar
  private lateinit var mRvPageEffect: RecyclerView
  private lateinit var mPageEffectDemoSnapHelper: PagerSnapHelper
  private lateinit var mPageEffectDemoAdapter: PageEffectDemoAdapter
  private lateinit var mRvPageEffectList: RecyclerView
  private lateinit var mPageEffectListAdapter: PageEffectListAdapter
  /**
   * Null until a dialog has been shown; kept so that an ad click can dismiss it.
   */
  private var mApplyEffectDialog: ApplyEffectDialog? = null
  private lateinit var vLoading: LoadingView

  /**
   * Written only by the ad loader callback; a null value makes an apply tap wait for an ad instead
   * of showing the dialog at once.
   */
  private var cacheNativeAd: UnifiedNativeAd? = null

  /**
   * Updated from the live effect; the wait timer shows the dialog for this value, not for the
   * effect passed to the click handler.
   */
  private var currentEffect = PageTransformEffect.DEFAULT

  /**
   * startAdLoadingTimer cancels any earlier timer before it makes a new one, so only the newest
   * timer is meant to be running.
   */
  private var timer: CountDownTimer? = null

  override fun getCachedAd() = cacheNativeAd

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Views and adapters must exist before setUpViewModel, because its observer uses the lateinit
    // adapters and RecyclerViews.
    setupViews()
    setUpViewModel()
    loadAd()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Frees the cached ad and cancels the wait, so a pending timer cannot show a dialog after
    // destruction.
    cacheNativeAd?.destroy()

    stopAdLoadingTimer()
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    return when (item?.itemId) {
      // The toolbar's up arrow acts like the back button.
      android.R.id.home -> {
        onBackPressed()
        true
      }

      else -> super.onOptionsItemSelected(item)
    }
  }

  private fun setUpViewModel() {
    val launcherApplication = application as LauncherApplication
    mViewModel = ViewModelProviders.of(this, SetUpPageEffectViewModelFactory(launcherApplication))
      .get(SetUpPageEffectViewModel::class.java)

    // Null emissions are ignored; each non-null effect scrolls both lists to it.
    mViewModel.currentEffectLive.observe(this, Observer { effect ->
      if (effect != null) {
        currentEffect = effect
        val demoPosition = mPageEffectDemoAdapter.getItemPosition(effect)
        mRvPageEffect.smoothScrollToPosition(demoPosition)

        val listPosition = mPageEffectListAdapter.getItemPosition(effect)
        // A negative position means the effect is not in the list, so activation and scrolling are
        // skipped.
        if (listPosition >= 0) {
          mPageEffectListAdapter.setActivatedEffect(effect)
          mRvPageEffectList.scrollToPosition(listPosition)
        }
      }
    })
  }

  private fun setupViews() {
    setContentView(R.layout.activity_choose_page_effect)
    mToolbar = findViewById(R.id.toolbar)
    setSupportActionBar(mToolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    mRvPageEffect = findViewById(R.id.rv_page_effect)
    mPageEffectDemoAdapter = PageEffectDemoAdapter(this)
    mRvPageEffect.adapter = mPageEffectDemoAdapter
    mRvPageEffect.layoutManager = LinearLayoutManager(this).apply {
      orientation = LinearLayoutManager.HORIZONTAL
    }

    // The snap helper makes the carousel come to rest on a single item; the scroll listener below
    // asks it which item that is.
    mPageEffectDemoSnapHelper = PagerSnapHelper()
    mPageEffectDemoSnapHelper.attachToRecyclerView(mRvPageEffect)

    mRvPageEffect.addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
      ) {
        // Half of the inner padding goes on each side, so two neighbours sit one full padding
        // apart; for example, a 16 px dimension gives 8 px left and 8 px right.
        resources.getDimensionPixelOffset(R.dimen.page_effect_demo_item_inner_padding).div(2)
          .let {
            outRect.left = it
            outRect.right = it
          }
      }
    })

    // Reports only after scrolling stops, and only when the snapped position differs from the last
    // one reported.
    mRvPageEffect.addOnScrollListener(SnapOnScrollListener(
      mPageEffectDemoSnapHelper,
      SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
      object : SnapOnScrollListener.OnSnapPositionChangeListener {
        override fun onSnapPositionChange(view: View) {
          // The effect is read from the item view's tag; a view without a PageTransformEffect tag
          // changes nothing.
          val selectedEffect = view.tag as? PageTransformEffect
          if (selectedEffect != null) {
            mPageEffectListAdapter.setSelectedEffect(selectedEffect)
            mPageEffectDemoAdapter.setSelectedEffect(selectedEffect)
          }
        }
      }
    ))

    mRvPageEffectList = findViewById(R.id.rv_page_effect_list)
    mPageEffectListAdapter = PageEffectListAdapter(this)
    mRvPageEffectList.adapter = mPageEffectListAdapter

    mRvPageEffectList.layoutManager = LinearLayoutManager(this).apply {
      orientation = LinearLayoutManager.VERTICAL
    }

    mRvPageEffectList.addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
      ) {
        // Only a bottom gap is added, which spaces the vertical entries apart.
        resources.getDimensionPixelOffset(R.dimen.page_effect_list_item_inner_padding).let {
          outRect.bottom = it
        }
      }
    })

    mPageEffectListAdapter.setItemClickListener(object : PageEffectListAdapter.ItemClickListener {
      override fun onEffectItemClicked(effect: PageTransformEffect) {
        // The carousel only scrolls here; once it settles, the snap listener marks the effect
        // selected in both adapters.
        val position = mPageEffectDemoAdapter.getItemPosition(effect)
        if (position >= 0) {
          mRvPageEffect.smoothScrollToPosition(position)
        }
      }

      // The effect is passed to saveCachedTransitionEffect before the dialog step, whether the
      // dialog opens now or after the ad wait.
      override fun onItemStateClicked(effect: PageTransformEffect) {
        saveCachedTransitionEffect(effect)

        if (cacheNativeAd == null) {
          startAdLoadingTimer()
        } else {
          showApplyEffectDialog(effect)
        }

        // Every apply tap is logged with the effect's key, whether or not an ad is ready.
        val bundle = Bundle().apply {
          putString("Apply_Page_Effect", effect.getKey())
        }
        Tracker.logEvent(TAG, bundle)
      }
    })

    // Both adapters receive the same effects, so one effect can be looked up by position in either
    // list.
    val pageEffectList = getTransitionEffects()
    mPageEffectDemoAdapter.setPageEffectList(pageEffectList.asList())
    mPageEffectListAdapter.setPageEffectList(pageEffectList.asList())

    vLoading = findViewById(R.id.v_loading)
  }

  private fun showApplyEffectDialog(effect: PageTransformEffect) {
    val fragmentManager = supportFragmentManager

    // Returning here also skips storing the dialog, so mApplyEffectDialog keeps its previous
    // value.
    if (fragmentManager.isStateSaved()) {
      // can't show dialog after onSaveInstanceState called
      return
    }

    try {
      val dialog = ApplyEffectDialog.newInstance(effect)
        .apply {
          setApplyEffectDialogListener(object : ApplyEffectDialog.ApplyEffectDialogListener {
            override fun onOkClicked() {
              // do nothing
            }

            // Dismissing the dialog closes the whole activity; OK does nothing on its own.
            override fun onDismiss() {
              finish()
            }
          })
        }
      dialog.show(fragmentManager, "apply")
      mApplyEffectDialog = dialog
    } catch (e: IllegalStateException) {
    }
  }

  /**
   * Shows the loading view and polls the cached ad. The first tick that finds an ad cancels the
   * timer, hides the loader and shows the dialog. If no ad comes within five seconds, onFinish
   * shows the dialog without one.
   */
  private fun startAdLoadingTimer() {
    stopAdLoadingTimer()
    // Any earlier timer has just been cancelled, so repeated taps restart the five second wait
    // rather than running two timers.
    timer = object : CountDownTimer(WAIT_AD_LOAD_DURATION, CHECK_AD_LOAD_INTERVAL) {
      override fun onFinish() {
        hideLoading()
        showApplyEffectDialog(currentEffect)
      }

      override fun onTick(millisUntilFinished: Long) {
        if (cacheNativeAd != null) {
          stopAdLoadingTimer()
          hideLoading()
          showApplyEffectDialog(currentEffect)
        }
      }
    }.apply {
      start()
      showLoading()
    }
  }

  private fun showLoading() {
    vLoading.visibility = View.VISIBLE
  }

  private fun hideLoading() {
    vLoading.visibility = View.GONE
  }

  private fun stopAdLoadingTimer() {
    timer?.cancel()
  }

  /**
   * Makes one native ad request per activity creation; no request is retried after
   * onAdFailedToLoad.
   */
  private fun loadAd() {
    val adId = getApplyAdId()
    val builder = AdLoader.Builder(this, adId)

    builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { ad ->
      Logger.d(TAG, "onUnifiedNativeAdLoaded: $adId")
      // An ad that arrives after onDestroy is destroyed instead of being kept.
      if (isDestroyed) {
        ad.destroy()
        return@OnUnifiedNativeAdLoadedListener
      }

      // Any previously cached ad is destroyed before the new one replaces it.
      cacheNativeAd?.destroy()
      cacheNativeAd = ad
    })

    // Apart from logging, only a click has an effect: it dismisses any apply dialog that is
    // showing.
    builder.withAdListener(object : AdListener() {
      override fun onAdClicked() {
        Logger.d(TAG, "onAdClicked: $adId")
        mApplyEffectDialog?.dismiss()
      }

      override fun onAdClosed() {
        Logger.d(TAG, "onAdClosed: $adId")
      }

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

    builder.withNativeAdOptions(NativeAdOptions.Builder().build())
    // The load runs asynchronously; its result reaches the listener registered above.
    builder.build().loadAd(AdRequest.Builder().build())
  }

  private fun getApplyAdId(): String {
    return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
  }

  /**
   * Reports the view the snap helper is resting on each time its adapter position changes. It
   * checks either on every scroll event or only when scrolling becomes idle, depending on
   * behavior.
   */
  class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    var behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    var onSnapPositionChangeListener: OnSnapPositionChangeListener? = null
  ) : RecyclerView.OnScrollListener() {

    /**
     * Starts at NO_POSITION, so the first snap view found is always reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    enum class Behavior {
      NOTIFY_ON_SCROLL,
      NOTIFY_ON_SCROLL_STATE_IDLE
    }

    private fun maybeNotifySnapPositionChange(recyclerView: RecyclerView) {
      val layoutManager = recyclerView.layoutManager ?: return

      // With no layout manager or no snap view, nothing is reported and the stored position stays
      // the same.
      val snapView = snapHelper.findSnapView(layoutManager) ?: return

      val position = layoutManager.getPosition(snapView)
      // Example: going from position 2 to position 3 reports once; settling again on 3 reports
      // nothing.
      val snapPositionChanged = snapPosition != position

      if (snapPositionChanged) {
        onSnapPositionChangeListener?.onSnapPositionChange(snapView)
        snapPosition = position
      }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      // In idle mode, only the move to SCROLL_STATE_IDLE triggers a check, so items passed during
      // a fling are not reported.
      if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE
        && newState == RecyclerView.SCROLL_STATE_IDLE
      ) {
        maybeNotifySnapPositionChange(recyclerView)
      }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      if (behavior == Behavior.NOTIFY_ON_SCROLL) {
        maybeNotifySnapPositionChange(recyclerView)
      }
    }

    interface OnSnapPositionChangeListener {
      fun onSnapPositionChange(view: View)
    }
  }
}
