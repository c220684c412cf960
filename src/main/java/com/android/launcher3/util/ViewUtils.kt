/*
 * Restores a view to an untransformed, fully opaque state, with its pivot at the centre of its
 * measured size and the default camera distance.
 */
package com.android.launcher3.util

import android.view.View

import com.android.launcher3.Utilities

fun resetViewAttribute(v: View) {
    v.pivotX = v.measuredWidth * 0.5f
    v.pivotY = v.measuredHeight * 0.5f
    v.rotation = 0f
    v.rotationX = 0f
    v.rotationY = 0f
    v.scaleX = 1f
    v.scaleY = 1f
    v.translationX = 0f
    v.translationY = 0f
    v.alpha = 1.0f
    v.cameraDistance = Utilities.sDefaultScreenDepthPixels
}
