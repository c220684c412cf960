/*
 * Holds the sunrise and sunset times stored with the current weather.
 */
package com.android.launcher3.weather

data class WeatherSystemData(val sunrise: Long, val sunset: Long)
