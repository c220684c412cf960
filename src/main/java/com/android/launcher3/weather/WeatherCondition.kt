/*
 * Maps numeric weather ids to a condition and its drawable; lookup scans the constants in
 * declaration order.
 */
package com.android.launcher3.weather

import com.llp.launcher.R

enum class WeatherCondition(
        val metaphor: Int,
        vararg val weatherIds: Int
) {
    CLEAR(metaphor = R.drawable.weather_sun, 800),
    FEW_CLOUDS(metaphor = R.drawable.weather_few_clouds, 801),
    CLOUDS(metaphor = R.drawable.weather_clouds, 802, 803, 804),
    RAIN(metaphor = R.drawable.weather_rain, 300, 301, 302, 310, 311, 312, 313, 314, 321, 500, 501, 502, 503, 504, 520, 521, 522, 531),
    THUNDERSTORM(metaphor = R.drawable.weather_thunderstorm, 200, 201, 202, 210, 211, 212, 221, 230, 231, 232),
    SNOW(metaphor = R.drawable.weather_snow, 511, 600, 601, 602, 611, 612, 613, 615, 616, 620, 621, 622);

    companion object {
        /**
         * Returns the first constant whose ids contain weatherId, e.g. 803 gives CLOUDS; an id
         * listed nowhere, such as 0, falls back to FEW_CLOUDS.
         */
        fun getConditionByWeatherId(weatherId: Int): WeatherCondition {
            for (i in values()) {
                if (i.weatherIds.contains(weatherId)) return i
            }
            return FEW_CLOUDS
        }
    }
}
