/*
 * Checks the icon decorator and icon style catalogues: which entries are offered and in what
 * order, and how a choice saved through one ThemeManager is read back by a new one. A decorator is
 * found by its exact filter object, and an unknown key resolves to NONE.
 */
package com.android.launcher3.icondeco

import android.os.Looper

import com.android.launcher3.icondeco.IconDecoratorCompact.HUE_120
import com.android.launcher3.icondeco.IconDecoratorCompact.NONE
import com.android.launcher3.theme.ThemeManager

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IconDecoRulesTest {

    @Test
    fun theAvailableDecoratorsAndStyles() {
        assertEquals(
            listOf("", "BulgeDistortion", "Emboss", "GlassSphere", "GrayScale", "Hue_60", "Hue_120",
                "Hue_180", "Hue_240", "Hue_300", "SmoothToon"),
            IconDecoratorCompact.getAvailableList().map { it.key })
        // Every declared icon style is offered, in declaration order.
        assertEquals(IconStyleCompact.values().toList(), IconStyleCompact.getAvailableList())
    }

    @Test
    fun aSavedDecoratorAndStyleAreFoundAgain() {
        ThemeManager().apply {
            // Saving HUE_120's own filter object records that decorator. Idling the looper lets
            // the save land before the second manager reads it back.
            setCurrentIconDecorator(HUE_120.filter)
            setCurrentIconStyle(IconStyleCompact.ELEGANT)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val restored = ThemeManager()
        // assertSame requires the very same filter instance that HUE_120 holds, not merely an
        // equal filter.
        assertSame(HUE_120.filter, restored.getCurrentIconDecorator().value)
        assertEquals(IconStyleCompact.ELEGANT, restored.getCurrentIconStyle().value)
        // A decorator is known by its own filter object; an equal new filter, or an unknown key, is NONE.
        assertEquals(NONE, IconDecoratorCompact.findByFilter(GPUImageHueFilter(120f)))
        assertEquals(NONE, IconDecoratorCompact.findByKey("Gone"))
    }
}
