/*
 * Builds BoostViewModel from the repositories in LauncherApplication's container, whatever
 * modelClass asks for; any other Application type fails the cast.
 */
package com.android.launcher3.boost

import android.app.Application

import com.android.launcher3.LauncherApplication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BoostViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        application as LauncherApplication
        return BoostViewModel(application.appContainer.memoryRepo, application.appContainer.adRepository) as T
    }
}
