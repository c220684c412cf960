/*
 * Defines the fixed catalogue of icon styles. Each style pairs a stored key, up to three drawable
 * layers, a display-name string and an availability flag with a factory for a GPUImage filter.
 * Entries come in families that share the same mask, background and foreground drawables and
 * differ only in the filter they return, while HUE_180 and HUE_240 carry no drawables at all.
 * findByKey turns a stored key back into an entry, falling back to DEFAULT, and getAvailableList
 * yields the entries flagged available, in declaration order.
 */
package com.android.launcher3.iconstyle

import android.graphics.PointF
import android.text.TextUtils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.llp.launcher.R

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter

/**
 * Constructor arguments in order are key, mask, background, foreground, name and available. A
 * drawable id of 0 marks a layer the style lacks. The key is the value findByKey matches, so it
 * must stay unique and unchanged for stored choices to resolve; the constant's own name and
 * ordinal play no part in that lookup.
 */
enum class AppIconStyleCompact(
    val key: String, @DrawableRes val maskRes: Int,
    @DrawableRes val backgroundRes: Int, @DrawableRes val foregroundRes: Int,
    @StringRes val nameRes: Int, val available: Boolean
) {
    /**
     * Has an empty key and no drawables. The base GPUImageFilter draws its input unchanged, so
     * this entry leaves icons as they are. findByKey also returns it for any empty or unknown key.
     */
    DEFAULT("", 0, 0, 0, R.string.icon_style_default, true) {
        override fun getImageFilter() = GPUImageFilter()
    },

    /**
     * Uses a mask and foreground but background id 0, and builds the emboss filter with the
     * library's default settings.
     */
    CUBE_EMBOSS(
        "Cube_Emboss", R.drawable.ic_style_cube_mask, 0,
        R.drawable.ic_style_cube_foreground, R.string.icon_style_cube_emboss, true
    ) {
        override fun getImageFilter() = GPUImageEmbossFilter()
    },

    /**
     * Shares CUBE_EMBOSS's drawables and differs only in its filter. It is flagged unavailable, so
     * getAvailableList leaves it out.
     */
    CUBE_GLASS_SPHERE(
        "Cube_GlassSphere", R.drawable.ic_style_cube_mask, 0,
        R.drawable.ic_style_cube_foreground, R.string.icon_style_cube_glass_sphere, false
    ) {
        // The arguments are the library's center point, radius and refractive index.
        override fun getImageFilter() = GPUImageGlassSphereFilter(PointF(0.5f, 0.5f), 0.5f, 0.71f)
    },

    /**
     * Starts the illustration family. Every member from here through ILLUSTRATION_SMOOTH_TOON uses
     * the same mask and foreground with no background, and only SMOOTH_TOON is flagged available.
     */
    ILLUSTRATION_GRAY_SCALE(
        "Illustration_GrayScale", R.drawable.ic_style_illustration_mask, 0,
        R.drawable.ic_style_illustration_foreground, R.string.icon_style_illustration_gray_scale, false
    ) {
        override fun getImageFilter() = GPUImageGrayscaleFilter()
    },

    /**
     * Each HUE_n entry passes n to GPUImageHueFilter as the hue rotation in degrees, stepping by
     * 60 from 60 to 300.
     */
    ILLUSTRATION_HUE_60(
        "Illustration_Hue60", R.drawable.ic_style_illustration_mask, 0,
        R.drawable.ic_style_illustration_foreground, R.string.icon_style_illustration_hue60, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(60f)
    },

    ILLUSTRATION_HUE_120(
        "Illustration_Hue120", R.drawable.ic_style_illustration_mask, 0,
        R.drawable.ic_style_illustration_foreground, R.string.icon_style_illustration_hue120, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(120f)
    },

    ILLUSTRATION_HUE_180(
        "Illustration_Hue180", R.drawable.ic_style_illustration_mask, 0,
        R.drawable.ic_style_illustration_foreground, R.string.icon_style_illustration_hue180, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(180f)
    },

    ILLUSTRATION_HUE_240(
        "Illustration_Hue240", R.drawable.ic_style_illustration_mask, 0,
        R.drawable.ic_style_illustration_foreground, R.string.icon_style_illustration_hue240, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(240f)
    },

    ILLUSTRATION_HUE_300(
        "Illustration_Hue300", R.drawable.ic_style_illustration_mask, 0,
        R.drawable.ic_style_illustration_foreground, R.string.icon_style_illustration_hue300, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(300f)
    },

    /**
     * The one illustration entry that getAvailableList offers; the toon filter uses library
     * defaults.
     */
    ILLUSTRATION_SMOOTH_TOON(
        "Illustration_SmoothToon", R.drawable.ic_style_illustration_mask, 0,
        R.drawable.ic_style_illustration_foreground, R.string.icon_style_illustration_smooth_toon, true
    ) {
        override fun getImageFilter() = GPUImageSmoothToonFilter()
    },

    /**
     * Starts the night family, whose eight entries all share this mask, background and foreground.
     * Only this base entry is available, and its plain GPUImageFilter means its look comes from
     * the drawables alone.
     */
    WEATHER_NIGHT(
        "WeatherNight", R.drawable.ic_style_weather_night_mask,
        R.drawable.ic_style_weather_night_background, R.drawable.ic_style_weather_night_foreground,
        R.string.icon_style_weather_night, true
    ){
        override fun getImageFilter() = GPUImageFilter()
    },
    /**
     * Same drawables as WEATHER_NIGHT, with a grayscale pass added.
     */
    WEATHER_NIGHT_GRAY_SCALE(
        "WeatherNight_GrayScale",
        R.drawable.ic_style_weather_night_mask,
        R.drawable.ic_style_weather_night_background,
        R.drawable.ic_style_weather_night_foreground,
        R.string.icon_style_weather_night_gray_scale,
        false
    ) {
        override fun getImageFilter() = GPUImageGrayscaleFilter()
    },
    /**
     * Hue variants in each weather family use the same 60 to 300 degree steps as the illustration
     * family.
     */
    WEATHER_NIGHT_HUE_60(
        "WeatherNight_Hue60", R.drawable.ic_style_weather_night_mask,
        R.drawable.ic_style_weather_night_background, R.drawable.ic_style_weather_night_foreground,
        R.string.icon_style_weather_night_hue60, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(60f)
    },

    WEATHER_NIGHT_HUE_120(
        "WeatherNight_Hue120", R.drawable.ic_style_weather_night_mask,
        R.drawable.ic_style_weather_night_background, R.drawable.ic_style_weather_night_foreground,
        R.string.icon_style_weather_night_hue120, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(120f)
    },

    WEATHER_NIGHT_HUE_180(
        "WeatherNight_Hue180", R.drawable.ic_style_weather_night_mask,
        R.drawable.ic_style_weather_night_background, R.drawable.ic_style_weather_night_foreground,
        R.string.icon_style_weather_night_hue180, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(180f)
    },

    WEATHER_NIGHT_HUE_240(
        "WeatherNight_Hue240", R.drawable.ic_style_weather_night_mask,
        R.drawable.ic_style_weather_night_background, R.drawable.ic_style_weather_night_foreground,
        R.string.icon_style_weather_night_hue240, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(240f)
    },

    WEATHER_NIGHT_HUE_300(
        "WeatherNight_Hue300", R.drawable.ic_style_weather_night_mask,
        R.drawable.ic_style_weather_night_background, R.drawable.ic_style_weather_night_foreground,
        R.string.icon_style_weather_night_hue300, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(300f)
    },

    /**
     * Last night entry. The rain and sunny families below repeat the same eight-filter pattern
     * with their own drawables.
     */
    WEATHER_NIGHT_SMOOTH_TOON(
        "WeatherNight_SmoothToon", R.drawable.ic_style_weather_night_mask,
        R.drawable.ic_style_weather_night_background, R.drawable.ic_style_weather_night_foreground,
        R.string.icon_style_weather_night_smooth_toon, false
    ) {
        override fun getImageFilter() = GPUImageSmoothToonFilter()
    },



    /**
     * Rain family base. Like WEATHER_NIGHT, it is the only available member of its family and uses
     * a pass-through filter.
     */
    WEATHER_RAIN(
        "WeatherRain", R.drawable.ic_style_weather_rain_mask,
        R.drawable.ic_style_weather_rain_background, R.drawable.ic_style_weather_rain_foreground,
        R.string.icon_style_weather_rain, true
    ) {
        override fun getImageFilter() = GPUImageFilter()
    },
    /**
     * Only the filter differs from WEATHER_RAIN, and the same holds for each rain variant down to
     * WEATHER_RAIN_SMOOTH_TOON.
     */
    WEATHER_RAIN_GRAY_SCALE("WeatherRain_GrayScale", R.drawable.ic_style_weather_rain_mask,
        R.drawable.ic_style_weather_rain_background, R.drawable.ic_style_weather_rain_foreground,
        R.string.icon_style_weather_rain_gray_scale, false
    ) {
        override fun getImageFilter() = GPUImageGrayscaleFilter()
    },

    WEATHER_RAIN_HUE_60(
        "WeatherRain_Hue60", R.drawable.ic_style_weather_rain_mask,
        R.drawable.ic_style_weather_rain_background, R.drawable.ic_style_weather_rain_foreground,
        R.string.icon_style_weather_rain_hue60, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(60f)
    },

    WEATHER_RAIN_HUE_120(
        "WeatherRain_Hue120", R.drawable.ic_style_weather_rain_mask,
        R.drawable.ic_style_weather_rain_background, R.drawable.ic_style_weather_rain_foreground,
        R.string.icon_style_weather_rain_hue120, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(120f)
    },

    WEATHER_RAIN_HUE_180(
        "WeatherRain_Hue180", R.drawable.ic_style_weather_rain_mask,
        R.drawable.ic_style_weather_rain_background, R.drawable.ic_style_weather_rain_foreground,
        R.string.icon_style_weather_rain_hue180, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(180f)
    },

    WEATHER_RAIN_HUE_240(
        "WeatherRain_Hue240", R.drawable.ic_style_weather_rain_mask,
        R.drawable.ic_style_weather_rain_background, R.drawable.ic_style_weather_rain_foreground,
        R.string.icon_style_weather_rain_hue240, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(240f)
    },

    WEATHER_RAIN_HUE_300(
        "WeatherRain_Hue300", R.drawable.ic_style_weather_rain_mask,
        R.drawable.ic_style_weather_rain_background, R.drawable.ic_style_weather_rain_foreground,
        R.string.icon_style_weather_rain_hue300, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(300f)
    },

    WEATHER_RAIN_SMOOTH_TOON(
        "WeatherRain_SmoothToon", R.drawable.ic_style_weather_rain_mask,
        R.drawable.ic_style_weather_rain_background, R.drawable.ic_style_weather_rain_foreground,
        R.string.icon_style_weather_rain_smooth_toon, false
    ) {
        override fun getImageFilter() = GPUImageSmoothToonFilter()
    },

    /**
     * Sunny family base and again the only available member; its drawables are shared by the seven
     * variants after it.
     */
    WEATHER_SUNNY("WeatherSunny", R.drawable.ic_style_weather_sunny_mask,
        R.drawable.ic_style_weather_sunny_background, R.drawable.ic_style_weather_sunny_foreground,
        R.string.icon_style_weather_sunny, true
    ) {
        override fun getImageFilter() = GPUImageFilter()
    },
    WEATHER_SUNNY_GRAY_SCALE("WeatherSunny_GrayScale", R.drawable.ic_style_weather_sunny_mask,
        R.drawable.ic_style_weather_sunny_background, R.drawable.ic_style_weather_sunny_foreground,
        R.string.icon_style_weather_sunny_gray_scale, false
    ) {
        override fun getImageFilter() = GPUImageGrayscaleFilter()
    },

    WEATHER_SUNNY_HUE_60(
        "WeatherSunny_Hue60", R.drawable.ic_style_weather_sunny_mask,
        R.drawable.ic_style_weather_sunny_background, R.drawable.ic_style_weather_sunny_foreground,
        R.string.icon_style_weather_sunny_hue60, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(60f)
    },

    WEATHER_SUNNY_HUE_120(
        "WeatherSunny_Hue120", R.drawable.ic_style_weather_sunny_mask,
        R.drawable.ic_style_weather_sunny_background, R.drawable.ic_style_weather_sunny_foreground,
        R.string.icon_style_weather_sunny_hue120, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(120f)
    },

    WEATHER_SUNNY_HUE_180(
        "WeatherSunny_Hue180", R.drawable.ic_style_weather_sunny_mask,
        R.drawable.ic_style_weather_sunny_background, R.drawable.ic_style_weather_sunny_foreground,
        R.string.icon_style_weather_sunny_hue180, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(180f)
    },

    WEATHER_SUNNY_HUE_240(
        "WeatherSunny_Hue240", R.drawable.ic_style_weather_sunny_mask,
        R.drawable.ic_style_weather_sunny_background, R.drawable.ic_style_weather_sunny_foreground,
        R.string.icon_style_weather_sunny_hue240, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(240f)
    },

    WEATHER_SUNNY_HUE_300(
        "WeatherSunny_Hue300", R.drawable.ic_style_weather_sunny_mask,
        R.drawable.ic_style_weather_sunny_background, R.drawable.ic_style_weather_sunny_foreground,
        R.string.icon_style_weather_sunny_hue300, false
    ) {
        override fun getImageFilter() = GPUImageHueFilter(300f)
    },

    /**
     * Final entry of the sunny family; like the night and rain smooth-toon variants, it is
     * unavailable.
     */
    WEATHER_SUNNY_SMOOTH_TOON(
        "WeatherSunny_SmoothToon", R.drawable.ic_style_weather_sunny_mask,
        R.drawable.ic_style_weather_sunny_background, R.drawable.ic_style_weather_sunny_foreground,
        R.string.icon_style_weather_sunny_smooth_toon, false
    ) {
        override fun getImageFilter() = GPUImageSmoothToonFilter()
    },


    /**
     * Filter-only entries: every drawable id is 0, so the hue shift is applied with no added
     * layers. Both entries are available.
     */
    HUE_180("Hue180", 0, 0, 0, R.string.icon_style_hue_180, true) {
        override fun getImageFilter() = GPUImageHueFilter(180f)
    },
    HUE_240("Hue240", 0, 0, 0, R.string.icon_style_hue_240, true) {
        override fun getImageFilter() = GPUImageHueFilter(240f)
    };

    /**
     * Each constant overrides this with an expression body, so every call builds a fresh filter
     * instance rather than handing out a shared one.
     */
    abstract fun getImageFilter(): GPUImageFilter

    companion object {
        /**
         * Example: "WeatherRain" returns WEATHER_RAIN, while an empty key or a key no entry has,
         * such as one from a removed style, returns DEFAULT. The function never returns null.
         */
        fun findByKey(key: String): AppIconStyleCompact {
            if (TextUtils.isEmpty(key)) {
                return DEFAULT
            }
            // values() builds a new array on each call and the search is linear. The first match
            // wins, which is why keys must not repeat.
            return values().firstOrNull { it.key == key } ?: DEFAULT
        }

        /**
         * With the current flags this yields eight entries: DEFAULT, CUBE_EMBOSS,
         * ILLUSTRATION_SMOOTH_TOON, WEATHER_NIGHT, WEATHER_RAIN, WEATHER_SUNNY, HUE_180 and
         * HUE_240. They come in that order because filter keeps declaration order.
         */
        fun getAvailableList(): List<AppIconStyleCompact> {
            return values().filter { it.available }
        }

        /**
         * Returns GPUImageFilter() just as DEFAULT does, without needing a constant.
         */
        fun getDefaultImageFilter(): GPUImageFilter = GPUImageFilter()
    }
}
