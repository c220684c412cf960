/*
 * Supplies the feed settings panel as the launcher feed's custom content view and starts setup
 * screens from its icons. The panel is built once, on the first read of panel, which happens in
 * populateCustomContentContainer. Its icon clicks start the wallpaper, app-icon-style, page-effect
 * or feed-position setup activity from launcher. Clicks other than feed position also send a click
 * event through Tracker. The lifecycle, result and permission callbacks do nothing in this class.
 */
package com.android.launcher3.feed

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.android.launcher3.Launcher
import com.android.launcher3.feed.activity.SetUpFeedPanelPositionActivity
import com.android.launcher3.feed.view.FeedSettingsPanel
import com.android.launcher3.iconstyle.SetUpAppIconStyleActivity
import com.android.launcher3.pageeffects.SetUpPageEffectActivity
import com.android.launcher3.util.Tracker
import com.android.launcher3.wallpaper.SetUpWallpaperActivity
import com.llp.launcher.R

class LauncherFeedSettingsCallbacks(val launcher: Launcher) : ILauncherFeedPanelCallbacks {
  /**
   * The delegate is kept as a Lazy object, so the panel is constructed only on first access and
   * the same instance is returned after that.
   */
  private val settingsPanelDelegate = lazy {
    val panel = FeedSettingsPanel(launcher)
        .apply {
          id = R.id.launcher_feed_settings_panel
        }
        .also { it.setSettingsIconClickListener(object : FeedSettingsPanel.SettingsIconClickListener {
          override fun onClick(view: View) {
            // The clicked icon's view id picks the screen to open; ids not listed here do nothing.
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
              R.id.ic_feed_position -> {
                launcher.startActivity(SetUpFeedPanelPositionActivity.newIntent(launcher))
              }
            }
          }
        }) }
    return@lazy panel
  }

  val panel: FeedSettingsPanel by settingsPanelDelegate

  /**
   * Logs under this class's simple name with a bundle of item and action, e.g. the page-effect
   * icon sends item "Effect" and action "click".
   */
  fun logClick(item: String) {
    val bundle = Bundle()
    bundle.putString("item", item)
    bundle.putString("action", "click")
    Tracker.logEvent(LOG_TAG, bundle)
  }

  override fun onResume() {}

  override fun onPause() {}

  override fun onDestroy() {}

  /**
   * The first call triggers the lazy construction above; later calls return the same panel.
   */
  override fun populateCustomContentContainer(): View {
    return panel
  }

  override fun onShow(show: Boolean) {}

  override fun onCreate() {}

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
  }

  companion object {
    /**
     * Derived from the class's simple name, so these events carry a different tag from
     * LauncherFeedSystemCallbacks.
     */
    private val LOG_TAG = LauncherFeedSettingsCallbacks::class.java.simpleName
  }
}
