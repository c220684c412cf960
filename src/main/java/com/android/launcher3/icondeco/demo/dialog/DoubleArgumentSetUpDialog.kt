/*
 * Shows a dialog with two sliders that preview a GPUImage filter on the launcher icon and report
 * the two chosen values. Subclasses set the scales, maxima and start values in setUpArguments and
 * build the filter from them in newFilter. onCreateDialog binds the views, runs setUpArguments,
 * and then pushes the maxima and start values to the sliders. Each user slider move writes a raw
 * integer to args1FilterValue or args2FilterValue, and that setter rebuilds the filter, re-renders
 * the preview and shows the scaled value. Confirm passes both scaled values to the SetUpListener,
 * Cancel calls onCancel, and both then dismiss.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.llp.launcher.R
import androidx.fragment.app.DialogFragment
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

abstract class DoubleArgumentSetUpDialog : DialogFragment()
{

    private lateinit var ivIcon: ImageView
    private lateinit var sbArgument1: SeekBar
    private lateinit var sbArgument2: SeekBar
    private lateinit var tvArgument1: TextView
    private lateinit var tvArgument2: TextView

    private  var setUpListener: SetUpListener? = null
    private var gpuImage: GPUImage? = null

    /**
     * Raw slider position for the first argument. The setter shows value times args1Scale with two
     * decimals, so 2 at 0.1 reads 0.20. It writes to tvArgument1, so it must not run before
     * onCreateDialog binds that view.
     */
    var args1FilterValue = 0
        set(value) {
            field = value
            updateFilter()
            tvArgument1.text = String.format("%.2f", value * args1Scale)
        }

    var args2FilterValue = 0
        set(value) {
            field = value
            updateFilter()
            tvArgument2.text = String.format("%.2f", value * args2Scale)
        }

    /**
     * These are the multipliers from raw slider integers to filter arguments, plus the slider
     * maxima. Subclasses overwrite them in setUpArguments before the sliders read them.
     */
    var args1Scale = 0.1f
    var args2Scale = 0.1f
    var args1Max = 10
    var args2Max = 10

    override fun onCreateDialog(bundle: Bundle?): Dialog {

        val layoutInflater = this.activity?.layoutInflater
        val view: View = layoutInflater!!.inflate(R.layout.dialog_double_argument_setup_filter, null, false)

        ivIcon = view.findViewById<ImageView>(R.id.iv_icon)

        sbArgument1 = view.findViewById(R.id.sb_argument1)
        sbArgument1.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only touch input is copied, so setting progress in code does not call the setter
                // again.
                if (fromUser)
                {
                    args1FilterValue = progress
                }
            }
        })
        tvArgument1 = view.findViewById(R.id.tv_argument1)

        sbArgument2 = view.findViewById(R.id.sb_argument2)

        sbArgument2.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser)
                {
                    args2FilterValue = progress
                }
            }
        })
        tvArgument2 = view.findViewById(R.id.tv_argument2)

        // Runs after both text views are bound, because the value setters write to them; the
        // sliders read the maxima only after this call.
        setUpArguments()

        // Max is set before progress, because SeekBar clamps progress to its current max.
        sbArgument1.max = args1Max
        sbArgument1.progress = args1FilterValue
        sbArgument2.max = args2Max
        sbArgument2.progress = args2FilterValue

        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (setUpListener != null) setUpListener?.onSetUp(
                args1FilterValue * args1Scale,
                args2FilterValue * args2Scale
            )
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_cancel)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (setUpListener != null) setUpListener?.onCancel()
                        dismiss()
                    }
                })

        val builder = AlertDialog.Builder(this.activity)
        builder.setView(view)
        val dialog: Dialog = builder.create()
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    abstract fun setUpArguments()

    abstract fun newFilter(): GPUImageFilter

    fun setSetUpListener(listener: SetUpListener) {
        setUpListener = listener
    }

    /**
     * Does nothing when no activity is attached, so gpuImage stays null and later updateFilter
     * calls skip rendering.
     */
    fun postSetUpArguments() {
        val context = this.activity
        if (context != null) {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.app_icon_launcher)
            gpuImage = GPUImage(context)
            gpuImage!!.setImage(bitmap)
            updateFilter()
        }
    }

    fun updateFilter() {
        if (gpuImage != null) {
            gpuImage!!.setFilter(newFilter())
            ivIcon.setImageBitmap(gpuImage!!.bitmapWithFilterApplied)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface SetUpListener {

        fun onSetUp(filterValue1: Float, filterValue2: Float)

        fun onCancel()
    }
}
