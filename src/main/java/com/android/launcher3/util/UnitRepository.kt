/*
 * Holds the user's temperature unit and converts readings between Celsius and Fahrenheit. The
 * choice is saved as the enum index under prefUnitSystem in MiscPrefs and mirrored in LiveData
 * that is loaded lazily from there. setUnitSystem saves the choice before posting it.
 */
package com.android.launcher3.util

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData

import com.android.launcher3.util.prefs.MiscPrefs
import com.llp.launcher.R

import androidx.lifecycle.MutableLiveData

/**
 * 温度单位转换器
 */
class UnitRepository {

    enum class UnitSystem(val index: Int, @StringRes val representative: Int) {
        Metric(0, R.string.unit_celsius),
        Imperial(1, R.string.unit_fahrenheit)
    }

    /**
     * Unknown or stale stored indexes fall back to Metric, so any stored value yields a unit
     * system.
     */
    private fun findUnitSystemById(index: Int): UnitSystem {
        UnitSystem.values().forEach {
            if (it.index == index) return it
        }
        return UnitSystem.Metric
    }

    private val unitSystemLive by lazy {
        val unitSystemId = MiscPrefs.getInt("prefUnitSystem", UnitSystem.Metric.index)
        MutableLiveData(findUnitSystemById(unitSystemId))
    }

    /**
     * 获取温度单位
     */
    fun getUnitSystem(): LiveData<UnitSystem> {
        return unitSystemLive
    }

    fun setUnitSystem(system: UnitSystem) {
        MiscPrefs.setInt("prefUnitSystem", system.index)
        // postValue allows calls from any thread; observers receive the value later on the main
        // thread.
        unitSystemLive.postValue(system)
    }

    /**
     * 根据需要的单位进行转化
     */
    fun transformTemperature(
        temperature: Float, fromSystem: UnitSystem, toSystem: UnitSystem
    ): Float {
        // With only two unit systems, any differing pair is one of the two directions. For
        // example, 100 from Metric gives 212, and 212 from Imperial gives 100.
        if (fromSystem == toSystem) {
            return temperature
        }
        return if (fromSystem == UnitSystem.Metric) { // 摄氏度
            celsiusToFahrenheit(temperature)    // 摄氏度 --> 华氏度
        } else {
            fahrenheitToCelsius(temperature)    // 华氏度 --> 摄氏度
        }
    }

    /**
     * 摄氏度转换为 Fahrenheit(℉) = Celsius(℃) × 9/5 + 32
     *
     * @param temperatureC 温度 °C
     * @return 温度 ℉
     */
    private fun celsiusToFahrenheit(temperatureC: Float): Float {
        return temperatureC * 9 / 5 + 32
    }

    /**
     * 华氏度转换为 Celsius(℃) = ( Fahrenheit(℉) - 32) × 5/9
     *
     * @param temperatureF 温度 ℉
     * @return 温度 °C
     */
    private fun fahrenheitToCelsius(temperatureF: Float): Float {
        return (temperatureF - 32) * 5 / 9
    }
}
