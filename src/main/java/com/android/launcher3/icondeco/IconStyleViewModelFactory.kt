/*
 * Ignores modelClass and always builds an IconStyleViewModel from the application container's
 * repository and theme manager, casting it to T.
 */
package com.android.launcher3.icondeco

import com.android.launcher3.LauncherApplication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class IconStyleViewModelFactory(private val app: LauncherApplication) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return IconStyleViewModel(app.appContainer.appDecorRepo, app.appContainer.themeManager) as T
    }
}
