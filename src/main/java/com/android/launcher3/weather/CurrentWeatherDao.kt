/*
 * Reads the stored current weather as LiveData, possibly null, and writes one record.
 */
package com.android.launcher3.weather

import androidx.lifecycle.LiveData

interface CurrentWeatherDao {
    fun getCurrentWeather() : LiveData<CurrentWeatherData?>

    fun setCurrentWeather(weather: CurrentWeatherData) : Long
}
