/*
 * Sets up a single-argument dialog for GPUImageBoxBlurFilter, whose blur size is filterValue times
 * scale.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class BoxBlurFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        return GPUImageBoxBlurFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        // At scale 0.1 the max 20 gives a blur size of 2.0 and the start value 10 gives 1.0.
        scale = 0.1f
        max = 20
        filterValue = 10
        postSetUpArguments()
    }

    companion object {

        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = BoxBlurFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
