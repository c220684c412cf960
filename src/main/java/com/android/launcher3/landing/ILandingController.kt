/*
 * Callbacks landing pages use to tell their host which onboarding step finished.
 */
package com.android.launcher3.landing

interface ILandingController {

    val totalStepCount: Int

    fun onFrontPageComplete()

    fun onWallpaperSettingComplete()

    fun onPageEffectSettingComplete()

    fun onLandingComplete()

}
