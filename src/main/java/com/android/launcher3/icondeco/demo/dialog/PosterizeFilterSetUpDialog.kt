/*
 * Shows a one-slider dialog for a posterize filter, where the slider integer passes through as the
 * level count.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter

class PosterizeFilterSetUpDialog : SingleArgumentSetUpDialog() {
    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = PosterizeFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The Int × Float product is converted back to Int. Because the scale is 1.0, the slider
        // value reaches the filter unchanged, for example 10 stays 10.
        return GPUImagePosterizeFilter((filterValue * scale).toInt())
    }

    /**
     * The value is a count of colour levels from 1 to 256 and starts at 10.
     */
    override fun setUpArguments() {
        scale = 1.0f
        // The slider gets a range of max - min = 255 steps, and the start value of 10 sits at
        // progress 9.
        max = 256
        min = 1
        filterValue = 10
        postSetUpArguments()
    }
}
