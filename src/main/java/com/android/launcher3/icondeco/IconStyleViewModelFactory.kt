package com.android.launcher3.icondeco

import com.android.launcher3.LauncherApplication

import f.n.w
import f.n.x

class IconStyleViewModelFactory(private val app: LauncherApplication) : x.b {
    /**
     * The cast is unchecked: an IconStyleViewModel is returned whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : w> create(modelClass: Class<T>): T {
        return IconStyleViewModel(app.appContainer.appDecorRepo, app.appContainer.themeManager) as T
    }
}
