/*
 * Shows a non-cancelable confirmation for applying an icon decorator, naming it in an
 * HTML-formatted message, and reports OK clicks and every dismissal to a listener. newInstance
 * stores the decorator in the fragment arguments, and onCreate reads it back through
 * setUpArguments before onCreateDialog needs its name. onAttach picks up the host as an ad source:
 * when the host is an IAdContainer with a cached native ad, that ad is shown in a placeholder
 * inside the dialog. The listener is supplied through setApplyAppDecoratorDialogListener and lives
 * only in a field.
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
import com.android.launcher3.icondeco.IconDecoratorCompact
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.llp.launcher.R

import androidx.fragment.app.DialogFragment

class ApplyAppDecoratorDialog : DialogFragment() {

    interface ApplyAppDecoratorDialogListener {
        fun onOkClicked()
        fun onDismiss()
    }

    var mAdContainer: IAdContainer? = null
    private var applyDecoratorDialogListener: ApplyAppDecoratorDialogListener? = null
    /**
     * Stays NONE when the fragment has no arguments.
     */
    private var decorator: IconDecoratorCompact = IconDecoratorCompact.NONE

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A safe cast, so a host that is not an IAdContainer yields null and the dialog then shows
        // no ad.
        mAdContainer = context as? IAdContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUpArguments()
        // Back presses and outside touches don't close the dialog; the OK handler's dismiss() is
        // the close path in this class.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity!!)
        val layoutInflater = activity!!.layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_apply_icon_style, null, false)
        // get ui components
        val msgTextView=view.findViewById<TextView>(R.id.tv_message)
        val okTextView=view.findViewById<TextView>(R.id.tv_ok)
        val adPlaceholderFrameLayout = view.findViewById<FrameLayout>(R.id.fl_ad_placeholder)
        msgTextView.text= Html.fromHtml(resources.getString(R.string.icon_style_apply_confirm_message, resources.getString(decorator.nameRes)))
        okTextView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener hears onOkClicked before dismiss() triggers onDismiss, so it gets
                // both callbacks in that order.
                applyDecoratorDialogListener?.onOkClicked()
                dismiss()
            }
        })

        var unifiedNativeAd: UnifiedNativeAd ?
        mAdContainer?.let {
            // A null cached ad leaves the placeholder as the layout defines it.
            unifiedNativeAd = it.getCachedAd()
            unifiedNativeAd?.let {
                // 获取一份ad的view
                val currentAdView = layoutInflater.inflate(R.layout.layout_apply_dialog_ad_view, adPlaceholderFrameLayout, false) as UnifiedNativeAdView
                AdRepository.populateUnifiedNativeAdView(it, currentAdView)
                // Clears anything already in the placeholder so exactly one ad view sits in it.
                adPlaceholderFrameLayout.removeAllViews()
                adPlaceholderFrameLayout.addView(currentAdView)
            }
        }
        val dialog=builder
                .setView(view)
                .create()

        val window=dialog.window
        if(window!=null){
            // A transparent window background lets the inflated layout's own appearance show
            // instead of the default dialog background.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        applyDecoratorDialogListener?.onDismiss()
    }

    fun setApplyAppDecoratorDialogListener(listener: ApplyAppDecoratorDialogListener) {
        applyDecoratorDialogListener = listener
    }

    fun setUpArguments() {
        arguments?.apply {
            decorator = getSerializable(EXTRA_DECORATOR) as IconDecoratorCompact
        }
    }

    companion object {
        private val EXTRA_DECORATOR = "extra_decorator"

        /**
         * @return A new instance of fragment ApplyAppDecoratorDialog.
         */
        fun newInstance(decorator: IconDecoratorCompact): ApplyAppDecoratorDialog {
            val fragment = ApplyAppDecoratorDialog()
            val args = Bundle()
            args.putSerializable(EXTRA_DECORATOR, decorator)

            fragment.arguments = args
            return fragment
        }
    }
}
