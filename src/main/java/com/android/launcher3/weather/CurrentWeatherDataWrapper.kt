/*
 * Wraps one CurrentWeatherData with mutable temperature, condition and unit-system values that
 * start at fixed defaults.
 */
package com.android.launcher3.weather

import com.android.launcher3.util.UnitRepository

/**
 * Only weatherData takes part in equals, hashCode and copy; the vars below do not.
 */
data class CurrentWeatherDataWrapper(val weatherData:CurrentWeatherData) {

    var temp : Float = 0f
    var minTemp : Float = 0f
    var maxTemp : Float = 0f
    var weatherCondition : WeatherCondition = WeatherCondition.FEW_CLOUDS
    var unitSystem : UnitRepository.UnitSystem = UnitRepository.UnitSystem.Metric
    var changeableSystem : UnitRepository.UnitSystem = UnitRepository.UnitSystem.Imperial

    // The apparent temperature is not kept by the wrapper.
    fun setApparentTemp(apparentTemp : Float) {}
}
