/*
 * Sets up a single-argument dialog for GPUImageGlassSphereFilter, centred at (0.5, 0.5) with
 * radius 0.5.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.graphics.PointF
import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter

class GlassSphereFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        return GPUImageGlassSphereFilter(PointF(0.5f, 0.5f), 0.5f, filterValue * scale)
    }

    override fun setUpArguments() {
        // The finer scale of 0.01 maps the range 30 to 85 onto a refractive index of 0.30 to 0.85,
        // and the start value 71 gives 0.71.
        scale = 0.01f
        max = 85
        min = 30
        filterValue = 71
        postSetUpArguments()
    }

    companion object {

        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = GlassSphereFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
