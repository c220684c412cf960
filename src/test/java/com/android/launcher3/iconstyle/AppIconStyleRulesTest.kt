/*
 * Checks the app icon styles: which of the declared styles are offered and in what order, and how
 * a style saved through one repository is read back by a new one, with unknown keys giving
 * DEFAULT. It also checks how the renderer builds an icon from a style's mask, background and
 * foreground. The rendering test runs in native graphics mode so that the pixels it reads are
 * really drawn.
 */
package com.android.launcher3.iconstyle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper

import com.android.launcher3.iconstyle.AppIconStyleCompact.CUBE_EMBOSS
import com.android.launcher3.iconstyle.AppIconStyleCompact.DEFAULT
import com.android.launcher3.iconstyle.AppIconStyleCompact.HUE_180
import com.android.launcher3.iconstyle.AppIconStyleCompact.HUE_240
import com.android.launcher3.iconstyle.AppIconStyleCompact.ILLUSTRATION_SMOOTH_TOON
import com.android.launcher3.iconstyle.AppIconStyleCompact.WEATHER_NIGHT
import com.android.launcher3.iconstyle.AppIconStyleCompact.WEATHER_RAIN
import com.android.launcher3.iconstyle.AppIconStyleCompact.WEATHER_SUNNY
import com.llp.launcher.R

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class AppIconStyleRulesTest {

    @Test
    fun theAvailableStylesInDeclarationOrder() {
        assertEquals(
            listOf(DEFAULT, CUBE_EMBOSS, ILLUSTRATION_SMOOTH_TOON, WEATHER_NIGHT, WEATHER_RAIN,
                WEATHER_SUNNY, HUE_180, HUE_240),
            AppIconStyleCompact.getAvailableList())
        // Only eight of the 36 declared styles are offered.
        assertEquals(36, AppIconStyleCompact.values().size)
    }

    @Test
    fun aSavedStyleIsFoundAgainAndAnUnknownKeyIsTheDefault() {
        AppIconStyleRepository().setCurrentIconStyle(WEATHER_RAIN)
        // Idling lets the save finish before the second repository reads it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WEATHER_RAIN, AppIconStyleRepository().currentIconStyle.value)
        assertEquals(DEFAULT, AppIconStyleCompact.findByKey("Gone"))
        assertEquals(DEFAULT, AppIconStyleCompact.findByKey(""))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theMaskCutsTheIconTheBackgroundGoesBehindAndTheForegroundOnTop() {
        val context: Context = RuntimeEnvironment.getApplication()
        val size = context.resources.getDimensionPixelSize(R.dimen.app_icon_style_demo_width)
        val icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // A solid green icon makes it plain which pixels come from the icon and which from the
        // style's layers.
        icon.eraseColor(Color.GREEN)
        val styled = AppIconStyleRenderer(context).render(icon, WEATHER_NIGHT)
        // The centre keeps the icon's green, the corner lies outside the mask and shows the
        // background colour, and the point 78% across and 22% down shows the foreground colour.
        assertEquals(Color.GREEN, styled.getPixel(size / 2, size / 2))
        assertEquals(0xFF1A237E.toInt(), styled.getPixel(0, 0))
        assertEquals(0xFFFFF59D.toInt(), styled.getPixel(size * 78 / 100, size * 22 / 100))
    }
}
