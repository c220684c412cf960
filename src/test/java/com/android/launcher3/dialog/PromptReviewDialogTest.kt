/*
 * Shows PromptReviewDialog in a bare Activity through the platform fragment manager. The star
 * passed to the dialog listener is recorded in reported. The touch helper sends synthetic events
 * to the dialog's root view at the centre of a star, which lets a test choose stars by dragging.
 * After a button click, the looper is idled so that dismissal completes before isAdded is checked.
 */
package com.android.launcher3.dialog

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromptReviewDialogTest {

    /**
     * This stays null unless onReviewStar is called. JUnit makes a new instance for each test, so
     * the value starts fresh every time.
     */
    private var reported: Int? = null
    private val dialog = PromptReviewDialog.newInstance().apply {
        setDialogListener(object : PromptReviewDialog.DialogListener {
            override fun onReviewStar(star: Int) {
                reported = star
            }
        })
    }

    private fun show(): View {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        dialog.show(activity.fragmentManager, "review")
        // Running the pending transactions and idling makes dialog.view available at once.
        activity.fragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.view
    }

    private fun touch(root: View, action: Int, star: View) {
        val now = SystemClock.uptimeMillis()
        // The point is the star's centre, computed from its left and top, which are measured in
        // its parent's frame. The event is dispatched from the root.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
            star.left + star.width / 2f, star.top + star.height / 2f, 0))
    }

    @Test
    fun starsChosenByTouch_reviewNowReportsThem() {
        val root = show()
        val reviewNow = root.findViewById<View>(R.id.tv_review_now)
        // "Review now" stays disabled until a star is chosen.
        assertFalse(reviewNow.isEnabled)
        // A drag from star 4 to star 2 leaves two stars chosen.
        touch(root, MotionEvent.ACTION_DOWN, root.findViewById(R.id.v_star4))
        // The release over star 2 decides the choice. Star 3 is then unselected, even though the
        // drag began at star 4.
        touch(root, MotionEvent.ACTION_UP, root.findViewById(R.id.v_star2))
        assertTrue(root.findViewById<View>(R.id.v_star2).isSelected)
        assertFalse(root.findViewById<View>(R.id.v_star3).isSelected)

        reviewNow.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, reported)
        // The review click both reports the stars and dismisses the dialog.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun later_closesWithoutReport() {
        show().findViewById<View>(R.id.tv_later).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // "Later" dismisses the dialog without calling the listener.
        assertNull(reported)
        assertFalse(dialog.isAdded)
    }
}
