/*
 * Hands out the decorator and icon style catalogs as LiveData; each call wraps a fresh list in a
 * new MutableLiveData that already holds its value, so callers never share an instance.
 */
package com.android.launcher3.icondeco

import androidx.lifecycle.LiveData

import androidx.lifecycle.MutableLiveData

class AppDecoratorRepository {

    fun getAvailableIconDecoratorListLive(): LiveData<List<IconDecoratorCompact>> {
        return MutableLiveData(IconDecoratorCompact.getAvailableList())
    }

    fun getAllIconDecoratorListLive(): LiveData<List<IconDecoratorCompact>> {
        return MutableLiveData(IconDecoratorCompact.values().toList())
    }

    fun getAvailableIconStyleListLive(): LiveData<List<IconStyleCompact>> {
        return MutableLiveData(IconStyleCompact.getAvailableList())
    }
}
