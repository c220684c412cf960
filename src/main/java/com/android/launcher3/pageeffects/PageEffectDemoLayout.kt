/*
 * Demonstrates a PageTransformEffect on two image pages placed side by side in a FrameLayout.
 * playEffect sets a flag and requests layout; onLayout places the children in a row and, while the
 * flag is set, starts an endlessly reversing animator. The animator scrolls the container across
 * one page width and feeds each page its offset. stopEffect, also called on detach, clears the
 * flag and ends the animator, whose end listener resets the scroll and both pages.
 */
package com.android.launcher3.pageeffects

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.android.launcher3.util.resetViewAttribute
import com.llp.launcher.R

import java.util.concurrent.TimeUnit

class PageEffectDemoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mIvFirst: ImageView
    private lateinit var mIvSecond: ImageView
    private var mEffectAnim: Animator? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopEffect()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mIvFirst = findViewById(R.id.iv_first_page)
        mIvSecond = findViewById(R.id.iv_second_page)
    }

    /**
     * Overrides FrameLayout stacking: the child at index i is placed at i times its own measured
     * width, so with equal widths of 300 the lefts are 0 and 300.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // 子View横向依次排列
        (0 until childCount).forEach { index ->
            getChildAt(index).let { childView ->
                val left = childView.measuredWidth * index
                val right = childView.measuredWidth + left
                childView.layout(left, 0, right, childView.measuredHeight)
            }
        }
        // 播放特效动画
        if (playEffect) {
            runEffectAnimation()
        }
    }

    private var playEffect = false

    fun playEffect() {
        playEffect = true
        // The animation starts from onLayout, after the children have their measured sizes and
        // positions.
        requestLayout()
    }

    private fun runEffectAnimation() {

        // A row laid out again while playing ends its running animator before starting the next.
        mEffectAnim?.end()
        resetViewAttribute(mIvFirst)
        resetViewAttribute(mIvSecond)

        // Runs 0 to 1 and back forever, one second per leg. Only end() in stopEffect, which
        // detaching also calls, or in the next run finishes it.
        mEffectAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = TimeUnit.SECONDS.toMillis(1)
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val value = it?.animatedValue as? Float ?: 0f
                // Scrolls by a fraction of this view's width: at width 300 and value 0.5, scrollX
                // is 150, the first page gets 0.5 and the second -0.5, one page behind.
                scrollX = (measuredWidth * value).toInt()

                pageEffect.viewScrolled(mIvFirst, value)
                pageEffect.viewScrolled(mIvSecond, value - 1)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    scrollX = 0
                    resetViewAttribute(mIvFirst)
                    resetViewAttribute(mIvSecond)
                }
            })
            start()
        }
    }

    fun setEffect(effect: PageTransformEffect) {
        pageEffect = effect
    }

    private var pageEffect = PageTransformEffect.DEFAULT

    fun stopEffect() {
        playEffect = false
        mEffectAnim?.end()
    }
}
