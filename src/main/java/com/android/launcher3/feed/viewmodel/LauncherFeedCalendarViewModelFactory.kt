/*
 * Builds the calendar view model from the calendar repository held in the application's
 * appContainer, cast to the type the provider asks for.
 */
package com.android.launcher3.feed.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.launcher3.LauncherApplication

class LauncherFeedCalendarViewModelFactory(private val app: LauncherApplication) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LauncherFeedCalendarViewModel(app.appContainer.calendarRepo) as T
    }
}
