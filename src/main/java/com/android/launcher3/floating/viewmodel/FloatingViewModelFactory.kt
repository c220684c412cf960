/*
 * Builds the FloatingViewModel with repositories from the LauncherApplication's app container. The
 * application passed in must be a LauncherApplication, or the cast throws ClassCastException.
 */
package com.android.launcher3.floating.viewmodel

import android.app.Application

import com.android.launcher3.LauncherApplication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FloatingViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FloatingViewModel(
                    (application as LauncherApplication).appContainer.memoryRepo,
                    application.appContainer.calendarRepo
            ) as T
}
