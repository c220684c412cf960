/*
 * Turns an upward pull on the launcher into opening the recent apps view. On each ACTION_DOWN the
 * intercept method decides whether the new gesture may be tracked at all, and otherwise arms the
 * VerticalPullDetector for upward pulls. Later events of that gesture are fed to the detector, and
 * interception starts once it reports dragging or settling. The detector reports back through this
 * class as its listener, and only the end of a drag acts: it shows recent apps when asked and then
 * tells the detector scrolling has finished.
 */
package com.android.launcher3.recentapps

import android.os.Handler
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN

import com.android.launcher3.Launcher
import com.android.launcher3.allapps.VerticalPullDetector
import com.android.launcher3.util.TouchController

/**
 * Handles touch interaction that opens the recent apps view.
 */
class RecentAppsTransitionController(val launcher: Launcher) : TouchController, VerticalPullDetector.Listener {

    // Detects the pull gesture that opens the recent apps view.
    private val detector: VerticalPullDetector = VerticalPullDetector(launcher)

    // If this is set to true, ignore touch entirely.
    private var noIntercept = false

    /**
     * Without this registration the drag callbacks below would never be called.
     */
    init {
        detector.setListener(this)
    }

    override fun onControllerInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Do not intercept touch when one of the following conditions are true
        event?.let {
            when (event.action) {
                ACTION_DOWN -> {
                    // The flag is reset only on ACTION_DOWN, so the choice made at the start of a
                    // gesture holds for all of its later events.
                    noIntercept = false

                    if (launcher.workspace.workspaceInModalState()) {
                        noIntercept = true
                    } else if (launcher.workspace.isCustomContentShowing()) {
                        noIntercept = true
                    } else {
                        detector.setDetectableScrollConditions(
                            VerticalPullDetector.DIRECTION_UP, false)
                    }
                }
            }
        }

        // While the flag is set the detector never sees the gesture's events, so no drag can start
        // from it.
        if (noIntercept) {
            return false
        }

        detector.onTouchEvent(event)
        // Returning true once the detector is dragging or settling makes the rest of the gesture
        // arrive through onControllerTouchEvent.
        return detector.isDraggingOrSettling()
    }

    override fun onControllerTouchEvent(event: MotionEvent?): Boolean {
        return detector.onTouchEvent(event)
    }

    override fun onDragStart(start: Boolean) {
    }

    override fun onDrag(displacement: Float, velocity: Float): Boolean {
        return false
    }

    override fun onDragEnd(velocity: Float, show: Boolean) {
        if (show) {
            launcher.showRecentApps()
        }

        // Handler() binds to the current thread's looper, so finishedScrolling runs after this
        // callback returns rather than inside it.
        Handler().post(object : Runnable {
            override fun run() {
                detector.finishedScrolling()
            }

        })
    }
}
