/*
 * Holds a longitude and latitude pair as floats.
 */
package com.android.launcher3.weather

data class WeatherCoordData(
        val lon: Float,
        val lat: Float
)
