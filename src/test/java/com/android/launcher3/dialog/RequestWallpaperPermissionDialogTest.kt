/*
 * Shows RequestWallpaperPermissionDialog in a bare Activity. The AlertDialog's positive button
 * must reach the listener's onPositiveClicked. A back press must leave the dialog showing.
 */
package com.android.launcher3.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequestWallpaperPermissionDialogTest {

    @Test
    fun ok_reportsToListener() {
        var clicked = false
        val dialog = RequestWallpaperPermissionDialog.newInstance().apply {
            setDialogListener(object : RequestWallpaperPermissionDialog.DialogListener {
                override fun onPositiveClicked() {
                    clicked = true
                }
            })
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        dialog.show(activity.fragmentManager, "permission")
        // Executing pending transactions creates dialog.dialog, so the buttons can be read right
        // away.
        activity.fragmentManager.executePendingTransactions()

        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs any work posted by the click before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(clicked)
    }

    @Test
    fun back_leavesDialogShowing() {
        // No listener is set, because the back test observes only whether the dialog is showing.
        val dialog = RequestWallpaperPermissionDialog.newInstance()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        dialog.show(activity.fragmentManager, "permission")
        activity.fragmentManager.executePendingTransactions()

        val shown = dialog.dialog
        // onBackPressed is called directly on the Dialog. It still shows afterwards, so back does
        // not dismiss it.
        shown.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown.isShowing)
    }
}
