/*
 * Catalogs the GPUImage filters that can decorate app icons. Each entry pairs a string key with
 * one filter instance, an availability flag and an optional name resource. Only entries flagged
 * available come back from getAvailableList, which the repository hands to the UI; the rest
 * default to unavailable with no name. The companion lookups map a filter or a key back to an
 * entry, and any miss resolves to NONE, so callers always get a non-null entry.
 */
package com.android.launcher3.icondeco

import android.graphics.PointF
import android.text.TextUtils

import com.llp.launcher.R

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelThresholdFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageThresholdEdgeDetectionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter

/**
 * Each entry holds one filter instance, created when the enum loads and shared by every caller;
 * lookups here and in the adapter match filters with ==. Keys must stay unique because findByKey
 * returns the first match. available defaults to false and nameRes to 0, and nameRes 0 makes the
 * adapter fall back to the filter's class name.
 */
enum class IconDecoratorCompact(val key: String, val filter: GPUImageFilter,
                                val available: Boolean = false, val nameRes: Int = 0) {

    /**
     * NONE is the fallback of every lookup below, and findByKey returns it for an empty key
     * without scanning; its plain GPUImageFilter is also the adapter's starting activated filter.
     */
    NONE("", GPUImageFilter(), true, R.string.icon_decorator_default),
    ALPHA_BLEND("AlphaBlend", GPUImageAlphaBlendFilter(0.5f)),
    BOX_BLUR("BoxBlur", GPUImageBoxBlurFilter()),
    /**
     * Entries that pass true as the third argument are the ones getAvailableList returns; each of
     * them also passes a string resource for its title.
     */
    BULGE_DISTORTION("BulgeDistortion", GPUImageBulgeDistortionFilter(0.4f, 0.5f, PointF(0.5f, 0.5f)),
            true, R.string.icon_decorator_bluge_distortion),
    COLOR_BALANCE("ColorBalance", GPUImageColorBalanceFilter()),
    COLOR_BLEND("ColorBlend", GPUImageColorBlendFilter()),
    COLOR_INVERT("ColorInvert", GPUImageColorInvertFilter()),
    CONTRAST("Contrast", GPUImageContrastFilter()),
    CROSSHATCH("Crosshatch", GPUImageCrosshatchFilter()),
    EMBOSS("Emboss", GPUImageEmbossFilter(), true, R.string.icon_decorator_emboss),
    EXPOSURE("Exposure", GPUImageExposureFilter()),
    FALSE_COLOR("FalseColor", GPUImageFalseColorFilter()),
    GAMMA("Gamma", GPUImageGammaFilter(2.5f)),

    GLASS_SPHERE("GlassSphere", GPUImageGlassSphereFilter(PointF(0.5f, 0.5f), 0.5f, 0.71f),
            true, R.string.icon_decorator_glass_sphere),

    GRAY_SCALE("GrayScale", GPUImageGrayscaleFilter(), true, R.string.icon_decorator_gray_scale),
    HALFTONE("Halftone", GPUImageHalftoneFilter()),
    HAZE("Haze", GPUImageHazeFilter()),
    HUE_BLEND("HueBlend", GPUImageHueBlendFilter()),
    /**
     * The five hue entries share one filter class and differ only in the constructor argument,
     * which also appears in each key.
     */
    HUE_60("Hue_60", GPUImageHueFilter(60.0f), true, R.string.icon_decorator_hue_60),
    HUE_120("Hue_120", GPUImageHueFilter(120.0f), true, R.string.icon_decorator_hue_120),
    HUE_180("Hue_180", GPUImageHueFilter(180.0f), true, R.string.icon_decorator_hue_180),
    HUE_240("Hue_240", GPUImageHueFilter(240.0f), true, R.string.icon_decorator_hue_240),
    HUE_300("Hue_300", GPUImageHueFilter(300.0f), true, R.string.icon_decorator_hue_300),
    LAPLACIAN("Laplacian", GPUImageLaplacianFilter()),
    LOOKUP("Lookup", GPUImageLookupFilter()),
    LUMINANCE("Luminance", GPUImageLuminanceFilter()),
    LUMINANCE_THRESHOLD("LuminanceThreshold", GPUImageLuminanceThresholdFilter()),
    MONOCHROME("Monochrome", GPUImageMonochromeFilter()),
    OPACITY("Opacity", GPUImageOpacityFilter()),
    POSTERIZE("Posterize", GPUImagePosterizeFilter()),
    RGB_DILATION("RGBDilation", GPUImageRGBDilationFilter()),
    SATURATION_BLEND("SaturationBlend", GPUImageSaturationBlendFilter()),
    SATURATION("Saturation", GPUImageSaturationFilter(0.4f)),
    SEPIA_TONE("SepiaTone", GPUImageSepiaToneFilter()),
    SHARPEN("Sharpen", GPUImageSharpenFilter(-2.0f)),
    SKETCH("Sketch", GPUImageSketchFilter()),

    SMOOTH_TOON("SmoothToon", GPUImageSmoothToonFilter(),
            true, R.string.icon_decorator_smooth_toon),

    SOBEL_EDGE_DETECTION("SobelEdgeDetection", GPUImageSobelEdgeDetectionFilter()),
    SOBEL_THRESHOLD("SobelThreshold", GPUImageSobelThresholdFilter()),
    SOFT_LIGHT_BLEND("SoftLightBlend", GPUImageSoftLightBlendFilter()),
    SOLARIZE("Solarize", GPUImageSolarizeFilter()),
    SPHERE_REFRACTION("SphereRefraction", GPUImageSphereRefractionFilter(PointF(0.5f, 0.5f), 0.5f, 0.66f)),
    SWIRL("Swirl", GPUImageSwirlFilter(0.6f, 1.0f, PointF(0.5f, 0.5f))),
    THRESHOLD_EDGE_DETECTION("ThresholdEdgeDetection", GPUImageThresholdEdgeDetectionFilter()),
    TOON("Toon", GPUImageToonFilter()),
    VIBRANCE("Vibrance", GPUImageVibranceFilter()),
    VIGNETTE("Vignette", GPUImageVignetteFilter()),
    WHITE_BALANCE("WhiteBalance", GPUImageWhiteBalanceFilter(500.0f, 0.3f)),
    /**
     * The semicolon after the last entry is required because the enum body goes on with a
     * companion object.
     */
    ZOOM_BLUR("ZoomBlur", GPUImageZoomBlurFilter(PointF(0.5f, 0.5f), 2.0f));

    companion object {
        /**
         * Keeps declaration order; with the flags above it returns 11 entries, starting with NONE,
         * BULGE_DISTORTION and EMBOSS and ending with the five hue entries and SMOOTH_TOON.
         */
        fun getAvailableList(): List<IconDecoratorCompact> {
            return IconDecoratorCompact.values().filter {
                it.available
            }
        }

        /**
         * Round-trip example: EMBOSS's filter gives "Emboss", and findByKey("Emboss") gives EMBOSS
         * back. A filter that matches no entry yields NONE's key.
         */
        fun getDecoratorKey(filter: GPUImageFilter): String {
            return findByFilter(filter).key
        }

        /**
         * Scans entries in declaration order and returns the first whose filter is ==, so a filter
         * built outside this enum matches only if its equals accepts it; otherwise returns NONE.
         */
        fun findByFilter(filter: GPUImageFilter): IconDecoratorCompact {
            return IconDecoratorCompact.values().find {
                it.filter == filter
            } ?: NONE
        }

        fun findByKey(key: String): IconDecoratorCompact {
            // The comparison is exact and case-sensitive, so "emboss" matches nothing and, like
            // any unknown key, resolves to NONE.
            if (TextUtils.isEmpty(key)) return NONE
            return IconDecoratorCompact.values().find {
                it.key == key
            } ?: NONE
        }

    }

}
