/*
 * Shows a one-slider dialog for an RGB dilation filter, which takes a whole-number radius set
 * directly by the slider.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter

class RGBDilationFilterSetUpDialog : SingleArgumentSetUpDialog() {

    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = RGBDilationFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The scale of 1.0 keeps the radius equal to the slider value once the product is turned
        // back into an Int.
        return GPUImageRGBDilationFilter((filterValue * scale).toInt())
    }

    override fun setUpArguments() {
        scale = 1.0f

        max = 4
        // The radius runs from 1 to 4, so the slider has three steps and opens at progress 0.
        min = 1
        filterValue = 1

        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
