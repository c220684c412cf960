package com.android.launcher3.icondeco

import androidx.lifecycle.LiveData

import com.android.launcher3.theme.ThemeManager

import f.n.w

class IconStyleViewModel(
    private val appDecorRepo: AppDecoratorRepository,
    private val themeManager: ThemeManager
) : w() {

    /**
     * Both are passed through as-is, so this class holds no style state of its own.
     */
    val iconStyleList: LiveData<List<IconStyleCompact>> = appDecorRepo.availableIconStyleListLive
    val currentStyle: LiveData<IconStyleCompact> = themeManager.currentIconStyle

    fun setCurrentIconStyle(iconStyle: IconStyleCompact) {
        themeManager.setCurrentIconStyle(iconStyle)
    }
}
