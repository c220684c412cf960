/*
 * Draws a row of page-indicator circles, one per page, filling the selected one with a solid color
 * and outlining the rest in white. Page count and selection start from layout attributes and
 * change through setTotalPageCount and setSelectedPage, each of which asks for a redraw. onMeasure
 * and onDraw both lay out the row from the same dot size, gap and stroke width.
 */
package com.android.launcher3.landing.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.llp.launcher.R
import com.android.launcher3.landing.util.SelectableItem

class SettingPageDotContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle), SelectableItem {

    private val mDotSize by lazy {
        resources.getDimensionPixelSize(R.dimen.landing_setting_page_dot_size)
    }
    private val mDotInnerPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.landing_setting_page_dot_inner_padding)
    }
    /**
     * This is resolved during init because the outline paint reads it there. It may be fractional,
     * and onMeasure truncates it with toInt.
     */
    private val mStrokeWidth  by lazy {
        resources.getDimension(R.dimen.landing_setting_page_dot_border_size)
    }

    private val mDotPaintNormal: Paint
    private val mDotPaintSelected: Paint

    private var mTotalPageCount = 0
    private var mSelectedPage = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SettingPageDotContainer).apply {
            try {
                // Index 1: total page count, index 0: selected page
                mTotalPageCount = getInt(R.styleable.SettingPageDotContainer_totalPageCount, 0)
                mSelectedPage = getInt(R.styleable.SettingPageDotContainer_selectedPage, 0)
            } finally {
                recycle()
            }
        }

        mDotPaintNormal = Paint(Paint.ANTI_ALIAS_FLAG)
        mDotPaintNormal.apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = mStrokeWidth
        }
        mDotPaintSelected = Paint(Paint.ANTI_ALIAS_FLAG)
        mDotPaintSelected.apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#68d6c9")
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        // A count of zero or less gives an empty range, so nothing is drawn.
        for (i in 1..mTotalPageCount) {
            // Half the stroke is added so the first outline stays inside the view. With dot size
            // 10, gap 4 and stroke 2, the second dot (i = 2) is centred at 5 + 14 + 1 = 20.
            // mDotSize / 2 is integer division, so odd sizes round down.
            val cx = (mDotSize / 2 + (mDotSize + mDotInnerPadding).times(i - 1)).toFloat() + mStrokeWidth / 2
            val cy = mDotSize / 2 + mStrokeWidth / 2
            val radius = mDotSize / 2f
            // i starts at 1, so the page index is i - 1. A selected page outside the drawn range
            // leaves every dot outlined.
            val paint = if (i - 1 == mSelectedPage) mDotPaintSelected else mDotPaintNormal
            canvas.drawCircle(cx, cy, radius, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getSize(heightMeasureSpec)
        when (widthMode) {
            MeasureSpec.EXACTLY -> {
                setMeasuredDimension(widthSize, heightSize)
            }
            else -> {
                // This wraps the row exactly. With 3 pages, size 10, gap 4 and stroke 2, it gives
                // 30 + 8 + 2 = 40 wide and 10 + 2 = 12 tall.
                setMeasuredDimension(
                    (mTotalPageCount.times(mDotSize) + (mTotalPageCount - 1).times(mDotInnerPadding))
                        + mStrokeWidth.toInt(),
                    mDotSize + mStrokeWidth.toInt()
                )
            }
        }
    }

    fun setSelectedPage(position: Int) {
        mSelectedPage = position
        invalidate()
    }

    fun setTotalPageCount(size: Int) {
        mTotalPageCount = size
        invalidate()
    }

    companion object
}
