/*
 * Contract through which a launcher forwards lifecycle, panel show state, and permission and
 * activity results to a feed panel, and asks it for a content view.
 */
package com.android.launcher3.feed

import android.content.Intent
import android.view.View

interface ILauncherFeedPanelCallbacks {
    fun onCreate()
    fun onDestroy()
    fun onResume()
    fun onPause()
    fun onShow(begin: Boolean)
    fun populateCustomContentContainer(): View?
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    companion object
}
