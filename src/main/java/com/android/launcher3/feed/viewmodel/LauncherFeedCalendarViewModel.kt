/*
 * Passes the calendar repository's event list and calendar status LiveData to the feed unchanged,
 * and forwards load requests to the repository. Both references are taken once at construction, so
 * observers see whatever the repository later posts to those same objects.
 */
package com.android.launcher3.feed.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.android.launcher3.calendar.CalendarEventModel
import com.android.launcher3.calendar.CalendarRepository

class LauncherFeedCalendarViewModel(private val calendarRepo: CalendarRepository) : ViewModel() {

    private val _eventListResourceLive: LiveData<List<CalendarEventModel>> = calendarRepo.eventListLive
    private val _calendarStatusLive: LiveData<CalendarRepository.CalendarStatus> = calendarRepo.calendarStatus

    val eventListLive: LiveData<List<CalendarEventModel>>
        get() = _eventListResourceLive

    val calendarStatusLive: LiveData<CalendarRepository.CalendarStatus>
        get() = _calendarStatusLive

    fun loadCalendar() {
        calendarRepo.loadCalendarAsync()
    }

}
