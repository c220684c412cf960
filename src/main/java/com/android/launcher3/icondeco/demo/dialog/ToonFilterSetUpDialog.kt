/*
 * Builds a GPUImageToonFilter from two integer settings, each multiplied by 0.1 before it reaches
 * the filter. setUpArguments fixes their ranges and defaults, then hands off to
 * postSetUpArguments.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter

class ToonFilterSetUpDialog : DoubleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        // The defaults give 2*0.1 = 0.2 and 100*0.1 = 10.0. At their maxima the two arguments
        // reach 1.0 and 10.0.
        return GPUImageToonFilter(args1FilterValue*args1Scale, args2FilterValue*args2Scale)
    }

    override fun setUpArguments() {
        args1Scale = 0.1f
        args1Max = 10
        args1FilterValue = 2

        args2Scale = 0.1f
        args2Max = 100
        args2FilterValue = 100

        postSetUpArguments()
    }

    companion object {
        /**
         * @return A new instance of fragment ToonFilterSetUpDialog.
         */
        fun newInstance(): DoubleArgumentSetUpDialog {
            val fragment = ToonFilterSetUpDialog()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
