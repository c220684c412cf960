/*
 * Decides which floating card to show by merging memory usage, last boost time and the next
 * calendar event into one FloatingInfoBundle LiveData. Each source change reruns the same
 * selection lambda, with the other inputs read from the current values of their LiveData. The
 * calendar input passes through an intermediate LiveData that holds only the first event.
 * checkCurrentFloatingInfo and checkToRefreshFloatingInfo let callers re-evaluate without waiting
 * for a source change.
 */
package com.android.launcher3.floating.viewmodel

import androidx.lifecycle.LiveData

import com.android.launcher3.boost.MemoryRepository
import com.android.launcher3.calendar.CalendarEventModel
import com.android.launcher3.calendar.CalendarRepository
import com.android.launcher3.floating.model.FloatingCalendarInfo
import com.android.launcher3.floating.model.FloatingDefaultInfo
import com.android.launcher3.floating.model.FloatingInfoBundle
import com.android.launcher3.floating.model.FloatingMemoryInfo

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import java.util.concurrent.TimeUnit

class FloatingViewModel constructor(
        private val memoryRepo: MemoryRepository,
        private val calendarRepo: CalendarRepository
) : ViewModel() {

    private val _floatingInfoBundleLive = MediatorLiveData<FloatingInfoBundle>()
    private val _latestCalendarEventLive = MediatorLiveData<CalendarEventModel>()
    /**
     * Priority order: an event starting within 30 minutes wins, including one already started,
     * since the difference is then negative. Otherwise memory above 55% wins when the last boost
     * is more than 30 minutes old; otherwise the default applies. For example, 60% used with a
     * boost 10 minutes ago gives the default, and 40 minutes ago gives memory. A missing boost
     * time arrives as 0, so usage alone decides.
     */
    private val _floatingInfoMediator: (Int?, Long, CalendarEventModel?) -> Unit =
            { usedMemory, lastBoostTimestamp, latestCalendar ->
                val showingFloatingInfo: FloatingInfoBundle? = when {
                    latestCalendar != null ->
                        if (latestCalendar.start - System.currentTimeMillis() <= NOTIFY_CALENDAR_THRESHOLD) {
                            FloatingCalendarInfo(latestCalendar.title)
                        } else null
                    else -> null
                } ?: when {
                    System.currentTimeMillis() - lastBoostTimestamp > NOTIFY_MEMORY_USAGE_THRESHOLD &&
                            usedMemory != null && usedMemory > HIGH_MEMORY_CRITERIA ->
                        FloatingMemoryInfo(usedMemory)

                    else -> null
                } ?: FloatingDefaultInfo

                _floatingInfoBundleLive.value = showingFloatingInfo
            }

    companion object {
        var HIGH_MEMORY_CRITERIA = 55
            private set
        val NOTIFY_CALENDAR_THRESHOLD = TimeUnit.MINUTES.toMillis(30)
        val NOTIFY_MEMORY_USAGE_THRESHOLD = TimeUnit.MINUTES.toMillis(30)
    }

    init {
        // Keeps only the first event, or null for an empty or null list. The mediator follows the
        // list only while it has active observers, and the bundle mediator below counts as one.
        _latestCalendarEventLive.addSource(calendarRepo.eventListLive, Observer {
            _latestCalendarEventLive.value = it?.getOrNull(0)
        })
        _floatingInfoBundleLive.addSource(memoryRepo.usedMemoryPercent, Observer { usedMemory ->
            _floatingInfoMediator.invoke(
                    usedMemory,
                    memoryRepo.lastBoostTimestampLive.value ?: 0,
                    calendarRepo.eventListLive.value?.getOrNull(0)
            )
        })
        _floatingInfoBundleLive.addSource(_latestCalendarEventLive, Observer { calendar ->
            _floatingInfoMediator.invoke(
                    memoryRepo.usedMemoryPercent.value,
                    memoryRepo.lastBoostTimestampLive.value ?: 0,
                    calendar
            )
        })
        _floatingInfoBundleLive.addSource(
                memoryRepo.lastBoostTimestampLive, Observer { lastboost ->
            _floatingInfoMediator.invoke(
                    memoryRepo.usedMemoryPercent.value,
                    lastboost ?: 0,
                    calendarRepo.eventListLive.value?.getOrNull(0)
            )
        })
    }

    /**
     * Re-runs the selection with the current values, for example when the clock has crossed a
     * 30-minute threshold with no source change.
     */
    fun checkCurrentFloatingInfo() {
        _floatingInfoMediator.invoke(
                memoryRepo.usedMemoryPercent.value,
                memoryRepo.lastBoostTimestampLive.value ?: 0,
                _latestCalendarEventLive.value
        )
    }

    fun checkToRefreshFloatingInfo() {
        // Returns if nothing has been computed yet. While a calendar card shows, memory is not
        // refreshed, because with the calendar input unchanged a memory value cannot displace that
        // card.
        when (_floatingInfoBundleLive.value ?: return) {
            is FloatingCalendarInfo -> {
                //do nothing.
            }
            else -> {
                memoryRepo.refreshUsedMemoryPercent()
            }
        }
    }

    fun getFloatingInfoBundleLive(): LiveData<FloatingInfoBundle> {
        return _floatingInfoBundleLive
    }

    fun getLatestCalendarEventLive(): LiveData<CalendarEventModel> {
        return _latestCalendarEventLive
    }
}
