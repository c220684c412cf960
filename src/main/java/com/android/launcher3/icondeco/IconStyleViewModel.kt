/*
 * Gives the icon style screen the repository's live list of available styles and the theme
 * manager's current style; changes are written through the theme manager.
 */
package com.android.launcher3.icondeco

import androidx.lifecycle.LiveData

import com.android.launcher3.theme.ThemeManager

import androidx.lifecycle.ViewModel

class IconStyleViewModel(
    private val appDecorRepo: AppDecoratorRepository,
    private val themeManager: ThemeManager
) : ViewModel() {

    val iconStyleList: LiveData<List<IconStyleCompact>> = appDecorRepo.getAvailableIconStyleListLive()
    val currentStyle: LiveData<IconStyleCompact> = themeManager.getCurrentIconStyle()

    fun setCurrentIconStyle(iconStyle: IconStyleCompact) {
        themeManager.setCurrentIconStyle(iconStyle)
    }
}
