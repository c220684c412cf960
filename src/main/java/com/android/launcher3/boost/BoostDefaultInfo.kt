/*
 * Boost bundle case that carries no data at all.
 */
package com.android.launcher3.boost

class BoostDefaultInfo: BoostInfoBundle()
