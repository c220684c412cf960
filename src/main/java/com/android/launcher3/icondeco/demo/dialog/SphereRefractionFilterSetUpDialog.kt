/*
 * Shows a one-slider dialog for a sphere-refraction filter. The center and radius are fixed, and
 * the slider sets the refractive index in hundredths.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.graphics.PointF
import android.os.Bundle

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter

class SphereRefractionFilterSetUpDialog : SingleArgumentSetUpDialog() {

    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = SphereRefractionFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): GPUImageFilter {
        // The sphere is centered at (0.5, 0.5) with radius 0.5. Only the third argument follows
        // the slider, at filterValue × 0.01.
        return GPUImageSphereRefractionFilter(PointF(0.5f, 0.5f), 0.5f, filterValue * scale)
    }

    override fun setUpArguments() {
        scale = 0.01f
        // min stays at 0, so the index runs from 0.00 to 0.85, and the start value of 71 gives
        // 0.71.
        max = 85
        filterValue = 71
        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
