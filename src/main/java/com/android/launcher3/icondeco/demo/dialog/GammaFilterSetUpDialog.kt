/*
 * Sets up a single-argument dialog for GPUImageGammaFilter, whose gamma is filterValue times
 * scale.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter

class GammaFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        return GPUImageGammaFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        // At scale 0.1 the max 30 gives a gamma of 3.0 and the start value 12 gives 1.2.
        scale = 0.1f
        max = 30
        filterValue = 12
        postSetUpArguments()
    }

    companion object {

        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = GammaFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
