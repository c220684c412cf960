/*
 * Tests the memory boost using a shadow ActivityManager. Each killBackgroundProcesses call records
 * the package and raises the available memory by FREED. The companion keeps the shared state: the
 * killed list, the current available figure, and setAvail, which pushes a MemoryInfo to the
 * shadow. setUp resets that state to 75 % used, runs AsyncTasks inline, pauses frames, and binds
 * BoostService in-process. After that, stepping the main looper's clock drives the boosting
 * screen, the repository and the view model. running() seeds usage stats, and for labelled
 * packages it also installs the package.
 */
package com.android.launcher3.boost

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import com.android.launcher3.util.MemoryUtils
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.time.Duration

/** ActivityManager whose every kill frees 64 MB, as a device's memory info would then show. */
@Implements(ActivityManager::class)
class KillRecordingShadow : ShadowActivityManager() {
    @Implementation
    override fun killBackgroundProcesses(packageName: String) {
        // Each kill frees FREED bytes. For example, two killed apps raise available memory by 128
        // MB, which is what the result screen reports.
        BoostTest.killed += packageName
        BoostTest.setAvail(BoostTest.available + BoostTest.FREED)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [KillRecordingShadow::class])
class BoostTest {
    companion object {
        /**
         * 64 shifted left by 20 gives 67,108,864 bytes, which is 64 MB.
         */
        const val FREED = 64L shl 20
        /**
         * Companion state lives as long as the class, so setUp clears it before each test.
         */
        val killed = mutableListOf<String>()
        var available = 0L

        /** MemoryUtils keeps the first total it reads, so every reading here uses that total. */
        fun total() = MemoryUtils.getTotalMemorySpace(RuntimeEnvironment.getApplication())

        fun setAvail(bytes: Long) {
            available = bytes
            val am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
            // Every MemoryInfo reuses total(), so used percent = 1 − availMem / total. For
            // example, total / 4 available gives 75.
            shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = total(); availMem = bytes })
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        killed.clear()
        // A quarter of total available means 75 % used, the figure the percent tests expect first.
        setAvail(total() / 4)
        // AsyncTasks run where they are posted and frames only as the clock advances, so the
        // looper clock alone drives the boost and its endless animation.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        ShadowChoreographer.setPaused(true)
        // The service is created directly, and its binder is handed to the shadow. bindService for
        // BoostService then connects to this instance.
        val service = Robolectric.buildService(BoostService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BoostService::class.java), service.onBind(Intent()))
    }

    /** Apps used at [agoMs] before now; those in [installed] have a label. */
    private fun running(agoMs: Long, installed: List<String>, vararg unlabeled: String) {
        // Each package gets a one-second usage interval that ends agoMs before now.
        val now = System.currentTimeMillis()
        for (pkg in installed + unlabeled) {
            // Only packages in installed get a PackageInfo and an icon. The unlabeled ones exist
            // only in usage stats.
            if (pkg in installed) {
                shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                    packageName = pkg
                    applicationInfo = ApplicationInfo().apply { packageName = pkg }
                })
                shadowOf(app.packageManager).setApplicationIcon(pkg, ColorDrawable())
            }
            shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkg)
                    .setFirstTimeStamp(now - agoMs - 1000).setLastTimeStamp(now - agoMs).build())
        }
    }

    /**
     * The tests expect these two packages to be killed.
     */
    private val filtered = listOf("com.example.mail", "com.example.maps")
    /**
     * The tests expect these two packages to be spared even when they were recently used.
     */
    private val kept = listOf("com.android.systemui", "com.example.launcher")

    private fun boostThroughRepository(): Long? {
        val repo = MemoryRepository(app)
        var size: Long? = null
        // Only a BoostCompleteInfo bundle sets size. A boost that never completes leaves null.
        repo.getBoostStatusWrapperLive().observeForever { if (it.bundle is BoostCompleteInfo) size = (it.bundle as BoostCompleteInfo).getSize() }
        repo.startBoosting(true)
        // A single idle() has to carry the boost to completion, because AsyncTasks run inline.
        shadowOf(Looper.getMainLooper()).idle()
        return size
    }

    private fun awaitPercent(viewModel: BoostViewModel): Int? {
        // A change is detected against this earlier value. If the new reading equals it, the loop
        // runs until its limit.
        val before = viewModel.memoryUsage.value
        viewModel.refreshMemoryUsage()
        // The figure is read on the repository's worker thread and posted back to the main looper.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (viewModel.memoryUsage.value != before) break
            Thread.sleep(10)
        }
        return viewModel.memoryUsage.value
    }

    @Test
    fun boostingKillsTheFilteredBackgroundAppsAndTheResultShowsTheFreedSize() {
        // Five seconds ago is within the last minute, so all listed apps count as running.
        running(5_000, filtered + kept, "com.example.unlabeled")
        val boosting = Robolectric.buildActivity(BoostingActivity::class.java).setup().get()
        // idleFor runs what is due at its end, so the clock is advanced step by step through the
        // ten seconds of the boosting screen.
        repeat(110) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        // The unlabeled package and the kept packages are not killed.
        assertEquals(filtered, killed.sorted())
        val result = Robolectric.buildActivity(BoostResultActivity::class.java,
            shadowOf(boosting).nextStartedActivity).setup().get()
        // Two kills of 64 MB each show as 128.00 MB.
        assertEquals("Cleaned 128.00 MB", result.findViewById<TextView>(R.id.tv_boost_result).text.toString())
    }

    @Test
    fun usedMemoryPercentFollowsTheMemoryInfo() {
        val viewModel = BoostViewModelFactory(app).create(BoostViewModel::class.java)
        assertEquals(75, awaitPercent(viewModel))
        // Half of total available is 50 % used.
        setAvail(total() / 2)
        assertEquals(50, awaitPercent(viewModel))
    }

    @Test
    fun closingTheResultScreenFinishesIt() {
        val result = Robolectric.buildActivity(BoostResultActivity::class.java,
            BoostResultActivity.newIntent(app, FREED)).setup().get()
        result.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(result.isFinishing)
    }

    @Test
    fun withoutUsageAccessTheInstalledAppsAreFilteredAndKilled() {
        // MODE_IGNORED denies usage access. This takes the path that selects by installed apps
        // instead of usage stats.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        running(5_000, filtered + kept)
        // The two filtered apps are killed, which frees 2 × 64 MB.
        assertEquals(2 * FREED, boostThroughRepository())
        assertEquals(filtered, killed.sorted())
    }

    @Test
    fun appsNotUsedInTheLastMinuteAreLeftAndTheBoostStillCompletes() {
        // Five minutes ago is outside the last minute, so nothing is killed, yet completion still
        // reports size 0.
        running(5 * 60_000, filtered)
        assertEquals(0L, boostThroughRepository())
        assertEquals(emptyList<String>(), killed)
    }

    @Test
    fun aReadingWithNothingUsedShowsZeroPercent() {
        val viewModel = BoostViewModelFactory(app).create(BoostViewModel::class.java)
        assertEquals(75, awaitPercent(viewModel))
        // All memory available means 0 % used.
        setAvail(total())
        assertEquals(0, awaitPercent(viewModel))
    }

    @Test
    fun aRelayoutDuringBoostingKeepsTheTenSecondCountdown() {
        val boosting = Robolectric.buildActivity(BoostingActivity::class.java).setup().get()
        // The screen is laid out again after 5 s. The next 6 s bring the total to 11 s, past the
        // countdown.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // A window resize lays the demo view out again halfway through.
        boosting.findViewById<View>(R.id.v_boost_demo).requestLayout()
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(BoostResultActivity::class.java.name, shadowOf(boosting).nextStartedActivity?.component?.className)
    }

    @Test
    fun leavingAfterTheFirstClearingPassStopsTheDemoAnimation() {
        val controller = Robolectric.buildActivity(BoostingActivity::class.java).setup()
        val rocket = controller.get().findViewById<View>(R.id.v_rocket)
        // The tilt and the first clearing pass take 3.2 s; the rocket of the second pass is rising.
        repeat(42) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        controller.pause().stop().destroy()
        // The alpha is read after destroy. It must be nonzero and then stay the same through
        // another 0.5 s, which shows the animation stopped.
        val alpha = rocket.alpha
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertNotEquals(0f, alpha)
        assertEquals(alpha, rocket.alpha)
    }

    @Test
    fun endingBeforeTheServiceConnectsReleasesTheBinding() {
        val repo = MemoryRepository(app)
        // The looper never runs between the two calls, so the service never connects before
        // endBoosting.
        repo.startBoosting(true)
        repo.endBoosting()
        assertEquals(emptyList<ServiceConnection>(), shadowOf(app).boundServiceConnections)
    }
}
