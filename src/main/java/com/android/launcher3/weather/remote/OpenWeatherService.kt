package com.android.launcher3.weather.remote

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface OpenWeatherService {

    companion object {
        /**
         * The service's API key is the system property "weather.apiKey"; without it the request
         * carries no key.
         */
        val apiKey: String?
            get() = java.lang.System.getProperty("weather.apiKey")
    }

    /**
     * The current weather at the coordinates, in metric units (°C, m/s) as CurrentWeatherData
     * assumes.
     */
    @GET("weather?units=metric")
    fun getCurrentWeather(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("appid") appId: String? = apiKey
    ): Call<CurrentWeatherInfo>
}
