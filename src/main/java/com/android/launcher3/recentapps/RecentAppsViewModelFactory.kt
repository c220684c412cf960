/*
 * Builds RecentAppsViewModel with the AdRepository held in the application's appContainer, so
 * every model made this way shares that repository.
 */
package com.android.launcher3.recentapps

import com.android.launcher3.LauncherApplication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Factory as ViewModelFactory

class RecentAppsViewModelFactory(private val app: LauncherApplication) : ViewModelFactory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val adRepo = app.appContainer.adRepository
        // modelClass is never read, so every request yields a RecentAppsViewModel and the cast to
        // T is unchecked.
        @Suppress("UNCHECKED_CAST")
        return RecentAppsViewModel(adRepo) as T
    }
}
