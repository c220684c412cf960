/*
 * Shows a one-slider dialog that previews a lookup filter, whose intensity is the slider value
 * multiplied by 0.1.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

class LookupFilterSetUpDialog : SingleArgumentSetUpDialog() {
    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = LookupFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The intensity is the slider integer times 0.1, so the start value of 10 gives 1.0.
        return GPUImageLookupFilter(filterValue.toFloat() * scale)
    }

    override fun setUpArguments() {

        scale = 0.1f

        // min stays at the base value of 0, so the slider covers intensities from 0.0 to 1.0 in
        // steps of 0.1.
        max = 10

        filterValue = 10

        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
