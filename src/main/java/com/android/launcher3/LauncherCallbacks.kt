/*
 * The events Launcher passes on to the code that extends it, whether lifecycle, input, binding or
 * search. Launcher calls preOnCreate and preOnResume before its own super call and every other
 * lifecycle method after it, always through a nullable reference.
 */
package com.android.launcher3

import android.content.Intent
import android.os.Bundle
import android.view.Menu

import com.android.launcher3.allapps.AllAppsSearchBarController
import com.android.launcher3.util.ComponentKey

import java.io.FileDescriptor
import java.io.PrintWriter

/**
 * What Launcher hands on, at each point of its life, to the code that extends it (the feed page).
 */
interface LauncherCallbacks {
    fun preOnCreate()
    fun onCreate(savedInstanceState: Bundle?)
    fun onPostCreate(savedInstanceState: Bundle?)
    fun onStart()
    fun preOnResume()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onSaveInstanceState(outState: Bundle?)
    fun onNewIntent(intent: Intent?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?)
    fun onWindowFocusChanged(hasFocus: Boolean)
    fun onAttachedToWindow()
    fun onDetachedFromWindow()
    fun onTrimMemory(level: Int)
    fun onHomeIntent()
    /**
     * Returning true consumes Back, and Launcher then skips its move to the first app page.
     */
    fun handleBackPressed(): Boolean
    fun onPrepareOptionsMenu(menu: Menu?): Boolean
    fun dump(prefix: String?, fd: FileDescriptor?, writer: PrintWriter?, args: Array<out String>?)

    fun onStartActivity(itemInfo: ItemInfo)
    fun onInteractionBegin()
    fun onInteractionEnd()
    fun bindAllApplications(apps: ArrayList<AppInfo>?)
    fun finishBindingItems(upgradePath: Boolean)
    fun onLauncherProviderChange()
    fun onWorkspaceLockedChanged()

    /**
     * Returning true tells Launcher the search was handled, so the framework search does not run.
     */
    fun startSearch(initialQuery: String?, selectInitialQuery: Boolean, appSearchData: Bundle?): Boolean
    fun setLauncherSearchCallback(callbacks: Any?)
    fun getAllAppsSearchBarController(): AllAppsSearchBarController?
    fun getPredictedApps(): List<ComponentKey>

    /**
     * True makes Launcher request the custom-content page during onCreate.
     */
    fun hasCustomContentToLeft(): Boolean
    fun populateCustomContentContainer()
    fun hasSettings(): Boolean
    /**
     * Only false keeps the current page on Home; true moves to the default page, just as having no
     * callbacks does.
     */
    fun shouldMoveToDefaultScreenOnHomeIntent(): Boolean
    fun shouldShowDiscoveryBounce(): Boolean
}
