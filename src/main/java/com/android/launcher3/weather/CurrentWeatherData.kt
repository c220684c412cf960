/*
 * Holds one current-weather reading built from coordinate, condition, temperature, wind and system
 * parts.
 */
package com.android.launcher3.weather

import com.android.launcher3.util.UnitRepository

data class CurrentWeatherData(
        val id: Long = 0,
        val coord: WeatherCoordData,
        val weather: WeatherData,
        val main: WeatherMainData,
        val wind: WeatherWindData,
        val dataTime: Long,
        val system: WeatherSystemData,
        val timezone: Long
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; it is always Metric.
     */
    val unitSystem: UnitRepository.UnitSystem = UnitRepository.UnitSystem.Metric
}
