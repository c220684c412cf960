/*
 * Drives the application's AdRepository on the main looper's clock. A load reports LOADING at once
 * and LOADED after a second. A repeat load of the same id leaves the cached object in place.
 * destroyAd both drops a cached ad and stops a pending load from caching.
 */
package com.android.launcher3.ad

import android.os.Looper
import com.android.launcher3.LauncherApplication
import com.android.launcher3.ad.AdRepository.AdStatus
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdRepositoryTest {

    private val looper = shadowOf(Looper.getMainLooper())

    /** One ad is cached per id until destroyed; an ad arriving after destroyAd is not cached. */
    @Test
    fun cachesOneAdPerIdUntilDestroyed() {
        val repo = (RuntimeEnvironment.getApplication() as LauncherApplication).appContainer.adRepository
        repo.loadAd("a")
        // idle() runs only work that is already due, so the load is still in progress. The
        // one-second idleFor below lets it complete.
        looper.idle()
        assertEquals(AdStatus.LOADING, repo.getAdStatusLive("a").value)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(AdStatus.LOADED, repo.getAdStatusLive("a").value)
        val ad = repo.getCachedAd("a")!!

        repo.loadAd("a")
        looper.idleFor(Duration.ofSeconds(1))
        // assertSame checks identity, so a reload must not replace the cached instance.
        assertSame(ad, repo.getCachedAd("a"))

        repo.destroyAd("a")
        assertNull(repo.getCachedAd("a"))
        repo.loadAd("b")
        // "b" is destroyed before its load can deliver. Once the clock passes the load time,
        // nothing is cached for "b".
        repo.destroyAd("b")
        looper.idleFor(Duration.ofSeconds(1))
        assertNull(repo.getCachedAd("b"))
    }
}
