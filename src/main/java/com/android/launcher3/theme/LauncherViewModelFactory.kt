/*
 * Builds LauncherViewModel from the appIconStyleRepo in the application's appContainer, ignoring
 * the requested modelClass and casting the result to T unchecked.
 */
package com.android.launcher3.theme

import com.android.launcher3.LauncherApplication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LauncherViewModelFactory(private val app: LauncherApplication) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LauncherViewModel(app.appContainer.appIconStyleRepo) as T
    }
}
