/*
 * After each showFloatingInfo call this container holds a single card, and the bundle's type picks
 * the view class. Any other bundle type, FloatingDefaultInfo included, gets the default card.
 */
package com.android.launcher3.floating.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.launcher3.floating.model.FloatingCalendarInfo
import com.android.launcher3.floating.model.FloatingInfoBundle
import com.android.launcher3.floating.model.FloatingMemoryInfo

class FloatingContainer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Replaces the card shown with the one for [info]: the calendar card wobbles to draw the eye.
     */
    fun showFloatingInfo(info: FloatingInfoBundle) {
        // Clearing first stops cards from piling up when updates arrive one after another.
        removeAllViews()
        val view = when (info) {
            is FloatingCalendarInfo -> FloatingCalendarView(context).apply { highlight() }
            is FloatingMemoryInfo -> FloatingMemoryProgressView(context).apply { setMemoryUsage(info.usage) }
            else -> FloatingDefaultView(context)
        }
        // Wrap-content params let the card keep the size of its own inflated layout.
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
