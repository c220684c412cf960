/*
 * Loads upcoming events from the platform calendar provider on a background thread and publishes
 * them, with a status, through LiveData on the main thread. loadCalendarAsync wraps
 * loadCalendarEventsSync in an RxJava Single. The stored disposable keeps a second load from
 * starting while one is still running. Observers read eventListLive and calendarStatus: a
 * SecurityException from the query becomes NO_PERMISSION, and any other error becomes FAIL.
 */
package com.android.launcher3.calendar

import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.launcher3.util.Logger
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

class CalendarRepository(private val appContext: Context) {
    /**
     * A single thread means queries run one after another, never in parallel.
     */
    val workerExecutor = Executors.newSingleThreadExecutor()!!
    var loadEventDisposable: Disposable? = null

    private val eventListData: MutableLiveData<List<CalendarEventModel>>
            = MutableLiveData<List<CalendarEventModel>>()
    private val calendarStatusData: MutableLiveData<CalendarStatus>
            = MutableLiveData<CalendarStatus>()

    val calendarStatus: LiveData<CalendarStatus> get() = calendarStatusData
    val eventListLive: LiveData<List<CalendarEventModel>> get() = eventListData

    fun loadCalendarAsync() {
        // A null or already disposed handle means no load is in flight, so a new one may start;
        // otherwise the call is ignored.
        loadEventDisposable?.also {
            if (!it.isDisposed) return
        }

        // Any exception thrown by the query inside create reaches onError instead of onSuccess.
        Single.create<List<CalendarEventModel>> {
            val list = loadCalendarEventsSync()
            it.onSuccess(list)
        }.subscribeOn(Schedulers.from(workerExecutor))
         .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<CalendarEventModel>> {
                    override fun onSuccess(t: List<CalendarEventModel>) {
                        // The list is set before the status, so status observers already see the
                        // new list in eventListLive.
                        eventListData.value = t
                        calendarStatusData.value = CalendarStatus.SUCCESS

                        // Disposing marks this load as finished, so the guard at the top lets the
                        // next call through.
                        loadEventDisposable?.dispose()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // This runs before the query starts, so the guard sees a live handle for
                        // the whole load.
                        loadEventDisposable = d
                    }

                    override fun onError(e: Throwable) {
                        Logger.e(TAG, "onError", e)
                        // The list is cleared so that no events from an earlier load stay visible
                        // after a failure.
                        eventListData.value = null

                        when (e) {
                            is SecurityException -> calendarStatusData.value =
                                    CalendarStatus.NO_PERMISSION
                            else -> calendarStatusData.value =
                                    CalendarStatus.FAIL
                        }

                        loadEventDisposable?.dispose()
                    }
                })
    }

    /**
     * Returns at most maxEventList future events in start order, for example the next 3 with the
     * default size.
     */
    fun loadCalendarEventsSync(maxEventList: Int = DEFAULT_EVENT_LIST_SIZE):
            List<CalendarEventModel> {
        val uri: Uri = CalendarContract.Events.CONTENT_URI
        val projection: Array<String> = arrayOf(
                CalendarContract.Events._ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.DISPLAY_COLOR,
                CalendarContract.Events.RRULE,
                CalendarContract.Events.RDATE,
                CalendarContract.Events.EVENT_TIMEZONE,
                CalendarContract.Events.EVENT_END_TIMEZONE
        )
        // Keeps only events whose start is strictly later than the current time.
        val selection = "${CalendarContract.Events.DTSTART}>" + System.currentTimeMillis()
        // The row limit is passed through the sort order clause
        val sortOrder = "${CalendarContract.Events.DTSTART} LIMIT $maxEventList"
        var eventList = mutableListOf<CalendarEventModel>()

        // If the provider returns no cursor, the block is skipped and an empty list is returned.
        appContext.contentResolver.query(uri, projection, selection, null, sortOrder)?.use {
            cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(CalendarContract.Events._ID)
            val titleColumn = cursor.getColumnIndexOrThrow(CalendarContract.Events.TITLE)
            val descriptionColumn = cursor.getColumnIndexOrThrow(CalendarContract.Events.DESCRIPTION)
            val dtStartColumn = cursor.getColumnIndexOrThrow(CalendarContract.Events.DTSTART)
            val dtEndColumn = cursor.getColumnIndexOrThrow(CalendarContract.Events.DTEND)
            val allDayColumn = cursor.getColumnIndexOrThrow(CalendarContract.Events.ALL_DAY)
            val colorColumn = cursor.getColumnIndex(CalendarContract.Events.DISPLAY_COLOR)
            val rRuleColumn = cursor.getColumnIndex(CalendarContract.Events.RRULE)
            val rDateColumn = cursor.getColumnIndex(CalendarContract.Events.RDATE)
            val eventTimeZoneColumn = cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)
            val eventEndTimeZoneColumn = cursor.getColumnIndex(CalendarContract.Events.EVENT_END_TIMEZONE)

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                // Null title or description become empty strings, because the model fields are
                // non-null.
                val title = cursor.getString(titleColumn) ?: ""
                val description = cursor.getString(descriptionColumn) ?: ""
                val dtStart = cursor.getLong(dtStartColumn)
                val dtEnd = cursor.getLong(dtEndColumn)
                val allDay = cursor.getInt(allDayColumn)
                val color = if (colorColumn >= 0) cursor.getInt(colorColumn) else null
                val rRule = if (rRuleColumn >= 0) cursor.getString(rRuleColumn) else null
                val rDate = if (rDateColumn >= 0) cursor.getString(rDateColumn) else null
                // The time zones are read only for the log line below and are not stored in the
                // model.
                val eventTimeZone = if (eventTimeZoneColumn >= 0) cursor.getString(eventTimeZoneColumn) else null
                val eventEndTimeZone = if (eventEndTimeZoneColumn >= 0) cursor.getString(eventEndTimeZoneColumn) else null

                Logger.d(TAG, "id: $id, title: $title, description: $description, dtStart: $dtStart, dtEnd: $dtEnd, allDay: $allDay, color: $color, rRule: $rRule, rDate: $rDate, eventTimeZone: $eventTimeZone, eventEndTimeZone: $eventEndTimeZone")
                // Any non-zero ALL_DAY value counts as an all-day event.
                eventList.add(CalendarEventModel(id, title, description, dtStart, dtEnd, allDay != 0, color, rRule, rDate))
            }
        }

        return eventList
    }

    /**
     * Published through calendarStatus after each load ends.
     */
    enum class CalendarStatus { SUCCESS, NO_PERMISSION, FAIL }

    companion object {
        val TAG = CalendarRepository::class.java.simpleName
        /**
         * Mutable, so changing it alters the limit for every later call that omits maxEventList,
         * including loadCalendarAsync.
         */
        var DEFAULT_EVENT_LIST_SIZE: Int = 3
    }

}
