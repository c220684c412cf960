package com.android.launcher3.theme

import com.android.launcher3.LauncherAppContainer
import com.android.launcher3.LauncherApplication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Factory as ViewModelFactory

class LauncherViewModelFactory(private val app: LauncherApplication) : ViewModelFactory {
    /**
     * Ignores modelClass and always builds a LauncherViewModel from the container's icon style
     * repository; the cast is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appContainer: LauncherAppContainer = app.appContainer
        val appIconStyleRepo = appContainer.appIconStyleRepo
        @Suppress("UNCHECKED_CAST")
        return LauncherViewModel(appIconStyleRepo) as T
    }
}
