/*
 * Sets up a single-argument dialog whose preview uses GPUImageAlphaBlendFilter with filterValue
 * times scale: the start value 5 at scale 0.1 gives a mix of 0.5.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class AlphaBlendFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        return GPUImageAlphaBlendFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        scale = 0.1f
        max = 10
        filterValue = 5
        postSetUpArguments()
    }

    companion object {

        /**
         * Attaches an empty argument Bundle; this class puts no keys in it.
         */
        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = AlphaBlendFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
