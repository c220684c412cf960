/*
 * Shows a non-cancelable alert about a wallpaper permission with one OK button that calls the
 * registered listener. Create it with newInstance and register through setDialogListener.
 */
package com.android.launcher3.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import com.llp.launcher.R

class RequestWallpaperPermissionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set on both the fragment and the builder, so only OK closes the dialog.
        isCancelable = false
        return AlertDialog.Builder(activity)
            .setTitle(R.string.title_wallpaper_permission_dialog)
            .setMessage(R.string.content_wallpaper_permission_dialog)
            .setPositiveButton(
                android.R.string.ok
            ) { _, _ -> dialogListener?.onPositiveClicked() }
            .setCancelable(false)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setDialogListener(dialogListener: DialogListener) {
        this.dialogListener = dialogListener
    }

    private var dialogListener: DialogListener? = null

    /**
     * 结果回调
     */
    interface DialogListener {
        fun onPositiveClicked()
    }

    companion object {
        @JvmStatic
        fun newInstance(): RequestWallpaperPermissionDialog {
            return RequestWallpaperPermissionDialog()
        }
    }

}
