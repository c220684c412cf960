/*
 * Plays a staged boost animation over eight section views and a rocket view, all inflated from one
 * layout. startBoostingAnimation tilts the whole view in 3D, then lifts the sections by a fixed
 * offset, then slides them out one at a time while the rocket fades in and rises. The clearing
 * part loops by restarting itself from its own end listener, and boostingAnimator is then switched
 * to that looping set. stopBoostingAnimation cancels whatever boostingAnimator holds and clears
 * it; it runs on detach and at the start of every new run.
 */
package com.android.launcher3.boost.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.util.Logger
import com.llp.launcher.R
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class BoostDemoView @JvmOverloads constructor(

    context: Context,

    attrs: AttributeSet? = null,

    defStyleAttr: Int = 0

) : ConstraintLayout(context, attrs, defStyleAttr) {



    companion object {

        private val TAG = BoostDemoView::class.java.simpleName

    }



    /**
     * The animator stopBoostingAnimation cancels: the outer tilt-then-clear sequence during the
     * first pass, then the looping clear set once its listener restarts it, and null when nothing
     * is playing.
     */
    private var boostingAnimator: Animator? = null
    /**
     * Eight sections that slide sideways in the third step: 8, 7, 4 and 3 move right, while 6, 5,
     * 2 and 1 move left.
     */
    private val vSection1: View
    private val vSection2: View
    private val vSection3: View
    private val vSection4: View
    private val vSection5: View
    private val vSection6: View
    private val vSection7: View
    private val vSection8: View
    private val vRocket: View

    init {

        LayoutInflater.from(context).inflate(R.layout.layout_boost_demo_view, this, true)
        vSection1 = findViewById(R.id.v_section_1)
        vSection2 = findViewById(R.id.v_section_2)
        vSection3 = findViewById(R.id.v_section_3)
        vSection4 = findViewById(R.id.v_section_4)
        vSection5 = findViewById(R.id.v_section_5)
        vSection6 = findViewById(R.id.v_section_6)
        vSection7 = findViewById(R.id.v_section_7)
        vSection8 = findViewById(R.id.v_section_8)
        vRocket = findViewById(R.id.v_rocket)

    }



    override fun onDetachedFromWindow() {

        super.onDetachedFromWindow()

        // Cancelling here stops any animator from running, or restarting itself, after the view
        // has left the window.
        stopBoostingAnimation()

    }



    fun startBoostingAnimation() {

        Logger.d(TAG, "playBoostingAnimation")

        // Cancels any earlier run first, so two animator sets never drive the same view properties
        // at once.
        stopBoostingAnimation()

        /**
         *  第一步，转动整个视图
         */
        val rotationHolder = PropertyValuesHolder.ofFloat(View.ROTATION, -30f)
        val rotationXHolder = PropertyValuesHolder.ofFloat(View.ROTATION_X, 45f)
        val rotationYHolder = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 15f)
        // The camera distance grows with screen width and with the square of density. For example,
        // 1080 px at density 3 gives 1080 × 9 = 9720, which softens the perspective of the 45° X
        // tilt.
        val cameraDistance =
            resources.displayMetrics.widthPixels * resources.displayMetrics.density.pow(2)

        setCameraDistance(cameraDistance)
        // The rocket gets the same camera distance and is placed at the same offset the sections
        // are lifted to, so it starts level with them.
        vRocket.cameraDistance = cameraDistance
        val translateOffsetX = resources.getDimension(R.dimen.boost_sections_elevation_offset_x)
        val translateOffsetY = resources.getDimension(R.dimen.boost_sections_elevation_offset_y)
        vRocket.translationX = translateOffsetX
        vRocket.translationY = translateOffsetY

        // Only end values are given, so each rotation animates from its current value to -30°, 45°
        // and 15° over one second.
        val shiftAnimation =
            ObjectAnimator.ofPropertyValuesHolder(this, rotationHolder, rotationXHolder, rotationYHolder).apply {
                duration = TimeUnit.SECONDS.toMillis(1)
            }

        /**
         *  第二步，将8个分块抬起来
         */
        val elevateAnimation = AnimatorSet().apply {
            // These two holders are shared by all eight section animators, so every section rises
            // to the same offset at the same moment.
            val translateXHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, translateOffsetX)
            val translateYHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translateOffsetY)
            playTogether(
                ObjectAnimator.ofPropertyValuesHolder(vSection1, translateXHolder, translateYHolder),
                ObjectAnimator.ofPropertyValuesHolder(vSection2, translateXHolder, translateYHolder),
                ObjectAnimator.ofPropertyValuesHolder(vSection3, translateXHolder, translateYHolder),
                ObjectAnimator.ofPropertyValuesHolder(vSection4, translateXHolder, translateYHolder),
                ObjectAnimator.ofPropertyValuesHolder(vSection5, translateXHolder, translateYHolder),
                ObjectAnimator.ofPropertyValuesHolder(vSection6, translateXHolder, translateYHolder),
                ObjectAnimator.ofPropertyValuesHolder(vSection7, translateXHolder, translateYHolder),
                ObjectAnimator.ofPropertyValuesHolder(vSection8, translateXHolder, translateYHolder)
            )

            duration = 500
        }

        /**
         *  第三步，错时撤走8个分块，同时播放火箭升空效果
         */
        val alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f)
        // Widths are read when the animators are built. If this runs before layout they are 0, and
        // the sections only fade without sliding. Each section slides by its own width.
        val part8Animation = ObjectAnimator.ofPropertyValuesHolder(
            vSection8, PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,
                vSection8.width.toFloat()
            ), alphaHolder
        ).apply {
            duration = 300
        }
        // Start delays step up by 200 ms from section 8 down to section 1. Section 1 starts at
        // 1400 ms and runs 300 ms, ending at 1700 ms, the same length as the rocket animation.
        val part7Animation = ObjectAnimator.ofPropertyValuesHolder(
            vSection7, PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,
                vSection7.width.toFloat()
            ), alphaHolder
        ).apply {
            duration = 300
            startDelay = 200
        }
        val part6Animation = ObjectAnimator.ofPropertyValuesHolder(
            vSection6, PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,
                -vSection6.width.toFloat()
            ), alphaHolder
        ).apply {
            duration = 300
            startDelay = 400
        }
        val part5Animation = ObjectAnimator.ofPropertyValuesHolder(
            vSection5, PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,
                -vSection5.width.toFloat()
            ), alphaHolder
        ).apply {
            duration = 300
            startDelay = 600
        }
        val part4Animation = ObjectAnimator.ofPropertyValuesHolder(
            vSection4, PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,
                vSection4.width.toFloat()
            ), alphaHolder
        ).apply {
            duration = 300
            startDelay = 800
        }
        val part3Animation = ObjectAnimator.ofPropertyValuesHolder(
            vSection3, PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,
                vSection3.width.toFloat()
            ), alphaHolder
        ).apply {
            duration = 300
            startDelay = 1000
        }
        val part2Animation = ObjectAnimator.ofPropertyValuesHolder(
            vSection2, PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,
                -vSection2.width.toFloat()
            ), alphaHolder
        ).apply {
            duration = 300
            startDelay = 1200
        }
        val part1Animation = ObjectAnimator.ofPropertyValuesHolder(
            vSection1, PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,
                -vSection1.width.toFloat()
            ), alphaHolder
        ).apply {
            duration = 300
            startDelay = 1400
        }

        val clearSectionAnimation = AnimatorSet().apply {
            playTogether(
                part8Animation,
                part7Animation,
                part6Animation,
                part5Animation,
                part4Animation,
                part3Animation,
                part2Animation,
                part1Animation
            )
        }

        // The rocket fades in and back out while rising 1.2 times this view's height, e.g. to
        // -1920 px for a 1600 px tall view. Height is also read now, so it is 0 before layout.
        val rocketAnimation = ObjectAnimator.ofPropertyValuesHolder(
            vRocket,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f, 0f),
            PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y,
                -height * 1.2f
            )
        ).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1700
        }


        val clearAnimation = AnimatorSet().apply {

            // Together these two calls set the order: elevate runs first, then the section
            // clearing and the rocket start at the same time.
            play(elevateAnimation).before(clearSectionAnimation)
            playTogether(clearSectionAnimation, rocketAnimation)

        }


        // Restart the clearing part again whenever it finishes without being canceled
        clearAnimation.addListener(object : AnimatorListenerAdapter() {

            // Set on cancel, because onAnimationEnd is also called after a cancel and must not
            // restart the loop then.
            private var mCanceled = false

            override fun onAnimationCancel(animation: Animator?) {
                mCanceled = true
            }

            override fun onAnimationEnd(animation: Animator?) {

                if (!mCanceled) {

                    // The parent set ends with the first pass, so from then on
                    // stopBoostingAnimation and detach cancel this part.
                    this@BoostDemoView.boostingAnimator = clearAnimation
                    clearAnimation.start()

                }

            }

            override fun onAnimationStart(animation: Animator?) {

                // Reset on every start, so a restarted pass can end normally and loop again.
                mCanceled = false

            }
        })
        // The tilt runs once and the clearing follows it; only clearAnimation is restarted by the
        // listener, so the tilt is never repeated.
        val boostingAnimator = AnimatorSet().apply {

            playSequentially(shiftAnimation, clearAnimation)
            start()

        }
        this.boostingAnimator = boostingAnimator

    }



    fun stopBoostingAnimation() {

        boostingAnimator?.cancel()
        // Clearing the field makes a second call do nothing until another animation is started.
        boostingAnimator = null

    }

}
