/*
 * Tests the page-effect picker and the stored effect key. The first test saves SHRINK and opens
 * the picker, expecting row 1 to be marked. It then picks and applies row 2, which must store
 * PAGE_TURN and open a dialog that names the effect and whose OK finishes the screen. The second
 * test pauses the choreographer so the looping demo advances only as the clock moves, and checks
 * that a playing row stops scrolling once rebound as not selected. The third checks that the key
 * round-trips through preferences and LiveData, and that an unknown key reads back as the default.
 */
package com.android.launcher3.pageeffects

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.pageeffects.dialog.ApplyEffectDialog
import com.android.launcher3.util.prefs.MiscPrefs
import com.llp.launcher.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// Tall enough that the first rows of the effect list are laid out.
@Config(qualifiers = "w360dp-h800dp")
class PageEffectTest {

    /**
     * One second of main-looper time, enough for the list layout and the dialog's posts in these
     * tests.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun applyingAnEffectSavesItAndTheDialogFinishesTheScreen() {
        // Saved before the activity is built, so the picker already reads SHRINK when it binds its
        // rows.
        saveCachedTransitionEffect(PageTransformEffect.SHRINK)
        val activity = Robolectric.buildActivity(SetUpPageEffectActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_page_effect_list)
        assertEquals(12, list.adapter!!.itemCount)
        // The saved effect is marked.
        assertTrue(list.findViewHolderForAdapterPosition(1)!!.itemView.isActivated)

        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Page turn", row.findViewById<TextView>(R.id.tv_effect_name).text.toString())
        // The row tap and the apply tap run back to back; the single idle afterwards runs
        // everything both of them posted.
        row.performClick()
        row.findViewById<View>(R.id.iv_state).performClick()
        idle()

        assertEquals("PAGE_TURN", MiscPrefs.getWorkspaceTransformEffect())
        // The dialog is found by its tag, so if the activity used another tag this cast would
        // fail.
        val dialog = activity.supportFragmentManager.findFragmentByTag("apply") as ApplyEffectDialog
        val shown = dialog.dialog!!
        assertTrue(shown.isShowing)
        assertTrue(shown.findViewById<TextView>(R.id.tv_message).text.contains("Page turn"))
        shown.findViewById<View>(R.id.tv_ok).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPlayingRowLaidOutAgainStopsWhenRebound() {
        // Frames run only as the clock moves, so the endless demo animation is seen frame by frame.
        ShadowChoreographer.setPaused(true)
        saveCachedTransitionEffect(PageTransformEffect.DEFAULT)
        val activity = Robolectric.buildActivity(SetUpPageEffectActivity::class.java).setup().get()
        // Each step moves the clock 20 ms, so n steps give the paused choreographer n frame times.
        val frames = { n: Int -> repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) } }
        frames(10)
        // The first row, the selected effect, plays; it is laid out again, then rebound as not selected.
        val demo = activity.findViewById<RecyclerView>(R.id.rv_page_effect)
        val row = demo.findViewHolderForAdapterPosition(0) as PageEffectDemoAdapter.PageEffectViewHolder
        val effectLayout = row.itemView.findViewById<PageEffectDemoLayout>(R.id.fl_page_container)
        // requestLayout forces a new layout pass on the demo while its animation is running.
        effectLayout.requestLayout()
        frames(5)
        // playEffect(false) is the rebind as not selected; after two more frames the scroll offset
        // must be back at zero.
        row.playEffect(false)
        frames(2)
        assertEquals(0, effectLayout.scrollX)
    }

    @Test
    fun effectKeyIsSavedAndReadBack() {
        // With nothing saved yet, the read must give DEFAULT.
        assertEquals(PageTransformEffect.DEFAULT, getCachedTransitionEffect())
        saveCachedTransitionEffect(PageTransformEffect.CUBE)
        assertEquals("CUBE", MiscPrefs.getWorkspaceTransformEffect())
        assertEquals(PageTransformEffect.CUBE, getCachedTransitionEffect())
        // The LiveData value is read only after the looper has run, since the test expects the
        // update to be delivered there.
        idle()
        assertEquals(PageTransformEffect.CUBE, getCachedTransitionEffectData().value)
        // A key that names no effect falls back to the default.
        MiscPrefs.setWorkspaceTransformEffect("GONE")
        assertEquals(PageTransformEffect.DEFAULT, getCachedTransitionEffect())
    }
}
