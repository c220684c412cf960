/*
 * Holds the selected app icon style in LiveData, loaded from MiscPrefs key "prefAppIconStyle" on
 * construction and saved back there on every real change before observers hear of it.
 */
package com.android.launcher3.iconstyle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.launcher3.util.prefs.MiscPrefs

class AppIconStyleRepository {
    companion object {
        private val TAG = AppIconStyleRepository::class.java.simpleName

        private val DEFAULT_ICON_STYLE = AppIconStyleCompact.DEFAULT
    }

    private val _currentIconStyleLive = MutableLiveData<AppIconStyleCompact>()

    init {
        val key = MiscPrefs.getString("prefAppIconStyle")
        _currentIconStyleLive.value = AppIconStyleCompact.findByKey(key)
    }

    /**
     * Each read wraps a fresh list in a new LiveData, so the object a caller gets never updates
     * afterwards.
     */
    val availableIconStyleListLive: LiveData<List<AppIconStyleCompact>>
        get() = MutableLiveData(AppIconStyleCompact.getAvailableList())

    val currentIconStyle: LiveData<AppIconStyleCompact> = _currentIconStyleLive

    fun setCurrentIconStyle(style: AppIconStyleCompact) {
        // A repeat pick returns here, leaving prefs and observers untouched.
        if(style == _currentIconStyleLive.value) {
            return
        }

        MiscPrefs.setString("prefAppIconStyle", style.key)

        // Set at once on the main thread, so a quick second pick compares against this one.
        _currentIconStyleLive.value = style
    }

}
