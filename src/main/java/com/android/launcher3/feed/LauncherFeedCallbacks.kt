/*
 * Hosts the launcher feed page to the left of the workspace and forwards each Launcher lifecycle
 * event to one date, time and weather handler and then to a fixed list of six panel handlers. On
 * create it sets up two view models scoped to the launcher. The feed config observer clears and
 * rebuilds the container's inner layout each time the list of active panels changes. The recent
 * apps observer keeps a local copy of the list and may show a guide, and launched items are
 * recorded through the same view model, so onCreate must run before onStartActivity. Panels are
 * stacked top to bottom in config order, with the set-default prompt always first.
 */
package com.android.launcher3.feed

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.launcher3.AppInfo
import com.android.launcher3.ItemInfo
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherApplication
import com.android.launcher3.LauncherCallbacks
import com.android.launcher3.Utilities
import com.android.launcher3.allapps.AllAppsSearchBarController
import com.android.launcher3.feed.model.FeedPanelPositionModel
import com.android.launcher3.feed.repo.FeedConfigRepository
import com.android.launcher3.feed.view.FeedDatetimeWeatherPanel
import com.android.launcher3.feed.view.LauncherFeedContainer
import com.android.launcher3.feed.viewmodel.FeedConfigViewModel
import com.android.launcher3.feed.viewmodel.FeedConfigViewModelFactory
import com.android.launcher3.recentapps.RecentApp
import com.android.launcher3.recentapps.RecentAppsActivity
import com.android.launcher3.recentapps.RecentAppsViewModel
import com.android.launcher3.recentapps.RecentAppsViewModelFactory
import com.android.launcher3.util.ComponentKey
import com.android.launcher3.util.DefaultLauncherUtil
import com.android.launcher3.util.DeviceUtils
import com.android.launcher3.util.Logger
import com.android.launcher3.util.PackageManagerHelper
import com.android.launcher3.util.Tracker
import com.android.launcher3.util.prefs.MiscPrefs
import com.llp.launcher.R
import java.io.FileDescriptor
import java.io.PrintWriter

/**
 * Handling lifecycle methods of [Launcher] on behalf of it.
 */
class LauncherFeedCallbacks(val launcher: Launcher) : LauncherCallbacks {
    /**
     * Inflated without a parent on first access. Reading dateTimeWeatherPanel, and so building
     * feedDatetimeWeatherCallbacks in onCreate, also triggers it.
     */
    val launcherFeedContainer by lazy {
        @SuppressLint("InflateParams")
        View.inflate(launcher, R.layout.layout_launcher_feed_container, null) as LauncherFeedContainer
    }
    val dateTimeWeatherPanel by lazy {
        launcherFeedContainer.findViewById<FeedDatetimeWeatherPanel>(
                R.id.launcher_feed_datetime_panel)
    }

    /**
     * Prompt shown while this app is not the default launcher. A tap opens the vendor settings
     * screen on Huawei devices and clears the default launcher setting elsewhere. checkIsDefault
     * toggles its visibility.
     */
    val tvSetDefault by lazy { View.inflate(launcher, R.layout.layout_launcher_feed_set_default, null).apply {
        setOnClickListener {
            if (DeviceUtils.isHuawei()) {
                DefaultLauncherUtil.gotoDefaultLauncherSettingForHuawei(launcher)
            } else {
                DefaultLauncherUtil.clearDefaultLauncherSetting(launcher)
            }
        }
    } }
    /**
     * Kept out of feedCallbacksList, so each forwarding method calls it first and then the list.
     */
    val feedDatetimeWeatherCallbacks by lazy {
        LauncherFeedDatetimeWeatherCallbacks(launcher, dateTimeWeatherPanel)
    }
    val feedCalendarCallbacks by lazy { LauncherFeedCalendarCallbacks(launcher) }
    val feedSettingsPanelCallbacks by lazy { LauncherFeedSettingsCallbacks(launcher) }
    val feedSystemPanelCallbacks by lazy { LauncherFeedSystemCallbacks(launcher) }
    val feedMemoryPanelCallbacks by lazy { LauncherFeedMemoryCallbacks(launcher) }
    val feedMediaSettingsCallbacks by lazy { LauncherFeedMediaSettingsCallbacks(launcher) }
    val feedWidgetsPanelCallbacks by lazy { LauncherFeedWidgetsCallbacks(launcher) }
    /**
     * All six handlers receive lifecycle events in this fixed order, whether or not their panel is
     * active in the current feed config.
     */
    val feedCallbacksList by lazy {
        listOf<ILauncherFeedPanelCallbacks>(
                feedCalendarCallbacks,
                feedMemoryPanelCallbacks,
                feedSettingsPanelCallbacks,
                feedWidgetsPanelCallbacks,
                feedSystemPanelCallbacks,
                feedMediaSettingsCallbacks)
    }
    /**
     * Registered with the launcher together with the container in the no-argument
     * populateCustomContentContainer.
     */
    private val customContentCallbacks = object : Launcher.CustomContentCallbacks {
        override fun onScrollProgressChanged(progress: Float) {

        }

        override fun onHide() {
            if (Utilities.ATLEAST_MARSHMALLOW) {
                // ANDing with the inverted flag clears only the light status bar bit and keeps the
                // other system UI flags. It is guarded because that flag needs Marshmallow or
                // later.
                launcherFeedContainer.systemUiVisibility = launcherFeedContainer.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        override fun isScrollingAllowed(): Boolean {
            return true
        }

        override fun onShow(fromResume: Boolean) {
            // Handlers are told first. The light status bar flag is then set, and a show event is
            // logged under LOG_TAG.
            feedDatetimeWeatherCallbacks.onShow(fromResume)
            feedCallbacksList.forEach { it.onShow(fromResume) }

            if (Utilities.ATLEAST_MARSHMALLOW) {
                launcherFeedContainer.systemUiVisibility = launcherFeedContainer.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            Tracker.logEvent(LOG_TAG, Bundle().apply {
                putString("action", "show")
            })
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        feedDatetimeWeatherCallbacks.onActivityResult(requestCode, resultCode, data)
        feedCallbacksList.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /**
     * The feed supplies no predicted apps.
     */
    override fun getPredictedApps(): List<ComponentKey> = emptyList()

    /**
     * Called from onResume, so the prompt updates after the user returns from the default launcher
     * settings.
     */
    fun checkIsDefault() {
        tvSetDefault.visibility = if(PackageManagerHelper.isDefaultLauncher(launcher)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Panel handlers are created before the view models. If the config LiveData already holds a
     * value, its observer can fill the container during this call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        feedDatetimeWeatherCallbacks.onCreate()
        feedCallbacksList.forEach { it.onCreate() }

        setupRecentAppsViewModel()
        setUpFeedConfigViewModel()
    }

    override fun onDestroy() {
        feedDatetimeWeatherCallbacks.onDestroy()
        feedCallbacksList.forEach { it.onDestroy() }
    }

    override fun onPause() {
        feedDatetimeWeatherCallbacks.onPause()
        feedCallbacksList.forEach { it.onPause() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        // If either array is null, the result goes to no handler, so handlers always get non-null
        // arrays.
        if (permissions == null || grantResults == null) return
        feedDatetimeWeatherCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults)
        feedCallbacksList.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }

    override fun onResume() {
        feedDatetimeWeatherCallbacks.onResume()
        feedCallbacksList.forEach { it.onResume() }
        checkIsDefault()
    }

    override fun onStartActivity(itemInfo: ItemInfo) {
        // Uses the lateinit view model, so this throws if it runs before onCreate has called
        // setupRecentAppsViewModel.
        recentAppsViewModel.saveRecentApp(itemInfo)
    }

    /**
     * Only attaches the container as the launcher's custom content page. The overload taking panel
     * configs fills it.
     */
    override fun populateCustomContentContainer() {
        launcher.addToCustomContentPage(
                launcherFeedContainer,
                customContentCallbacks,
                "Launcher feed")
    }

    private lateinit var feedConfigViewModel: FeedConfigViewModel

    /**
     * The provider is scoped to the launcher, so a later call returns the same view model
     * instance. The observer stops when the launcher's lifecycle is destroyed.
     */
    fun setUpFeedConfigViewModel() {
        val app = (launcher.application as LauncherApplication)
        val factory = FeedConfigViewModelFactory(app.appContainer.feedConfigRepo)
        feedConfigViewModel = ViewModelProvider(launcher, factory).get(FeedConfigViewModel::class.java)

        // Null emissions are ignored. Every other emission rebuilds the whole inner layout.
        feedConfigViewModel.activeFeedPanelsLive.observe(launcher, Observer { activeFeedPanels ->
            if (activeFeedPanels == null) return@Observer

            Logger.d(LOG_TAG, "ActiveFeedPanels: $activeFeedPanels")
            populateCustomContentContainer(activeFeedPanels)
        })
    }

    /**
     * Replaced wholesale on every non-null emission, never merged.
     */
    private val recentApps = mutableListOf<RecentApp>()
    private lateinit var recentAppsViewModel: RecentAppsViewModel

    fun setupRecentAppsViewModel() {
        val app = (launcher.application as LauncherApplication)
        val factory = RecentAppsViewModelFactory(app)
        recentAppsViewModel = ViewModelProvider(launcher, factory).get(RecentAppsViewModel::class.java)

        recentAppsViewModel.recentApps.observe(launcher, Observer {
            if (it == null) return@Observer

            recentApps.apply {
                clear()
                addAll(it)
            }

            // The guide appears on every emission with five or more apps while the flag reads
            // false. For example, four apps never trigger it.
            if (it.size >= 5) {
                val notified = MiscPrefs.getBoolean("prefRecentAppsNotified")
                if (!notified) {
                    launcher.showRecentAppsGuide()
                }
            }
        })
        // Requested once per setup, with the ad id taken from RecentAppsActivity.
        recentAppsViewModel.loadAd(RecentAppsActivity.adId)
    }

    /**
     * For configs [Memory, Calendar], panels ends up as [tvSetDefault, memory view, calendar
     * view], stacked in that order.
     */
    fun populateCustomContentContainer(panelConfigs: List<FeedPanelPositionModel>) {
        // Clearing first also detaches tvSetDefault and any earlier panel views, so they can be
        // added again without a parent conflict.
        val constraintLayout = launcherFeedContainer.getInnerLayout().apply { removeAllViews() }
        val panels = mutableListOf<View>()

        // A MATCH_CONSTRAINT width takes its size from the start and end connections made below,
        // so each panel spans the full width.
        tvSetDefault.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        constraintLayout.addView(tvSetDefault)
        panels.add(tvSetDefault)

        panelConfigs.forEach {

            // This when has no else, so as an expression it must cover every FeedPanel value. A
            // new panel type needs a branch here.
            val callbacks = when (it.feedPanel) {
                FeedConfigRepository.FeedPanel.Calendar -> feedCalendarCallbacks
                FeedConfigRepository.FeedPanel.Settings -> feedSettingsPanelCallbacks
                FeedConfigRepository.FeedPanel.System -> feedSystemPanelCallbacks
                FeedConfigRepository.FeedPanel.Memory -> feedMemoryPanelCallbacks
                FeedConfigRepository.FeedPanel.Widgets -> feedWidgetsPanelCallbacks
                FeedConfigRepository.FeedPanel.Media -> feedMediaSettingsCallbacks
            }

            // A handler that returns null is skipped and never enters panels, so the next panel
            // chains to the previous one that was added.
            val panel = callbacks.populateCustomContentContainer() ?: return@forEach
            panel.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            constraintLayout.addView(panel)

            panels.add(panel)
        }

        // Stack the panels vertically, each one below the previous, spanning the full width.
        ConstraintSet().apply {
            // Cloning copies the constraints of the children just added. The connections are keyed
            // by view id, so each panel needs its own id.
            clone(constraintLayout)

            panels.forEachIndexed { index, panel ->
                connect(panel.id, ConstraintSet.START, constraintLayout.id, ConstraintSet.START)
                connect(panel.id, ConstraintSet.END, constraintLayout.id, ConstraintSet.END)
                
                // With three panels, index 0 sits below the parent top plus top padding, index 1
                // below index 0 plus the inner margin, and index 2 below index 1.
                if (index == 0) {
                    connect(panel.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, launcher.resources.getDimensionPixelOffset(R.dimen.feed_container_padding_top))
                } else {
                    val previousId = panels[index - 1].id
                    connect(panel.id, ConstraintSet.TOP, previousId, ConstraintSet.BOTTOM, launcher.resources.getDimensionPixelOffset(R.dimen.feed_settings_panel_inner_margin))
                }

                // The last panel is also pinned to the parent bottom. When only tvSetDefault is
                // present, it is pinned to both top and bottom.
                if (index == panels.size - 1) {
                    connect(panel.id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, launcher.resources.getDimensionPixelOffset(R.dimen.feed_container_padding_bottom))
                }
            }
        }.applyTo(constraintLayout)
    }

    override fun bindAllApplications(apps: ArrayList<AppInfo>?) {
    }

    override fun dump(prefix: String?, fd: FileDescriptor?, writer: PrintWriter?, args: Array<out String>?) {
    }

    override fun finishBindingItems(upgradePath: Boolean) {
    }

    override fun getAllAppsSearchBarController(): AllAppsSearchBarController? = null

    override fun handleBackPressed(): Boolean = false

    /**
     * Returning true tells the launcher that a custom content page exists to the left.
     */
    override fun hasCustomContentToLeft(): Boolean = true

    override fun hasSettings(): Boolean = false

    override fun onAttachedToWindow() {
    }

    override fun onDetachedFromWindow() {
    }

    override fun onHomeIntent() {
    }

    override fun onInteractionBegin() {
    }

    override fun onInteractionEnd() {
    }

    override fun onLauncherProviderChange() {
    }

    override fun onNewIntent(intent: Intent?) {
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return false
    }

    override fun onSaveInstanceState(outState: Bundle?) {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onTrimMemory(level: Int) {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
    }

    override fun onWorkspaceLockedChanged() {
    }

    override fun preOnCreate() {
    }

    override fun preOnResume() {
    }

    override fun setLauncherSearchCallback(callbacks: Any?) {
    }

    /**
     * A home intent moves the launcher back to the default screen rather than keeping it on the
     * feed page.
     */
    override fun shouldMoveToDefaultScreenOnHomeIntent(): Boolean = true

    override fun shouldShowDiscoveryBounce(): Boolean = false

    override fun startSearch(initialQuery: String?, selectInitialQuery: Boolean, appSearchData: Bundle?): Boolean = false

    companion object {
        /**
         * Used both as the log tag and as the event name passed to Tracker.
         */
        val LOG_TAG: String = LauncherFeedCallbacks::class.java.simpleName
    }
}
