/*
 * Supplies a quick-settings system panel for the launcher feed, built lazily on first access. Its
 * icons open setup screens, location and cellular data settings, or toggle auto-rotate, Bluetooth
 * and airplane mode; every handled click is logged through Tracker. A toggle treats the icon's
 * activated flag as the current state and requests the opposite. Between onResume and onPause, two
 * broadcast receivers and a content observer push airplane-mode, Bluetooth and auto-rotate changes
 * into the panel. They ignore events until the panel exists. onResume also refreshes an existing
 * panel.
 */
package com.android.launcher3.feed

import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.Toast
import com.android.launcher3.Launcher
import com.android.launcher3.feed.view.FeedSystemPanel
import com.android.launcher3.iconstyle.SetUpAppIconStyleActivity
import com.android.launcher3.pageeffects.SetUpPageEffectActivity
import com.android.launcher3.tool.SettingsUtils
import com.android.launcher3.util.PermissionUtils
import com.android.launcher3.util.Tracker
import com.android.launcher3.wallpaper.SetUpWallpaperActivity
import com.llp.launcher.R

@Suppress("DEPRECATION")
class LauncherFeedSystemCallbacks(val launcher: Launcher) : ILauncherFeedPanelCallbacks {
  /**
   * The receivers and the observer check isInitialized() on this delegate, so delivering an event
   * never forces the panel to be built.
   */
  private val settingsPanelDelegate = lazy {
    val panel = FeedSystemPanel(launcher)
        .apply {
          id = R.id.launcher_feed_system_panel
        }
        .also { it.setSettingsIconClickListener(object : FeedSystemPanel.SettingsIconClickListener {
          override fun onClick(view: View) {
            // Ids not listed here are ignored.
            when (view.id) {
              R.id.ic_wallpaper -> {
                launcher.startActivity(SetUpWallpaperActivity.newIntent(launcher))
                logClick("SetUpWallpaper")
              }
              R.id.ic_app_icon_style -> {
                launcher.startActivity(SetUpAppIconStyleActivity.newIntent(launcher))
                logClick("AppIconStyle")
              }
              R.id.ic_page_effect -> {
                launcher.startActivity(SetUpPageEffectActivity.newIntent(launcher))
                logClick("Effect")
              }
              R.id.ic_settings_auto_rotate -> {
                // Rotation changes only when system settings can already be written; otherwise the
                // helper opens the grant screen, this click changes nothing, and it is still
                // logged.
                if (checkToRequestWriteSettingsPermission()) {
                  // Passing the inverse of the activated flag flips the setting, e.g. an activated
                  // icon requests rotation off.
                  SettingsUtils.setAutoRotateEnabled(launcher, !view.isActivated)
                }
                logClick("Rotate")
              }
              R.id.ic_settings_cellular -> {
                try {
                  val intent = Intent()
                  // Starts the system Settings data-usage activity by explicit component; any
                  // exception from the launch is caught, so only the log call runs.
                  intent.component = ComponentName(
                      "com.android.settings",
                      "com.android.settings.Settings\$DataUsageSummaryActivity"
                  )
                  launcher.startActivity(intent)
                } catch (e: Exception) {
                }
                logClick("Cellular")
              }
              R.id.ic_settings_bluetooth -> {
                // Uses the same activated-flag inversion as auto-rotate, with no permission check
                // first.
                SettingsUtils.setBluetoothEnabled(!view.isActivated)

                logClick("Bluetooth")
              }
              R.id.ic_settings_airplane_mode -> {
                checkToToggleAirplaneMode(view)
                logClick("AirPlaneMode")
              }
              R.id.ic_settings_gps -> {
                // Location is not toggled here; the click only opens the system location settings.
                launcher.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                logClick("GPS")
              }
            }
          }
        }) }
    return@lazy panel
  }

  val panel: FeedSystemPanel by settingsPanelDelegate

  fun logClick(item: String) {
    val bundle = Bundle()
    bundle.putString("item", item)
    bundle.putString("action", "click")
    Tracker.logEvent(LOG_TAG, bundle)
  }

  private val mAirplaneModeChangeReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
      // Reading panel here would construct it, so events that arrive before it exists are dropped.
      if (!settingsPanelDelegate.isInitialized()) {
        return
      }

      if (null != intent && Intent.ACTION_AIRPLANE_MODE_CHANGED == intent?.action) {
        // The broadcast's "state" extra holds the new airplane-mode value; a missing extra reads
        // as false.
        val state = intent.getBooleanExtra("state", false)
        panel.onAirplaneModeChanged(state)
      }
    }
  }

  private val mBluetoothChangeReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
      if (!settingsPanelDelegate.isInitialized()) {
        return
      }

      if (null != intent && BluetoothAdapter.ACTION_STATE_CHANGED == intent?.action) {
        // The extras of the adapter broadcast are not read; the current state is queried again
        // through SettingsUtils.
        panel.onBluetoothChanged(SettingsUtils.isBluetoothEnabled())
      }
    }
  }

  /**
   * Handler() binds to the looper of the thread constructing this object, and the observer's
   * onChange runs there.
   */
  private val mUiHandler = Handler()

  private val mSettingsObserver = object : ContentObserver(mUiHandler) {
    override fun onChange(selfChange: Boolean, uri: Uri) {
      super.onChange(selfChange)

      if (!settingsPanelDelegate.isInitialized()) {
        return
      }

      // Only accelerometer-rotation changes update the panel.
      if (Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION) == uri) {
        panel.setAutoRotate(SettingsUtils.isAutoRotateEnabled(launcher))
      }
    }
  }

  /**
   * Receivers and the auto-rotate observer are registered on every resume and removed in onPause.
   * Unregistering a receiver that was never registered throws, so the two must stay paired.
   */
  override fun onResume() {
    val intentFilter = IntentFilter().apply {
      addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
    }
    launcher.registerReceiver(mAirplaneModeChangeReceiver, intentFilter)

    val btFilter = IntentFilter().apply {
      addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
    }
    launcher.registerReceiver(mBluetoothChangeReceiver, btFilter)

    // Receivers are off while paused, so changes made during that time reach an existing panel
    // only through this refresh.
    if (settingsPanelDelegate.isInitialized()) {
      panel.setUpSettingsState()
    }

    val uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)
    // With notifyForDescendants false, only this exact uri triggers the observer.
    launcher.contentResolver.registerContentObserver(uri, false, mSettingsObserver)
  }

  override fun onPause() {
    launcher.unregisterReceiver(mAirplaneModeChangeReceiver)
    launcher.unregisterReceiver(mBluetoothChangeReceiver)
    launcher.contentResolver.unregisterContentObserver(mSettingsObserver)
  }

  override fun onDestroy() {
  }

  override fun populateCustomContentContainer(): View {
    return panel
  }

  override fun onShow(show: Boolean) {
  }

  override fun onCreate() {}

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

  @TargetApi(Build.VERSION_CODES.M)
  fun checkToRequestWriteSettingsPermission(): Boolean {
    return if (PermissionUtils.canWriteSettings(launcher)) {
      true
    } else {
      try {
        val intent = Intent(
            Settings.ACTION_MANAGE_WRITE_SETTINGS,
            Uri.parse("package:" + launcher.packageName)
        )
        launcher.startActivityForResult(intent, 1001, null)
      } catch (e: ActivityNotFoundException) {
        // if this device doesn't support this feature
        Toast.makeText(launcher, "Your device doesn't support to set this feature.", Toast.LENGTH_SHORT).show()
      }

      false
    }
  }

  fun checkToToggleAirplaneMode(view: View) {
    // Inverts the airplane-mode icon's activated flag, like the other toggles.
    SettingsUtils.setAirplaneModeEnabled(launcher, !view.isActivated)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
  }

  companion object {
    /**
     * Tag for every event sent by logClick.
     */
    private val LOG_TAG = LauncherFeedSystemCallbacks::class.java.simpleName
  }
}
