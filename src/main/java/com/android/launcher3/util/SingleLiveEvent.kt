/*
 * A value set through setValue is handed to one observer only. setValue raises the shared mPending
 * flag, and the first wrapped observer notified clears it with compareAndSet and passes the value
 * on. Other observers, and later re-deliveries of the same value, find the flag cleared and skip
 * it.
 */
package com.android.launcher3.util

import androidx.annotation.MainThread

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 相比LiveData对event事件的一些优化与完善。
 * （1）实现事件会被观察者消费，多次注册只能接收到一次
 * （2）Android配置改变，还有多进程页面。生命周期的改变引起重启Activity，不会重复接收遗愿的事件
 * （3）支持线程安全的事件传递
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, object  : Observer<T> {
            override fun onChanged(t: T?) {
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }

    companion object
}
