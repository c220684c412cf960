/*
 * Asks the user to confirm applying an icon style, using the same layout and message string as
 * ApplyAppDecoratorDialog, and cannot be cancelled by back or outside taps. The style travels from
 * newInstance in the arguments bundle and is restored in onCreate via setUpArguments. Its nameRes
 * then fills the message in onCreateDialog. If the attached context implements IAdContainer and
 * holds a cached native ad, the ad is inflated into the dialog's placeholder. OK calls the
 * listener and then dismisses, and onDismiss reports every close to the same listener.
 */
package com.android.launcher3.icondeco.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.android.launcher3.ad.AdRepository
import com.android.launcher3.ad.IAdContainer
import com.android.launcher3.icondeco.IconStyleCompact
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.llp.launcher.R

import androidx.fragment.app.DialogFragment

class ApplyIconStyleDialog : DialogFragment() {

    interface ApplyIconStyleDialogListener {
        fun onOkClicked()
        fun onDismiss()
    }

    var mAdContainer: IAdContainer? = null
    private var applyStyleDialogListener: ApplyIconStyleDialogListener? = null
    /**
     * Remains NONE if arguments are null when setUpArguments runs.
     */
    private var iconStyle: IconStyleCompact = IconStyleCompact.NONE

    override fun onAttach(context: Context) {
        super.onAttach(context)

        mAdContainer = context as? IAdContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUpArguments()
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity!!)
        val layoutInflater = activity!!.layoutInflater
        // Inflated with no parent because the AlertDialog builder attaches it through setView.
        val view = layoutInflater.inflate(R.layout.dialog_apply_icon_style, null, false)
        // get ui components
        val msgTextView=view.findViewById<TextView>(R.id.tv_message)
        val okTextView=view.findViewById<TextView>(R.id.tv_ok)
        val adPlaceholderFrameLayout = view.findViewById<FrameLayout>(R.id.fl_ad_placeholder)
        // Html.fromHtml renders markup in the formatted string, and the style's name is
        // substituted as its format argument.
        msgTextView.text=Html.fromHtml(resources.getString(R.string.icon_style_apply_confirm_message, resources.getString(iconStyle.nameRes)))
        okTextView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                applyStyleDialogListener?.onOkClicked()
                dismiss()
            }
        })

        var unifiedNativeAd: UnifiedNativeAd ?
        mAdContainer?.let {
            unifiedNativeAd = it.getCachedAd()
            unifiedNativeAd?.let {
                // 获取一份ad的view
                val currentAdView = layoutInflater.inflate(R.layout.layout_apply_dialog_ad_view, adPlaceholderFrameLayout, false) as UnifiedNativeAdView
                // The ad view is inflated against the placeholder without attaching, filled with
                // the ad's assets here, and then swapped in.
                AdRepository.populateUnifiedNativeAdView(it, currentAdView)
                adPlaceholderFrameLayout.removeAllViews()
                adPlaceholderFrameLayout.addView(currentAdView)
            }
        }
        val dialog=builder
                .setView(view)
                .create()

        val window=dialog.window
        if(window!=null){
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Fires for every dismissal, including the one that follows onOkClicked.
        applyStyleDialogListener?.onDismiss()
    }

    fun setApplyIconStyleDialogListener(listener: ApplyIconStyleDialogListener) {
        applyStyleDialogListener = listener
    }

    fun setUpArguments() {
        arguments?.apply {
            iconStyle = getSerializable(EXTRA_ICON_STYLE) as IconStyleCompact
        }
    }

    companion object {
        /**
         * Key shared by newInstance and setUpArguments; both must use it for the style to arrive.
         */
        private val EXTRA_ICON_STYLE = "extra_icon_style"

        /**
         * @return A new instance of fragment ApplyIconStyleDialog.
         */
        fun newInstance(iconStyle: IconStyleCompact): ApplyIconStyleDialog {
            val fragment = ApplyIconStyleDialog()
            val args = Bundle()
            args.putSerializable(EXTRA_ICON_STYLE, iconStyle)

            fragment.arguments = args
            return fragment
        }
    }
}
