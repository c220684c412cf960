/*
 * Shows the final landing screen, where a logo is animated off the top and the controller is then
 * told landing is done. Each onResume posts a one-second delayed runnable, and onPause cancels it,
 * so the delay starts again on the next resume. The runnable starts a lazily built animator whose
 * end listener calls onLandingComplete. onDestroy strips that listener and the pending runnable,
 * so no completion fires after teardown.
 */
package com.android.launcher3.landing

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.llp.launcher.R

import java.util.concurrent.TimeUnit

/**
 * Last landing page: the logo waits one second, flies up off screen, and then the controller is
 * told landing is complete.
 */
class WelcomePageFragment : Fragment() {

    private val handler = Handler()
    private lateinit var ivLogo: AppCompatImageView

    /**
     * Built on first use, which happens after the delay and after layout, so ivLogo.y and height
     * are real values. They are captured once. For example, with y = 400 and height = 200 the last
     * keyframe is -600, which leaves the logo's bottom edge at the top of its parent.
     */
    private val flyLogoAnimation: Animator by lazy {
        val translations = floatArrayOf(
            0f,
            resources.getDimension(R.dimen.landing_welcome_fly_logo_prepare_translation),
            -(ivLogo.y + ivLogo.height)
        )
        val animation = ObjectAnimator.ofFloat(ivLogo, "translationY", *translations)
        // The one second covers all three keyframes together.
        animation.duration = TimeUnit.SECONDS.toMillis(1)
        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                controller?.onLandingComplete()
            }
        })
        animation
    }

    var controller: ILandingController? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ILandingController) {
            controller = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_landing_welcome_page,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivLogo = view.findViewById(R.id.iv_logo)
    }

    override fun onResume() {
        super.onResume()

        // A second resume re-posts the runnable, but the lazy animator is not rebuilt.
        handler.postDelayed(flyLogoRunnable, TimeUnit.SECONDS.toMillis(1))
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(flyLogoRunnable)
    }

    private fun flyLogo() {
        flyLogoAnimation.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, an animation still running after destroy would call onLandingComplete on a
        // dead fragment.
        flyLogoAnimation.removeAllListeners()
        handler.removeCallbacks(flyLogoRunnable)
    }

    private val flyLogoRunnable = object : Runnable {
        override fun run() {
            flyLogo()
        }

    }
}
