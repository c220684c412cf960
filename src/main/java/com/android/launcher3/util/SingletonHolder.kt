/*
 * Lazily creates one instance with double-checked locking on a volatile field. Only the first
 * creating call uses its argument; after that the creator reference is cleared and later arguments
 * are ignored.
 */
package com.android.launcher3.util

open class SingletonHolder<T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) return i
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
