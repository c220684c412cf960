package com.android.launcher3.theme

import androidx.lifecycle.LiveData

import com.android.launcher3.iconstyle.AppIconStyleCompact
import com.android.launcher3.iconstyle.AppIconStyleRepository

import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

class LauncherViewModel(private val appIconStyleRepo: AppIconStyleRepository) : ViewModel() {

    /**
     * Taken from the repository once, at construction.
     */
    private val _currentAppIconStyle: LiveData<AppIconStyleCompact> =
        appIconStyleRepo.currentIconStyle

    /**
     * Transformations.distinctUntilChanged is called on every access of this getter; its result is not cached.
     */
    val currentAppIconStyle: LiveData<AppIconStyleCompact>
        get() {
            return Transformations.distinctUntilChanged(_currentAppIconStyle)
        }
}
