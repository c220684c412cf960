/*
 * Draws a horizontal pill-shaped track with a brighter segment that marks the current page among
 * pageCount equal slots. onSizeChanged fits the track inside the padding and recomputes the
 * segment. setPage and setPageCount each recompute the segment and request a redraw. Both rects
 * are reused across frames instead of being allocated in onDraw.
 */
package com.android.launcher3.landing.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class PageEffectListScrollIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#33ffffff")
    }
    private val activatedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#80ffffff")
    }
    private val bgRect = RectF()
    private val pageRect = RectF()
    private var pageCount = 1
    private var page = 0

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // A corner radius of half the view height gives the track and the segment rounded ends.
        canvas?.apply {
            //背景
            drawRoundRect(bgRect, height.toFloat() / 2, height.toFloat() / 2, bgPaint)
            //当前页
            drawRoundRect(pageRect, height.toFloat() / 2, height.toFloat() / 2, activatedPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        bgRect.set(
            RectF(
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                w - paddingRight.toFloat(),
                h - paddingBottom.toFloat()
            )
        )
        // The segment is recomputed here because its position depends on the new track width.
        setPageRegion()
    }

    fun setPage(page: Int) {
        this.page = page
        // Before the first layout the track has zero width, so the segment stays empty until
        // onSizeChanged recomputes it.
        setPageRegion()

        this.invalidate()
    }

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount

        setPageRegion()

        this.invalidate()
    }

    private fun setPageRegion() {
        // With a pageCount of zero or less, or a negative page, the previous segment is kept.
        // Example: a track from 0 to 100 with pageCount 4 and page 1 gives left 25 and right 50.
        if (pageCount > 0 && page >= 0) {
            val left = bgRect.left + page * bgRect.width() / pageCount
            val right = bgRect.left + (page + 1) * bgRect.width() / pageCount
            pageRect.set(left, paddingTop.toFloat(), right, height - paddingBottom.toFloat())
        }
    }
}
