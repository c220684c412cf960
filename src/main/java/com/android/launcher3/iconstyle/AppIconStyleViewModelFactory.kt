/*
 * Hands back an AppIconStyleViewModel built on the repository from the app container for every
 * requested class; the cast is unchecked, so callers must ask for that class.
 */
package com.android.launcher3.iconstyle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.launcher3.LauncherApplication

class AppIconStyleViewModelFactory(private val app: LauncherApplication) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AppIconStyleViewModel(app.appContainer.appIconStyleRepo) as T
    }

}
