/*
 * Sets up a single-argument dialog for GPUImageBrightnessFilter, whose brightness is filterValue
 * times scale.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class BrightnessFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        return GPUImageBrightnessFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        // With scale 0.1 the range -5 to 5 maps to -0.5 to 0.5, and the start value 4 gives 0.4.
        scale = 0.1f
        max = 5
        min = -5
        filterValue = 4
        postSetUpArguments()
    }

    companion object {

        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = BrightnessFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
