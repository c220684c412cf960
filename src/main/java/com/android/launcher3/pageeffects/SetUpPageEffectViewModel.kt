package com.android.launcher3.pageeffects

import androidx.lifecycle.LiveData

import f.n.w

class SetUpPageEffectViewModel : w() {

  /**
   * The helper is called once per ViewModel, so observers share one LiveData.
   */
  val currentEffectLive: LiveData<PageTransformEffect?> by lazy {
    WorkspaceTransitionEffectsHelper.getCachedTransitionEffectData()
  }
}
