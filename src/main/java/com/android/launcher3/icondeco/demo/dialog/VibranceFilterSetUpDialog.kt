/*
 * Makes a GPUImageVibranceFilter whose single argument is the integer filterValue scaled by 0.1,
 * with its range and default set in setUpArguments.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter

class VibranceFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        // The default of 0 gives 0.0, and the max of 10 gives 10*0.1 = 1.0.
        return GPUImageVibranceFilter(filterValue*scale)
    }

    override fun setUpArguments() {
        scale = 0.1f
        max = 10
        filterValue = 0
        // Called last, once scale, max and filterValue all hold their values.
        postSetUpArguments()
    }

    companion object {
        /**
         * @return A new instance of fragment VibranceFilterSetUpDialog.
         */
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = VibranceFilterSetUpDialog()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
