/*
 * Shows five quick-action icons. On each attach to a window, the flashlight, camera and video
 * icons are enabled only when SettingsUtils reports the needed camera hardware, while the email
 * and share icons are never enabled or disabled here. The caller sets the flashlight's on or off
 * look through setFlashlightActivated. Taps on any icon go to one SettingsIconClickListener along
 * with the tapped view.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.tool.SettingsUtils
import com.llp.launcher.R

class FeedWidgetsPanel : ConstraintLayout {
    private val icFlashlight: AppCompatImageView
    private val icVideo: AppCompatImageView
    private val icCamera: AppCompatImageView
    private val icEmail: AppCompatImageView
    private val icShare: AppCompatImageView
    /**
     * Looks up settingsIconClickListener at tap time, so a listener set after construction still
     * receives taps; a disabled icon delivers no clicks at all.
     */
    private val icClickListener: OnClickListener = object : OnClickListener {
        override fun onClick(view: View) {
            if (settingsIconClickListener != null) {
                settingsIconClickListener!!.onClick(view)
            }
        }
    }
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setUpSettingsState()
    }

    /**
     * Enabled state follows hardware checks: the flashlight needs a flash, while camera and video
     * each only need some camera.
     */
    fun setUpSettingsState() {
        setUpFlashLight()
        setUpCamera()
        setUpVideo()
    }

    fun setUpFlashLight() {
        icFlashlight.isEnabled = SettingsUtils.hasCameraFlash(context)
    }

    fun setUpVideo() {
        icVideo.isEnabled = SettingsUtils.hasCameraAny(context)
    }

    fun setUpCamera() {
        icCamera.isEnabled = SettingsUtils.hasCameraAny(context)
    }

    /**
     * Only changes the activated look; whether the icon is enabled stays as setUpFlashLight left
     * it.
     */
    fun setFlashlightActivated(activated: Boolean) {
        icFlashlight.isActivated = activated
    }

    private var settingsIconClickListener: SettingsIconClickListener? = null

    fun setSettingsIconClickListener(listener: SettingsIconClickListener) {
        settingsIconClickListener = listener
    }

    constructor(context: Context)
        : super(context) {
        val inflater: LayoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_feed_widgets_panel, this, true)
        val paddingTop: Int = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_top)
        val paddingStart: Int = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_left)
        val paddingEnd: Int = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_right)
        // Uses its own bottom padding dimension rather than the one the settings and system panels
        // share.
        val paddingBottom: Int = resources.getDimensionPixelSize(R.dimen.feed_widgets_panel_padding_bottom)
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        setBackgroundResource(R.drawable.feed_panel_bg)
        setElevation(resources.getDimension(R.dimen.feed_panel_elevation))
        icFlashlight = findViewById(R.id.ic_flashlight)
        icFlashlight.setOnClickListener(icClickListener)
        icVideo = findViewById(R.id.ic_video)
        icVideo.setOnClickListener(icClickListener)
        icCamera = findViewById(R.id.ic_camera)
        icCamera.setOnClickListener(icClickListener)
        icEmail = findViewById(R.id.ic_email)
        icEmail.setOnClickListener(icClickListener)
        icShare = findViewById(R.id.ic_share)
        icShare.setOnClickListener(icClickListener)
    }

    interface SettingsIconClickListener {
        fun onClick(view: View)
    }

}
