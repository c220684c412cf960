package com.android.launcher3.weather

import g.c.d.s.c

/**
 * apparentTemp is not kept by CurrentWeatherDataWrapper.
 */
data class WeatherMainData(
        val temp: Float,
        val apparentTemp: Float,
        val maxTemp: Float,
        @c("_temp_min") val minTemp: Float
)
