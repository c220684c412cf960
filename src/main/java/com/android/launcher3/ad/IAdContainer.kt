package com.android.launcher3.ad

import g.c.b.b.a.q.i_2

/**
 * Implemented by hosts that can show an already loaded ad; returns null when none is available.
 */
interface IAdContainer {

    fun getCachedAd(): i_2?
}
