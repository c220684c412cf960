/*
 * Full-area overlay that inflates R.layout.layout_loading into itself, tints its background a
 * translucent white and swallows touches while it is shown.
 */
package com.android.launcher3.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import com.llp.launcher.R

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // With attachToRoot set to true, the inflated views become direct children of this
        // ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this,true)
        setBackgroundColor(Color.parseColor("#40FFFFFF"))
    }

    // Consume all touches so views underneath the overlay don't receive them.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
