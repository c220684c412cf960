/*
 * Draws a seek bar on a card: the card background is the track, and a rectangle in the progress
 * colour is painted over the children, growing from one edge in the chosen direction. Progress is
 * kept in mProgress between mMin and mMax, and every setter runs regulateStatus so the three stay
 * ordered. A touch maps the finger's coordinate along the direction to a value, which passes
 * through setProgress and reaches the OnSeekBarChangeListener with fromUser true. Init reads the
 * XML attributes in the order max, min, progress, so each is clamped against those already set.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.cardview.widget.CardView
import com.android.launcher3.R

/**
 * 在CardView的基础上
 */
class ConvertibleSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : CardView(context, attrs, defStyle) {

    /**
     * index matches the integer stored in the csbar_direction attribute, and init maps it back to
     * a constant.
     */
    enum class Direction(val index: Int) {
        LEFT(0), RIGHT(1), UP(2), DOWN(3)
    }

    private var mDragging = false
    private val mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mDirection: Direction = Direction.RIGHT
    var mMax = 100
        private set
    var mMin = 0
        private set
    var mProgress = 0
        private set

    private var mChangeListener: OnSeekBarChangeListener? = null
    var touchable = true

    /**
     * Keeps mMin below mMax and mProgress within them; for example, with max 100, setting min to
     * 150 makes min 99, and a stored progress of 120 becomes 100.
     */
    fun regulateStatus() {
        if (mMin >= mMax) {
            mMin = mMax - 1
        }
        if (mProgress > mMax) {
            mProgress = mMax
        } else if (mProgress < mMin) {
            mProgress = mMin
        }
    }

    fun setDirection(direction: Direction) {
        mDirection = direction
    }

    fun setMax(max: Int) {
        mMax = max
        regulateStatus()
    }

    fun setMin(min: Int) {
        mMin = min
        regulateStatus()
    }

    /**
     * A value that is unchanged once clamped returns early, with no listener call and no redraw. The
     * listener receives the clamped value.
     */
    fun setProgress(progress: Int, fromUser: Boolean = false) {
        if (mProgress == progress.coerceIn(mMin, mMax)) {
            return
        }
        mProgress = progress
        regulateStatus()

        mChangeListener?.onProgressChanged(this, mProgress, fromUser)

        invalidate()
    }

    fun setProgressColor(color: Int) {
        mProgressPaint.color = color
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When touchable is false the event is declined, so the bar neither moves nor consumes it.
        if (!touchable) return false
        event ?: return super.onTouchEvent(event)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                mDragging = true
                // Asking ancestors not to intercept stops a scrolling parent from taking over the
                // drag once it has started.
                this.requestDisallowInterceptTouchEvent(true)

                mChangeListener?.onStartTrackingTouch(this)
                setUpByDraggingPosition(event.x, event.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                setUpByDraggingPosition(event.x, event.y)
                // A move with no preceding down still updates progress but is reported as not
                // consumed.
                return mDragging
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mChangeListener?.onStopTrackingTouch(this)

                this.requestDisallowInterceptTouchEvent(false)
                mDragging = false
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Maps a coordinate linearly across the view; with min 0, max 100, width 200 and direction
     * RIGHT, x 50 gives 100 * 50 / 200 = 25. Positions past the edges give values outside the
     * range, which regulateStatus clamps to mMin or mMax.
     */
    fun setUpByDraggingPosition(x: Float, y: Float) {
        val progressLength = (mMax - mMin)
        val progress = when (mDirection) {
            Direction.LEFT -> progressLength * (0 + width - x) / width + mMin
            Direction.RIGHT -> progressLength * (x - 0) / width + mMin
            Direction.UP -> progressLength * (0 + height - y) / height + mMin
            Direction.DOWN -> progressLength * (y - 0) / height + mMin
        }
        setProgress(progress.toInt(), true)
    }

    /**
     * Drawing after super.dispatchDraw puts the fill over the children. The extent is computed in
     * integer arithmetic before the float conversion; with width 200, min 0, max 100 and progress
     * 30, RIGHT fills 0 to 60 and LEFT fills 140 to 200.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas ?: return
        when (mDirection) {
            Direction.LEFT -> {
                // draw from right to left
                canvas.drawRect(
                    (width - width * (mProgress - mMin) / (mMax - mMin)).toFloat(),
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                    mProgressPaint
                )
            }
            Direction.RIGHT -> {
                // draw from left to right
                canvas.drawRect(
                    0f,
                    0f,
                    0f + (width * (mProgress - mMin) / (mMax - mMin)).toFloat(),
                    height.toFloat(),
                    mProgressPaint
                )
            }
            Direction.UP -> {
                // draw from bottom to top
                canvas.drawRect(
                    0f,
                    (height - height * (mProgress - mMin) / (mMax - mMin)).toFloat(),
                    width.toFloat(),
                    height.toFloat(),
                    mProgressPaint
                )
            }
            Direction.DOWN -> {
                // draw from top to bottom
                canvas.drawRect(
                    0f,
                    0f,
                    width.toFloat(),
                    (height * (mProgress - mMin) / (mMax - mMin)).toFloat(),
                    mProgressPaint
                )
            }
        }
    }

    init {
        // The typed array is recycled in finally, so it is released even if a setter throws.
        val styleable = context.obtainStyledAttributes(attrs, R.styleable.ConvertibleSeekBar)
        try {
            setCardBackgroundColor(styleable.getColor(
                R.styleable.ConvertibleSeekBar_android_colorBackground,
                0xffd8d8d8.toInt()
            ))

            setProgressColor(styleable.getColor(
                R.styleable.ConvertibleSeekBar_csbar_progress_color,
                0xffea4b61.toInt()
            ))
            // Missing or unknown values fall back to RIGHT, whose index is 1.
            setDirection(
                when (styleable.getInt(R.styleable.ConvertibleSeekBar_csbar_direction, 0)) {
                    Direction.LEFT.index -> Direction.LEFT
                    Direction.DOWN.index -> Direction.DOWN
                    Direction.UP.index -> Direction.UP
                    else -> Direction.RIGHT
                }
            )
            setMax(styleable.getInt(R.styleable.ConvertibleSeekBar_android_max, 100))
            setMin(styleable.getInt(R.styleable.ConvertibleSeekBar_android_min, 0))

            // When the attribute is absent and 0 lies in the range, setProgress returns early
            // because mProgress already starts at 0.
            setProgress(styleable.getInt(R.styleable.ConvertibleSeekBar_android_progress, 0))

            touchable = styleable.getBoolean(R.styleable.ConvertibleSeekBar_touchable, true)

        } finally {
            styleable.recycle()
        }
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        this.mChangeListener = listener
    }

    /**
     * onStartTrackingTouch and onStopTrackingTouch bracket a touch gesture. onProgressChanged
     * fires between them with fromUser true for each value the finger changes, and with false by
     * default for calls from code.
     */
    interface OnSeekBarChangeListener {
        fun onProgressChanged(seekBar: ConvertibleSeekBar, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: ConvertibleSeekBar)
        fun onStopTrackingTouch(seekBar: ConvertibleSeekBar)
    }
}
