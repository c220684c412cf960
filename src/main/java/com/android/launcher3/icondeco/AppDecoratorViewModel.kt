package com.android.launcher3.icondeco

import androidx.lifecycle.LiveData

import com.android.launcher3.theme.ThemeManager

import f.n.w

import k.a.a.a.a.e.p_2

class AppDecoratorViewModel(private val appDecorRepo: AppDecoratorRepository,
                            private val themeManager: ThemeManager) : w() {


    /**
     * Comes from the repository's available list, so unavailable decorators never reach the
     * screen.
     */
    val decorList: LiveData<List<IconDecoratorCompact>> = appDecorRepo.getAvailableIconDecoratorListLive()

    val currentDecor: LiveData<p_2> = themeManager.getCurrentIconDecorator()

    fun setCurrentTheme(filter: p_2) {
        themeManager.setCurrentIconDecorator(filter)
    }

}
