/*
 * Stored wind speed and direction; the direction may be null.
 */
package com.android.launcher3.weather

data class WeatherWindData(val speed: Float, val degree: Int?)
