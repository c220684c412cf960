/*
 * Callbacks for the select, apply and applied steps of setting a wallpaper.
 */
package com.android.launcher3.wallpaper

interface ISetUpWallpaperDelegate {
    fun onWallpaperApplied()
    fun onApplyWallpaper()
    fun onSelectWallpaper()
}
