package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

import k.a.a.a.a.e.g0
import k.a.a.a.a.e.p_2

class OpacityFilterSetUpDialog : SingleArgumentSetUpDialog() {

    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = OpacityFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun newFilter(): p_2 {
        return g0(filterValue.toFloat() * scale)
    }

    /**
     * Steps 0 to 10 give 0.0 to 1.0. The value starts at 1.0.
     */
    override fun setUpArguments() {
        scale = 0.1f
        max = 10
        filterValue = 10
        postSetUpArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
