package com.android.launcher3.icondeco.demo

import com.android.launcher3.LauncherApplication

import f.n.w
import f.n.x

class AppDecoratorDemoViewModelFactory(private val app: LauncherApplication) : x.b {
    /**
     * Always builds AppDecoratorDemoViewModel, whatever modelClass asks for; the cast is
     * unchecked.
     */
    override fun <T : w?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AppDecoratorDemoViewModel(app.appContainer.appDecorRepo) as T
    }
}
