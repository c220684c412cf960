/*
 * Image view whose content is clipped to a rounded rectangle covering the whole view. The corner
 * radius is read once from a dimension resource at construction.
 */
package com.android.launcher3.landing.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.llp.launcher.R

class SettingItemContentImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    val cornerRadius: Float
    val drawPath = Path()

    init {
        cornerRadius = resources.getDimension(R.dimen.landing_setting_item_content_corner_radius)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            // Clipping before super.onDraw confines the image to the rounded path.
            clipPath(drawPath)
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The reset removes the rectangle from the previous size, so the path holds a single shape
        // matching the current bounds.
        drawPath.reset()
        drawPath.addRoundRect(
            0f,
            0f,
            w.toFloat(),
            h.toFloat(),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }
}
