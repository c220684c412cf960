/*
 * Gives observers two LiveData values: the available decorators, read once from the repository at
 * construction, and the current decorator from ThemeManager; setCurrentDecorator passes a chosen
 * filter straight to ThemeManager.
 */
package com.android.launcher3.icondeco

import androidx.lifecycle.LiveData

import com.android.launcher3.theme.ThemeManager

import androidx.lifecycle.ViewModel

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class AppDecoratorViewModel(private val appDecorRepo: AppDecoratorRepository,
                            private val themeManager: ThemeManager) : ViewModel() {


    val decorList: LiveData<List<IconDecoratorCompact>> = appDecorRepo.getAvailableIconDecoratorListLive()

    val currentDecor: LiveData<GPUImageFilter> = themeManager.getCurrentIconDecorator()

    fun setCurrentDecorator(filter: GPUImageFilter) {
        themeManager.setCurrentIconDecorator(filter)
    }

}
