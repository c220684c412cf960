/*
 * Draws a circular progress ring: a full track oval plus a sweep-gradient arc whose length is
 * progress out of max. Styled attributes set the stroke width, progress, track colour and range
 * during construction. onMeasure forces a square size and sets the drawing rectangle,
 * onSizeChanged works out the radius and builds the rotated gradient shader, and onDraw uses both.
 * Each property setter invalidates, so setting progress directly or through
 * setProgressWithAnimation's animator redraws the ring.
 */
package com.android.launcher3.floating.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.android.launcher3.R

import kotlin.math.PI

class GradientCircleProgressBar : View {
    /**
     * Set in onSizeChanged from the smaller side; onDraw uses it only for the end-cap angle
     * offset.
     */
    private var radius = 0f
    /**
     * Stroke-centred bounds of the ring, recomputed on every onMeasure.
     */
    private var rectF = RectF()
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Angles run clockwise from three o'clock, so 270 puts both the arc start and the gradient
     * seam at twelve o'clock.
     */
    private val START_ANGLE = 270

    // public so ObjectAnimator can drive it by the "progress" property name
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    var min = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The arc covers progress / max of a full turn; for example, 25 of 100 gives 90 degrees.
     */
    var max = 100
        set(value) {
            field = value
            invalidate()
        }

    /**
     * requestLayout matters here, because onMeasure insets rectF by half of the new width.
     */
    var strokeWidth = 4f
        set(value) {
            field = value
            backgroundPaint.strokeWidth = value
            foregroundPaint.strokeWidth = value
            invalidate()
            requestLayout()//告诉父控件，自己的大小变了
        }

    var trackColor = Color.DKGRAY
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
            requestLayout()//告诉父控件，自己的大小变了
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        // The attribute reads go through the setters, which already update the paints. Property
        // initialisers run before this constructor body, so the paints exist by then.
        val typeArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.GradientCircleProgressBar
        )
        // The try/finally recycles the TypedArray even if one of the reads throws.
        try {
            typeArray.apply {
                strokeWidth = getDimension(R.styleable.GradientCircleProgressBar_strokeWidth, strokeWidth)
                progress = getFloat(R.styleable.GradientCircleProgressBar_progress, progress)
                trackColor = getInt(R.styleable.GradientCircleProgressBar_trackColor, trackColor)
                min = getInt(R.styleable.GradientCircleProgressBar_min, min)
                max = getInt(R.styleable.GradientCircleProgressBar_max, max)
            }
        } finally {
            typeArray.recycle()//释放 typearray
        }
        backgroundPaint.apply {
            color = trackColor
            style = Paint.Style.STROKE//画笔 style
            strokeWidth = this@GradientCircleProgressBar.strokeWidth //画笔 宽度
        }

        // The foreground paint gets no solid colour; its look comes from the shader set in
        // onSizeChanged. Round caps extend each end of the arc by half the stroke width.
        foregroundPaint.apply {
            style = Paint.Style.STROKE//画笔风格,
            strokeWidth = this@GradientCircleProgressBar.strokeWidth //画笔宽度
            strokeCap = Paint.Cap.ROUND //画笔减淡风格
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.apply {
            //画圆/弧
            drawOval(rectF, backgroundPaint)//背景
            //扇形渐变/圆环、 度数 偏差
            val angleOffset = (strokeWidth / (radius * 4 * PI) * 360).toFloat()
            // angleOffset is the angle taken up by half the stroke along the circle, stroke /
            // (4πr) × 360. It is trimmed from both ends so the round caps finish at the true start
            // and end of the sweep. With stroke 4 and radius 96 it is about 1.19°, so progress 50
            // of 100 draws from 271.19° over about 177.6°.
            drawArc(
                    rectF, //矩形
                    START_ANGLE + angleOffset, //开始角度
                    (progress / max * 360) - 2 * angleOffset, //扫过角度
                    false, //是否连接到圆心
                    foregroundPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //当前 模块 需求 的宽 和高，高度 测量 值，宽度 测量 值
        val defaultHeightSize = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val defaultWidthSize = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // Takes the smaller of the two default sizes so the view is always square.
        val defaultSize = Math.min(defaultWidthSize, defaultHeightSize)
        //建议大小
        setMeasuredDimension(defaultSize, defaultSize)//正方形，
        // The inset of half the stroke puts the stroke's outer edge on the view bounds: a 200 px
        // view with stroke 4 gives 2..198.
        rectF.set(
                0f + strokeWidth / 2,
                0f + strokeWidth / 2,
                defaultSize.toFloat() - strokeWidth / 2,
                defaultSize.toFloat() - strokeWidth / 2
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The radius is half the smaller side less two stroke widths; for example, 200 and 4 give
        // 96.
        radius = (Math.min(h, w) - strokeWidth * 2) / 2
        val strings = arrayOf(
                "#" + "68D6C9",
                "#" + "6664FF",
                "#" + "EA4B61"
        )
        val colors = arrayOf<Int>(
                Color.parseColor(strings[0]),
                Color.parseColor(strings[1]),
                Color.parseColor(strings[2])
        )
        // The gradient is centred on the view, and its three stops at 0, 0.5 and 1 spread over the
        // full turn. Rotating its local matrix by START_ANGLE moves the gradient's start to the
        // top, where the arc begins.
        foregroundPaint.shader = SweepGradient(
                w / 2f,
                h / 2f,
                colors.toIntArray(),
                floatArrayOf(0f, 0.5f, 1f)
        ).apply {
            //扫渐变
            Matrix().apply {
                preRotate(START_ANGLE.toFloat(), w / 2f, h / 2f)//预设/定值 旋转预设/定值 旋转，center of rotate-->圆心， 在 中心 就是 自身 旋转
                setLocalMatrix(this)
            }
        }
    }

    fun setProgressColor(colors: IntArray) {
        invalidate()
        requestLayout()
    }

    //带动画 的进度更新
    fun setProgressWithAnimation(newProgress: Float) {
        // With a single target value, the animator starts from the current progress read through
        // the getter and eases to newProgress over 1.5 s.
        val progressAnimator = ObjectAnimator.ofFloat(this, "progress", newProgress)
        progressAnimator.apply {
            duration = 1500
            interpolator = DecelerateInterpolator()
            start()
        }
    }
}
