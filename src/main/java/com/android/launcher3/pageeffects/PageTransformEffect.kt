/*
 * Defines the selectable page-scroll effects as enum constants, each implementing PageTransformer
 * by writing scale, rotation, pivot, camera distance, translation and alpha straight onto the page
 * View from a scroll position. The math treats position 0 as the page shown in place, and the
 * magnitude grows as the page moves away. Several constants clamp position to -1..1 before turning
 * it into degrees, and the fading ones use alpha = 1 - |position|. viewScrolled sets the effect's
 * transform while viewAlpha sets only opacity. Each constant also supplies a key, which is its
 * enum name, and a string resource for its label. CUBE alone keeps state: a camera distance
 * computed once and shared by every page it transforms.
 */
package com.android.launcher3.pageeffects

import android.view.View

import com.android.launcher3.LauncherApplication
import com.llp.launcher.R

import kotlin.math.pow

/**
 * Every constant overrides the same four methods: the abstract getKey and getDisplayNameRes below
 * serve lookup and labeling, while viewScrolled and viewAlpha come from PageTransformer.
 */
enum class PageTransformEffect : PageTransformer{
    DEFAULT{
        override fun getKey(): String {
            return name
        }

        // Leaves every View property untouched, so any scale, rotation or translation set earlier
        // by another effect stays on the page.
        override fun viewScrolled(page: View, position: Float) {
            // The default effect leaves the page untransformed
        }

        override fun viewAlpha(page: View, position: Float) {
            // Forces full opacity, so a page faded by another effect is shown opaque again.
            page.alpha = 1f
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_default
        }

    },

    SHRINK{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            // Shrinks by 90% per page of distance: at position 0.5, scale is 0.55, alpha is 0.5
            // and translationX is half the measured width.
            var scale = 1.0f - Math.abs(position) * 0.9f
            var alpha = 1- Math.abs(position)
            page.scaleX = scale
            page.scaleY = scale
            page.alpha = alpha
            page.translationX = page.measuredWidth * position
        }

        override fun viewAlpha(page: View, position: Float) {
            var alpha = 1- Math.abs(position)
            page.alpha = alpha
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_shrink
        }
    },

    PAGE_TURN{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            // Clamping keeps the rotation within ±180 degrees however far the page is; position
            // 0.25 gives -45 degrees.
            var pos = Math.max(-1f,Math.min(1f,position))
            var rotation = pos * -180f
            // The distance is scaled by screen density and then doubled below; at density 2 the
            // page gets a camera distance of 32000.
            var cameraDistance = 8000.0F * LauncherApplication.globalContext.resources.displayMetrics.density

            page.cameraDistance = cameraDistance * 2
            // The turn is hinged on the left edge of the page.
            page.pivotX = 0.0F
            page.rotationY = rotation

            // Inside ±0.5 the page tracks the scroll offset; past that, the translation is pinned
            // to one full width with the sign opposite to the position's.
            if (position >= -0.5f && position <= 0.5f) {
                page.translationX = page.measuredWidth * position;
            }else {
                page.translationX = if (position>0.5f) -page.measuredWidth * 1.0F else page.measuredWidth * 1.0F
            }
        }

        override fun viewAlpha(page: View, position: Float) {
            page.alpha = 1f
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_page_turn
        }
    },

    CUBE{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            var pos = Math.max(-1f,Math.min(1f,position))
            // Clamping stops a page from turning more than 90 degrees; position -0.5 yields 45
            // degrees.
            var rotation = 0.0f - 90.0f * pos

            // Density squared and camera distance are cached on the constant, with 0 marking not
            // yet computed, so resources are read on first use and every page shares the result.
            if (mDensitySquared == 0f) {
                mDensitySquared = LauncherApplication.globalContext.resources.displayMetrics.density.toDouble().pow(2.0).toFloat()
            }

            var pivotX: Float
            // Pages left of center hinge on their left edge and the rest on their right edge,
            // which forms the cube's corner.
            pivotX = if (position < 0.0F) {
                0.0F
            } else {
                page.measuredWidth.toFloat()
            }

            if (mCameraDistance == 0f) {
                // For density 2 and a 1080-pixel-wide display this is 4 × 1080 = 4320.
                mCameraDistance = mDensitySquared * LauncherApplication.globalContext.resources.displayMetrics.widthPixels
            }

            // Assigns only when the value differs, skipping a redundant property write on each
            // scroll call.
            if (page.cameraDistance != mCameraDistance) {
                page.cameraDistance = mCameraDistance
            }

            page.pivotY = page.measuredHeight.toFloat() / 2
            page.pivotX = pivotX
            page.rotationY = rotation

            // Clears translation, in-plane rotation, X rotation and scale that other effects may
            // have left on the same View, so only the Y rotation shows.
            page.translationX = 0.0F
            page.translationY = 0.0F
            page.rotationX = 0.0F
            page.rotation = 0.0F
            page.scaleX = 1.0F
            page.scaleY = 1.0F
        }

        override fun viewAlpha(page: View, position: Float) {
            page.alpha = 1f
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_cube
        }

        // Filled lazily by viewScrolled; 0 means not yet computed.
        private var mCameraDistance = 0.0f
        private var mDensitySquared = 0.0f
    },

    ROLL{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            var pos = Math.max(-1f,Math.min(1f,position))
            // In-plane rotation around the bottom-left corner, a quarter turn per page: position
            // 0.5 tilts the page -45 degrees.
            var rotation = pos * -90f
            var alpha = 1 - Math.abs(position)

            var cameraDistance = 8000.0F * LauncherApplication.globalContext.resources.displayMetrics.density

            page.cameraDistance = cameraDistance
            page.pivotX = 0.0F
            page.pivotY = page.measuredHeight.toFloat()
            page.rotation = rotation
            page.alpha = alpha

            // At or beyond ±1, translationX keeps whatever value it was last given.
            if (position > -1f && position < 1f) {
                page.translationX = page.measuredWidth * position
            }
        }

        override fun viewAlpha(page: View, position: Float) {
            var alpha = 1- Math.abs(position)
            page.alpha = alpha
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_roll
        }
    },

    FLIP{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            var pos = Math.max(-1f,Math.min(1f,position))
            var rotation = pos * -180f
            var cameraDistance = 8000.0F * LauncherApplication.globalContext.resources.displayMetrics.density

            page.cameraDistance = cameraDistance
            // Same rotation and translation rules as PAGE_TURN, but the page spins about its
            // center and the camera distance is not doubled.
            page.pivotX = page.measuredWidth * 0.5f
            page.pivotY = page.measuredHeight * 0.5f
            page.rotationY = rotation

            if (position >= -0.5f && position <= 0.5f) {
                page.translationX = page.measuredWidth * position;
            }else {
                page.translationX = if (position>0.5f) -page.measuredWidth * 1.0F else page.measuredWidth * 1.0F
            }
        }

        override fun viewAlpha(page: View, position: Float) {
            page.alpha = 1f
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_flip
        }
    },
    WAVE{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            val scaleFactor = 1.0F - Math.abs(position) * 0.8F
            // The pivot slides from the left edge at position -1 to the right edge at +1; at 0.5
            // it sits at 75% of the width and the scale is 0.6.
            page.pivotX = (position + 1) * page.measuredWidth * 0.5f
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
        }

        override fun viewAlpha(page: View, position: Float) {
            page.alpha = 1f
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_wave
        }
    },
    ROTATION{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            var pos = Math.max(-1f,Math.min(1f,position))
            // Turns about the vertical center line by up to 90 degrees, while fading and following
            // the scroll offset.
            var rotation = pos * -90f
            var alpha = 1 - Math.abs(position)
            var cameraDistance = 8000.0F * LauncherApplication.globalContext.resources.displayMetrics.density

            page.cameraDistance = cameraDistance
            page.pivotX = page.measuredWidth * 0.5f
            page.pivotY = page.measuredHeight * 0.5f
            page.rotationY = rotation
            page.alpha = alpha
            page.translationX = page.measuredWidth * position
        }

        override fun viewAlpha(page: View, position: Float) {
            var alpha = 1- Math.abs(position)
            page.alpha = alpha
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_rotation
        }
    },
    STACK{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            val scaleFactor = 1.0F - Math.abs(position) * 0.6F
            var alpha = 1 - Math.abs(position)

            page.alpha = alpha

            // Only pages right of center shrink and slide, for example to scale 0.7 at position
            // 0.5; pages on the left keep their previous scale and translation.
            if (position > 0) {
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
                page.translationX = page.measuredWidth * position
            }
        }

        override fun viewAlpha(page: View, position: Float) {
            var alpha = 1- Math.abs(position)
            page.alpha = alpha
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_stack
        }
    },
    EXTRUSION{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            // Anchoring on the edge nearer the center makes the page squeeze toward that edge;
            // position 0.25 leaves scaleX at 0.75.
            if (position > 0) {
                page.pivotX = 0.0F
            } else {
                page.pivotX = page.measuredWidth.toFloat()
            }

            page.translationX = page.measuredWidth * position
            page.scaleX = 1.0F - Math.abs(position)
        }

        override fun viewAlpha(page: View, position: Float) {
            page.alpha = 1f
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_extrusion
        }
    },
    WINDMILL{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            var pos = Math.max(-1f,Math.min(1f,position))
            var rotation = pos * -90f
            var alpha = 1 - Math.abs(position)

            page.pivotX = page.measuredWidth * 0.5f
            // The pivot lies below the bottom edge, at 1.2 times the height, so pages swing around
            // a point under the page.
            page.pivotY = page.measuredHeight * 1.2f
            page.rotation = rotation
            page.alpha = alpha
        }

        override fun viewAlpha(page: View, position: Float) {
            var alpha = 1- Math.abs(position)
            page.alpha = alpha
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_windmill
        }
    },
    CARTWHEEL{
        override fun getKey(): String {
            return name
        }

        override fun viewScrolled(page: View, position: Float) {
            var pos = Math.max(-1f,Math.min(1f,position))
            // The sign is positive, opposite to ROLL and WINDMILL, and the page turns about its
            // top-left corner; position 0.5 rotates it 45 degrees clockwise.
            var rotation = pos * 90f
            var alpha = 1 - Math.abs(position)
            var cameraDistance = 8000.0F * LauncherApplication.globalContext.resources.displayMetrics.density

            page.cameraDistance = cameraDistance
            page.pivotX = 0.0F
            page.pivotY = 0.0F
            page.rotation = rotation
            page.alpha = alpha

            // As in ROLL, the translation is updated only strictly inside ±1.
            if (position > -1f && position < 1f) {
                page.translationX = page.measuredWidth * position
            }
        }

        override fun viewAlpha(page: View, position: Float) {
            var alpha = 1- Math.abs(position)
            page.alpha = alpha
        }

        override fun getDisplayNameRes(): Int {
            return R.string.page_effect_cartwheel
        }
    };

    /**
     * This is the key matched by createTransitionEffectByKey; every constant returns its enum
     * name, so renaming a constant changes which key selects it.
     */
    abstract fun getKey(): String
    /**
     * String resource id for the effect's label.
     */
    abstract fun getDisplayNameRes(): Int
}
