/*
 * Lists the icon decoration styles. Each constant holds a persistence key, mask, background and
 * foreground drawable ids, an availability flag and a display name. A 0 id means that layer is
 * absent: NONE has all zeros, and CUBE and ILLUSTRATION have no background. findByKey maps a
 * stored key back to a constant and falls back to NONE. getAvailableList filters on the flag.
 */
package com.android.launcher3.icondeco

import android.text.TextUtils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.llp.launcher.R

enum class IconStyleCompact(
    val key: String,
    @DrawableRes val maskRes: Int,
    @DrawableRes val backgroundRes: Int,
    @DrawableRes val foregroundRes: Int,
    val available: Boolean,
    @StringRes val nameRes: Int
) {
    /**
     * The empty key pairs with findByKey, which returns NONE for an empty string.
     */
    NONE(
        "", 0, 0, 0, true, R.string.icon_style_default
    ),
    CUBE(
        "Cube",
        R.drawable.ic_style_cube_mask,
        0,
        R.drawable.ic_style_cube_foreground,
        true,
        R.string.icon_style_cube
    ),
    ELEGANT(
        "Elegant",
        R.drawable.ic_style_elegant_mask,
        R.drawable.ic_style_elegant_background,
        R.drawable.ic_style_elegant_foreground,
        true,
        R.string.icon_style_elegant
    ),
    ILLUSTRATION(
        "Illustration",
        R.drawable.ic_style_illustration_mask,
        0,
        R.drawable.ic_style_illustration_foreground,
        true,
        R.string.icon_style_illustration
    ),
    WEATHER_NIGHT(
        "WeatherNight",
        R.drawable.ic_style_weather_night_mask,
        R.drawable.ic_style_weather_night_background,
        R.drawable.ic_style_weather_night_foreground,
        true,
        R.string.icon_style_weather_night
    ),
    WEATHER_RAIN(
        "WeatherRain",
        R.drawable.ic_style_weather_rain_mask,
        R.drawable.ic_style_weather_rain_background,
        R.drawable.ic_style_weather_rain_foreground,
        true,
        R.string.icon_style_weather_rain
    ),
    WEATHER_SUNNY(
        "WeatherSunny",
        R.drawable.ic_style_weather_sunny_mask,
        R.drawable.ic_style_weather_sunny_background,
        R.drawable.ic_style_weather_sunny_foreground,
        true,
        R.string.icon_style_weather_sunny
    );

    companion object {
        /**
         * Scans the constants in declaration order and stops at the first exact, case-sensitive
         * match. For example, "Cube" gives CUBE, while "cube" or an unknown key gives NONE.
         */
        fun findByKey(key: String): IconStyleCompact {
            if (TextUtils.isEmpty(key)) {
                return NONE
            }
            var style: IconStyleCompact? = null
            val styles = values()
            val n = styles.size
            var i = 0
            while (i < n) {
                val s = styles[i]
                if (s.key == key) {
                    style = s
                    break
                }
                ++i
            }
            return style ?: NONE
        }

        /**
         * @return [List] of [IconStyleCompact] which [IconStyleCompact.available] eq `true`
         */
        fun getAvailableList(): List<IconStyleCompact> {
            // Every constant here is marked available, so this returns all seven in declaration
            // order.
            return values().filter { it.available }
        }
    }
}
