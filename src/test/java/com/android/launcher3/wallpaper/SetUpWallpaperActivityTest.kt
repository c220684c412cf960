/*
 * Tests applying a wallpaper from the picker. applyTile opens the screen, idles for the time it is
 * given, taps a tile to open the preview fragment, then taps Apply. Tile 1 must set the preview's
 * bitmap as the system wallpaper, and tile 0 must set the bundled resource. The result dialog's OK
 * finishes the screen. An apply made before the ad arrives shows a loading view until the dialog
 * can open. A wallpaper manager that throws must lead to a failure toast and no dialog.
 */
package com.android.launcher3.wallpaper

import android.app.WallpaperManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWallpaperManager
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SetUpWallpaperActivityTest {

    /**
     * Runs only tasks already due on the main looper, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Opens the screen, stays [onPicker] on it (a second lets the screen's ad arrive, so the dialog
     * needs no wait), taps the tile at [position], then Apply in the preview.
     */
    private fun applyTile(position: Int, onPicker: Duration = Duration.ofSeconds(1)): Pair<SetUpWallpaperActivity, WallpaperPreviewFragment> {
        val activity = Robolectric.buildActivity(SetUpWallpaperActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(onPicker)
        val tiles = activity.findViewById<RecyclerView>(R.id.rv_wallpaper_list)
        // The picker must hold 12 tiles before one is tapped.
        assertEquals(12, tiles.adapter!!.itemCount)
        tiles.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        // single() fails the test if the tap opened no preview or more than one.
        val preview = activity.supportFragmentManager.fragments
            .filterIsInstance<WallpaperPreviewFragment>().single()
        preview.requireView().findViewById<TextView>(R.id.tv_apply).performClick()
        idle()
        return activity to preview
    }

    private fun wallpapers(activity: SetUpWallpaperActivity): ShadowWallpaperManager =
        shadowOf(WallpaperManager.getInstance(activity))

    @Test
    fun filteredTile_setsPreviewBitmap_dialogOkFinishes() {
        val (activity, preview) = applyTile(1)
        val shown = (preview.requireView().findViewById<ImageView>(R.id.iv_wallpaper)
            .drawable as BitmapDrawable).bitmap
        // sameAs compares pixels, so the wallpaper that was set must match the filtered image
        // shown in the preview, not just be some bitmap.
        assertTrue(shown.sameAs(wallpapers(activity).getBitmap(WallpaperManager.FLAG_SYSTEM)))
        // The filtered tile takes the bitmap path, so the bundled resource must not have been set
        // as well.
        assertFalse(WallpaperManager.getInstance(activity).hasResourceWallpaper(R.drawable.recommend_wallpaper))

        val dialog = activity.supportFragmentManager.findFragmentByTag("apply") as ApplyWallpaperDialog
        dialog.requireDialog().findViewById<TextView>(R.id.tv_ok).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unfilteredTile_setsBundledWallpaper() {
        val (activity, _) = applyTile(0)
        assertTrue(WallpaperManager.getInstance(activity).hasResourceWallpaper(R.drawable.recommend_wallpaper))
        // The plain tile takes the resource path, so no system bitmap is recorded.
        assertNull(wallpapers(activity).getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("apply") is ApplyWallpaperDialog)
    }

    @Test
    fun applyBeforeAdArrives_dialogWaitsForIt() {
        // With Duration.ZERO the tap comes before any clock time passes, so the dialog has to
        // wait.
        val (activity, _) = applyTile(0, Duration.ZERO)
        val loading = activity.findViewById<View>(R.id.v_loading)
        assertNull(activity.supportFragmentManager.findFragmentByTag("apply"))
        assertEquals(View.VISIBLE, loading.visibility)
        // One second of clock lets the awaited load arrive; the dialog then opens and the loading
        // view hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("apply") is ApplyWallpaperDialog)
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    @Config(shadows = [FailingWallpaperManager::class])
    fun failedApply_showsFailMessage_noDialog() {
        val (activity, _) = applyTile(0)
        assertEquals(activity.getString(R.string.wallpaper_setup_fail_msg), ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag("apply"))
        // A failed apply must leave the screen open.
        assertFalse(activity.isFinishing)
    }

    /** A wallpaper service that refuses every wallpaper. */
    @Implements(WallpaperManager::class)
    class FailingWallpaperManager : ShadowWallpaperManager() {
        /**
         * Every call throws IOException, so the resource path taken by tile 0 always fails.
         */
        @Implementation
        override fun setResource(resid: Int, which: Int): Int = throw IOException("refused")
    }
}
