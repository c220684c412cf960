package com.android.launcher3.theme

import androidx.lifecycle.LiveData

import com.android.launcher3.icondeco.IconDecoratorCompact
import com.android.launcher3.icondeco.IconStyleCompact
import com.android.launcher3.util.prefs.MiscPrefs

import androidx.lifecycle.MutableLiveData

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class ThemeManager {

    private val _currentIconDecoratorLive =
        MutableLiveData<GPUImageFilter>()
    private val _currentIconStyleLive =
        MutableLiveData<IconStyleCompact>()

    companion object {
        private val LOG_TAG = ThemeManager::class.java.simpleName

        val DECORATOR_DEFAULT = IconDecoratorCompact.NONE
        val STYLE_DEFAULT = IconStyleCompact.NONE
    }

    /**
     * Seeds both values synchronously from prefs, so they are set before any setter or observer
     * runs.
     */
    init {
        // Same pref key that setCurrentIconDecorator writes; change both together.
        var key = MiscPrefs.getString("prefIconDecoratorFilter")
        _currentIconDecoratorLive.value =
            IconDecoratorCompact.findByKey(key).filter
        key = MiscPrefs.getString("prefIconStyle")
        _currentIconStyleLive.value =
            IconStyleCompact.findByKey(key)
    }

    fun getCurrentIconDecorator(): LiveData<GPUImageFilter> {
        return _currentIconDecoratorLive
    }

    fun getCurrentIconStyle(): LiveData<IconStyleCompact> {
        return _currentIconStyleLive
    }

    fun setCurrentIconDecorator(decorator: GPUImageFilter) {
        // Decorators are compared with equals, styles by identity; an unchanged value skips both
        // the pref write and the update.
        if (decorator == _currentIconDecoratorLive.value) return
        val key: String = IconDecoratorCompact.getDecoratorKey(decorator)
        // The pref is written before the value is set; setting it at once lets a quick second pick
        // compare against this one.
        MiscPrefs.setString("prefIconDecoratorFilter", key)
        _currentIconDecoratorLive.value = decorator
    }

    fun setCurrentIconStyle(style: IconStyleCompact) {
        if (style === _currentIconStyleLive.value) return
        MiscPrefs.setString("prefIconStyle", style.key)
        _currentIconStyleLive.value = style
    }
}
