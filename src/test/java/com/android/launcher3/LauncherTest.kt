/*
 * Drives the Launcher activity under Robolectric and checks both what the user sees and what
 * LauncherCallbacks are told. start builds the activity and installs a proxy that records each
 * callback method name and answers with fixed defaults. It then sets the activity up and drains
 * the main looper. Tests then install apps or change preferences or repositories, and idle again
 * before asserting. Pages and icons are read back from the workspace's child views in on-screen
 * order, and icon images are recognised by the resource names in the shadow bitmap's description.
 */
package com.android.launcher3

import android.Manifest
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.launcher3.allapps.appcategory.AllAppsResourceCategoryManager
import com.android.launcher3.floating.view.FloatingCalendarView
import com.android.launcher3.floating.view.FloatingContainer
import com.android.launcher3.floating.view.FloatingDefaultView
import com.android.launcher3.floating.view.FloatingMemoryProgressView
import com.android.launcher3.iconstyle.AppIconStyleCompact
import com.android.launcher3.pageeffects.PageTransformEffect
import com.android.launcher3.pageeffects.saveCachedTransitionEffect
import com.android.launcher3.util.prefs.MiscPrefs
import com.android.providers.calendar.CalendarEventsProvider
import com.llp.launcher.R
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    /**
     * Method names of the proxy's calls, in call order, kept for the whole test.
     */
    private val calls = mutableListOf<String>()
    /**
     * Each item passed to onStartActivity, in order.
     */
    private val started = mutableListOf<ItemInfo>()

    /** LauncherCallbacks that record each call; [customContent] makes them add a page. */
    private fun recordingCallbacks(customContent: Launcher.CustomContentCallbacks? = null,
                                   launcher: () -> Launcher): LauncherCallbacks =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LauncherCallbacks::class.java)) { _, m, args ->
                calls.add(m.name)
                // Side effects come first. A populateCustomContentContainer call adds a view page
                // to the launcher with the given callbacks, and it throws if no customContent was
                // passed.
                when (m.name) {
                    "onStartActivity" -> started.add(args[0] as ItemInfo)
                    "populateCustomContentContainer" ->
                        launcher().addToCustomContentPage(View(launcher()), customContent!!, "custom")
                }
                when {
                    // Return values: a custom page exists only when customContent is given, and
                    // home intents move to the default screen. Any other boolean method returns
                    // false, List methods return an empty list, and everything else returns null.
                    m.name == "hasCustomContentToLeft" -> customContent != null
                    m.name == "shouldMoveToDefaultScreenOnHomeIntent" -> true
                    m.returnType == Boolean::class.javaPrimitiveType -> false
                    m.returnType == List::class.java -> emptyList<Any>()
                    else -> null
                }
            } as LauncherCallbacks

    private fun start(customContent: Launcher.CustomContentCallbacks? = null): ActivityController<Launcher> {
        val controller = Robolectric.buildActivity(Launcher::class.java)
        // Set before setup, so the proxy already sees preOnCreate and onCreate. The lambda defers
        // controller.get() until a call needs the launcher.
        controller.get().launcherCallbacks = recordingCallbacks(customContent) { controller.get() }
        controller.setup()
        idle()
        return controller
    }

    /**
     * Runs each task queued on the main looper that is due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The workspace's icons, page by page, pages and icons in their order on screen. */
    private fun pages(launcher: Launcher): List<ViewGroup> = launcher.workspace.let { ws ->
        (0 until ws.childCount).map { ws.getChildAt(it) as ViewGroup }.sortedBy { it.left }
    }

    /**
     * Every child of a page is cast to TextView, so a page that holds any other view fails the
     * cast.
     */
    private fun icons(launcher: Launcher): List<List<TextView>> =
            pages(launcher).map { page -> (0 until page.childCount).map { page.getChildAt(it) as TextView } }

    /**
     * The top compound drawable is the icon; any drawable that is not a BitmapDrawable fails the
     * cast.
     */
    private fun iconDescription(view: TextView): String =
            shadowOf((view.compoundDrawables[1] as BitmapDrawable).bitmap).description

    @Test
    fun homeScreenShowsInstalledAppsWithTitlesAndCategoryIcons() {
        installApp("com.example.notes", "com.example.notes.Main", "Notes")
        installApp("com.google.android.calculator", "com.android.calculator2.Calculator", "Calc")
        // The table is matched once per process: as this process would have at its start.
        AllAppsResourceCategoryManager.getInstance().initCategories()
        val launcher = start().get()
        // An app of the category table installed while the home screen shows gets its icon too.
        installApp("com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl", "Clock")
        shadowOf(launcher.getSystemService(android.content.pm.LauncherApps::class.java))
                .notifyPackageAdded("com.htc.android.worldclock")
        idle()

        val page = icons(launcher).single()
        // Titles appear in alphabetical order whatever the install order, and the late-installed
        // Clock lands between the other two on the single page.
        assertEquals(listOf("Calc", "Clock", "Notes"), page.map { it.text.toString() })
        // Calculator and clock match the category table and draw its icons, while Notes keeps an
        // icon without the app_icon_ name.
        assertTrue(iconDescription(page[0]).contains("app_icon_calculator"))
        assertTrue(iconDescription(page[1]).contains("app_icon_clock"))
        assertFalse(iconDescription(page[2]).contains("app_icon_"))
    }

    @Test
    fun tappingAnIconStartsItsAppAndTellsTheCallbacks() {
        installApp("com.example.notes", "com.example.notes.Main", "Notes")
        val launcher = start().get()

        val icon = icons(launcher).single().single()
        icon.performClick()

        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals("com.example.notes.Main", intent.component!!.className)
        // The start intent carries FLAG_ACTIVITY_NEW_TASK, and the callbacks receive the tapped
        // view's own tag object.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertSame(icon.tag, started.single())
    }

    @Test
    fun pageEffectTransformsScrollingPagesAndANewChoiceAppliesAtOnce() {
        (1..21).forEach { installApp("com.example.app$it", "com.example.app$it.Main", "App %02d".format(it)) }
        saveCachedTransitionEffect(PageTransformEffect.CUBE)
        val launcher = start().get()
        val pages = pages(launcher)

        launcher.workspace.beginFakeDrag()
        // Dragging half a page to the left puts page 0 at position -0.5 and page 1 at 0.5. The
        // cube effect turns them by -45 and 45 degrees, 90 degrees for each page of offset.
        launcher.workspace.fakeDragBy(-launcher.workspace.width / 2f)
        assertEquals(-45f, pages[0].rotationY, 0.01f)
        assertEquals(45f, pages[1].rotationY, 0.01f)

        // The new effect takes hold after an idle, with no restart or new drag. At the same offset
        // the cube rotation is gone, page 0 is scaled to 0.55 and page 1 is half transparent.
        saveCachedTransitionEffect(PageTransformEffect.SHRINK)
        idle()
        assertEquals(0f, pages[0].rotationY, 0.01f)
        assertEquals(0.55f, pages[0].scaleX, 0.01f)
        assertEquals(0.5f, pages[1].alpha, 0.01f)
        saveCachedTransitionEffect(PageTransformEffect.DEFAULT)
    }

    @Test
    fun workspaceIconsAreDrawnInTheChosenIconStyle() {
        installApp("com.example.notes", "com.example.notes.Main", "Notes")
        // Saved before start, so the very first bind already draws icons in the cube-emboss style.
        MiscPrefs.setString("prefAppIconStyle", AppIconStyleCompact.CUBE_EMBOSS.key)
        val launcher = start().get()
        assertTrue(iconDescription(icons(launcher).single().single()).contains("ic_style_cube_foreground"))

        (launcher.application as LauncherApplication).appContainer.appIconStyleRepo
                .setCurrentIconStyle(AppIconStyleCompact.DEFAULT)
        // Setting the style through the repository redraws the icon after an idle, and the default
        // style adds no ic_style_ drawable.
        idle()
        assertFalse(iconDescription(icons(launcher).single().single()).contains("ic_style_"))
    }

    /** Runs the main looper until [done], while other threads finish their work; 5 s at most. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    private fun useMemory(availMem: Long) {
        val am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        // Total memory is set to 4 GiB (4 shl 30 bytes), while the caller chooses the free amount.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().also { it.totalMem = 4L shl 30; it.availMem = availMem })
    }

    @Test
    fun floatingCardShowsHighMemoryUseThenAnEventStartingSoon() {
        // One free byte out of 4 GiB makes memory use high enough for the memory card to show.
        useMemory(1)
        val controller = start()
        val container = controller.get().findViewById<FloatingContainer>(R.id.floating_container)
        idleUntil { container.getChildAt(0) is FloatingMemoryProgressView }
        // Use that is just under full shows as 99%, not 100%.
        assertEquals("99%", (container.getChildAt(0) as FloatingMemoryProgressView).tvProgress.text.toString())

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Calendar access and the provider are set up only after the memory card shows, so the
        // first card cannot be the calendar one.
        Robolectric.setupContentProvider(CalendarEventsProvider::class.java, CalendarContract.AUTHORITY)
        app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.TITLE, "Standup")
            put(CalendarContract.Events.DESCRIPTION, "Daily")
            // The event starts in ten minutes (600,000 ms).
            put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 600_000)
        })
        // After pausing and resuming, the container picks its card again, and the calendar card
        // takes the place of the memory card.
        controller.pause().resume()
        idleUntil { container.getChildAt(0) is FloatingCalendarView }
        assertTrue(container.getChildAt(0) is FloatingCalendarView)
    }

    @Test
    fun floatingCardIsTheDefaultOneRightAfterABoost() {
        useMemory(1)
        val launcher = start().get()
        val container = launcher.findViewById<FloatingContainer>(R.id.floating_container)
        idleUntil { container.getChildAt(0) is FloatingMemoryProgressView }

        (launcher.application as LauncherApplication).appContainer.memoryRepo
                .lastBoostTimestampLive.value = System.currentTimeMillis()
        // A boost timestamp of now replaces the memory card with the default card once the
        // observers have run.
        idle()
        assertTrue(container.getChildAt(0) is FloatingDefaultView)
    }

    @Test
    fun callbacksFollowTheActivityLife() {
        // Drives the activity through its whole life once.
        start().pause().stop().destroy()
        val life = listOf("preOnCreate", "onCreate", "onStart", "onPostCreate", "preOnResume", "onResume",
                "onPause", "onStop", "onDestroy")
        // Only the life-cycle names are compared, so other callback calls may come in between, but
        // these must come in exactly this order, with preOnCreate before onCreate.
        assertEquals(life, calls.filter { it in life })
    }

    @Test
    fun customContentPageLeftOfTheAppsGetsShownAndHidden() {
        installApp("com.example.notes", "com.example.notes.Main", "Notes")
        val shown = mutableListOf<String>()
        val controller = start(object : Launcher.CustomContentCallbacks {
            override fun onShow(fromResume: Boolean) { shown.add("show $fromResume") }
            override fun onHide() { shown.add("hide") }
            override fun onScrollProgressChanged(progress: Float) {}
            override fun isScrollingAllowed() = true
        })
        val workspace = controller.get().workspace
        // With a custom page to the left, the first app page is item 1, and the launcher opens
        // there.
        assertEquals(1, workspace.currentItem)
        assertFalse(workspace.isCustomContentShowing())

        // Expected calls: show false on scrolling to the custom page, hide on pause, show true on
        // resume while it is current, and hide on scrolling away.
        workspace.currentItem = 0
        assertTrue(workspace.isCustomContentShowing())
        controller.pause().resume()
        workspace.currentItem = 1
        assertEquals(listOf("show false", "hide", "show true", "hide"), shown)
    }

    @Test
    fun appsBeyondOnePageFillFurtherPagesInTitleOrder() {
        (41 downTo 1).forEach { installApp("com.example.app$it", "com.example.app$it.Main", "App %02d".format(it)) }
        val launcher = start().get()
        // Idles after moving to page 1 so that the page change settles before the icons are read.
        launcher.workspace.currentItem = 1
        idle()

        val pages = icons(launcher)
        // 41 apps at 20 a page give pages of 20, 20 and 1. Although they were installed from 41
        // down to 1, they are placed by title, so App 01, App 21 and App 41 open the three pages.
        assertEquals(listOf(20, 20, 1), pages.map { it.size })
        assertEquals("App 01", pages[0][0].text.toString())
        assertEquals("App 21", pages[1][0].text.toString())
        assertEquals("App 41", pages[2][0].text.toString())
    }
}
