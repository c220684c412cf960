/*
 * Room database exposing CurrentWeatherDao; the companion's SingletonHolder creator builds it with
 * Room.databaseBuilder from a supplied Context.
 */
package com.android.launcher3.weather

import android.content.Context

import com.android.launcher3.util.SingletonHolder

import androidx.room.Room
import androidx.room.RoomDatabase

abstract class WeatherDatabase : RoomDatabase() {
    /**
     * Room supplies the implementation of this abstract accessor.
     */
    abstract fun getCurrentWeatherDao(): CurrentWeatherDao

    /**
     * One shared instance backed by weather.db.
     */
    companion object : SingletonHolder<WeatherDatabase, Context>(creator = {
        context -> Room.databaseBuilder(context, WeatherDatabase::class.java, "weather.db").build()
    })
}
