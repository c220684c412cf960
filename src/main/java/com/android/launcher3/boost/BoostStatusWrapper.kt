/*
 * Pairs a BoostStatus with a payload of any type, read-only.
 */
package com.android.launcher3.boost

class BoostStatusWrapper<out T>(val status: BoostStatus, val bundle: T)
