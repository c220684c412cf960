package com.android.launcher3.wallpaper

import f.n.w
import f.n.x

class WallpaperImageFilterViewModelFactory : x.b {
    /**
     * This ignores modelClass and always builds WallpaperImageFilterViewModel. Requesting any
     * other class fails with ClassCastException where the result is used.
     */
    override fun <T : w?> create(modelClass: Class<T>): T {
        return WallpaperImageFilterViewModel() as T
    }
}
