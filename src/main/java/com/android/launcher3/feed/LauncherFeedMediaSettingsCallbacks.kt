/*
 * Builds a feed panel of quick device-setting controls (auto brightness, auto rotate, vibrate,
 * plus brightness, ring and media volume sliders) and keeps it in step with the system. The panel
 * is created on first access, and its click and seek-bar listeners turn user actions into
 * system-setting writes through SettingsUtils, guarded by a write-settings permission check or,
 * for volume, a fallback to the notification-policy access screen. onResume registers a content
 * observer and a ringer-mode receiver so changes made elsewhere refresh the panel, and onPause
 * unregisters both, so each onPause is expected to follow an onResume.
 */
package com.android.launcher3.feed

import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.Toast
import com.android.launcher3.Launcher
import com.android.launcher3.Utilities
import com.android.launcher3.feed.view.ConvertibleSeekBar
import com.android.launcher3.feed.view.FeedMediaSettingsPanel
import com.android.launcher3.feed.view.MediaSetUpProgressLayout
import com.android.launcher3.tool.SettingsUtils
import com.android.launcher3.util.DeviceUtils
import com.android.launcher3.util.PermissionUtils
import com.llp.launcher.R

class LauncherFeedMediaSettingsCallbacks(val launcher: Launcher)
    : ILauncherFeedPanelCallbacks
{
//----------------------------------------------------------------------------------------------
    private val settingsPanelDelegate = lazy {
        // Built only when settingsPanel is first read; the observer and onResume check
        // isInitialized so that they never force this creation themselves.
        return@lazy FeedMediaSettingsPanel(launcher).apply {
            id = R.id.launcher_feed_media_panel
            setSettingsIconClickListener(object : FeedMediaSettingsPanel.SettingsIconActionListener{
                override fun onClick(view: View)
                {
                    when(view.id){
                        R.id.tb_auto_bright -> {
                            // Each toggle writes the inverse of the view's activated flag, so that
                            // flag is read as the current setting; without permission the settings
                            // screen opens and this tap is dropped, so the user has to tap again
                            // after granting.
                            if (checkToRequestWriteSettingsPermission()) {
                                SettingsUtils.setAutoBrightnessEnabled(launcher, !view.isActivated)
                            }
                        }
                        R.id.ic_settings_auto_rotate -> {
                            if (checkToRequestWriteSettingsPermission()) {
                                SettingsUtils.setAutoRotateEnabled(launcher, !view.isActivated)
                            }
                        }
                        R.id.tb_vibrate -> {
                            // request "write settings" permission first on Oppo and Micromax phones
                            if (DeviceUtils.isOppo() || DeviceUtils.isMicromax()) {
                                if (checkToRequestWriteSettingsPermission()) {
                                    SettingsUtils.setRingerModeVibrate(launcher, !view.isActivated)
                                }
                            } else {
                                // On other devices vibrate mode is written with no write-settings
                                // check.
                                SettingsUtils.setRingerModeVibrate(launcher, !view.isActivated)
                            }
                        }
                    }
                }
            })

            setSettingsSeekBarChangeListener(object : MediaSetUpProgressLayout.OnSeekBarChangeListener{
                // One field shared by all three seek bars. A touch starts it at the touched bar's
                // own position, it then holds that bar's last user-driven position, and it is
                // applied only when the touch ends, not on every step.
                private var progress:Int = 0
                override fun onProgressChanged(mediaType: MediaSetUpProgressLayout.MediaType, seekBar: ConvertibleSeekBar, progress: Int, fromUser: Boolean)
                {
                        if (fromUser) {
                            this.progress = progress
                        }
                }
                override fun onStartTrackingTouch(mediaType: MediaSetUpProgressLayout.MediaType, seekBar: ConvertibleSeekBar)
                {
                    // Seeding with the touched bar's own value means a tap without dragging writes
                    // that bar's value back, instead of a value left over from another bar (e.g.
                    // ring at 5, then a still tap on media writes media's own value, not 5).
                    progress = seekBar.mProgress
                    when(mediaType){
                        // The check's result is ignored here, so the brightness write in
                        // onStopTrackingTouch is still attempted after the drag.
                        MediaSetUpProgressLayout.MediaType.Lightning -> {
                            // request permission to enable seek bar
                            checkToRequestWriteSettingsPermission()
                        }
                        else -> {}
                    }
                }

                override fun onStopTrackingTouch(mediaType: MediaSetUpProgressLayout.MediaType, seekBar: ConvertibleSeekBar)
                {
                    when(mediaType){
                        MediaSetUpProgressLayout.MediaType.Lightning -> {
                            // The slider position is passed through unchanged, so its scale has to
                            // match what SettingsUtils expects for brightness.
                            SettingsUtils.setScreenBrightness(launcher, progress)
                        }
                        MediaSetUpProgressLayout.MediaType.Ringtone -> {
                            // If the volume write throws SecurityException, the value is not
                            // applied and the user is sent to the notification-policy access
                            // screen instead.
                            try {
                                SettingsUtils.setStreamVolume(launcher, AudioManager.STREAM_RING, progress)
                            } catch (e: SecurityException) {
                                checkToRequestNotificationPolicyAccess()
                            }
                        }
                        MediaSetUpProgressLayout.MediaType.MediaSound -> {
                            try {
                                SettingsUtils.setStreamVolume(launcher, AudioManager.STREAM_MUSIC, progress)
                            } catch (e: SecurityException) {
                                checkToRequestNotificationPolicyAccess()
                            }
                        }
                    }
                }
            })
        }
    }
//----------------------------------------------------------------------------------------------
    val settingsPanel: FeedMediaSettingsPanel by settingsPanelDelegate

//----------------------------------------------------------------------------------------------
    private val mUiHandler = Handler()
//----------------------------------------------------------------------------------------------
    private val mSettingsObserver = object : ContentObserver(mUiHandler)
    {
        // Runs on mUiHandler; because CONTENT_URI is registered with descendants, this fires for
        // any system-setting change, not only brightness.
        override fun onChange(selfChange: Boolean, uri: Uri)
        {
            super.onChange(selfChange)
            // Returns early so that a settings change never creates the panel just to refresh it.
            if (!settingsPanelDelegate.isInitialized()){
                return
            }

            when(uri){
                // Uri equality picks which brightness row to refresh; other URIs skip this block.
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE) ->{
                    settingsPanel.setupScreenBrightnessMode()
                }
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS) ->{
                    settingsPanel.setupScreenBrightness()
                }
            }
            // Volume rows are refreshed on every callback, whichever setting changed.
            settingsPanel.setupRingerVolume()
            settingsPanel.setupMusicVolume()
        }
    }
//----------------------------------------------------------------------------------------------
    private val mRingerModeChangeReceiver = object : BroadcastReceiver()
    {
        // Unlike the observer, this reads settingsPanel directly, so a broadcast creates the panel
        // if it does not exist yet.
        override fun onReceive(context: Context, intent: Intent?)
        {
            if (intent == null){
                return
            }
            when(intent.action){
                // Both the vibrate toggle and the ring volume are refreshed, as a ringer-mode
                // change can alter either.
                AudioManager.RINGER_MODE_CHANGED_ACTION ->{
                    settingsPanel.setupVibrateMode()
                    settingsPanel.setupRingerVolume()
                }
            }
        }
    }

//----------------------------------------------------------------------------------------------
    @TargetApi(Build.VERSION_CODES.M)
    fun checkToRequestNotificationPolicyAccess(){
        val notificationManager = launcher.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Opens the access screen only on Nougat or later and only when access is missing; nothing
        // is returned, so callers do not retry the failed write.
        if (Utilities.ATLEAST_NOUGAT && !notificationManager.isNotificationPolicyAccessGranted) {
            val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
            launcher.startActivity(intent)
        }
    }

//----------------------------------------------------------------------------------------------
    @TargetApi(Build.VERSION_CODES.M)
    fun checkToRequestWriteSettingsPermission(): Boolean{
        // Returns true only when permission is already held; otherwise it opens the write-settings
        // screen for this package with request code 1001 and returns false, and the result is not
        // handled in onActivityResult.
        if (!PermissionUtils.canWriteSettings(launcher)) {
            try{
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${launcher.packageName}"))
                launcher.startActivityForResult(intent, 1001, null)
            } catch (e : ActivityNotFoundException){
                // Shown when no activity handles the write-settings intent; false is still
                // returned.
                Toast.makeText(launcher, "Your device doesn't support to set this feature.", Toast.LENGTH_SHORT).show()
            }
            return false
        }
        return true
    }

//----------------------------------------------------------------------------------------------
    override fun onShow(show: Boolean)
    {

    }

//----------------------------------------------------------------------------------------------
    override fun onCreate()
    {

    }

//----------------------------------------------------------------------------------------------
    override fun onDestroy()
    {
    }

//----------------------------------------------------------------------------------------------
    override fun populateCustomContentContainer(): View
    {
        // Reading settingsPanel here creates the panel on the first call.
        return settingsPanel
    }

//----------------------------------------------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
    }

//----------------------------------------------------------------------------------------------
    override fun onRequestPermissionsResult(requestCode:Int, permissions: Array<out String>, grantResults: IntArray)
    {
    }

//----------------------------------------------------------------------------------------------
    override fun onPause()
    {
        // unregister settings listener
        launcher.contentResolver.unregisterContentObserver(mSettingsObserver)
        // Both registrations come from onResume; calling this without a prior onResume leaves
        // nothing to unregister.
        launcher.unregisterReceiver(mRingerModeChangeReceiver)
    }

//----------------------------------------------------------------------------------------------
    override fun onResume()
    {
        // register current settings listener
        launcher.contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, mSettingsObserver)
        launcher.contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),false, mSettingsObserver)
        // notifyForDescendants = true covers every system setting, including the two brightness
        // URIs registered above.
        launcher.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsObserver)

        // detect the change of the Audio Ringer status
        val filter = IntentFilter()
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
        launcher.registerReceiver(mRingerModeChangeReceiver, filter)

        // Refreshes only a panel that already exists, so onResume never builds one.
        if(settingsPanelDelegate.isInitialized()){
            settingsPanel.setUpSettingsState()
        }
    }

//----------------------------------------------------------------------------------------------
    companion object
    {
    }
}
