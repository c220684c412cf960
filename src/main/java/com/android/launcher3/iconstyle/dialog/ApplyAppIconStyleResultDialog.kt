/*
 * Shows a non-cancelable confirmation after an icon style pick, with a message naming the style
 * and, when the host activity supplies a cached native ad, that ad beneath it. The style arrives
 * as a serializable argument set by newInstance and is read in onCreate, before onCreateDialog
 * builds the view. A listener set by the caller hears OK clicks and every dismissal, so one OK tap
 * reaches it twice: onOkClicked first, then onDismiss.
 */
package com.android.launcher3.iconstyle.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.android.launcher3.ad.AdRepository
import com.android.launcher3.ad.IAdContainer
import com.android.launcher3.iconstyle.AppIconStyleCompact
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.llp.launcher.R

class ApplyAppIconStyleResultDialog : DialogFragment() {
    companion object {
        private const val EXTRA_APP_ICON_STYLE = "extra_app_icon_style"

        fun newInstance(iconStyle: AppIconStyleCompact): ApplyAppIconStyleResultDialog {
            val dialog = ApplyAppIconStyleResultDialog()
            val args = Bundle()
            args.putSerializable(EXTRA_APP_ICON_STYLE, iconStyle)
            dialog.arguments = args
            return dialog
        }
    }

    interface ApplyIconStyleDialogListener {
        fun onOkClicked()
        fun onDismiss()
    }

    /**
     * A plain field, not saved in arguments, so a recreated dialog has no listener until one is
     * set again.
     */
    private var applyStyleDialogListener: ApplyIconStyleDialogListener? = null
    /**
     * Stays DEFAULT when the dialog has no arguments.
     */
    private var iconStyle : AppIconStyleCompact = AppIconStyleCompact.DEFAULT
    private var mAdContainer: IAdContainer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host doesn't implement IAdContainer, which leaves the ad placeholder as
        // the layout defines it.
        mAdContainer = context as? IAdContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpArguments()
        // Back presses and outside touches won't close the dialog, so the OK button is its own way
        // out.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val inflater = activity.layoutInflater
        val layoutContent = inflater.inflate(R.layout.dialog_apply_icon_style, null, false)

        val messageTextView = layoutContent.findViewById<TextView>(R.id.tv_message)
        val ok = layoutContent.findViewById<TextView>(R.id.tv_ok)
        val adPlaceholder = layoutContent.findViewById<FrameLayout>(R.id.fl_ad_placeholder)


        // The formatted string is parsed as HTML, so markup in the resource is rendered, with the
        // style's name filling its placeholder.
        messageTextView.text = Html.fromHtml(
            resources.getString(
                R.string.icon_style_apply_confirm_message,
                resources.getString(iconStyle.nameRes)
            )
        )

        ok.setOnClickListener {
            applyStyleDialogListener?.onOkClicked()
            dismiss()
        }

        // Skipped when there is no host container or no cached ad; otherwise the ad replaces
        // whatever the placeholder held.
        mAdContainer?.getCachedAd()?.let { ad ->

            val adView = inflater.inflate(
                R.layout.layout_apply_dialog_ad_view,
                adPlaceholder,
                false
            ) as UnifiedNativeAdView

            AdRepository.populateUnifiedNativeAdView(ad, adView)
            // add the ad view to the adPlaceholder layout
            adPlaceholder.removeAllViews()
            adPlaceholder.addView(adView)

        }
        val dialog = AlertDialog.Builder(activity)
            .setView(layoutContent)
            .create()

        // Clears the window background so only the inflated layout's own background shows.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including right after onOkClicked.
        applyStyleDialogListener?.onDismiss()
    }

    fun setApplyIconStyleDialogListener(listener: ApplyIconStyleDialogListener) {
        applyStyleDialogListener = listener
    }

    private fun setUpArguments() {
        arguments?.let {
            // Throws if the argument is missing or of another type; newInstance always sets it.
            iconStyle = it.getSerializable(EXTRA_APP_ICON_STYLE) as AppIconStyleCompact
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
