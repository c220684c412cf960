/*
 * Sets up a single-argument dialog for GPUImageEmbossFilter, whose intensity is filterValue times
 * scale.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class EmbossFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        return GPUImageEmbossFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        // At scale 0.1 the max 40 gives an intensity of 4.0 and the start value 10 gives 1.0.
        scale = 0.1f
        max = 40
        filterValue = 10
        postSetUpArguments()
    }

    companion object {

        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = EmbossFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
