/*
 * Creates AppDecoratorDemoViewModel with the application's repository whatever class is requested,
 * so the unchecked cast only holds when that class is asked for.
 */
package com.android.launcher3.icondeco.demo

import com.android.launcher3.LauncherApplication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AppDecoratorDemoViewModelFactory(private val app: LauncherApplication) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AppDecoratorDemoViewModel(app.appContainer.appDecorRepo) as T
    }
}
