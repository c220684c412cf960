package com.android.launcher3.pageeffects

import android.view.View

/**
 * Transforms a page for its scroll position: 0 is centred, -1 and 1 are one page to the left and to
 * the right.
 */
interface PageTransformer {

    fun viewScrolled(page: View, position: Float)

    fun viewAlpha(page: View, position: Float)
}
