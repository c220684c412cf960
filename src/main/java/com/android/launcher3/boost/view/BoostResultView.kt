/*
 * Shows a cleaning result as text inside an oval outline and moves a rocket image around an
 * ellipse the size of the view. setBoostResult divides the given count by 1024² and formats it
 * into a string resource. dispatchDraw strokes the outline over the children. startAnimation runs
 * an endless two-second angle animator that places and turns the rocket on each frame.
 * stopAnimation cancels and drops that animator, and startAnimation calls it first.
 */
package com.android.launcher3.boost.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.util.DeviceUtils
import com.llp.launcher.R
import java.util.concurrent.TimeUnit
import kotlin.math.cos
import kotlin.math.sin

class BoostResultView @JvmOverloads constructor(

    context: Context,

    attrs: AttributeSet? = null,

    defStyleAttr: Int = 0

) : ConstraintLayout(context, attrs, defStyleAttr) {



    companion object {



    }



    /**
     * A 1 dp translucent stroke, used only for the outline drawn in dispatchDraw.
     */
    private val roundCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

        color = Color.parseColor("#19FFFFFF")
        strokeWidth = DeviceUtils.dpToPx(context, 1f).toFloat()
        style = Paint.Style.STROKE

    }
    private val tvBoostResult: TextView
    private val ivRocket: ImageView
    private var boostResultAnimator: Animator? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.layout_boost_result_view, this, true)
        tvBoostResult = findViewById(R.id.tv_boost_result)
        ivRocket = findViewById(R.id.iv_rocket)
        
    }

    override fun dispatchDraw(canvas: Canvas?) {

        super.dispatchDraw(canvas)
        // Drawn after the children, so the outline lies on top of them; the oval fills the view
        // bounds, which makes it a circle when width equals height.
        canvas?.drawOval(0f, 0f, width.toFloat(), height.toFloat(), roundCirclePaint)

    }



    fun setBoostResult(rs: Long) {

        // Divides by 1024 × 1024 before formatting, e.g. 52428800 becomes 50.0.
        tvBoostResult.text = String.format(resources.getString(R.string.cleaned_result), rs / (1024f * 1024f))

    }



    fun startAnimation() {

        stopAnimation()
        // The angle runs linearly from 0 to 360 degrees and starts again at 0 on every repeat, so
        // the rocket moves at constant speed.
        boostResultAnimator = ValueAnimator.ofFloat(0f, 360f).apply {

            interpolator = LinearInterpolator()
            duration = TimeUnit.SECONDS.toMillis(2)
            repeatCount = ValueAnimator.INFINITE

            // Move the rocket along the ellipse of the view, pointing along its path
            addUpdateListener { animator ->

                val rotationInfo = (animator?.animatedValue as? Float) ?: 0f
                val rotation = Math.toRadians(rotationInfo.toDouble()).toFloat()
                // width / 2 and height / 2 use integer division, so odd sizes lose half a pixel.
                // The translations are offsets from the rocket's laid-out position, so the ellipse
                // is centred there: angle 0 is to the right and 90 is below, since y grows
                // downward.
                ivRocket.translationX = width / 2 * cos(rotation)
                ivRocket.translationY = height / 2 * sin(rotation)
                ivRocket.rotation = rotationInfo + 180
                
            }

        }

        boostResultAnimator?.start()

    }



    fun stopAnimation() {

        boostResultAnimator?.run {

            removeAllListeners()
            cancel()

        }

        // Dropping the reference lets the next startAnimation build a new animator.
        boostResultAnimator = null

    }

}
