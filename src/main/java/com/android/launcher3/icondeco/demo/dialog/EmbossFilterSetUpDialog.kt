package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle
import k.a.a.a.a.e.EmbossFilter
import k.a.a.a.a.e.Filter

class EmbossFilterSetUpDialog : SingleArgumentSetUpDialog() {

    override fun newFilter(): Filter {
        return EmbossFilter(filterValue * scale)
    }

    override fun setUpArguments() {
        // Scale 0.1 makes the max 40 equal 4.0; the start value 10 gives 1.0.
        scale = 0.1f
        max = 40
        filterValue = 10
        postSetUpArguments()
    }

    companion object {

        fun newInstance(): SingleArgumentSetUpDialog {
            val dialog = EmbossFilterSetUpDialog()
            dialog.arguments = Bundle()
            return dialog
        }

    }
}
