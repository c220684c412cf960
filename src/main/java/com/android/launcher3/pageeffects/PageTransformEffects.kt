/*
 * Maps a key to the constant whose getKey matches, else DEFAULT_TRANSITION_EFFECT.
 */
package com.android.launcher3.pageeffects

fun createTransitionEffectByKey(key: String): PageTransformEffect {
    PageTransformEffect.values().forEach {
        if (it.getKey() == key) {
            return it
        }
    }
    return DEFAULT_TRANSITION_EFFECT
}
