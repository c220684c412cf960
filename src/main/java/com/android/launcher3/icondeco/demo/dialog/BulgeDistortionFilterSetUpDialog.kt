/*
 * Sets up a single-argument dialog for GPUImageBulgeDistortionFilter, centred at (0.5, 0.5) with a
 * fixed radius of 0.4.
 */
package com.android.launcher3.icondeco.demo.dialog

import android.graphics.PointF
import android.os.Bundle
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class BulgeDistortionFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): GPUImageFilter {
        // Only the bulge scale varies, as filterValue times scale: from 0 to 1.0, starting at 0.5.
        return GPUImageBulgeDistortionFilter(0.4f, filterValue * scale, PointF(0.5f, 0.5f))
    }

    override fun setUpArguments() {
        scale = 0.1f
        max = 10
        filterValue = 5
        postSetUpArguments()
    }

    companion object {

        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = BulgeDistortionFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
