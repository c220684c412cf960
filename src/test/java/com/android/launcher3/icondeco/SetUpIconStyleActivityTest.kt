/*
 * Opens the icon style setup screen and applies the Cube style by clicking that row's state icon.
 * It then checks that Cube's key is saved under prefIconStyle, that a dialog tagged "apply" is
 * shown, and that its OK button finishes the screen. The looper is idled after each click so that
 * the binding, the save and the dialog have all run.
 */
package com.android.launcher3.icondeco

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.icondeco.dialog.ApplyIconStyleDialog
import com.android.launcher3.util.prefs.MiscPrefs
import com.llp.launcher.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetUpIconStyleActivityTest {

    @Test
    fun applyingAStyleSavesItShowsTheDialogAndOkFinishes() {
        val activity = Robolectric.buildActivity(SetUpIconStyleActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_icon_style_list)
        // The row is located by the style's index in the available list, which the screen lists in
        // the same order.
        val pos = IconStyleCompact.getAvailableList().indexOf(IconStyleCompact.CUBE)
        val row = list.findViewHolderForAdapterPosition(pos)!!.itemView
        assertEquals("Cube", row.findViewById<TextView>(R.id.tv_icon_style_name).text.toString())

        // No row click comes first, because the state icon alone applies the style.
        row.findViewById<View>(R.id.iv_state).performClick()
        looper.idle()
        assertEquals("Cube", MiscPrefs.getString("prefIconStyle"))
        val dialog = activity.supportFragmentManager.findFragmentByTag("apply") as ApplyIconStyleDialog
        dialog.dialog!!.findViewById<TextView>(R.id.tv_ok).performClick()
        looper.idle()
        assertTrue(activity.isFinishing)
    }
}
