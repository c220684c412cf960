/*
 * Handles panel ordering: it builds the defaults from the FeedPanel enum, exposes the stored order
 * as LiveData and saves new orders asynchronously. A save runs the DAO insert on an RxJava io
 * thread and reports through Callbacks on the main thread, so callers never get the result
 * synchronously. Stored rows keep the enum name, which getFeedPanelByName maps back to a
 * FeedPanel.
 */
package com.android.launcher3.feed.repo

import android.content.Context
import androidx.lifecycle.LiveData
import com.android.launcher3.feed.database.FeedConfigDatabase
import com.android.launcher3.feed.database.entity.FeedPanelPositionEntity
import com.android.launcher3.feed.model.FeedPanelPositionModel
import com.android.launcher3.feed.utils.FeedPanelConfigUtil
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FeedConfigRepository(appContext: Context,
                           private val feedConfigDatabase: FeedConfigDatabase) {

    enum class FeedPanel(order: Int) {
        Calendar(0),
        Memory(1),
        Settings(2),
        Widgets(3),
        System(4),
        Media(5);

        companion object {
            /**
             * valueOf needs the exact constant name, so "calendar" or a name no longer in the enum
             * yields null instead of throwing.
             */
            fun getFeedPanelByName(panelName: String): FeedPanel? {
                return try {
                    valueOf(panelName)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
        }
    }

    /**
     * Follows enum declaration order, which seeding turns into positions 0 to 5; Settings is the
     * only panel that is not removable.
     */
    fun getDefaultPanelPositions(): List<FeedPanelPositionModel> {
        return FeedPanel.values().map {
            FeedPanelPositionModel(feedPanel = it,
                nameRes = FeedPanelConfigUtil.getFeedPanelNameRes(it),
                removable = it != FeedPanel.Settings)
        }
    }

    fun getPanelPositionsLive(): LiveData<List<FeedPanelPositionEntity>> {
        return feedConfigDatabase.getFeedPanelPositionDao().getFeedPanelPositions()
    }

    interface Callbacks<T> {
        fun onError(error: Throwable)
        fun onComplete(result: T)
    }

    /**
     * Reports true when the insert returned row ids, so an empty list reports false; insert
     * failures reach callbacks.onError on the main thread.
     */
    fun savePanelPositions(feedPanelPositionModels: List<FeedPanelPositionEntity>,
                           callbacks: Callbacks<Boolean>) {
        Single.fromCallable {
            val result =
                feedConfigDatabase.getFeedPanelPositionDao()
                    .insertFeedPanelPositions(*feedPanelPositionModels.toTypedArray())
            return@fromCallable !result.isEmpty()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Boolean> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(t: Boolean) {
                    callbacks.onComplete(t)
                }

                override fun onError(e: Throwable) {
                    callbacks.onError(e)
                }
            })
    }

}
