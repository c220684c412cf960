package com.android.launcher3.icondeco

import com.android.launcher3.LauncherApplication

import f.n.w
import f.n.x

class AppDecoratorViewModelFactory(private val app: LauncherApplication) : x.b {
    /**
     * modelClass is not checked. Every request gets an AppDecoratorViewModel built from the app
     * container's repository and theme manager.
     */
    override fun <T : w?> create(modelClass: Class<T>): T {
        return AppDecoratorViewModel(app.appContainer.appDecorRepo,
                app.appContainer.themeManager) as T
    }
}
