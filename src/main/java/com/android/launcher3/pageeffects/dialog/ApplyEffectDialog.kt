/*
 * Shows a non-cancelable confirmation dialog that names a page-transition effect, with an optional
 * native ad supplied by the host activity. newInstance stores the effect in the arguments,
 * onCreate reads it back, and onCreateDialog builds the view from it. The listener hears
 * onOkClicked from the OK button and then onDismiss, which fires on every dismissal.
 */
package com.android.launcher3.pageeffects.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.android.launcher3.ad.AdRepository
import com.android.launcher3.ad.IAdContainer
import com.android.launcher3.pageeffects.PageTransformEffect
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.llp.launcher.R

class ApplyEffectDialog : DialogFragment() {

    private var effect = PageTransformEffect.DEFAULT
    private var mApplyEffectDialogListener: ApplyEffectDialogListener? = null
    private var mAdContainer: IAdContainer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is null when the host does not implement IAdContainer, and then no ad is shown.
        mAdContainer = context as? IAdContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onCreateDialog so the message uses the passed effect; without
        // arguments the effect stays DEFAULT.
        setUpArguments()
        // Back presses and outside taps cannot close the dialog; only the OK button dismisses it.
        setCancelable(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_apply_page_effect, null, false)

        val tvMessage: TextView = dialogView.findViewById(R.id.tv_message)
        val tvOk: TextView = dialogView.findViewById(R.id.tv_ok)
        val flAdPlaceHolder: FrameLayout = dialogView.findViewById(R.id.fl_ad_placeholder)

        // Html.fromHtml renders markup in the formatted string, whose argument is the effect's
        // localized display name.
        tvMessage.text = Html.fromHtml(resources.getString(R.string.page_effect_apply_confirm_message, resources.getString(effect.getDisplayNameRes())))

        tvOk.setOnClickListener {
            // This is called before dismiss, so the listener receives onOkClicked before
            // onDismiss.
            mApplyEffectDialogListener?.onOkClicked()
            dismiss()
        }

        val ad = mAdContainer?.getCachedAd()

        if (ad != null) {
            val adView = inflater.inflate(R.layout.layout_apply_dialog_ad_view, flAdPlaceHolder, false) as UnifiedNativeAdView

            AdRepository.populateUnifiedNativeAdView(ad, adView)

            // Clears whatever the placeholder already holds, so only the populated ad view
            // remains.
            flAdPlaceHolder.removeAllViews()
            flAdPlaceHolder.addView(adView)
        }

        val alertDialog = AlertDialog.Builder(activity)
                .setView(dialogView)
                .create()

        // A transparent window background lets the inflated layout define the dialog's visible
        // shape.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return alertDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mApplyEffectDialogListener?.onDismiss()
    }

    fun setApplyEffectDialogListener(listener: ApplyEffectDialogListener) {
        this.mApplyEffectDialogListener = listener
    }

    private fun setUpArguments() {
        arguments?.let {
            effect = it.getSerializable(EXTRA_EFFECT) as PageTransformEffect
        }
    }

    interface ApplyEffectDialogListener {
        fun onOkClicked()

        fun onDismiss()
    }

    companion object {
        private val EXTRA_EFFECT = "extra_effect"

        /**
         * Building constructor for [ApplyEffectDialog].
         *
         * @return A reference to the newly created [ApplyEffectDialog].
         */
        fun newInstance(effect: PageTransformEffect): ApplyEffectDialog {
            val applyEffectDialog = ApplyEffectDialog()
            Bundle().apply {
                putSerializable(EXTRA_EFFECT, effect)
                applyEffectDialog.arguments = this
            }
            return applyEffectDialog
        }
    }
}
