package com.android.launcher3

import android.view.View

/**
 * Long-press check for a launcher icon view; the view it serves is given at construction.
 */
class CheckLongPressHelper(private val view: View)
