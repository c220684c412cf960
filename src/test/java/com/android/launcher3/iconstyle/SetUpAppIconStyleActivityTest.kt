/*
 * Drives the app-icon-style picker under Robolectric. The test scrolls the list to the
 * weather-night style's row and taps it, which must swap the preview's bitmap. It then taps the
 * row's state icon, which must store the style key, mark the row activated and open the result
 * dialog, whose OK button finishes the activity. The main looper is idled after each step because
 * the list layout, the preview fade and the dialog all post work to it.
 */
package com.android.launcher3.iconstyle

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.iconstyle.dialog.ApplyAppIconStyleResultDialog
import com.android.launcher3.util.prefs.MiscPrefs
import com.llp.launcher.R

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetUpAppIconStyleActivityTest {

    @Test
    fun pickPreviewsApplySavesShowsDialogAndOkFinishes() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are looked up.
        val activity = Robolectric.buildActivity(SetUpAppIconStyleActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_icon_style_list)
        val style = AppIconStyleCompact.WEATHER_NIGHT
        // The position is found by value, so the test follows the order of the available list
        // rather than a fixed index.
        val pos = AppIconStyleCompact.getAvailableList().indexOf(style)
        // Scrolling first makes sure the row is bound; for an off-screen position
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(pos)
        looper.idle()
        val row = list.findViewHolderForAdapterPosition(pos)!!.itemView
        assertEquals("Night", row.findViewById<TextView>(R.id.tv_icon_style_name).text.toString())

        // Tapping the row fades the preview out and back in, drawn in the picked style.
        val preview = activity.findViewById<ImageView>(R.id.iv_app_icon)
        // The bitmap object itself is kept so that assertNotSame can prove a new bitmap replaced
        // it, not merely that the view redrew.
        val before = (preview.drawable as BitmapDrawable).bitmap
        row.performClick()
        // A plain idle runs only tasks already due, so a second of clock is advanced to let the
        // delayed fade frames run.
        looper.idleFor(Duration.ofSeconds(1))
        assertNotSame(before, (preview.drawable as BitmapDrawable).bitmap)

        // The row's apply icon saves the style; the stand-in's ad is loaded, so the dialog opens.
        row.findViewById<View>(R.id.iv_state).performClick()
        looper.idle()
        assertEquals("WeatherNight", MiscPrefs.getString("prefAppIconStyle"))
        // The holder is fetched again because a rebind after the save may attach a different view
        // to this position.
        assertTrue(list.findViewHolderForAdapterPosition(pos)!!.itemView.isActivated)
        val dialog = activity.supportFragmentManager.findFragmentByTag("apply")
            as ApplyAppIconStyleResultDialog
        dialog.dialog!!.findViewById<TextView>(R.id.tv_ok).performClick()
        looper.idle()
        assertTrue(activity.isFinishing)
    }
}
