/*
 * Memory card: it inflates a layout that holds a gradient ring and a label and binds both in init,
 * and setMemoryUsage shows the same percentage on each.
 */
package com.android.launcher3.floating.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.llp.launcher.R

class FloatingMemoryProgressView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val progressView: GradientCircleProgressBar
    val tvProgress: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_floating_memory_progress_view, this, true)
        progressView = findViewById(R.id.v_progress)
        tvProgress = findViewById(R.id.tv_progress)
    }

    /**
     * With the ring's default max of 100, usage is read as a percent: 72 animates to a 259.2° arc
     * and the label shows "72%".
     */
    fun setMemoryUsage(usage: Int) {
        progressView.setProgressWithAnimation(usage.toFloat())
        tvProgress.text = "$usage%"
    }
}
