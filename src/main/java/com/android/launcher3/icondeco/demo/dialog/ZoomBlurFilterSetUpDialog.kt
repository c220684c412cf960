/*
 * Makes a GPUImageZoomBlurFilter centred on the image, with its blur amount taken from one integer
 * setting scaled by 0.1.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.graphics.PointF
import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter

class ZoomBlurFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        // PointF(0.5f, 0.5f) is the middle in normalised 0..1 coordinates. The default of 10 gives
        // 1.0, and the max of 20 gives 2.0.
        return GPUImageZoomBlurFilter(PointF(0.5f, 0.5f), filterValue*scale)
    }

    override fun setUpArguments() {
        scale = 0.1f
        max = 20
        filterValue = 10
        // Runs after all three fields are assigned.
        postSetUpArguments()
    }

    companion object {
        /**
         * @return A new instance of fragment ZoomBlurFilterSetUpDialog.
         */
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = ZoomBlurFilterSetUpDialog()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
