/*
 * Hosts the home screen. onCreate inflates the workspace and the floating card, observes the icon
 * style, the page effect and the floating info, and registers for package events. Each icon-style
 * change or package event rebuilds the app pages through bindWorkspace, which reads titles and
 * icons from the shared IconCache, restyles the icons and hands the sorted list to Workspace and
 * the LauncherCallbacks. Lifecycle and system events go on to launcherCallbacks: preOnCreate and
 * preOnResume run before the activity's own super call, and the rest run after it. Every call
 * guards against launcherCallbacks being null.
 */
package com.android.launcher3

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Process
import android.os.UserHandle
import android.view.Menu
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.android.launcher3.allapps.appcategory.AllAppsResourceCategoryManager
import com.android.launcher3.compat.LauncherAppsCompat
import com.android.launcher3.feed.LauncherFeedCallbacks
import com.android.launcher3.floating.view.FloatingContainer
import com.android.launcher3.floating.viewmodel.FloatingViewModel
import com.android.launcher3.floating.viewmodel.FloatingViewModelFactory
import com.android.launcher3.iconstyle.AppIconStyleCompact
import com.android.launcher3.iconstyle.AppIconStyleRenderer
import com.android.launcher3.pageeffects.getCachedTransitionEffectData
import com.android.launcher3.recentapps.RecentAppsActivity
import com.android.launcher3.recentapps.RecentAppsGuideDialog
import com.android.launcher3.shortcuts.ShortcutInfoCompat
import com.android.launcher3.theme.LauncherViewModel
import com.android.launcher3.theme.LauncherViewModelFactory
import com.android.launcher3.util.Logger
import com.llp.launcher.R

import java.io.FileDescriptor
import java.io.PrintWriter

/**
 * The home activity: the workspace of the user's apps, the custom-content page left of it, the
 * floating card, and the LauncherCallbacks that extend it.
 */
class Launcher : AppCompatActivity() {

    /**
     * Told how the custom-content page comes into view, leaves and scrolls.
     */
    interface CustomContentCallbacks {
        /**
         * fromResume is true when the activity resumes while this page is already current, and
         * false when a page change brings the page into view.
         */
        fun onShow(fromResume: Boolean)

        fun onHide()

        /**
         * Workspace reports 1 minus the scroll offset while pages 0 and 1 are in view, and 0 on
         * every other page.
         */
        fun onScrollProgressChanged(progress: Float)

        /**
         * Returning false while the page is showing makes Workspace neither intercept nor handle
         * swipes, so the page's own views get them.
         */
        fun isScrollingAllowed(): Boolean
    }

    /**
     * Assigned in onCreate from the layout; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var workspace: Workspace
        private set

    private lateinit var floatingContainer: FloatingContainer

    /** Called at each point of this activity's life; another may be set before onCreate. */
    var launcherCallbacks: LauncherCallbacks? = LauncherFeedCallbacks(this)

    /**
     * Built on first use, which happens in bindWorkspace once a style has arrived.
     */
    private val iconStyleRenderer by lazy { AppIconStyleRenderer(this) }
    /**
     * Holds the style last applied. It is null until LauncherViewModel first emits, and
     * bindWorkspace does nothing while it is null.
     */
    private var iconStyle: AppIconStyleCompact? = null

    private lateinit var floatingViewModel: FloatingViewModel

    /**
     * Every kind of package event ends in onPackagesChanged, which drops the user argument and
     * clears cache entries for this process's user only. Shortcut changes are ignored.
     */
    private val appsChangedCallback = object : LauncherAppsCompat.OnAppsChangedCallbackCompat() {
        override fun onPackageRemoved(packageName: String?, user: UserHandle?) = onPackagesChanged(packageName)
        override fun onPackageAdded(packageName: String?, user: UserHandle?) = onPackagesChanged(packageName)
        override fun onPackageChanged(packageName: String?, user: UserHandle?) = onPackagesChanged(packageName)
        // A null array becomes an empty one, so only the category reload and the rebind run.
        override fun onPackagesAvailable(packageNames: Array<out String>?, user: UserHandle?, replacing: Boolean) =
                onPackagesChanged(*packageNames.orEmpty())
        override fun onPackagesUnavailable(packageNames: Array<out String>?, user: UserHandle?, replacing: Boolean) =
                onPackagesChanged(*packageNames.orEmpty())
        override fun onPackagesSuspended(packageNames: Array<out String>?, user: UserHandle?) =
                onPackagesChanged(*packageNames.orEmpty())
        override fun onPackagesUnsuspended(packageNames: Array<out String>?, user: UserHandle?) =
                onPackagesChanged(*packageNames.orEmpty())
        override fun onShortcutsChanged(packageName: String?, shortcuts: MutableList<ShortcutInfoCompat>?,
                                        user: UserHandle?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // preOnCreate runs ahead of super.onCreate. The callbacks' onCreate runs last, after the
        // views, observers and package callback are in place.
        launcherCallbacks?.preOnCreate()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.launcher)
        // The inset listener and the observers below all touch workspace, so it must be set before
        // any of them can fire.
        workspace = findViewById(R.id.workspace)
        floatingContainer = findViewById(R.id.floating_container)

        // The pages reach under the system bars and pad themselves by the insets.
        val root = findViewById<View>(R.id.launcher_root)
        // LAYOUT_STABLE keeps the reported insets fixed when the bars hide or show.
        // LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION let content draw under the status bar and
        // the navigation bar.
        root.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // Only the workspace gets these insets, and the listener returns them unconsumed.
        root.setOnApplyWindowInsetsListener { _, insets ->
            workspace.setInsets(Rect(insets.systemWindowInsetLeft, insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight, insets.systemWindowInsetBottom))
            insets
        }

        // Workspace gets a custom page only when the callbacks report one to the left; otherwise
        // defaultPage stays 0.
        if (launcherCallbacks?.hasCustomContentToLeft() == true) {
            populateCustomContentContainer()
        }

        val app = application as LauncherApplication
        // The first bind happens here: iconStyle starts null, so the first style emitted always
        // differs from it and triggers bindWorkspace.
        ViewModelProvider(this, LauncherViewModelFactory(app)).get(LauncherViewModel::class.java)
                .currentAppIconStyle.observe(this, Observer {
                    // A null value falls back to DEFAULT. Repeated emissions of the same style do
                    // not rebind.
                    val style = it ?: AppIconStyleCompact.DEFAULT
                    if (style != iconStyle) {
                        iconStyle = style
                        bindWorkspace()
                    }
                })
        // Null values are skipped, so the workspace keeps its current effect.
        getCachedTransitionEffectData().observe(this, Observer {
            it?.let { effect -> workspace.setTransitionEffect(effect) }
        })
        floatingViewModel = ViewModelProvider(this, FloatingViewModelFactory(app)).get(FloatingViewModel::class.java)
        floatingViewModel.getFloatingInfoBundleLive().observe(this, Observer {
            it?.let { info -> floatingContainer.showFloatingInfo(info) }
        })

        // Registered here and removed in onDestroy, so package events rebind only while the
        // activity exists.
        LauncherAppsCompat.getInstance(this).addOnAppsChangedCallback(appsChangedCallback)

        launcherCallbacks?.onCreate(savedInstanceState)
    }

    /**
     * Asks the LauncherCallbacks for the custom-content page, which they hand back through
     * addToCustomContentPage.
     */
    fun populateCustomContentContainer() {
        // With no callbacks set, nothing happens and the workspace keeps no custom page.
        launcherCallbacks?.populateCustomContentContainer()
    }

    /**
     * Replaces any earlier custom page; Workspace keeps the same app page in view.
     */
    fun addToCustomContentPage(customContent: View, callbacks: CustomContentCallbacks, description: String) {
        workspace.addToCustomContentPage(customContent, callbacks, description)
    }

    /**
     * Shows the launchable apps of this user on the workspace, each with its title and its icon
     * in the current icon style.
     */
    private fun bindWorkspace() {
        // Before the first style arrives this returns at once, so a package event at that point
        // clears cache entries but binds nothing.
        val style = iconStyle ?: return
        val iconCache = LauncherAppState.getInstance(this).iconCache
        val apps = ArrayList<AppInfo>()
        // A null package name lists the launchable activities of every package, for this process's
        // user only.
        for (activity in LauncherAppsCompat.getInstance(this).getActivityList(null, Process.myUserHandle())) {
            val info = AppInfo(activity)
            // On a cache miss the cache asks LauncherApps for the activity, and this call runs on
            // the main thread.
            iconCache.getTitleAndIcon(info, false)
            // Only the item receives the renderer's result; the cache entry keeps the bitmap it
            // already had.
            info.iconBitmap = iconStyleRenderer.render(info.iconBitmap, style)
            apps.add(info)
        }
        // Sorted case-insensitively by title: for example "alarm", then "Browser", then "clock".
        apps.sortWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.title.toString() })
        // Workspace splits the list into grid pages. The callbacks get the same list, then
        // finishBindingItems(false).
        workspace.bindApps(apps)
        launcherCallbacks?.bindAllApplications(apps)
        launcherCallbacks?.finishBindingItems(false)
    }

    private fun onPackagesChanged(vararg packageNames: String?) {
        val iconCache = LauncherAppState.getInstance(this).iconCache
        // Null names are skipped. Each named package loses its cache entries for this user, so the
        // next getTitleAndIcon reloads its label and icon.
        packageNames.filterNotNull().forEach { iconCache.removeIconsForPkg(it, Process.myUserHandle()) }
        // A newly installed app may be one of the category table's.
        AllAppsResourceCategoryManager.getInstance().initCategories()
        bindWorkspace()
    }

    /**
     * Starts the app of [item] in its own task and tells the LauncherCallbacks.
     */
    fun startActivitySafely(v: View?, item: ItemInfo): Boolean {
        // An item without an intent returns false and starts nothing.
        val intent = item.intent ?: return false
        // The flag is added to the item's own Intent object, so it stays on that intent
        // afterwards.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // Only ActivityNotFoundException is handled here. In that case the error is logged, a
            // toast is shown, false is returned and onStartActivity is not called.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.e(TAG, "Unable to launch $intent", e)
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
            return false
        }
        // Runs only after startActivity returned normally.
        launcherCallbacks?.onStartActivity(item)
        return true
    }

    /**
     * Workspace calls this when the pages leave the idle scroll state, and calls onInteractionEnd
     * when they return to it.
     */
    fun onInteractionBegin() {
        launcherCallbacks?.onInteractionBegin()
    }

    fun onInteractionEnd() {
        launcherCallbacks?.onInteractionEnd()
    }

    /** Opened by the upward pull on the workspace (RecentAppsTransitionController). */
    fun showRecentApps() {
        startActivity(RecentAppsActivity.newIntent(this))
    }

    fun showRecentAppsGuide() {
        // The dialog is tagged with its class's simple name.
        RecentAppsGuideDialog.newInstance().show(fragmentManager, RecentAppsGuideDialog::class.java.simpleName)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        launcherCallbacks?.onPostCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        launcherCallbacks?.onStart()
    }

    override fun onResume() {
        // preOnResume runs before super.onResume, and the callbacks' onResume runs after the
        // floating card and calendar refresh.
        launcherCallbacks?.preOnResume()
        super.onResume()
        // The floating card follows memory use and the next calendar event.
        floatingViewModel.checkToRefreshFloatingInfo()
        (application as LauncherApplication).appContainer.calendarRepo.loadCalendarAsync()
        launcherCallbacks?.onResume()
        // Resuming on the custom page counts as showing it again. Workspace's own show flag is
        // unchanged, so its page listener does not report this a second time.
        if (workspace.isCustomContentShowing()) {
            workspace.getCustomContentCallbacks()?.onShow(true)
        }
    }

    override fun onPause() {
        super.onPause()
        launcherCallbacks?.onPause()
        // Pairs with the onShow(true) in onResume, so a page shown across pause and resume gets
        // hide and show calls in turn.
        if (workspace.isCustomContentShowing()) {
            workspace.getCustomContentCallbacks()?.onHide()
        }
    }

    override fun onStop() {
        super.onStop()
        launcherCallbacks?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The package callback is removed before the callbacks' onDestroy, so no rebind can start
        // after this point.
        LauncherAppsCompat.getInstance(this).removeOnAppsChangedCallback(appsChangedCallback)
        launcherCallbacks?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        launcherCallbacks?.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only ACTION_MAIN with CATEGORY_HOME counts as a Home press; any other intent goes
        // straight to the callbacks.
        val isHomeIntent = intent != null && Intent.ACTION_MAIN == intent.action &&
                intent.hasCategory(Intent.CATEGORY_HOME)
        if (isHomeIntent) {
            launcherCallbacks?.onHomeIntent()
            // Only an explicit false keeps the current page; null callbacks move the same way true
            // does. The move animates only while the window has focus.
            if (launcherCallbacks?.shouldMoveToDefaultScreenOnHomeIntent() != false) {
                workspace.moveToDefaultScreen(hasWindowFocus())
            }
        }
        launcherCallbacks?.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        launcherCallbacks?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        launcherCallbacks?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        launcherCallbacks?.onWindowFocusChanged(hasFocus)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        launcherCallbacks?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        launcherCallbacks?.onDetachedFromWindow()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        launcherCallbacks?.onTrimMemory(level)
    }

    /**
     * The home screen never finishes on Back: it returns to the first app page.
     */
    override fun onBackPressed() {
        // When the callbacks consume Back, the page stays where it is.
        if (launcherCallbacks?.handleBackPressed() == true) {
            return
        }
        // super.onBackPressed is never called, so Back never finishes the activity.
        workspace.moveToDefaultScreen(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // super runs even when the callbacks return true, and the menu is shown if either of them
        // returns true.
        val handled = launcherCallbacks?.onPrepareOptionsMenu(menu) ?: false
        return super.onPrepareOptionsMenu(menu) || handled
    }

    override fun startSearch(initialQuery: String?, selectInitialQuery: Boolean, appSearchData: Bundle?, globalSearch: Boolean) {
        // The framework search runs only when callbacks are absent or return false.
        if (launcherCallbacks?.startSearch(initialQuery, selectInitialQuery, appSearchData) != true) {
            super.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch)
        }
    }

    override fun dump(prefix: String, fd: FileDescriptor?, writer: PrintWriter, args: Array<out String>?) {
        super.dump(prefix, fd, writer, args)
        launcherCallbacks?.dump(prefix, fd, writer, args)
    }

    companion object {
        private const val TAG = "Launcher"

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, Launcher::class.java)
    }
}
