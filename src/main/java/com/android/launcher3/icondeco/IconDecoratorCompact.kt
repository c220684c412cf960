package com.android.launcher3.icondeco

import android.graphics.PointF
import android.text.TextUtils

import com.llp.launcher.R

import k.a.a.a.a.e.a0
import k.a.a.a.a.e.a1
import k.a.a.a.a.e.b0
import k.a.a.a.a.e.b1
import k.a.a.a.a.e.c
import k.a.a.a.a.e.c0
import k.a.a.a.a.e.c1
import k.a.a.a.a.e.d
import k.a.a.a.a.e.d0
import k.a.a.a.a.e.d1
import k.a.a.a.a.e.f0
import k.a.a.a.a.e.f_2
import k.a.a.a.a.e.g0
import k.a.a.a.a.e.g_2
import k.a.a.a.a.e.h0
import k.a.a.a.a.e.h_2
import k.a.a.a.a.e.i0
import k.a.a.a.a.e.i_2
import k.a.a.a.a.e.j0
import k.a.a.a.a.e.k0
import k.a.a.a.a.e.k_2
import k.a.a.a.a.e.l0
import k.a.a.a.a.e.l_2
import k.a.a.a.a.e.m0
import k.a.a.a.a.e.m_2
import k.a.a.a.a.e.n0
import k.a.a.a.a.e.n_2
import k.a.a.a.a.e.o0
import k.a.a.a.a.e.o_2
import k.a.a.a.a.e.p0
import k.a.a.a.a.e.p_2
import k.a.a.a.a.e.q0
import k.a.a.a.a.e.r
import k.a.a.a.a.e.r0
import k.a.a.a.a.e.s0
import k.a.a.a.a.e.t
import k.a.a.a.a.e.t0
import k.a.a.a.a.e.u
import k.a.a.a.a.e.u0
import k.a.a.a.a.e.v
import k.a.a.a.a.e.v0
import k.a.a.a.a.e.w
import k.a.a.a.a.e.w0
import k.a.a.a.a.e.y
import k.a.a.a.a.e.z

/**
 * available controls membership in getAvailableList. A nameRes of 0 means no title resource, so
 * the adapter falls back to the filter's class name.
 */
enum class IconDecoratorCompact(val key: String, val filter: p_2,
                                val available: Boolean = false, val nameRes: Int = 0) {

    /**
     * NONE is the result of every failed lookup by filter or by key.
     */
    NONE("", p_2(), true, R.string.icon_decorator_default),
    ALPHA_BLEND("AlphaBlend", c(0.5f)),
    BOX_BLUR("BoxBlur", d()),
    BULGE_DISTORTION("BulgeDistortion", f_2(0.4f, 0.5f, PointF(0.5f, 0.5f)),
            true, R.string.icon_decorator_bluge_distortion),
    COLOR_BALANCE("ColorBalance", g_2()),
    COLOR_BLEND("ColorBlend", h_2()),
    COLOR_INVERT("ColorInvert", i_2()),
    CONTRAST("Contrast", k_2()),
    CROSSHATCH("Crosshatch", l_2()),
    EMBOSS("Emboss", m_2(), true, R.string.icon_decorator_emboss),
    EXPOSURE("Exposure", n_2()),
    FALSE_COLOR("FalseColor", o_2()),
    GAMMA("Gamma", r(2.5f)),

    GLASS_SPHERE("GlassSphere", t(PointF(0.5f, 0.5f), 0.5f, 0.71f),
            true, R.string.icon_decorator_glass_sphere),

    GRAY_SCALE("GrayScale", u(), true, R.string.icon_decorator_gray_scale),
    HALFTONE("Halftone", v()),
    HAZE("Haze", w()),
    HUE_BLEND("HueBlend", y()),
    HUE_60("Hue_60", z(60.0f), true, R.string.icon_decorator_hue_60),
    HUE_120("Hue_120", z(120.0f), true, R.string.icon_decorator_hue_120),
    HUE_180("Hue_180", z(180.0f), true, R.string.icon_decorator_hue_180),
    HUE_240("Hue_240", z(240.0f), true, R.string.icon_decorator_hue_240),
    HUE_300("Hue_300", z(300.0f), true, R.string.icon_decorator_hue_300),
    LAPLACIAN("Laplacian", a0()),
    LOOKUP("Lookup", b0()),
    LUMINANCE("Luminance", c0()),
    LUMINANCE_THRESHOLD("LuminanceThreshold", d0()),
    MONOCHROME("Monochrome", f0()),
    OPACITY("Opacity", g0()),
    POSTERIZE("Posterize", h0()),
    RGB_DILATION("RGBDilation", i0()),
    SATURATION_BLEND("SaturationBlend", j0()),
    SATURATION("Saturation", k0(0.4f)),
    SEPIA_TONE("SepiaTone", l0()),
    SHARPEN("Sharpen", m0(-2.0f)),
    SKETCH("Sketch", n0()),

    SMOOTH_TOON("SmoothToon", o0(),
            true, R.string.icon_decorator_smooth_toon),

    SOBEL_EDGE_DETECTION("SobelEdgeDetection", p0()),
    SOBEL_THRESHOLD("SobelThreshold", q0()),
    SOFT_LIGHT_BLEND("SoftLightBlend", r0()),
    SOLARIZE("Solarize", s0()),
    SPHERE_REFRACTION("SphereRefraction", t0(PointF(0.5f, 0.5f), 0.5f, 0.66f)),
    SWIRL("Swirl", u0(0.6f, 1.0f, PointF(0.5f, 0.5f))),
    THRESHOLD_EDGE_DETECTION("ThresholdEdgeDetection", v0()),
    TOON("Toon", w0()),
    VIBRANCE("Vibrance", a1()),
    VIGNETTE("Vignette", b1()),
    WHITE_BALANCE("WhiteBalance", c1(500.0f, 0.3f)),
    ZOOM_BLUR("ZoomBlur", d1(PointF(0.5f, 0.5f), 2.0f));

    companion object {
        /**
         * Declaration order is kept, so the adapter shows entries in the order they are declared
         * here.
         */
        fun getAvailableList(): List<IconDecoratorCompact> {
            return IconDecoratorCompact.values().filter {
                it.available
            }
        }

        fun getDecoratorKey(filter: p_2): String {
            // A filter that matches no entry yields NONE's key.
            return findByFilter(filter).key
        }

        /**
         * Matching uses == on filter. If two entries' filters compare equal, the one declared
         * first wins. If no entry matches, the result is NONE rather than null.
         */
        fun findByFilter(filter: p_2): IconDecoratorCompact {
            return IconDecoratorCompact.values().find {
                it.filter == filter
            } ?: NONE
        }

        fun findByKey(key: String): IconDecoratorCompact {
            // An empty key goes straight to NONE, and an unknown key also falls back to NONE, so
            // callers never get null.
            if (TextUtils.isEmpty(key)) return NONE
            return IconDecoratorCompact.values().find {
                it.key == key
            } ?: NONE
        }

    }

}
