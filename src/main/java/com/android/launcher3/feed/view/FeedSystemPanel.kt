/*
 * Shows five system toggle icons and reflects their on or off state through each icon's activated
 * flag. Each attach to a window re-reads cellular, airplane mode, Bluetooth and auto-rotate state
 * via SettingsUtils. The caller can push later changes through onAirplaneModeChanged,
 * onBluetoothChanged and setAutoRotate without a full refresh. Taps on any icon go to a single
 * SettingsIconClickListener along with the tapped view.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.tool.SettingsUtils
import com.llp.launcher.R

class FeedSystemPanel : ConstraintLayout {

    private val icCellular: AppCompatImageView
    private val icAirplaneMode: AppCompatImageView
    private val icGPS: AppCompatImageView
    private val icBlueTooth: AppCompatImageView
    private val icAutoRotate: AppCompatImageView
    /**
     * Reads settingsIconClickListener only when a tap happens, so it doesn't matter that the field
     * is declared below it or is set after construction.
     */
    private val icClickListener: OnClickListener = object : OnClickListener {
        override fun onClick(view: View) {
            if (settingsIconClickListener != null) {
                settingsIconClickListener!!.onClick(view)
            }
        }
    }
    /**
     * Refreshes on every attach, so a state change made while the panel was detached shows once it
     * is added back.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setUpSettingsState()
    }

    /**
     * Sets the activated flag, which state-list drawables can match to draw an on look; the GPS
     * icon is not touched here.
     */
    fun setUpSettingsState() {
        icCellular.isActivated = SettingsUtils.isCellularEnabled(getContext())
        icAirplaneMode.isActivated = SettingsUtils.isAirplaneModeEnabled(getContext())
        icBlueTooth.isActivated = SettingsUtils.isBluetoothEnabled()
        setAutoRotate(SettingsUtils.isAutoRotateEnabled(getContext()))
    }

    fun onAirplaneModeChanged(enable: Boolean) {
        icAirplaneMode.isActivated = enable
    }

    fun onBluetoothChanged(enable: Boolean) {
        icBlueTooth.isActivated = enable
    }

    fun setAutoRotate(enabled: Boolean) {
        icAutoRotate.isActivated = enabled
    }

    private var settingsIconClickListener: SettingsIconClickListener? = null

    fun setSettingsIconClickListener(listener: SettingsIconClickListener) {
        settingsIconClickListener = listener
    }

    constructor(context: Context)
        : super(context) {
        val inflater: LayoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_feed_system_panel, this, true)
        val paddingTop: Int = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_top)
        val paddingStart: Int = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_left)
        val paddingEnd: Int = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_right)
        // Shares its bottom padding dimension with the settings panel.
        val paddingBottom: Int = resources.getDimensionPixelSize(R.dimen.feed_settings_panel_padding_bottom)
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        setBackgroundResource(R.drawable.feed_panel_bg)
        setElevation(getResources().getDimension(R.dimen.feed_panel_elevation))
        icCellular = findViewById(R.id.ic_settings_cellular)
        icCellular.setOnClickListener(icClickListener)
        icAirplaneMode = findViewById(R.id.ic_settings_airplane_mode)
        icAirplaneMode.setOnClickListener(icClickListener)
        icGPS = findViewById(R.id.ic_settings_gps)
        icGPS.setOnClickListener(icClickListener)
        icBlueTooth = findViewById(R.id.ic_settings_bluetooth)
        icBlueTooth.setOnClickListener(icClickListener)
        icAutoRotate = findViewById(R.id.ic_settings_auto_rotate)
        icAutoRotate.setOnClickListener(icClickListener)
    }

    interface SettingsIconClickListener {
        fun onClick(view: View)
    }
}
