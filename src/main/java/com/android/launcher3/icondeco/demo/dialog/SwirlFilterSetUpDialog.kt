package com.android.launcher3.icondeco.demo.dialog

import android.graphics.PointF
import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter

/**
 * Each filter value is multiplied by its scale before it reaches GPUImageSwirlFilter; with args1Max and args2Max of
 * 10, the largest inputs are both 1.0.
 */
class SwirlFilterSetUpDialog : DoubleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        // Defaults give 5*0.1 = 0.5 and 10*0.1 = 1.0, with the point fixed at (0.5, 0.5).
        return GPUImageSwirlFilter(args1FilterValue*args1Scale, args2FilterValue*args2Scale, PointF(0.5f, 0.5f))
    }

    override fun setUpArguments() {
        args1Scale = 0.1f
        args1Max = 10
        args1FilterValue = 5

        args2Scale = 0.1f
        args2Max = 10
        args2FilterValue = 10

        // Called last, after every field above has its value.
        postSetUpArguments()
    }

    companion object {
        /**
         * @return A new instance of fragment SwirlFilterSetUpDialog.
         */
        fun newInstance(): DoubleArgumentSetUpDialog {
            val fragment = SwirlFilterSetUpDialog()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
