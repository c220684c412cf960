/*
 * Builds AppDecoratorViewModel from the repository and ThemeManager in the application's
 * appContainer; modelClass is ignored, so every request yields that view model.
 */
package com.android.launcher3.icondeco

import com.android.launcher3.LauncherApplication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AppDecoratorViewModelFactory(private val app: LauncherApplication) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AppDecoratorViewModel(app.appContainer.appDecorRepo,
                app.appContainer.themeManager) as T
    }
}
