package com.android.launcher3.recentapps

import com.android.launcher3.LauncherApplication

import f.n.w as ViewModel
import f.n.x.b as ViewModelFactory

class RecentAppsViewModelFactory(private val app: LauncherApplication) : ViewModelFactory {
    /**
     * modelClass is ignored and a RecentAppsViewModel is always returned, so the cast is
     * unchecked.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        val adRepo = app.appContainer.getAdRepository()
        @Suppress("UNCHECKED_CAST")
        return RecentAppsViewModel(adRepo) as T
    }
}
