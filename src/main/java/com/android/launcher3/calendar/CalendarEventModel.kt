/*
 * Immutable value for one calendar event as read from the provider, with start and end as longs
 * and nullable color and recurrence fields.
 */
package com.android.launcher3.calendar

data class CalendarEventModel(val id: Long,
                              val title: String,
                              val description: String,
                              val start: Long,
                              val end: Long,
                              val allDay: Boolean,
                              val color: Int?,
                              val rRule: String?,
                              val rDate: String?)
