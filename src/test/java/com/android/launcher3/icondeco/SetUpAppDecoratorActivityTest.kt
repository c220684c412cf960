/*
 * Opens the decorator setup screen, selects the Emboss row and applies it. It then checks that
 * Emboss's key is saved to preferences, that the row shows as selected, that a dialog tagged
 * "apply" appears, and that the dialog's OK button finishes the screen. The looper is idled after
 * each click so that list binding, the save and the dialog transaction have all run before the
 * checks.
 */
package com.android.launcher3.icondeco

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.icondeco.dialog.ApplyAppDecoratorDialog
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
class SetUpAppDecoratorActivityTest {

    @Test
    fun applyingADecoratorSavesItShowsTheDialogAndOkFinishes() {
        val activity = Robolectric.buildActivity(SetUpAppDecoratorActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_icon_style_list)
        // The row is found by the decorator's index in the available list, which assumes the list
        // shows the decorators in that same order.
        val pos = IconDecoratorCompact.getAvailableList().indexOf(IconDecoratorCompact.EMBOSS)
        val row = list.findViewHolderForAdapterPosition(pos)!!.itemView
        assertEquals("Emboss", row.findViewById<TextView>(R.id.tv_icon_style_name).text.toString())

        row.performClick()
        // Clicking the row first, then its state icon, is what applies the decorator.
        row.findViewById<View>(R.id.iv_state).performClick()
        looper.idle()
        assertEquals("Emboss", MiscPrefs.getString("prefIconDecoratorFilter"))
        // The view holder is looked up again because rebinding after the save may replace the row
        // view.
        assertTrue(list.findViewHolderForAdapterPosition(pos)!!.itemView.isActivated)
        val dialog = activity.supportFragmentManager.findFragmentByTag("apply") as ApplyAppDecoratorDialog
        dialog.dialog!!.findViewById<TextView>(R.id.tv_ok).performClick()
        looper.idle()
        assertTrue(activity.isFinishing)
    }
}
