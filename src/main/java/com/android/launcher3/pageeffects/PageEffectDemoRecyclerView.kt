/*
 * RecyclerView that centers its content horizontally with padding and reports each size change to
 * an optional listener after that padding is applied.
 */
package com.android.launcher3.pageeffects

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.llp.launcher.R

class PageEffectDemoRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var sizeChangeListener: SizeChangeListener? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val contentWidth = resources.getDimensionPixelSize(R.dimen.page_effect_demo_item_width)
        // Side padding splits the leftover width: w 1000 and item width 600 give 200 on each side,
        // and any w not above the item width gives 0.
        val contentHorizontalPadding = if (w <= contentWidth) 0 else (w - contentWidth) / 2
        setPadding(
            contentHorizontalPadding,
            paddingTop,
            contentHorizontalPadding,
            paddingBottom
        )

        sizeChangeListener?.onSizeChanged(w, h)
    }

    fun setSizeChangeListener(listener: SizeChangeListener) {
        sizeChangeListener = listener
    }

    interface SizeChangeListener {
        fun onSizeChanged(w: Int, h: Int)
    }
}
