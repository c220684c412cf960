/*
 * Tests the feed's calendar panel against the calendar content provider. Events are inserted
 * through the content resolver, with WRITE_CALENDAR granted before each test. READ_CALENDAR
 * decides whether the panel prompts for permission or loads upcoming events. The tests cover the
 * permission prompt and its grant, the empty state, the "more" and row clicks, and
 * CalendarRepository's query, which returns the next three events in start order.
 */
package com.android.launcher3.feed

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.CalendarContract.Events
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.LauncherApplication
import com.android.launcher3.calendar.CalendarRepository
import com.android.launcher3.feed.view.CalendarEventAdapter
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedCalendarTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Milliseconds in one hour.
     */
    private val hour = 3_600_000L

    @Before
    fun grantWrite() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR)

    /**
     * Each event lasts one hour from its start. The title and description may be null.
     */
    private fun addEvent(title: String?, start: Long, description: String? = "notes") {
        app.contentResolver.insert(Events.CONTENT_URI, ContentValues().apply {
            put(Events.TITLE, title)
            put(Events.DESCRIPTION, description)
            put(Events.DTSTART, start)
            put(Events.DTEND, start + hour)
        })
    }

    @Test
    fun calendarPanelAsksForPermissionAndItsGrantLoadsUpcomingEvents() {
        val launcher = startLauncher()
        val now = System.currentTimeMillis()
        addEvent("Dentist", now + 2 * hour)
        // This untitled event with no description, one hour ahead, still counts. It starts before
        // "Dentist", which places "Dentist" at position 1.
        addEvent(null, now + hour, null)
        launcher.showFeed()
        val panel = launcher.feedPanels.findViewById<View>(R.id.launcher_feed_calendar_panel)
        val prompt = panel.findViewById<View>(R.id.tv_permission)
        waitFor { prompt.visibility == View.VISIBLE }
        // As a user's tap comes later, the load that showing the feed started ends before the grant.
        waitFor { (app as LauncherApplication).appContainer.calendarRepo.loadEventDisposable?.isDisposed != false }

        prompt.performClick()
        // Tapping the prompt requests READ_CALENDAR as the first permission.
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(launcher).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // The grant is applied to the shadow application, and the result is delivered by hand with
        // the panel's request code.
        launcher.onRequestPermissionsResult(LauncherFeedCalendarCallbacks.REQUEST_CODE_CALENDAR,
                arrayOf(Manifest.permission.READ_CALENDAR), intArrayOf(PackageManager.PERMISSION_GRANTED))

        val adapter = panel.findViewById<RecyclerView>(R.id.rv_event_list).adapter as CalendarEventAdapter
        // Both future events load in start order: the untitled one at 1 h, then "Dentist" at 2 h.
        waitFor { adapter.itemCount == 2 }
        assertEquals(View.GONE, prompt.visibility)
        assertEquals("Dentist", adapter.getItemAt(1)!!.title)

        panel.findViewById<View>(R.id.tv_more).performClick()
        // "More" starts an intent whose selector carries CATEGORY_APP_CALENDAR.
        assertTrue(shadowOf(launcher).nextStartedActivity.selector.hasCategory(Intent.CATEGORY_APP_CALENDAR))
        val list = panel.findViewById<RecyclerView>(R.id.rv_event_list)
        // A measure spec of 0 is UNSPECIFIED, so the list takes its full height at an exact width
        // of 480. The layout call then binds the row view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 480, list.measuredHeight)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Clicking a row opens that event's URI, which is the events URI with the row's id
        // appended.
        assertEquals(ContentUris.withAppendedId(Events.CONTENT_URI, adapter.getItemAt(1)!!.id),
                shadowOf(launcher).nextStartedActivity.data)
    }

    @Test
    fun calendarPanelShowsEmptyTextWithoutUpcomingEvents() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        val launcher = startLauncher()
        // An event from a day ago is not upcoming. The panel shows its empty text and hides the
        // list.
        addEvent("Yesterday", System.currentTimeMillis() - 24 * hour)
        launcher.showFeed()
        val empty = launcher.feedPanels.findViewById<View>(R.id.tv_empty)
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, launcher.feedPanels.findViewById<View>(R.id.rv_event_list).visibility)
    }

    @Test
    fun calendarQueryTakesTheThreeNextEventsInStartOrder() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        startLauncher()
        val now = System.currentTimeMillis()
        addEvent("past", now - hour)
        // Events inserted out of order come back as the three soonest, sorted by start, and the
        // past one is left out.
        listOf(5, 1, 4, 2, 3).forEach { addEvent("in $it h", now + it * hour) }

        val events = CalendarRepository(app).loadCalendarEventsSync()
        assertEquals(listOf("in 1 h", "in 2 h", "in 3 h"), events.map { it.title })
    }
}
