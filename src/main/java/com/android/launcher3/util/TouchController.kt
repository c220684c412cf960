package com.android.launcher3.util

import android.view.MotionEvent

/**
 * Takes over the workspace's touch events for a gesture of its own, such as the pull that opens
 * recent apps.
 */
interface TouchController {
    fun onControllerInterceptTouchEvent(event: MotionEvent?): Boolean

    fun onControllerTouchEvent(event: MotionEvent?): Boolean
}
