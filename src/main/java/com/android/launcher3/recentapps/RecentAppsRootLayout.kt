/*
 * A ConstraintLayout that feeds touch events to a VerticalPullDetector and reports an upward fling
 * to its PullListener as onPullUp. On each ACTION_DOWN the detector is re-armed for the upward
 * direction before it sees the event. The layout takes the gesture from its children once the
 * detector reports dragging or settling, after which onTouchEvent keeps feeding it. Drag progress
 * is ignored; only a drag end that is a fling calls onPullUp.
 */
package com.android.launcher3.recentapps

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.allapps.VerticalPullDetector

class RecentAppsRootLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    VerticalPullDetector.Listener {

    private var pullListener: PullListener? = null
    private val detector: VerticalPullDetector

    init {
        detector = VerticalPullDetector(context)
        detector.setListener(this)
    }

    fun setPullListener(listener: PullListener) {
        pullListener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Tells the detector scrolling has finished, so a gesture cut off by detaching does not
        // leave it mid-drag.
        detector.finishedScrolling()
    }

    override fun onDrag(displacement: Float, velocity: Float): Boolean {
        return false
    }

    override fun onDragEnd(velocity: Float, fling: Boolean) {
        if (fling) {
            pullListener?.onPullUp()
        }
    }

    override fun onDragStart(start: Boolean) {

    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            detector.setDetectableScrollConditions(
                VerticalPullDetector.DIRECTION_UP, false
            )
        }
        detector.onTouchEvent(ev)
        // Returning true here makes the parent take the touch stream away from the child view.
        return detector.isDraggingOrSettling()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return detector.onTouchEvent(event)
    }

    interface PullListener {
        fun onPullUp()
    }
}
