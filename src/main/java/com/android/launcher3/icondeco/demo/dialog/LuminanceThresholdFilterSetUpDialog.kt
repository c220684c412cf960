/*
 * Shows a one-slider dialog for a luminance-threshold filter, with the threshold as a tenth of the
 * slider value.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter

class LuminanceThresholdFilterSetUpDialog : SingleArgumentSetUpDialog() {

    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = LuminanceThresholdFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The threshold is the slider integer times 0.1, so the default of 5 gives 0.5.
        return GPUImageLuminanceThresholdFilter(filterValue.toFloat() * scale)
    }

    override fun setUpArguments() {
        scale = 0.1f
        max = 9
        // With min 1 and max 9 the slider gets 8 steps, the threshold runs from 0.1 to 0.9, and
        // the start value of 5 sits at progress 4.
        min = 1
        filterValue = 5
        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
