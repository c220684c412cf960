/*
 * Checks that UnitRepository.transformTemperature converts Celsius and Fahrenheit both ways and
 * returns a same-unit value unchanged.
 */
package com.android.launcher3.weather

import com.android.launcher3.util.UnitRepository
import com.android.launcher3.util.UnitRepository.UnitSystem.Imperial
import com.android.launcher3.util.UnitRepository.UnitSystem.Metric
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnitRepositoryTest {

    /** Celsius to Fahrenheit and back; the same unit is left as it is. */
    @Test
    fun convertsTemperaturesBetweenUnits() {
        val units = UnitRepository()
        assertEquals(212f, units.transformTemperature(100f, Metric, Imperial), 0.001f)
        // (98.6 − 32) × 5 / 9 = 37; the 0.001 tolerance absorbs float rounding.
        assertEquals(37f, units.transformTemperature(98.6f, Imperial, Metric), 0.001f)
        // With a tolerance of zero, the same-unit value must come back exactly.
        assertEquals(-17.5f, units.transformTemperature(-17.5f, Metric, Metric), 0f)
    }
}
