/*
 * Pairs a numeric weather id with its text description.
 */
package com.android.launcher3.weather

data class WeatherData(
        val id: Int,
        val description: String
)
