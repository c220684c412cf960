/*
 * Holds the temperatures of one reading; Gson reads minTemp from the JSON key _temp_min.
 */
package com.android.launcher3.weather

import com.google.gson.annotations.SerializedName

data class WeatherMainData(
        val temp: Float,
        val apparentTemp: Float,
        val maxTemp: Float,
        @SerializedName("_temp_min") val minTemp: Float
)
