/*
 * Shows progress as four segment views, each carrying an integer threshold read from its XML
 * criteria attribute. setProgress walks the segments in the order they were added and marks each
 * one activated when the progress is above its threshold. Any visual difference between segments
 * therefore depends on how each view reacts to its activated state.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.launcher3.R.styleable
import com.llp.launcher.R

class SegmentProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val vProgress25: ProgressSegment
    val vProgress50: ProgressSegment
    val vProgress75: ProgressSegment
    val vProgress100: ProgressSegment
    val progressSegmentList: MutableList<ProgressSegment> = ArrayList()

    init {
        val containerView = LayoutInflater.from(context)
            .inflate(R.layout.layout_segment_progress_bar, this, true)
        vProgress25 = containerView.findViewById(R.id.progress_25)
        progressSegmentList.add(vProgress25)

        vProgress50 = containerView.findViewById(R.id.progress_50)
        progressSegmentList.add(vProgress50)

        vProgress75 = containerView.findViewById(R.id.progress_75)
        progressSegmentList.add(vProgress75)

        vProgress100 = containerView.findViewById(R.id.progress_100)
        progressSegmentList.add(vProgress100)
    }

    fun setProgress(progress: Int) {
        for (seg in progressSegmentList) {
            // The comparison is strict: a segment with criteria 25 activates at progress 26 but
            // stays inactive at 25.
            seg.isActivated = progress > seg.criteria
        }
    }

    class ProgressSegment @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : View(context, attrs, defStyleAttr)  {
        var criteria = 0
        init {
            val ta = context.obtainStyledAttributes(attrs, styleable.ProgressSegment, defStyleAttr,
                0)
            try {
                // Defaults to 0 when the attribute is missing, so such a segment activates for any
                // positive progress.
                criteria = ta.getInt(styleable.ProgressSegment_criteria, 0)
            } finally {
                ta.recycle()
            }
        }
    }
}
