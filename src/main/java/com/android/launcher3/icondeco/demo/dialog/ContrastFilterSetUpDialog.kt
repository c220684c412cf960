/*
 * Sets up a single-argument dialog whose preview uses GPUImageContrastFilter, with the contrast
 * given by filterValue times scale.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class ContrastFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        return GPUImageContrastFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        // Scale 0.1 makes the max 40 equal 4.0 in GPUImageContrastFilter; the start value 12 gives 1.2.
        scale = 0.1f
        max = 40
        filterValue = 12
        postSetUpArguments()
    }

    companion object {

        /**
         * Returns the base type with an empty argument Bundle attached; this class adds no keys to
         * it.
         */
        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = ContrastFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
