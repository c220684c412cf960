/*
 * Shows a one-slider dialog for a sharpen filter whose value can be negative as well as positive.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter

class SharpenFilterSetUpDialog : SingleArgumentSetUpDialog() {

    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = SharpenFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The sharpness is the slider integer times 0.1, so the range is -4.0 to 4.0.
        return GPUImageSharpenFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        scale = 0.1f
        max = 40
        // The negative min gives the slider 80 steps, and the start value of 0 sits at progress
        // 40. Progress 0 maps back to -40, which gives -4.0.
        min = -40
        filterValue = 0
        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
