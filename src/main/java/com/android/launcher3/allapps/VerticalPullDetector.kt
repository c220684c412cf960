package com.android.launcher3.allapps

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Detects a vertical pull in the directions given to setDetectableScrollConditions and reports it
 * to its Listener: onDragStart once the pull passes the touch slop, onDrag while it moves, and
 * onDragEnd when the finger lifts, with fling true when it left fast enough in a detectable
 * direction. The detector then stays settling until finishedScrolling() is called or a new
 * gesture starts.
 */
class VerticalPullDetector(context: Context) {

    companion object {
        /** Screen y decreases: the finger moves up. */
        const val DIRECTION_UP = 2
    }

    interface Listener {
        fun onDragStart(start: Boolean)

        fun onDrag(displacement: Float, velocity: Float): Boolean

        fun onDragEnd(velocity: Float, fling: Boolean)
    }

    private enum class ScrollState { IDLE, DRAGGING, SETTLING }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /** In pixels per millisecond, like the velocities handed to the listener. */
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity / 1000f

    private var state = ScrollState.IDLE
    private var listener: Listener? = null
    private var scrollConditions = 0
    private var ignoreSlopWhenSettling = false

    private var downY = 0f
    private var lastY = 0f
    private var lastEventTime = 0L
    private var velocity = 0f

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setDetectableScrollConditions(scrollDirectionFlags: Int, ignoreSlop: Boolean) {
        scrollConditions = scrollDirectionFlags
        ignoreSlopWhenSettling = ignoreSlop
    }

    fun isDraggingOrSettling(): Boolean = state == ScrollState.DRAGGING || state == ScrollState.SETTLING

    fun finishedScrolling() {
        state = ScrollState.IDLE
    }

    fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                lastEventTime = ev.eventTime
                velocity = 0f
                // A new touch catches a settling pull only when the slop is ignored; otherwise the
                // gesture starts afresh.
                if (state == ScrollState.SETTLING && ignoreSlopWhenSettling) {
                    startDrag()
                } else {
                    state = ScrollState.IDLE
                }
            }
            MotionEvent.ACTION_MOVE -> {
                updateVelocity(ev)
                val displacement = ev.y - downY
                if (state != ScrollState.DRAGGING && isDetectable(displacement) && abs(displacement) > touchSlop) {
                    startDrag()
                }
                if (state == ScrollState.DRAGGING) {
                    listener?.onDrag(displacement, velocity)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                updateVelocity(ev)
                if (state == ScrollState.DRAGGING) {
                    state = ScrollState.SETTLING
                    val fling = ev.actionMasked == MotionEvent.ACTION_UP &&
                            isDetectable(velocity) && abs(velocity) > minFlingVelocity
                    listener?.onDragEnd(velocity, fling)
                }
            }
        }
        return true
    }

    private fun startDrag() {
        state = ScrollState.DRAGGING
        listener?.onDragStart(true)
    }

    /** Negative values point up the screen. */
    private fun isDetectable(dy: Float): Boolean =
            dy < 0 && (scrollConditions and DIRECTION_UP) != 0

    private fun updateVelocity(ev: MotionEvent) {
        val dt = ev.eventTime - lastEventTime
        if (dt > 0) {
            velocity = (ev.y - lastY) / dt
        }
        lastY = ev.y
        lastEventTime = ev.eventTime
    }
}
