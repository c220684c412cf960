/*
 * Shows a one-slider dialog for a sepia-tone filter, with the intensity as a tenth of the slider
 * value.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter

class SepiaToneFilterSetUpDialog : SingleArgumentSetUpDialog() {

    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = SepiaToneFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The Int × Float product is already a Float, so 10 × 0.1 gives an intensity of 1.0
        // without an explicit conversion.
        return GPUImageSepiaToneFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        scale = 0.1f
        // min stays at 0, so the intensity ranges from 0.0 to 4.0.
        max = 40
        filterValue = 10
        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
