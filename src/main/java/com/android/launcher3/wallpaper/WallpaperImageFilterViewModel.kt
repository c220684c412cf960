/*
 * Holds the filters offered for a wallpaper and the one currently chosen, as LiveData kept across
 * configuration changes. The list is filled once in init and this class never replaces it. The
 * current filter starts with no value and changes only through setCurrentWallpaperFilter.
 * Observers get read-only LiveData, so they cannot write either value.
 */
package com.android.launcher3.wallpaper

import androidx.lifecycle.LiveData

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter

class WallpaperImageFilterViewModel : ViewModel() {
    private val _wallpaperFilterListLive: MutableLiveData<List<GPUImageFilter?>>
    private val _currentWallpaperFilterLive: MutableLiveData<GPUImageFilter?>

    init {
        _wallpaperFilterListLive = MutableLiveData<List<GPUImageFilter?>>()
        // The first entry is null, so consumers of this list must handle a null filter. The six hue
        // entries differ only in their argument, from 30 to 300.
        _wallpaperFilterListLive.value =
            listOf(
                null, GPUImageHueFilter(30F), GPUImageHueFilter(60F), GPUImageHueFilter(120F), GPUImageHueFilter(180F), GPUImageHueFilter(240F), GPUImageHueFilter(300F),
                GPUImageFalseColorFilter(),
                GPUImageSaturationFilter(0.4f),
                GPUImageColorInvertFilter(),
                GPUImageLuminanceFilter(),
                GPUImageMonochromeFilter()
            )

        // The current filter starts unset, so its value reads null and observers get no update
        // until a filter is chosen.
        _currentWallpaperFilterLive= MutableLiveData()
    }

    val wallpaperFilterListLive: LiveData<List<GPUImageFilter?>>
        get() = _wallpaperFilterListLive

    val currentWallpaperFilterLive: LiveData<GPUImageFilter?>
        get() = _currentWallpaperFilterLive

    fun setCurrentWallpaperFilter(wallpaperFilter: GPUImageFilter?) {
        // setValue must run on the main thread. Observers then receive the new filter, which may
        // be null, the same value the list's first entry holds.
        _currentWallpaperFilterLive.value = wallpaperFilter
    }
}
