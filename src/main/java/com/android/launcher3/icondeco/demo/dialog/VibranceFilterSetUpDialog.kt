package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import k.a.a.a.a.e.a1
import k.a.a.a.a.e.p_2

class VibranceFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): p_2 {
        // The default 0 passes 0*0.1 = 0.0; a value of max (10) passes 1.0.
        return a1(filterValue*scale)
    }

    override fun setUpArguments() {
        scale = 0.1f
        max = 10
        filterValue = 0
        // Kept after the three assignments so it sees the final values.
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
