/*
 * Memory card bundle that carries used memory as a whole percentage.
 */
package com.android.launcher3.floating.model

data class FloatingMemoryInfo(val usage: Int) : FloatingInfoBundle()
