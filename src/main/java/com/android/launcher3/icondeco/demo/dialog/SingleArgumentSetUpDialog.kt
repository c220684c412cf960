/*
 * Serves as the base dialog that previews one GPUImage filter on the launcher icon as a slider
 * moves. onCreateDialog binds the views and then lets the subclass set scale, min, max and
 * filterValue in setUpArguments, which calls postSetUpArguments to load the icon. After that it
 * sizes the slider. Each slider move sets filterValue, and its setter rebuilds the filter through
 * newFilter and refreshes both the preview and the label. Confirm passes filterValue × scale to
 * the listener.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.llp.launcher.R

import androidx.fragment.app.DialogFragment

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

abstract class SingleArgumentSetUpDialog : DialogFragment() {

    private lateinit var ivIcon: ImageView
    private lateinit var sbArgument: SeekBar
    private lateinit var tvArgument: TextView

    var min = 0

    var max = 10

    var scale = 0.1f

    private var gpuImage: GPUImage? = null

    private var setUpListener: SetUpListener? = null

    var filterValue: Int = 0
        set(value) {
            field = value
            updateFilter()
            tvArgument.text = String.format("%.2f", value * scale)
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.let {

            @SuppressLint("InflateParams")
            val view = it.layoutInflater.inflate(R.layout.dialog_single_argument_setup_filter, null, false)

            ivIcon = view.findViewById(R.id.iv_icon)

            sbArgument = view.findViewById(R.id.sb_argument)
            sbArgument.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        // Progress starts at 0, so it is shifted by min
                        filterValue = progress + min
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })

            tvArgument = view.findViewById(R.id.tv_argument)

            // This call must come after the view lookups, because the subclass assigns filterValue
            // and that setter touches the label.
            setUpArguments()

            // The slider counts only from 0, so its range is max - min. For example, min -40 and
            // max 40 give 80 steps, and a filterValue of 0 sits at progress 40. Setting progress
            // here does not come from the user, so the listener leaves filterValue alone.
            sbArgument.max = max - min
            sbArgument.progress = filterValue - min

            view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                // The listener receives the scaled value, for example 10 × 0.1 = 1.0, not the raw
                // slider integer.
                setUpListener?.onSetUp(filterValue * scale)
                dismiss()
            }

            view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                setUpListener?.onCancel()
                dismiss()
            }

            val dialog = AlertDialog.Builder(it).setView(view).create()

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Touching outside closes the dialog without calling either listener method, because
            // only the two buttons call them.
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }
        // This line is reached only when there is no host activity to inflate the layout from.
        throw NullPointerException()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun setUpArguments()

    abstract fun newFilter(): GPUImageFilter

    fun setSetUpListener(listener: SetUpListener) {
        setUpListener = listener
    }

    fun postSetUpArguments() {
        activity?.let {
            // The icon is decoded once, and every later update filters this same bitmap.
            val bitmap = BitmapFactory.decodeResource(it.resources, R.mipmap.app_icon_launcher)
            gpuImage = GPUImage(it).apply {
                setImage(bitmap)
            }
            updateFilter()
        }
    }

    fun updateFilter() {
        gpuImage?.let {
            // newFilter reads the current filterValue and scale, so every slider step builds a new
            // filter and renders a fresh filtered bitmap.
            it.setFilter(newFilter())
            ivIcon.setImageBitmap(it.bitmapWithFilterApplied)
        }
    }

    interface SetUpListener {
        fun onSetUp(scaledFilterValue: Float)
        fun onCancel()
    }
}
