/*
 * Exposes the current page effect as LiveData, built on first access.
 */
package com.android.launcher3.pageeffects

import androidx.lifecycle.LiveData

import androidx.lifecycle.ViewModel

class SetUpPageEffectViewModel : ViewModel() {

  val currentEffectLive: LiveData<PageTransformEffect> by lazy {
    getCachedTransitionEffectData()
  }
}
