/*
 * Shows a one-slider dialog for a hue filter, where the hue angle is the slider value multiplied
 * by ten.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter

class HueFilterSetUpDialog : SingleArgumentSetUpDialog() {

    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = HueFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The integer is converted to a float before scaling, so 9 becomes 9.0 × 10 = 90.
        return GPUImageHueFilter(filterValue.toFloat() * scale)
    }

    override fun setUpArguments() {
        scale = 10.0f
        // min keeps its base value of 0, so the slider spans 0 to 36 and the angles run from 0 to
        // 360.
        max = 36
        filterValue = 9
        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
