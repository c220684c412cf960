package com.android.launcher3.weather

import android.content.Context

import com.android.launcher3.util.SingletonHolder

import f.t.i_2
import f.t.j_2

abstract class WeatherDatabase : j_2() {
    abstract val currentWeatherDao: CurrentWeatherDao

    /**
     * One shared instance backed by weather.db; the cast throws if the built object isn't a
     * WeatherDatabase.
     */
    companion object : SingletonHolder<WeatherDatabase, Context>(creator = {
        context -> i_2.a(context, WeatherDatabase::class.java, "weather.db").a() as WeatherDatabase
    })
}
