/*
 * Builds icon drawables from bitmaps, greying out and fading the icons of disabled items;
 * instances come only through get, since the constructor is private.
 */
package com.android.launcher3.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.content.res.Resources

import com.android.launcher3.ItemInfo
import com.android.launcher3.util.ApplicationSingleton

/**
 * Makes the drawables of item icons.
 */
class DrawableFactory private constructor(private val context: Context) {

    fun newIcon(icon: Bitmap, info: ItemInfo): FastBitmapDrawable =
            FastBitmapDrawable(context.resources, icon).apply { setIsDisabled(info.isDisabled) }

    /**
     * An icon that is drawn greyed out and faded while its app is disabled.
     */
    class FastBitmapDrawable(res: Resources, bitmap: Bitmap) : BitmapDrawable(res, bitmap) {
        fun setIsDisabled(isDisabled: Boolean) {
            // Saturation 0 makes the icon greyscale and alpha 128 of 255 draws it about half
            // transparent; passing false clears the filter and restores full alpha, so one
            // drawable can be switched either way.
            colorFilter = if (isDisabled) {
                ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            } else null
            alpha = if (isDisabled) DISABLED_ALPHA else 255
        }
    }

    companion object {
        private const val DISABLED_ALPHA = 128

        private val holder = ApplicationSingleton(::DrawableFactory)

        @JvmStatic
        fun get(context: Context): DrawableFactory = holder.getInstance(context)
    }
}
