package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import k.a.a.a.a.e.ContrastFilter
import k.a.a.a.a.e.Filter

class ContrastFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): Filter {
        return ContrastFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        // Scale 0.1 makes the max 40 equal 4.0 in ContrastFilter; the start value 12 gives 1.2.
        scale = 0.1f
        max = 40
        filterValue = 12
        postSetUpArguments()
    }

    companion object {

        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = ContrastFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
