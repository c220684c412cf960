/*
 * Shows a two-argument setup dialog for a highlight-shadow filter. Each argument's integer is
 * multiplied by its own scale, and setUpArguments seeds both arguments before it hands off to
 * postSetUpArguments.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter

class HighlightShadowFilterSetUpDialog : DoubleArgumentSetUpDialog() {

    companion object {
        fun newInstance(): DoubleArgumentSetUpDialog {
            val fragment = HighlightShadowFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The first argument goes in first and the second goes in second. With the defaults, 0 ×
        // 0.1 gives 0.0 and 10 × 0.1 gives 1.0.
        return GPUImageHighlightShadowFilter(args1FilterValue * args1Scale, args2FilterValue * args2Scale)
    }

    override fun setUpArguments() {
        args1Scale = 0.1f
        args1Max = 10
        args1FilterValue = 0

        args2Scale = 0.1f
        // A max of 10 with a scale of 0.1 puts the top of each argument at 1.0.
        args2Max = 10
        args2FilterValue = 10

        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
