package com.android.launcher3.icondeco.demo.dialog

import android.os.Bundle

/**
 * It declares neither setUpArguments nor newFilter, so it stays abstract.
 */
abstract class PosterizeFilterSetUpDialog : SingleArgumentSetUpDialog() {
    companion object {
        fun newInstance(): SingleArgumentSetUpDialog {
            val fragment = OpacityFilterSetUpDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
