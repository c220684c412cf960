/*
 * Sets up a single-argument dialog for GPUImageExposureFilter, whose exposure is filterValue times
 * scale.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class ExposureFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        return GPUImageExposureFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        // With scale 0.1 the range -30 to 30 maps to -3.0 to 3.0, and the start value 10 gives
        // 1.0.
        scale = 0.1f
        max = 30
        min = -30
        filterValue = 10
        postSetUpArguments()
    }

    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = ExposureFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }
    }
}
