/*
 * Converts a network weather response into the stored CurrentWeatherData. Each missing section is
 * replaced with fixed defaults, so none of the coord, weather, main, wind or system parts is ever
 * null.
 */
package com.android.launcher3.weather

import com.android.launcher3.weather.remote.CurrentWeatherInfo

fun transformCurrentWeatherData(weatherInfo: CurrentWeatherInfo): CurrentWeatherData {
    val coord = weatherInfo.coord?.let {
        WeatherCoordData(it.lon, it.lat)
    } ?: WeatherCoordData(0f, 0f)
    // Only the first entry of a non-empty list is kept; a null or empty list falls back to id 802
    // with an empty description.
    val weather = weatherInfo.weatherList.takeIf { it?.isNotEmpty() == true }?.let {
        WeatherData(it[0].id, it[0].description)
    } ?: WeatherData(802, "")
    val main = weatherInfo.main?.let {
        WeatherMainData(it.temperature, it.feelslike, it.maxTemperature, it.minTemperature)
    } ?: WeatherMainData(0f, 0f, 0f, 0f)
    val wind = weatherInfo.wind?.let {
        WeatherWindData(it.speed, it.degree)
    } ?: WeatherWindData(0f, 0)
    val sys = weatherInfo.system?.let {
        WeatherSystemData(it.sunrise, it.sunset)
    } ?: WeatherSystemData(0, 0)
    return CurrentWeatherData(
            coord = coord,
            weather = weather,
            main = main,
            wind = wind,
            dataTime = weatherInfo.dataTime,
            system = sys,
            timezone = weatherInfo.timeZone
    )
}
