/*
 * Stores the chosen workspace page-transition effect as a preference key and mirrors it in one
 * shared LiveData. The LiveData is seeded from the stored key when this file's top-level state
 * first loads. Saving writes the preference before posting the new value.
 */
@file:JvmName("WorkspaceTransitionEffectsHelper")

package com.android.launcher3.pageeffects

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.launcher3.util.prefs.MiscPrefs

val DEFAULT_TRANSITION_EFFECT = PageTransformEffect.DEFAULT

private val transitionEffectData = MutableLiveData<PageTransformEffect>().apply {
    value = getCachedTransitionEffect()
}

fun getTransitionEffects(): Array<PageTransformEffect> {
    return PageTransformEffect.values()
}

fun getCachedTransitionEffect(): PageTransformEffect {
    val key = MiscPrefs.getWorkspaceTransformEffect()
    return createTransitionEffectByKey(key)
}

fun saveCachedTransitionEffect(effect: PageTransformEffect) {
    MiscPrefs.setWorkspaceTransformEffect(effect.getKey())
    // postValue means observers receive the effect later, on the main thread, rather than during
    // this call.
    transitionEffectData.postValue(effect)
}

fun getCachedTransitionEffectData(): LiveData<PageTransformEffect> {
    return transitionEffectData
}
