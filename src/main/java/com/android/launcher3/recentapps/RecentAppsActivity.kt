/*
 * Shows the user's recently launched apps on a screen that closes with a pull-up gesture, with a
 * slot for a native ad. onCreate binds the views and their listeners first, then attaches to
 * RecentAppsViewModel. Each list from the view model's recentApps LiveData is copied into
 * recentApps, and setApps resolves titles and icons on an IO thread before handing each AppInfo to
 * RecentAppsContainer on the main thread. A second LiveData from loadAd calls setUpAd once its
 * status is LOADED. Tapping an app launches it in a new task and, if the launch succeeds, records
 * it through the view model.
 */
package com.android.launcher3.recentapps

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherApplication
import com.android.launcher3.ad.AdRepository
import com.android.launcher3.util.ComponentKey
import com.android.launcher3.util.Logger
import com.android.launcher3.util.prefs.MiscPrefs
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.llp.launcher.R

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers

class RecentAppsActivity : AppCompatActivity() {

    companion object {

        val TAG = RecentAppsActivity::class.java.simpleName

        fun newIntent(context: Context) = Intent(context, RecentAppsActivity::class.java)

        val adId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    }

    private lateinit var clRoot: RecentAppsRootLayout

    private lateinit var flAdPlaceholder: FrameLayout

    private lateinit var clRecentAppsContainer: RecentAppsContainer

    private lateinit var clEmpty: View

    private lateinit var viewModel: RecentAppsViewModel

    /**
     * Latest list received from the view model. setApps reads a snapshot of it, so a later update
     * does not change a pass that is already running.
     */
    private val recentApps = mutableListOf<RecentApp>()

    /**
     * Subscription of the current setApps pass. It is set in onSubscribe so that the next call to
     * setApps can dispose it.
     */
    private var appsDisposable: io.reactivex.disposables.Disposable? = null

    override fun finish() {
        super.finish()
        // Passing 0 as the enter animation and a slide-out exit animation after super.finish makes
        // the screen leave upward, which matches the pull-up gesture that calls finish.
        overridePendingTransition(0, R.anim.activity_slide_out_top)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LauncherAppState.getInstance(this).invariantDeviceProfile.getDeviceProfile(this)

        setUpViews()

        setUpViewModel()

        MiscPrefs.setBoolean("prefRecentAppsNotified", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.destroyAd(adId)
        viewModel.loadAd(adId)
    }

    /**
     * Rebuilds the grid from recentApps. The container is emptied at once, then each RecentApp
     * becomes a launcher AppInfo whose MAIN/LAUNCHER intent targets its component and user.
     */
    fun setApps() {
        val iconCache = LauncherAppState.getInstance(this).iconCache
        clRecentAppsContainer.clear()
        // A pass still running for an earlier list is dropped, and this pass reads its own copy.
        appsDisposable?.dispose()
        val apps = recentApps.toList()
        Observable.create(object : ObservableOnSubscribe<AppInfo> {
            override fun subscribe(emitter: ObservableEmitter<AppInfo>) {
                for (recentApp in apps) {
                    val componentKey = ComponentKey(recentApp.componentName, recentApp.user)
                    val appInfo = AppInfo().apply {
                        user = componentKey.user
                        componentName = componentKey.componentName
                        intent = Intent(Intent.ACTION_MAIN)
                                .addCategory(Intent.CATEGORY_LAUNCHER)
                                .setComponent(componentKey.componentName)
                    }
                    // Fills in the title and icon. This runs on the IO scheduler, because
                    // subscribeOn moves the whole emission loop off the main thread.
                    iconCache.getTitleAndIcon(appInfo, false)
                    emitter.onNext(appInfo)
                }
                emitter.onComplete()
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<AppInfo> {
                    override fun onNext(t: AppInfo) {
                        Log.d(TAG, "onNext: $t")
                        // Each AppInfo arrives on the main thread in list order and goes into the
                        // next free cell. addApps drops any apps beyond the container's cell
                        // count.
                        clRecentAppsContainer.addApps(t)
                    }

                    override fun onError(e: Throwable) {
                        // A failure is only logged, and the cells already filled stay as they are.
                        Log.w(TAG, "Fail to set up recent apps", e)
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        appsDisposable = d
                    }
                })
    }

    /**
     * Does nothing when getCachedAd returns null. Otherwise the new ad view replaces whatever the
     * placeholder held, so repeated LOADED events still leave one ad.
     */
    fun setUpAd() {
        viewModel.getCachedAd(adId)?.let {
            val adView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_boost_result_ad_view, flAdPlaceholder, false) as UnifiedNativeAdView
            AdRepository.populateUnifiedNativeAdView(it, adView)
            flAdPlaceholder.removeAllViews()
            flAdPlaceholder.addView(adView)
        }
    }

    fun setUpViewModel() {
        viewModel = ViewModelProviders.of(this, RecentAppsViewModelFactory(application as LauncherApplication))
                .get(RecentAppsViewModel::class.java)
        viewModel.recentApps.observe(this, Observer<List<RecentApp>> { list ->
            if (list == null) {
                return@Observer
            }
            recentApps.clear()
            recentApps.addAll(list)
            setApps()
            // The empty view follows the list size at once, before setApps has finished loading
            // icons. For example, an empty list shows it and a three-item list hides it.
            clEmpty.visibility = if (recentApps.isEmpty()) View.VISIBLE else View.GONE
        })
        viewModel.loadAd(adId).observe(this, Observer<AdRepository.AdStatus> {
            // Only the LOADED status shows the ad. Any other status, or null, leaves the
            // placeholder unchanged.
            if (it == null || it != AdRepository.AdStatus.LOADED) return@Observer
            setUpAd()
        })
    }

    /**
     * Binds the views that the observers in setUpViewModel write to, which is why onCreate calls
     * this first.
     */
    fun setUpViews() {
        setContentView(R.layout.activity_recent_apps)

        clRoot = findViewById(R.id.cl_root)
        clRoot.setPullListener(object : RecentAppsRootLayout.PullListener {
            override fun onPullUp() {
                finish()
            }
        })

        flAdPlaceholder = findViewById(R.id.fl_ad_placeholder)

        clRecentAppsContainer = findViewById(R.id.cl_recent_apps_container)
        clRecentAppsContainer.setItemClickListener(object : RecentAppsContainer.ItemClickListener {
            override fun onAppClicked(appInfo: AppInfo) {
                // An AppInfo without an intent is ignored. NEW_TASK starts the chosen app in its
                // own task rather than on top of this screen's task.
                appInfo.intent?.let {
                    try {
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(it)
                        // The app is saved only after startActivity returns, so a launch that
                        // throws is not recorded.
                        viewModel.saveRecentApp(appInfo)
                    } catch (ex: SecurityException) {
                        // Both failure cases log the error and show the same toast, and the screen
                        // stays open.
                        Logger.w(TAG, "Fail to launch activity: $appInfo", ex)
                        Toast.makeText(this@RecentAppsActivity, R.string.activity_not_available, Toast.LENGTH_SHORT).show()
                    } catch (ex: ActivityNotFoundException) {
                        Logger.w(TAG, "Fail to launch activity: $appInfo", ex)
                        Toast.makeText(this@RecentAppsActivity, R.string.activity_not_available, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        clEmpty = findViewById(R.id.cl_empty)
    }

}
