/*
 * Builds WallpaperImageFilterViewModel for ViewModelProviders, casting a new instance to the
 * requested type on each call.
 */
package com.android.launcher3.wallpaper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WallpaperImageFilterViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WallpaperImageFilterViewModel() as T
    }
}
