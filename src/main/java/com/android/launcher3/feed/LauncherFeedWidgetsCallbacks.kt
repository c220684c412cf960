/*
 * Supplies the launcher's feed panel: a lazily built FeedWidgetsPanel whose shortcut icons open
 * the camera, the video recorder, a contact email or the share sheet, or toggle the flashlight.
 * Each click is dispatched on the tapped view's id, runs its action and is recorded through
 * logClick. Flashlight state lives in flashlightOn plus either the CameraManager fetched in
 * onCreate on API 23 and up, or a legacy Camera held open in mCamera on older releases. onDestroy
 * releases these, and onResume refreshes the panel only if it has already been built.
 */
package com.android.launcher3.feed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.launcher3.Launcher
import com.android.launcher3.feed.view.FeedWidgetsPanel
import com.android.launcher3.util.Tracker
import com.android.launcher3.util.getContactUsEmailIntent
import com.android.launcher3.util.getShareIntent
import com.llp.launcher.R
import java.io.IOException

class LauncherFeedWidgetsCallbacks(val launcher: Launcher) : ILauncherFeedPanelCallbacks {
    companion object {
        /**
         * Simple class name, used as the event name for every logClick call.
         */
        @JvmField
        val LOG_TAG = LauncherFeedWidgetsCallbacks::class.java.simpleName
    }

    /**
     * Set only by onCreate on API 23 and up; while it is null the newer torch path does nothing.
     */
    @JvmField
    var mCameraManager: CameraManager? = null
    /**
     * Legacy camera opened by turnFlashOn on releases before API 23 and kept open while the torch
     * is lit; turnFlashOff releases it and sets it back to null.
     */
    @JvmField
    var mCamera: Camera? = null
    /**
     * Changes only after a torch call returns without throwing, so a failed toggle leaves this
     * value and the panel icon as they were.
     */
    @JvmField
    var flashlightOn: Boolean = false
    /**
     * Camera id passed to setTorchMode on both the on and the off paths.
     */
    @JvmField
    val CAMERA_ID = "0"

    /**
     * The panel and its click listener are built on first access to widgetsPanel; onResume checks
     * isInitialized so that it does not force this creation.
     */
    @JvmField
    val widgetsPanelDelegate = lazy {
        FeedWidgetsPanel(launcher).apply {
            id = R.id.launcher_feed_misc_settings_panel
            setSettingsIconClickListener(
                object : FeedWidgetsPanel.SettingsIconClickListener {
                    override fun onClick(view: View) {
                        when (view.id) {
                            R.id.ic_camera -> {
                                // Without CAMERA permission this click only asks for it and starts
                                // no capture; a later click, once permission is granted, starts
                                // the capture intent. The click is logged either way.
                                if (ContextCompat.checkSelfPermission(
                                        launcher,
                                        Manifest.permission.CAMERA
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    ActivityCompat.requestPermissions(
                                        launcher,
                                        arrayOf(Manifest.permission.CAMERA),
                                        15
                                    )
                                } else {
                                    var sendIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    // The intent is started only when some activity can handle it;
                                    // otherwise the click has no visible effect.
                                    if (sendIntent.resolveActivity(launcher.packageManager) != null) {
                                        launcher.startActivity(sendIntent)
                                    }
                                }
                                logClick("Camera")
                            }
                            R.id.ic_email -> {
                                val subject = launcher.getString(R.string.contact_us_title)
                                val text = launcher.getString(R.string.contact_us_content)
                                val email = getContactUsEmailIntent(subject, text)
                                // If no app can handle the email intent, a short toast is shown
                                // instead.
                                if (email.resolveActivity(launcher.packageManager) != null) {
                                    launcher.startActivity(email)
                                } else {
                                    Toast.makeText(
                                        launcher,
                                        R.string.contact_us_no_email_message,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                                logClick("ContactUs")
                            }
                            R.id.ic_flashlight -> {
                                // Toggles on the current state: with flashlightOn false,
                                // turnFlashOn runs and, if setTorchMode succeeds, sets it to true.
                                if (flashlightOn) {
                                    turnFlashOff()
                                } else if (!flashlightOn) {
                                    turnFlashOn()
                                }
                                // Reads flashlightOn after the call, so the icon shows the state
                                // actually reached rather than the one requested.
                                widgetsPanel.setFlashlightActivated(flashlightOn)
                                logClick("Flashlight")
                            }
                            R.id.ic_share -> {
                                val shareIntent = getShareIntent(launcher)
                                if (shareIntent.resolveActivity(launcher.packageManager) != null) {
                                    launcher.startActivity(shareIntent)
                                } else {
                                    Toast.makeText(
                                        launcher,
                                        R.string.share_no_app_message,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                                logClick("Share")
                            }
                            R.id.ic_video -> {
                                // Same permission flow as the camera icon, but this branch starts
                                // a video capture intent.
                                if (ContextCompat.checkSelfPermission(
                                        launcher,
                                        Manifest.permission.CAMERA
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    ActivityCompat.requestPermissions(
                                        launcher,
                                        arrayOf(Manifest.permission.CAMERA),
                                        15
                                    )
                                } else {
                                    val sendIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                                    if (sendIntent.resolveActivity(launcher.packageManager) != null) {
                                        launcher.startActivity(sendIntent)
                                    }
                                }
                                logClick("Video")
                            }
                        }
                    }
                }


            )
        }
    }
    val widgetsPanel: FeedWidgetsPanel by widgetsPanelDelegate

    override fun onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Looking up CameraManager by class needs API 23; older releases leave it null and use
            // the legacy Camera path.
            mCameraManager = launcher.getSystemService(CameraManager::class.java)
        }
    }

    override fun onDestroy() {
        // Releases a legacy camera still held for the torch; the manager is only dropped.
        mCamera?.release()
        mCameraManager = null
    }

    override fun onResume() {
        if (widgetsPanelDelegate.isInitialized()) {
            widgetsPanel.setUpSettingsState()
        }
    }

    override fun onPause() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    override fun onShow(shown: Boolean) {}

    /**
     * Returns the panel as the feed's content view, which builds it here if this is the first
     * access.
     */
    override fun populateCustomContentContainer(): View {
        return widgetsPanel
    }

    fun turnFlashOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Exceptions from setTorchMode are printed and swallowed, which leaves flashlightOn
            // unchanged.
            try {
                if (mCameraManager != null) {
                    mCameraManager!!.setTorchMode(CAMERA_ID, false)
                    flashlightOn = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                if (mCamera != null) {
                    // Flash mode off is written back before the preview is stopped and the camera
                    // released. Nulling mCamera afterwards lets the next turnFlashOn open a fresh
                    // camera.
                    val p = mCamera!!.parameters
                    p.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    mCamera!!.parameters = p
                    mCamera!!.stopPreview()
                    mCamera!!.release()
                    mCamera = null
                    flashlightOn = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun turnFlashOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (mCameraManager != null) {
                    mCameraManager!!.setTorchMode(CAMERA_ID, true)
                    flashlightOn = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                val pm = launcher.packageManager
                // Scans the system feature list for camera flash; if that feature is absent, no
                // camera is opened and flashlightOn stays false.
                val features = pm.systemAvailableFeatures
                for (f in features) {
                    if (PackageManager.FEATURE_CAMERA_FLASH == f.name) { //tests for flash
                        // turn on flash
                        if (mCamera == null) {
                            // Opens a camera only if none is held, so a camera left open by an
                            // earlier call is reused.
                            mCamera = Camera.open()
                        }
                        // If no camera could be obtained, moves on to the next feature entry
                        // instead of dereferencing null.
                        if (mCamera == null)
                            continue
                        val p = mCamera!!.parameters
                        p.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                        mCamera!!.parameters = p
                        try {
                            // Gives the preview a SurfaceTexture as its output target before
                            // startPreview; an IOException here is ignored, so the preview is
                            // still started.
                            mCamera!!.setPreviewTexture(SurfaceTexture(0))
                        } catch (e: IOException) {
                            // ignore
                        }
                        mCamera!!.startPreview()
                        flashlightOn = true

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun logClick(item: String) {
        // Each event carries the tapped item's name and the fixed action "click".
        Tracker.logEvent(LOG_TAG, Bundle().apply {
            putString("item", item)
            putString("action", "click")
        })
    }
}
