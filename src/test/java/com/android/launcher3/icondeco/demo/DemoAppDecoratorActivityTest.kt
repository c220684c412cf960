/*
 * Exercises the decorator demo screen. Each cell names its filter class. A click opens a setup
 * dialog tagged "setup_filter" that holds a slider, the value as text and a preview, and
 * confirming writes the chosen value to the log. The second test opens the dialog for every
 * decorator and checks that the dialog's class name is built from the filter's class name. The
 * shared main looper is idled after each step because cells, dialogs and dismissals are applied on
 * the main thread.
 */
package com.android.launcher3.icondeco.demo

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.icondeco.IconDecoratorCompact
import com.android.launcher3.icondeco.demo.dialog.HueFilterSetUpDialog
import com.llp.launcher.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DemoAppDecoratorActivityTest {

    private val looper = shadowOf(Looper.getMainLooper())

    private fun start(): DemoAppDecoratorActivity {
        val activity = Robolectric.buildActivity(DemoAppDecoratorActivity::class.java).setup().get()
        looper.idle()
        return activity
    }

    @Test
    fun aCellOpensItsDialogTheSliderRedrawsThePreviewAndConfirmReports() {
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.rv_icon_style_list)
        val pos = IconDecoratorCompact.values().indexOf(IconDecoratorCompact.HUE_60)
        // Scrolls first so that the hue cell is bound, since positions off screen have no view
        // holder.
        list.scrollToPosition(pos)
        looper.idle()
        val cell = list.findViewHolderForAdapterPosition(pos)!!.itemView
        assertEquals("GPUImageHueFilter", cell.findViewById<TextView>(R.id.tv_filter).text.toString())

        cell.performClick()
        looper.idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("setup_filter")
            as HueFilterSetUpDialog).dialog!!
        val value = dialog.findViewById<TextView>(R.id.tv_argument)
        val preview = dialog.findViewById<ImageView>(R.id.iv_icon)
        // The hue dialog opens at 90, shown with two decimals.
        assertEquals("90.00", value.text.toString())
        val before = (preview.drawable as BitmapDrawable).bitmap

        // A key press moves the slider as a drag does (fromUser), by 2 of its 36 steps of 10.
        dialog.findViewById<SeekBar>(R.id.sb_argument)
            .onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        // 90 plus two steps of 10 gives 110. The preview is redrawn into a new bitmap rather than
        // the old one being updated.
        assertEquals("110.00", value.text.toString())
        assertNotSame(before, (preview.drawable as BitmapDrawable).bitmap)

        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        looper.idle()
        // Confirming logs the value as a float under the tag "GGG".
        assertTrue(ShadowLog.getLogsForTag("GGG").any { it.msg == "onSetUp: 110.0" })
    }

    @Test
    fun eachFilterWithArgumentsOpensTheSetUpDialogNamedAfterIt() {
        val activity = start()
        var opened = 0
        for (decorator in IconDecoratorCompact.values()) {
            activity.showSetUpFilterDialog(decorator.filter)
            looper.idle()
            // Filters without arguments open no dialog, so the lookup yields null and the loop
            // moves on without counting.
            val dialog = activity.supportFragmentManager.findFragmentByTag("setup_filter") as DialogFragment?
                ?: continue
            val name = decorator.filter.javaClass.simpleName.removePrefix("GPUImage")
            // For example, a GPUImageHueFilter must open a HueFilterSetUpDialog.
            assertEquals(name + "SetUpDialog", dialog.javaClass.simpleName)
            // Each dialog is dismissed before the next decorator, so the tag lookup can only find
            // the newly opened one.
            dialog.dismiss()
            looper.idle()
            opened++
        }
        // 25 filter types with arguments, the hue one five times.
        assertEquals(29, opened)
    }
}
