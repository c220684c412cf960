package com.android.launcher3.pageeffects

import com.android.launcher3.LauncherApplication

import f.n.w
import f.n.x

class SetUpPageEffectViewModelFactory(application: LauncherApplication) : x.b {

  /**
   * modelClass is ignored and a SetUpPageEffectViewModel is always returned through an unchecked
   * cast.
   */
  override fun <T : w> create(modelClass: Class<T>): T {
    return SetUpPageEffectViewModel() as T
  }
}
