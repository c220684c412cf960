/*
 * Lets an implementer hand out its cached native ad, or null.
 */
package com.android.launcher3.ad

import com.google.android.gms.ads.formats.UnifiedNativeAd

interface IAdContainer {

    fun getCachedAd(): UnifiedNativeAd?
}
