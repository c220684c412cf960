/*
 * Exposes the repository's style list and current style to the UI, and passes a pick to the
 * repository, which stores it and updates observers.
 */
package com.android.launcher3.iconstyle

import androidx.lifecycle.ViewModel

class AppIconStyleViewModel(private val appIconRepo: AppIconStyleRepository) : ViewModel() {

    val iconStyleList = appIconRepo.availableIconStyleListLive

    val currentStyle = appIconRepo.currentIconStyle

    fun setCurrentIconStyle(iconStyle: AppIconStyleCompact) {
        appIconRepo.setCurrentIconStyle(iconStyle)
    }

}
