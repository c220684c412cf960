/*
 * Shows a one-slider dialog for a saturation filter, with the saturation as a tenth of the slider
 * value.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter

class SaturationFilterSetUpDialog : SingleArgumentSetUpDialog() {

    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = SaturationFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The saturation is the slider integer times 0.1, so the start value of 5 gives 0.5.
        return GPUImageSaturationFilter(filterValue.toFloat() * scale)
    }

    override fun setUpArguments() {
        scale = 0.1f
        // min stays at 0, so saturation can be set from 0.0 up to 2.0.
        max = 20
        filterValue = 5
        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
