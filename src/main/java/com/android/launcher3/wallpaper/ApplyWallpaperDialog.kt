/*
 * Non-cancelable confirmation dialog with an OK button and an optional native ad slot. onAttach
 * keeps the host context as an IAdContainer when it is one, and onCreateDialog asks it for a
 * cached ad and fills the placeholder only if one exists. The host hears back through
 * ApplyWallpaperDialogListener: OK fires onOkClicked and then dismisses, and dismissal fires
 * onDismiss. The listener lives in a plain field, so a fragment the system recreates comes back
 * without one.
 */
package com.android.launcher3.wallpaper

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.android.launcher3.ad.AdRepository
import com.android.launcher3.ad.IAdContainer
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.llp.launcher.R

import androidx.fragment.app.DialogFragment

class ApplyWallpaperDialog : DialogFragment() {
    private var applyWallpaperDialogListener: ApplyWallpaperDialogListener? = null
    private var mAdContainer: IAdContainer? = null

    interface ApplyWallpaperDialogListener {
        fun onOkClicked()

        fun onDismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves mAdContainer null for hosts that don't implement IAdContainer, and
        // the dialog then shows no ad.
        mAdContainer = context as? IAdContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUpArguments()
        // Back presses and outside touches don't close the dialog, so it closes through OK or a
        // call to dismiss().
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if the fragment is not attached to an activity when the dialog is built.
        val context = activity!!

        val inflater = context.layoutInflater
        val contentView = inflater.inflate(R.layout.dialog_apply_icon_style, null, false)
        val messageView: TextView = contentView.findViewById(R.id.tv_message)
        val okButton: TextView = contentView.findViewById(R.id.tv_ok)
        val adPlaceholder: FrameLayout = contentView.findViewById(R.id.fl_ad_placeholder)

        messageView.text = resources.getString(R.string.apply_wallpaper_confirm_message)

        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                applyWallpaperDialogListener?.onOkClicked()
                // The listener runs before dismiss(), so onOkClicked comes before onDismiss.
                dismiss()
            }
        })

       val nativeAd = mAdContainer?.getCachedAd()
        if(nativeAd !=  null) {
            // The view is inflated with the placeholder's layout params but not attached, then
            // added by hand after removeAllViews clears whatever the placeholder held.
            inflater.inflate(R.layout.layout_apply_dialog_ad_view,adPlaceholder,false).apply {
                val adView = this as UnifiedNativeAdView

                AdRepository.populateUnifiedNativeAdView(nativeAd,adView)
                adPlaceholder.removeAllViews()
                adPlaceholder.addView(this)
            }
        }


        val alertDialog = AlertDialog.Builder(context)
            .setView(contentView)
            .create()

        // A transparent window background lets the layout's own look show in place of the default
        // dialog frame.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return alertDialog
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)

        // This also fires after OK, because OK calls dismiss().
        applyWallpaperDialogListener?.onDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setUpArguments() {
        arguments
    }

    fun setApplyWallpaperDialogListener(listener: ApplyWallpaperDialogListener) {
        this.applyWallpaperDialogListener = listener
    }

    companion object {

        fun newInstance () : ApplyWallpaperDialog{
            return ApplyWallpaperDialog()
        }
    }
}
