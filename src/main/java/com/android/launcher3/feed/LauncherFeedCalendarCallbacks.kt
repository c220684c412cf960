/*
 * Supplies the calendar panel of the launcher feed and ties it to a view model. onCreate fetches
 * the view model through the Launcher's ViewModelProvider and observes its event list and status
 * LiveData, pushing each non-null value into the panel. Both onShow and a granted READ_CALENDAR
 * request call loadCalendar. Panel clicks open the calendar app, a single event or the permission
 * prompt, and each click is logged through Tracker.
 */
package com.android.launcher3.feed

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherApplication
import com.android.launcher3.calendar.CalendarEventModel
import com.android.launcher3.feed.view.FeedCalendarPanel
import com.android.launcher3.feed.viewmodel.LauncherFeedCalendarViewModel
import com.android.launcher3.feed.viewmodel.LauncherFeedCalendarViewModelFactory
import com.android.launcher3.util.Tracker
import com.llp.launcher.R

/**
 * Feed panel of the next calendar events. The events load each time the feed shows; without
 * READ_CALENDAR the panel offers the permission prompt, whose grant loads them.
 */
class LauncherFeedCalendarCallbacks(val launcher: Launcher) : ILauncherFeedPanelCallbacks {

    /**
     * The panel is built on first access of panel, which happens when a LiveData observer fires or
     * populateCustomContentContainer asks for the view.
     */
    private val calendarPanelDelegate = lazy {
        FeedCalendarPanel(launcher).apply {
            id = R.id.launcher_feed_calendar_panel
            setActionListener(object : FeedCalendarPanel.CalendarActionListener {
                override fun onMoreClicked() {
                    // A main selector intent opens whichever app declares CATEGORY_APP_CALENDAR.
                    startActivity(Intent.makeMainSelectorActivity(
                            Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR))
                    logClick("More")
                }

                override fun onPermissionClicked() {
                    // The answer returns through onRequestPermissionsResult with
                    // REQUEST_CODE_CALENDAR, where a grant reloads the events.
                    ActivityCompat.requestPermissions(launcher,
                            arrayOf(Manifest.permission.READ_CALENDAR), REQUEST_CODE_CALENDAR)
                    logClick("Permission")
                }

                override fun onEventClicked(eventModel: CalendarEventModel) {
                    // Opens the event by its id under CalendarContract.Events and passes its start
                    // and end as the begin and end time extras.
                    startActivity(Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
                            CalendarContract.Events.CONTENT_URI, eventModel.id)).apply {
                        putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventModel.start)
                        putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventModel.end)
                    })
                    logClick("Event")
                }
            })
        }
    }

    val panel: FeedCalendarPanel by calendarPanelDelegate

    private var viewModel: LauncherFeedCalendarViewModel? = null

    override fun onCreate() {
        val factory = LauncherFeedCalendarViewModelFactory(launcher.application as LauncherApplication)
        // The observers are bound to the launcher's lifecycle, so updates reach the panel only
        // while the launcher is active.
        viewModel = ViewModelProvider(launcher, factory)
                .get(LauncherFeedCalendarViewModel::class.java)
                .apply {
                    eventListLive.observe(launcher, Observer { eventList ->
                        // A failed load posts null; the status then tells the panel what to show.
                        if (eventList != null) panel.setEventList(eventList)
                    })
                    calendarStatusLive.observe(launcher, Observer { status ->
                        if (status != null) panel.setStatus(status)
                    })
                }
    }

    override fun onDestroy() {}

    override fun onResume() {}

    override fun onPause() {}

    /**
     * The begin flag is ignored, so every show reloads the events.
     */
    override fun onShow(begin: Boolean) {
        viewModel?.loadCalendar()
    }

    override fun populateCustomContentContainer(): View = panel

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked, which matches the single permission requested in
        // onPermissionClicked.
        if (requestCode == REQUEST_CODE_CALENDAR && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewModel?.loadCalendar()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * When no activity handles the intent, the exception is swallowed and the click has no effect
     * beyond its log entry.
     */
    private fun startActivity(intent: Intent) {
        try {
            launcher.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    fun logClick(item: String) {
        Tracker.logEvent(LOG_TAG, Bundle().apply {
            putString("item", item)
            putString("action", "click")
        })
    }

    companion object {
        private val LOG_TAG = LauncherFeedCalendarCallbacks::class.java.simpleName
        const val REQUEST_CODE_CALENDAR = 17
    }
}
