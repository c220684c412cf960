/*
 * Bundle type that makes the floating container show the calendar card.
 */
package com.android.launcher3.floating.model

class FloatingCalendarInfo(title: String?) : FloatingInfoBundle()
