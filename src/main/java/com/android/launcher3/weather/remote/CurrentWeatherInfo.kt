/*
 * Each field maps one JSON key through @SerializedName, so a property name can differ from its
 * key, as with sys, dt and feels_like. The nested data classes mirror the sections of the answer,
 * and weather is a list. dt and timezone are non-null longs at the top level.
 */
package com.android.launcher3.weather.remote

import com.google.gson.annotations.SerializedName

/**
 * The weather service's current-weather answer, as Gson reads it; transformCurrentWeatherData turns
 * it into CurrentWeatherData. A section missing from the answer stays null.
 */
data class CurrentWeatherInfo(
    @SerializedName("coord") val coord: Coord?,
    @SerializedName("weather") val weatherList: List<Weather>?,
    @SerializedName("main") val main: Main?,
    @SerializedName("wind") val wind: Wind?,
    @SerializedName("sys") val system: System?,
    @SerializedName("dt") val dataTime: Long,
    @SerializedName("timezone") val timeZone: Long
) {
    data class Coord(@SerializedName("lon") val lon: Float, @SerializedName("lat") val lat: Float)

    /**
     * Only the id and description of each weather entry are read; any other keys in the entry are
     * not mapped.
     */
    data class Weather(@SerializedName("id") val id: Int, @SerializedName("description") val description: String)

    data class Main(
        @SerializedName("temp") val temperature: Float,
        @SerializedName("feels_like") val feelslike: Float,
        @SerializedName("temp_max") val maxTemperature: Float,
        @SerializedName("temp_min") val minTemperature: Float
    )

    /**
     * deg is the only nullable value inside a section, unlike speed.
     */
    data class Wind(@SerializedName("speed") val speed: Float, @SerializedName("deg") val degree: Int?)

    data class System(@SerializedName("sunrise") val sunrise: Long, @SerializedName("sunset") val sunset: Long)
}
