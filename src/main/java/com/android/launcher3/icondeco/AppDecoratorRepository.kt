package com.android.launcher3.icondeco

import androidx.lifecycle.LiveData

import f.n.q

class AppDecoratorRepository {

    /**
     * Only entries with available set, in declaration order.
     */
    fun getAvailableIconDecoratorListLive(): LiveData<List<IconDecoratorCompact>> {
        return q(IconDecoratorCompact.getAvailableList())
    }

    /**
     * Every entry, including unavailable ones.
     */
    fun getAllIconDecoratorListList(): LiveData<List<IconDecoratorCompact>> {
        return q(IconDecoratorCompact.values().toList())
    }

    fun getAvailableIconStyleListLive(): LiveData<List<IconStyleCompact>> {
        return q(IconStyleCompact.getAvailableList())
    }
}
