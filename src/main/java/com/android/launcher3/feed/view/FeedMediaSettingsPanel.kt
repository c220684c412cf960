/*
 * Shows ringtone volume, media volume and screen brightness as three sliders, plus vibrate and
 * auto-brightness icons, with current values read from SettingsUtils. The init block inflates the
 * layout, applies padding, background and elevation, sets each slider's range and wires the
 * sliders and icons to shared forwarding listeners. The forwarders hand events to whichever
 * external listener is set at that moment, so the setters can be called after construction. The
 * panel writes no settings itself; it reloads values on attach or when setUpSettingsState is
 * called.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.feed.view.MediaSetUpProgressLayout.OnSeekBarChangeListener
import com.android.launcher3.tool.SettingsUtils
import com.llp.launcher.R

class FeedMediaSettingsPanel @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  private val mMsplRingtone: MediaSetUpProgressLayout
  private val mMsplMediaSound: MediaSetUpProgressLayout
  private val mMsplLighting: MediaSetUpProgressLayout
  private val mTbVibrate: ImageView
  private val mTbAutoBright: ImageView

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    setUpSettingsState()
  }

  interface SettingsIconActionListener {
    fun onClick(v: View)
  }

  fun setSettingsIconClickListener(listenerIcon: SettingsIconActionListener) {
    this.settingsIconActionListener = listenerIcon
  }

  fun setSettingsSeekBarChangeListener(listener: OnSeekBarChangeListener) {
    settingsSeekBarChangeListener = listener
  }

  /**
   * Call this again after the external listener changes a setting, because otherwise the panel
   * reloads only on attach.
   */
  fun setUpSettingsState() {
    setupScreenBrightnessMode()
    setupScreenBrightness()

    setupRingerVolume()
    setupMusicVolume()

    setupVibrateMode()
  }

  fun setupMusicVolume() {
    val volume: Int = SettingsUtils.getStreamVolume(context, AudioManager.STREAM_MUSIC)
    mMsplMediaSound.setProgress(volume)
  }

  fun setupRingerVolume() {
    val volume: Int = SettingsUtils.getStreamVolume(context, AudioManager.STREAM_RING)
    mMsplRingtone.setProgress(volume)
  }

  fun setupScreenBrightness() {
    val brightness: Int = SettingsUtils.getScreenBrightness(context)
    mMsplLighting.setProgress(brightness)
  }

  fun setupScreenBrightnessMode() {
    val enabled: Boolean = SettingsUtils.isAutoBrightnessEnabled(context)
    mTbAutoBright.isActivated = enabled
    // With auto brightness on, the lighting slider stops taking touch input and the icon is marked
    // activated; both revert once it is off.
    mMsplLighting.setProgressTouchable(!enabled)
  }

  fun setupVibrateMode() {
    val enabled: Boolean = SettingsUtils.isRingerModeVibrate(context)
    mTbVibrate.isActivated = enabled
  }

  /**
   * The external listener is read at tap time, so one set after init still receives taps; taps
   * before any is set are dropped.
   */
  private val icClickListener: View.OnClickListener = object : View.OnClickListener {
    override fun onClick(v: View) {
      if (settingsIconActionListener != null) {
        settingsIconActionListener!!.onClick(v)
      }
    }
  }

  /**
   * One instance serves all three sliders; the type argument passed in by MediaSetUpProgressLayout
   * is what tells them apart.
   */
  private val sbChangeListener: OnSeekBarChangeListener = object : OnSeekBarChangeListener {
    override fun onStartTrackingTouch(
      type: MediaSetUpProgressLayout.MediaType,
      seekBar: ConvertibleSeekBar
    ) {
      if (settingsSeekBarChangeListener != null) {
        settingsSeekBarChangeListener!!.onStartTrackingTouch(type, seekBar)
      }
    }

    override fun onProgressChanged(
      type: MediaSetUpProgressLayout.MediaType,
      seekBar: ConvertibleSeekBar,
      progress: Int,
      fromUser: Boolean
    ) {
      if (settingsSeekBarChangeListener != null) {
        settingsSeekBarChangeListener!!.onProgressChanged(type, seekBar, progress, fromUser)
      }
    }

    override fun onStopTrackingTouch(
      type: MediaSetUpProgressLayout.MediaType,
      seekBar: ConvertibleSeekBar
    ) {
      if (settingsSeekBarChangeListener != null) {
        settingsSeekBarChangeListener!!.onStopTrackingTouch(type, seekBar)
      }
    }
  }

  /**
   * These are still null when init runs; the forwarders read them only when events arrive.
   */
  private var settingsIconActionListener: SettingsIconActionListener? = null
  private var settingsSeekBarChangeListener: OnSeekBarChangeListener? = null

  /**
   * Initializers run in text order, so both forwarders above already exist when they are passed
   * below; moving this block above them would hand over uninitialized listeners.
   */
  init {
    LayoutInflater.from(context).inflate(R.layout.layout_feed_media_settings_panel, this, true)

    val topPadding = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_top)
    setPadding(
      resources.getDimensionPixelSize(R.dimen.feed_panel_padding_left), topPadding,
      resources.getDimensionPixelSize(R.dimen.feed_panel_padding_right),
      resources.getDimensionPixelSize(R.dimen.feed_media_panel_padding_bottom)
    )

    setBackgroundResource(R.drawable.feed_panel_bg)

    elevation = resources.getDimension(R.dimen.feed_panel_elevation)

    mMsplRingtone = findViewById(R.id.mspl_ringtone)
    // Each volume range comes from that stream's own maximum, so progress equals the raw volume.
    // For example, with a ring maximum of 7, volume 3 sits at 3/7 of the bar.
    mMsplRingtone.setMax(SettingsUtils.getStreamMaxVolume(context, AudioManager.STREAM_RING))
    mMsplRingtone.setMin(0)
    mMsplRingtone.setOnSeekBarChangeListener(sbChangeListener)

    mMsplMediaSound = findViewById(R.id.mspl_media_sound)
    mMsplMediaSound.setMax(SettingsUtils.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC))
    mMsplMediaSound.setMin(0)
    mMsplMediaSound.setOnSeekBarChangeListener(sbChangeListener)

    mMsplLighting = findViewById(R.id.mspl_lighting)
    // Brightness uses a fixed range of 0 to 255, so the value from getScreenBrightness is placed
    // on that scale directly.
    mMsplLighting.setMax(255)
    mMsplLighting.setMin(0)
    mMsplLighting.setOnSeekBarChangeListener(sbChangeListener)

    mTbVibrate = findViewById(R.id.tb_vibrate)
    // Both icons share icClickListener, and the receiver tells them apart by the View passed in;
    // the panel does not flip their activated state itself.
    mTbVibrate.setOnClickListener(icClickListener)

    mTbAutoBright = findViewById(R.id.tb_auto_bright)
    mTbAutoBright.setOnClickListener(icClickListener)
  }
}
