/*
 * Tests the first-run onboarding. A launch from the app icon goes through the splash activity,
 * which finishes itself and starts either the landing activity or the launcher, depending on the
 * stored landing-complete flag. Inside the landing activity the current page is whatever fragment
 * sits in R.id.content, and a tap on a page's button replaces it. The helpers read that top page
 * and idle the main looper between taps so fragment transactions and delayed steps run. The full
 * flow checks the wallpaper choice, the page-effect carousel choice, the welcome page and the
 * final hand-off to the launcher.
 */
package com.android.launcher3.landing

import android.app.Activity
import android.app.WallpaperManager
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.Launcher
import com.android.launcher3.SplashActivity
import com.android.launcher3.landing.view.SettingItemView
import com.android.launcher3.util.prefs.MiscPrefs
import com.llp.launcher.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LandingTest {

    /**
     * A getter, so each use reads the current Application; Robolectric creates a new one for every
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps the app's icon: the manifest's launcher activity, and returns the activity it starts. */
    private fun startFromIcon(): String? {
        // Builds the intent the home screen would send for this package; the !! fails the test if
        // no launcher activity is declared.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash: Activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        assertTrue(splash.isFinishing)
        // Reads the next activity start recorded on the application, or null if the splash started
        // nothing.
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    /**
     * With the default of zero only tasks already due run; a positive count also moves the clock
     * so delayed posts run.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * The result changes after every navigation, so callers fetch it again after each tap instead
     * of keeping the old view.
     */
    private fun topPage(landing: LandingActivity): View =
        landing.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()

    @Test
    fun startOpensOnboardingUntilItIsComplete() {
        assertEquals(LandingActivity::class.java.name, startFromIcon())
        // The flag is written straight to preferences, so the second launch takes the other branch
        // of the splash's choice.
        MiscPrefs.setLandingComplete(true)
        assertEquals(Launcher::class.java.name, startFromIcon())
    }

    @Test
    fun recreatingKeepsTheCurrentPage() {
        val controller = Robolectric.buildActivity(LandingActivity::class.java).setup()
        topPage(controller.get()).findViewById<View>(R.id.btn_start).performClick()
        idle()
        // recreate() destroys the activity and rebuilds it from its saved state, so the page and
        // the back stack must come back from that state alone.
        controller.recreate()
        idle()
        val fm = controller.get().supportFragmentManager
        assertTrue(fm.findFragmentById(R.id.content) is WallpaperSettingFragment)
        assertEquals(2, fm.backStackEntryCount)
    }

    @Test
    fun keepingTheCurrentWallpaperChangesNothing() {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        topPage(landing).findViewById<View>(R.id.btn_start).performClick()
        idle()
        topPage(landing).findViewById<View>(R.id.btn_next).performClick()
        idle()
        // The current wallpaper is selected by default, so pressing next alone must leave the
        // bundled resource unset while still moving on.
        assertFalse(WallpaperManager.getInstance(app).hasResourceWallpaper(R.drawable.recommend_wallpaper))
        assertTrue(landing.supportFragmentManager.findFragmentById(R.id.content) is PageEffectSettingFragment)
    }

    @Test
    fun onboardingSetsWallpaperAndEffectThenOpensLauncher() {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        topPage(landing).findViewById<View>(R.id.btn_start).performClick()
        idle()

        var page = topPage(landing)
        val current = page.findViewById<SettingItemView>(R.id.current_wallpaper)
        val recommended = page.findViewById<SettingItemView>(R.id.recommended_wallpaper)
        assertEquals("Current wallpaper", current.findViewById<TextView>(R.id.tv_description).text.toString())
        assertEquals("Recommended wallpaper", recommended.findViewById<TextView>(R.id.tv_description).text.toString())
        // Before any tap the current-wallpaper item is activated; a tap on the other item's image
        // must move the activation to it.
        assertTrue(current.isActivated)
        val wm = WallpaperManager.getInstance(app)
        recommended.findViewById<View>(R.id.iv_content).performClick()
        assertTrue(recommended.isActivated)
        page.findViewById<View>(R.id.btn_next).performClick()
        idle()
        // Robolectric's ShadowWallpaperManager records the resource that was set.
        assertTrue(wm.hasResourceWallpaper(R.drawable.recommend_wallpaper))

        page = topPage(landing)
        val carousel = page.findViewById<RecyclerView>(R.id.rv_page_effect)
        // The carousel holds 12 effects; scrolling to index 3 and pressing next must then save the
        // key CUBE.
        assertEquals(12, carousel.adapter!!.itemCount)
        carousel.smoothScrollToPosition(3)
        // Two seconds of clock let the smooth scroll finish before the choice is read.
        idle(2)
        page.findViewById<View>(R.id.btn_next).performClick()
        idle()
        assertEquals("CUBE", MiscPrefs.getWorkspaceTransformEffect())

        assertTrue(landing.supportFragmentManager.findFragmentById(R.id.content) is WelcomePageFragment)
        // The welcome page finishes the activity only after a delay, so three seconds of clock run
        // before the checks.
        idle(3)
        assertTrue(landing.isFinishing)
        assertTrue(MiscPrefs.isLandingComplete())
        assertEquals(Launcher::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Once onboarding is complete, a fresh icon launch goes straight to the launcher.
        assertEquals(Launcher::class.java.name, startFromIcon())
    }
}
