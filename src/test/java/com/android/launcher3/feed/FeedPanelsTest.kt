/*
 * Starts the full launcher under Robolectric, moves to the feed page and exercises each feed
 * panel's buttons and sliders. Each effect is checked through Robolectric shadows of the system
 * services, the settings provider and the queue of started activities. A click that launches a
 * screen is checked by popping the next started intent, so each such click must be paired with
 * exactly one read of that queue, in order. Toggles change a system value at once, but their
 * activated look appears only after the main looper runs, so the tests idle the looper between the
 * change and that check.
 */
package com.android.launcher3.feed

import android.Manifest
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import com.android.launcher3.Launcher
import com.android.launcher3.boost.BoostingActivity
import com.android.launcher3.feed.activity.SetUpFeedPanelPositionActivity
import com.android.launcher3.feed.view.FeedMediaSettingsPanel
import com.android.launcher3.feed.view.MediaSetUpProgressLayout
import com.android.launcher3.feed.view.SegmentProgressBar
import com.android.launcher3.iconstyle.SetUpAppIconStyleActivity
import com.android.launcher3.installApp
import com.android.launcher3.pageeffects.SetUpPageEffectActivity
import com.android.launcher3.util.MemoryUtils
import com.android.launcher3.wallpaper.SetUpWallpaperActivity
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedPanelsTest {

    /**
     * Pops the next started intent and returns its target class. The !! fails if the intent named
     * no component.
     */
    private fun Launcher.startedClass() = nextStarted().component!!.className

    @Test
    fun settingsShortcutsOpenTheirScreens() {
        val launcher = startLauncher().apply { showFeed() }
        // Each settings-panel shortcut is clicked in turn and must start its own setup screen.
        mapOf(R.id.ic_wallpaper to SetUpWallpaperActivity::class.java,
                R.id.ic_app_icon_style to SetUpAppIconStyleActivity::class.java,
                R.id.ic_page_effect to SetUpPageEffectActivity::class.java,
                R.id.ic_feed_position to SetUpFeedPanelPositionActivity::class.java).forEach { (id, screen) ->
            launcher.feedPanels.findViewById<View>(R.id.launcher_feed_settings_panel).findViewById<View>(id).performClick()
            assertEquals(screen.name, launcher.startedClass())
        }
    }

    @Test
    fun memoryPanelShowsUsageOnEachShowAndTrashOpensBoost() {
        val launcher = startLauncher()
        val am = launcher.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The total is read once per process, so the free memory is set against it.
        val total = MemoryUtils.getTotalMemorySpace(launcher)
        // Free memory is set to 40% of the total, so the panel should show 60% in use.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = total; availMem = total / 10 * 4 })
        launcher.showFeed()
        val usage = launcher.feedPanels.findViewById<android.widget.TextView>(R.id.tv_usage)
        waitFor { usage.text.toString() == "60%" }
        val bar = launcher.feedPanels.findViewById<SegmentProgressBar>(R.id.progressbar)
        // At 60% usage the bar lights the first three of its four segments.
        assertEquals(listOf(true, true, true, false), bar.progressSegmentList.map { it.isActivated })

        // Free memory rises to 80%, so usage should fall to 20%, but only once the panel is shown
        // again.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = total; availMem = total / 10 * 8 })
        // Leaving the feed page and coming back counts as a new show, which reads the memory info
        // again.
        launcher.workspace.currentItem = 1
        launcher.workspace.currentItem = 0
        waitFor { usage.text.toString() == "20%" }

        launcher.click(R.id.iv_trash)
        assertEquals(BoostingActivity::class.java.name, launcher.startedClass())
    }

    @Test
    fun systemPanelTogglesAndOpensSettings() {
        val launcher = startLauncher().apply { showFeed() }
        val system = launcher.feedPanels.findViewById<View>(R.id.launcher_feed_system_panel)
        fun click(id: Int) = system.findViewById<View>(id).performClick()

        // Without write-settings access, the auto-rotate toggle opens the screen that grants that
        // access instead of changing the setting.
        setCanWrite(launcher, false)
        click(R.id.ic_settings_auto_rotate)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, launcher.nextStarted().action)
        setCanWrite(launcher, true)
        // Rotation starts at 0, so the click must flip it to 1.
        Settings.System.putInt(launcher.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        click(R.id.ic_settings_auto_rotate)
        assertEquals(1, Settings.System.getInt(launcher.contentResolver, Settings.System.ACCELEROMETER_ROTATION))
        // The icon's activated state follows the setting only after queued main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(system.findViewById<View>(R.id.ic_settings_auto_rotate).isActivated)

        val bluetooth = BluetoothAdapter.getDefaultAdapter()
        // Bluetooth is turned off first, so the click must turn it back on.
        bluetooth.disable()
        click(R.id.ic_settings_bluetooth)
        assertTrue(bluetooth.isEnabled)

        // These two buttons open settings screens instead of toggling anything.
        click(R.id.ic_settings_airplane_mode)
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, launcher.nextStarted().action)
        click(R.id.ic_settings_gps)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, launcher.nextStarted().action)
        click(R.id.ic_settings_cellular)
        // Cellular starts an explicit settings component, so it is checked by class name rather
        // than by action.
        assertEquals("com.android.settings.Settings\$DataUsageSummaryActivity", launcher.startedClass())
    }

    @Test
    fun widgetsPanelRunsTorchCameraEmailAndShare() {
        val launcher = startLauncher()
        val cameraManager = launcher.getSystemService(CameraManager::class.java)
        // Registers camera "0" so that the torch has a device to switch.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        launcher.showFeed()
        val widgets = launcher.feedPanels.findViewById<View>(R.id.launcher_feed_misc_settings_panel)
        fun click(id: Int) = widgets.findViewById<View>(id).performClick()

        click(R.id.ic_flashlight)
        // The first click turns the torch on and marks the icon active. The next click turns it
        // off again.
        assertTrue(shadowOf(cameraManager).getTorchMode("0"))
        assertTrue(widgets.findViewById<View>(R.id.ic_flashlight).isActivated)
        click(R.id.ic_flashlight)
        assertFalse(shadowOf(cameraManager).getTorchMode("0"))

        click(R.id.ic_camera)
        // Without the camera permission, the first click only requests it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(launcher).lastRequestedPermission.requestedPermissions[0])
        shadowOf(launcher.application).grantPermissions(Manifest.permission.CAMERA)
        // A camera app that answers ACTION_IMAGE_CAPTURE with the default category is registered,
        // so the second click has an activity to start.
        val pm = shadowOf(launcher.packageManager)
        val cameraApp = ComponentName("com.example.camera", "com.example.camera.Capture")
        pm.addActivityIfNotPresent(cameraApp)
        pm.addIntentFilterForActivity(cameraApp, android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        click(R.id.ic_camera)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, launcher.nextStarted().action)

        click(R.id.ic_email)
        // With no mail app installed, the email button shows a toast instead of starting anything.
        assertEquals(launcher.getString(R.string.contact_us_no_email_message), ShadowToast.getTextOfLatestToast())
        val mailApp = ComponentName("com.example.mail", "com.example.mail.Compose")
        pm.addActivityIfNotPresent(mailApp)
        // A SENDTO handler for the mailto scheme lets the second click start a compose intent.
        pm.addIntentFilterForActivity(mailApp, android.content.IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        click(R.id.ic_email)
        assertEquals(Intent.ACTION_SENDTO, launcher.nextStarted().action)

        click(R.id.ic_share)
        // No share target is registered, so sharing ends in a toast.
        assertEquals(launcher.getString(R.string.share_no_app_message), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mediaPanelSetsVolumesBrightnessAndToggles() {
        val launcher = startLauncher().apply { showFeed() }
        // Brightness changes are written through Settings.System, so write access is granted up
        // front.
        setCanWrite(launcher, true)
        val media = launcher.feedPanels.findViewById<FeedMediaSettingsPanel>(R.id.launcher_feed_media_panel)
        val audio = launcher.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Simulates a tap at a fraction of the seek bar. The bar is laid out 100 wide and 10 high,
        // then sent a down and an up at x = 100 × fraction, y = 5. For example, 0.5 taps at x =
        // 50.
        fun drag(id: Int, fraction: Float) {
            val bar = media.findViewById<MediaSetUpProgressLayout>(id).mSeekBar
            bar.layout(0, 0, 100, 10)
            val t = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100 * fraction, 5f, 0))
            }
        }
        drag(R.id.mspl_ringtone, 0.5f)
        // A tap at the middle sets the ring volume to half its maximum, rounded down as the
        // integer division does.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, audio.getStreamVolume(AudioManager.STREAM_RING))
        drag(R.id.mspl_media_sound, 1f)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        val resolver = launcher.contentResolver
        // Mode 0 is manual brightness, so the lighting slider writes the brightness level itself.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
        shadowOf(Looper.getMainLooper()).idle()
        drag(R.id.mspl_lighting, 0.5f)
        // A tap at the middle of the lighting bar stores 127.
        assertEquals(127, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))

        // The auto-bright toggle switches the mode to automatic, value 1.
        media.findViewById<View>(R.id.tb_auto_bright).performClick()
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(media.findViewById<View>(R.id.tb_auto_bright).isActivated)
        drag(R.id.mspl_lighting, 1f)
        // With automatic brightness on, a tap at the far end leaves the stored level at 127.
        assertEquals(127, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))

        media.findViewById<View>(R.id.tb_vibrate).performClick()
        // The vibrate toggle puts the ringer into vibrate mode.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.ringerMode)

        // A tap that leaves the ringtone bar where it is keeps its volume, not the brightness dragged last.
        drag(R.id.mspl_ringtone, 0.5f)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, audio.getStreamVolume(AudioManager.STREAM_RING))
    }

    @Test
    fun systemPanelWatchesAutoRotateOnceWhileResumedAndNotAfterDestroy() {
        // One app is installed so that the launcher has a home page to build.
        installApp("com.example.app", "com.example.app.Main", "App")
        val controller = Robolectric.buildActivity(Launcher::class.java).setup()
        val resolver = shadowOf(controller.get().contentResolver)
        val rotation = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)
        // After two pause and resume cycles, the observers on the rotation URI must contain no
        // duplicates.
        controller.pause().resume().pause().resume()
        val watchers = resolver.getContentObservers(rotation).toList()
        assertEquals(watchers.distinct(), watchers)
        // Once the activity is destroyed, no observer may remain on the rotation URI.
        controller.pause().stop().destroy()
        assertEquals(emptyList<Any>(), resolver.getContentObservers(rotation).toList())
    }
}
