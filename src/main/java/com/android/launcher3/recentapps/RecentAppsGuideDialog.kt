/*
 * Full-screen guide dialog with a transparent background that animates a finger image along Y.
 * Touching outside the content or tapping the root view dismisses it. The animation runs only
 * while the fragment is resumed: onResume starts it, and onPause cancels it and clears the
 * reference, so it does not keep running while the dialog is not in the foreground.
 */
package com.android.launcher3.recentapps

import android.animation.ObjectAnimator
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.llp.launcher.R

import java.util.concurrent.TimeUnit

class RecentAppsGuideDialog : DialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): RecentAppsGuideDialog {
            return RecentAppsGuideDialog()
        }

    }

    private lateinit var ivFinger: ImageView

    private var guideAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            it.window?.setBackgroundDrawableResource(android.R.color.transparent)
            it.setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_recent_apps_guide, container, false).apply {
            setOnClickListener {
                dismiss()
            }
        }
        ivFinger = root.findViewById(R.id.iv_finger)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        stopGuideAnimator()
    }

    override fun onResume() {
        super.onResume()
        startGuideAnimator()
    }

    /**
     * The null check keeps a second onResume from stacking another animator on the same view.
     * ivFinger is already set here, because onCreateView runs before onResume.
     */
    private fun startGuideAnimator() {
        if (guideAnimator != null) {
            return
        }
        // The finger moves from its resting place by the dimen offset over 2 seconds, then jumps
        // back and repeats without end, since the default repeat mode restarts the animation.
        guideAnimator = ObjectAnimator.ofFloat(ivFinger, View.TRANSLATION_Y, 0F,
                resources.getDimension(R.dimen.recent_app_guide_finger_offset)).also {
            it.duration = TimeUnit.SECONDS.toMillis(2)
            it.repeatCount = ObjectAnimator.INFINITE
            it.start()
        }
    }

    /**
     * Clearing the field after cancel lets the next startGuideAnimator build a fresh animator.
     */
    private fun stopGuideAnimator() {
        guideAnimator?.cancel()
        guideAnimator = null
    }

}
