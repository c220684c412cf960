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

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// Tall enough that the first rows of the effect list are laid out.
@Config(qualifiers = "w360dp-h800dp")
class PageEffectTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun applyingAnEffectSavesItAndTheDialogFinishesTheScreen() {
        saveCachedTransitionEffect(PageTransformEffect.SHRINK)
        val activity = Robolectric.buildActivity(SetUpPageEffectActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_page_effect_list)
        assertEquals(12, list.adapter!!.itemCount)
        // The saved effect is marked.
        assertTrue(list.findViewHolderForAdapterPosition(1)!!.itemView.isActivated)

        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Page turn", row.findViewById<TextView>(R.id.tv_effect_name).text.toString())
        row.performClick()
        row.findViewById<View>(R.id.iv_state).performClick()
        idle()

        assertEquals("PAGE_TURN", MiscPrefs.getWorkspaceTransformEffect())
        val dialog = activity.supportFragmentManager.findFragmentByTag("apply") as ApplyEffectDialog
        val shown = dialog.dialog!!
        assertTrue(shown.isShowing)
        assertTrue(shown.findViewById<TextView>(R.id.tv_message).text.contains("Page turn"))
        shown.findViewById<View>(R.id.tv_ok).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun effectKeyIsSavedAndReadBack() {
        assertEquals(PageTransformEffect.DEFAULT, getCachedTransitionEffect())
        saveCachedTransitionEffect(PageTransformEffect.CUBE)
        assertEquals("CUBE", MiscPrefs.getWorkspaceTransformEffect())
        assertEquals(PageTransformEffect.CUBE, getCachedTransitionEffect())
        idle()
        assertEquals(PageTransformEffect.CUBE, getCachedTransitionEffectData().value)
        // A key that names no effect falls back to the default.
        MiscPrefs.setWorkspaceTransformEffect("GONE")
        assertEquals(PageTransformEffect.DEFAULT, getCachedTransitionEffect())
    }
}
