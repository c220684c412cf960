package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import k.a.a.a.a.e.p_2
import k.a.a.a.a.e.s0

class SolarizeFilterSetUpDialog : SingleArgumentSetUpDialog() {
    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = SolarizeFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): p_2 {
        return s0(filterValue * scale)
    }

    /**
     * Steps 0 to 10 give 0.0 to 1.0. The value starts at 0.5.
     */
    override fun setUpArguments() {
        scale = 0.1f
        max = 10
        filterValue = 5
        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
