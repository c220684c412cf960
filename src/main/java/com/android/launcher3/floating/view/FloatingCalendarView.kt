/*
 * Calendar card that inflates its layout into itself; highlight rocks the whole card between -15°
 * and +15° around its pivot.
 */
package com.android.launcher3.floating.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.llp.launcher.R

class FloatingCalendarView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_floating_calendar_view, this, true)
    }

    fun highlight() {
        ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(ROTATION, -15f, 0f, +15f, 0f)
        ).apply {
            this.duration = 400
            // With repeatCount 3 the animation plays four 400 ms passes, 1.6 s in total, and ends
            // at 0°.
            this.repeatCount = 3
        }.start()
    }
}
