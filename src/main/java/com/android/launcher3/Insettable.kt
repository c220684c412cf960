package com.android.launcher3

import android.graphics.Rect

/**
 * A home-screen page that pads itself for the system bars.
 */
interface Insettable {
    fun setInsets(insets: Rect)
}
