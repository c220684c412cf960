package com.android.launcher3.floating.viewmodel

import android.app.Application

import com.android.launcher3.LauncherApplication

import f.n.w
import f.n.x

class FloatingViewModelFactory(private val application: Application) : x.b {
    /**
     * Always builds FloatingViewModel whatever modelClass asks for; the cast throws unless
     * application is a LauncherApplication.
     */
    override fun <T : w> create(modelClass: Class<T>): T =
            FloatingViewModel(
                    (application as LauncherApplication).appContainer.memoryRepo,
                    application.appContainer.calendarRepo
            ) as T
}
