/*
 * Sets up a two-slider dialog for GPUImageHazeFilter, passing each raw value times its scale as
 * the filter's two arguments.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter

class HazeFilterSetUpDialog : DoubleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        return GPUImageHazeFilter(args1FilterValue * args1Scale, args2FilterValue * args2Scale)
    }

    override fun setUpArguments() {
        // The first argument spans 0 to 9.0 and starts at 0.2. The second spans 0 to 1.0 and
        // starts at 0.
        args1Scale = 0.1f
        args1Max = 90
        args1FilterValue = 2
        args2Scale = 0.1f
        args2Max = 10
        args2FilterValue = 0
        postSetUpArguments()
    }

    companion object {

        fun newInstance(): DoubleArgumentSetUpDialog {
            val dialog = HazeFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
