/*
 * Static helpers that read and change device settings: brightness level and mode, stream volume,
 * ringer mode, airplane mode, auto-rotate, Bluetooth, mobile data and camera features. Each call
 * queries Settings, AudioManager, PackageManager or BluetoothAdapter afresh, and no setting value
 * is kept between calls. Settings.System writes and the ringer change catch SecurityException and
 * only log it, so a denied write leaves the setting as it was and the caller sees no exception.
 * Reads with a default treat an absent setting as off or manual.
 */
package com.android.launcher3.tool

import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Handler
import android.provider.Settings
import android.util.Log

import com.android.launcher3.util.Tracker

import java.lang.reflect.InvocationTargetException

class SettingsUtils {

    companion object {

        private val LOG_TAG = SettingsUtils::class.java.simpleName

        /**
         * Returns the raw stored level; when the setting is missing it logs and falls back to 1.
         */
        fun getScreenBrightness(context: Context): Int {
            try {
                val contentResolver = context.contentResolver
                return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            } catch (e: Settings.SettingNotFoundException) {
                Log.e(LOG_TAG, "Cannot find screen brightness settings", e)
            }
            return 1
        }

        /**
         * The returned maximum bounds the index that setStreamVolume accepts for the same stream
         * type.
         */
        fun getStreamMaxVolume(context: Context, streamType: Int): Int {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audioManager.getStreamMaxVolume(streamType)
        }

        fun getStreamVolume(context: Context, streamType: Int): Int {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audioManager.getStreamVolume(streamType)
        }

        fun hasCameraAny(context: Context): Boolean {
            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        }

        fun hasCameraFlash(context: Context): Boolean {
            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        }

        /**
         * An absent setting reads as 0, and only a stored 1 counts as enabled, so a value of 2
         * would give false.
         */
        fun isAirplaneModeEnabled(context: Context): Boolean {
            val mode: Int = Settings.Global.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON, 0
            )
            return mode == 1
        }

        /**
         * An absent mode reads as manual, so the result is true only when the stored mode equals
         * automatic.
         */
        fun isAutoBrightnessEnabled(context: Context): Boolean {
            val contentResolver = context.contentResolver
            return Settings.System.getInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
        }

        fun isAutoRotateEnabled(context: Context): Boolean {
            val contentResolver = context.contentResolver
            // Any nonzero value counts as enabled; an absent setting reads as 0, which means off.
            return Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) != 0
        }

        fun isBluetoothEnabled(): Boolean {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // getDefaultAdapter returns null on devices without Bluetooth, which is reported here
            // as disabled.
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled
        }

        fun isCellularEnabled(context: Context): Boolean {
            val connSvc = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return try {
                // getMobileDataEnabled is found by reflection and made accessible before the call.
                // Each of the three reflection failures is logged and gives false, while the inner
                // return leaves the function with the invoked result.
                val m = ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
                m.isAccessible = true
                return m.invoke(connSvc) as Boolean
            } catch (e: NoSuchMethodException) {
                Log.e(LOG_TAG, "Fail to retrieve mobile connection state", e)
                false
            } catch (e: IllegalAccessException) {
                Log.e(LOG_TAG, "Fail to retrieve mobile connection state", e)
                false
            } catch (e: InvocationTargetException) {
                Log.e(LOG_TAG, "Fail to retrieve mobile connection state", e)
                false
            }
        }

        fun isRingerModeVibrate(context: Context): Boolean {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE
        }

        /**
         * Only opens the system airplane mode settings screen. FLAG_ACTIVITY_NEW_TASK allows
         * starting it from a non-activity context, and a missing screen is just logged.
         */
        fun setAirplaneModeEnabled(context: Context, enabled: Boolean) {
            try {
                val intent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e(LOG_TAG, "Setting screen not found due to: " + e.fillInStackTrace())
            }
        }

        /**
         * Goes to the Boolean overload of setScreenBrightness, which writes the brightness mode
         * and leaves the level alone.
         */
        fun setAutoBrightnessEnabled(context: Context, enabled: Boolean) {
            setScreenBrightness(context, enabled)
        }

        fun setAutoRotateEnabled(context: Context, enabled: Boolean) {
            try {
                val contentResolver = context.contentResolver
                Settings.System.putInt(
                    contentResolver, Settings.System.ACCELEROMETER_ROTATION,
                    if (enabled) 1 else 0
                )
            } catch (e: SecurityException) {
                Log.e(LOG_TAG, "Fail to set auto rotation.", e)
            }
        }

        /**
         * With no adapter present the call does nothing.
         */
        fun setBluetoothEnabled(enabled: Boolean) {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null) {
                if (enabled) {
                    bluetoothAdapter.enable()
                } else {
                    bluetoothAdapter.disable()
                }
            }
        }

        fun setRingerModeVibrate(context: Context, vibrate: Boolean) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // false selects normal ringer mode, never silent.
            val mode = if (vibrate) AudioManager.RINGER_MODE_VIBRATE else AudioManager.RINGER_MODE_NORMAL
            try {
                audioManager.ringerMode = mode
            } catch (e: SecurityException) {
                // Besides the log line, the SecurityException is wrapped in a RuntimeException and
                // reported to Tracker.
                Log.e(LOG_TAG, "Error setting ringer mode vibrate: $e")
                Tracker.logException(RuntimeException("Error setting ringer mode vibrate", e))
            }
        }

        /**
         * The level is written as given; this code does not clamp it.
         */
        fun setScreenBrightness(context: Context, brightness: Int) {
            try {
                val contentResolver = context.contentResolver
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness)
            } catch (e: SecurityException) {
                Log.e(LOG_TAG, "Fail to set auto rotation.", e)
            }
        }

        /**
         * true stores the automatic mode and false the manual one.
         */
        fun setScreenBrightness(context: Context, enabled: Boolean) {
            try {
                val contentResolver = context.contentResolver
                Settings.System.putInt(
                    contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    if (enabled) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                )
            } catch (e: SecurityException) {
                Log.e(LOG_TAG, "Fail to set auto rotation.", e)
            }
        }

        fun setStreamVolume(context: Context, streamType: Int, index: Int) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Flags of 0 mean no volume panel or sound accompanies the change.
            audioManager.setStreamVolume(streamType, index, 0)
        }

        private val sHotspotHandler by lazy { Handler() }

    }
}
