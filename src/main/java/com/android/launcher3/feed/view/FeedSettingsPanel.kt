/*
 * Shows four settings shortcut icons on a styled panel and routes a tap on any of them to one
 * SettingsIconClickListener. That listener gets the tapped view and can tell the icons apart by
 * it. Taps made before a listener is set are dropped.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.llp.launcher.R

class FeedSettingsPanel : ConstraintLayout {

    private var settingsIconClickListener: SettingsIconClickListener? = null
    /**
     * Shared by all four icons, it reads settingsIconClickListener at tap time, so a listener set
     * later still takes effect. As a property initializer it runs after the super call and before
     * the constructor body, so it is ready when the body attaches it to the icons.
     */
    private val icClickListener: OnClickListener = object : OnClickListener {
        override fun onClick(view: View) {
            if (settingsIconClickListener != null) {
                settingsIconClickListener!!.onClick(view)
            }
        }
    }
    private val icPageEffect: AppCompatImageView
    private val icAppIconStyle: AppCompatImageView
    private val icWallpaper: AppCompatImageView
    private val icFeedPosition: AppCompatImageView

    constructor(context: Context)
        : super(context) {
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_feed_settings_panel, this, true)
        val paddingTop = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_top)
        val paddingStart = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_left)
        val paddingEnd = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_right)
        // Bottom padding uses the settings-panel dimension, while top, start and end come from the
        // shared panel dimensions.
        val paddingBottom = resources.getDimensionPixelSize(R.dimen.feed_settings_panel_padding_bottom)
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        setBackgroundResource(R.drawable.feed_panel_bg)
        setElevation(resources.getDimension(R.dimen.feed_panel_elevation))
        icPageEffect = findViewById(R.id.ic_page_effect)
        icPageEffect.setOnClickListener(icClickListener)
        icAppIconStyle = findViewById(R.id.ic_app_icon_style)
        icAppIconStyle.setOnClickListener(icClickListener)
        icWallpaper = findViewById(R.id.ic_wallpaper)
        icWallpaper.setOnClickListener(icClickListener)
        icFeedPosition = findViewById(R.id.ic_feed_position)
        icFeedPosition.setOnClickListener(icClickListener)
    }

    fun setSettingsIconClickListener(listener: SettingsIconClickListener) {
        settingsIconClickListener = listener
    }

    interface SettingsIconClickListener {
        fun onClick(view: View)
    }

}
