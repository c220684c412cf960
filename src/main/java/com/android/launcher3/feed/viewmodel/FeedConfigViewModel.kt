/*
 * Keeps the feed-panel settings lists of active and inactive panels in step with the repository,
 * and writes edited orderings back. Repository rows go into a sorted intermediate LiveData. Two
 * mediators observe it, split the rows by the sign of their position and turn panel names into
 * panel models. Saving goes the other way: the caller's two lists become rows with index positions
 * or -1, a loading flag is raised, and the repository callback lowers it and posts a one-shot
 * result.
 */
package com.android.launcher3.feed.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.android.launcher3.feed.database.entity.FeedPanelPositionEntity
import com.android.launcher3.feed.model.FeedPanelPositionModel
import com.android.launcher3.feed.repo.FeedConfigRepository
import com.android.launcher3.feed.utils.FeedPanelConfigUtil
import com.android.launcher3.util.Logger
import com.android.launcher3.util.SingleLiveEvent

class FeedConfigViewModel constructor(
    private val feedConfigRepo: FeedConfigRepository
) : ViewModel() {

    companion object {
        private val TAG = FeedConfigViewModel::class.java.simpleName
    }

    /**
     * Holds the repository rows re-sorted so that non-negative positions come first in ascending
     * order; both panel mediators below observe it.
     */
    private val _feedPanelPositionEntitiesLive: MediatorLiveData<List<FeedPanelPositionEntity>?> = MediatorLiveData()
    private val _activeFeedPanelsLive: MediatorLiveData<List<FeedPanelPositionModel>> = MediatorLiveData()
    private val _inactiveFeedPanelsLive: MediatorLiveData<List<FeedPanelPositionModel>> = MediatorLiveData()
    private val _showLoadingLive: MutableLiveData<Boolean?> = MutableLiveData()
    private val _saveResultLive: SingleLiveEvent<SaveResult?> = SingleLiveEvent()

    init {
        _feedPanelPositionEntitiesLive.addSource(feedConfigRepo.getPanelPositionsLive(), Observer {
            if (it != null) {
                // Active panels by ascending position; inactive panels (negative position) go last
                _feedPanelPositionEntitiesLive.value = it.sortedWith(Comparator { o1, o2 ->
                    if (o1 != null && o2 != null) {
                        // Null entries compare as equal, and so do two negative positions;
                        // sortedWith is stable, so inactive rows keep their repository order, e.g.
                        // positions 2, -1, 0 sort to 0, 2, -1.
                        when {
                            o1.position < 0 -> {
                                if (o2.position >= 0) 1 else 0
                            }
                            o2.position < 0 -> -1
                            o1.position > o2.position -> 1
                            o1.position < o2.position -> -1
                            else -> 0
                        }
                    } else 0
                })
            }
        })

        _activeFeedPanelsLive.addSource(_feedPanelPositionEntitiesLive, Observer {
            if (it != null) {
                // Rows whose name getFeedPanelByName cannot resolve are dropped by mapNotNull, and
                // Settings is the only panel marked as not removable.
                _activeFeedPanelsLive.value =
                    it.filter { it.position >= 0 }.mapNotNull { entity ->
                        FeedConfigRepository.FeedPanel.getFeedPanelByName(entity.panelName)?.let { feedPanel ->
                            FeedPanelPositionModel(
                                feedPanel = feedPanel,
                                nameRes = FeedPanelConfigUtil.getFeedPanelNameRes(feedPanel),
                                removable = feedPanel != FeedConfigRepository.FeedPanel.Settings
                            )
                        }
                    }
            }
        })

        // Mirrors the active mediator for negative positions, so both lists refresh from the same
        // sorted emission.
        _inactiveFeedPanelsLive.addSource(_feedPanelPositionEntitiesLive, Observer {
            if (it != null) {
                _inactiveFeedPanelsLive.value =
                    it.filter { it.position < 0 }.mapNotNull { entity ->
                        FeedConfigRepository.FeedPanel.getFeedPanelByName(entity.panelName)?.let { feedPanel ->
                            FeedPanelPositionModel(
                                feedPanel = feedPanel,
                                nameRes = FeedPanelConfigUtil.getFeedPanelNameRes(feedPanel),
                                removable = feedPanel != FeedConfigRepository.FeedPanel.Settings
                            )
                        }
                    }
            }
        })
    }

    /**
     * Every read of this getter wraps the mediator in a new distinctUntilChanged LiveData, which
     * skips emissions equal to the previous list.
     */
    val activeFeedPanelsLive: LiveData<List<FeedPanelPositionModel>>
        get() = Transformations.distinctUntilChanged(_activeFeedPanelsLive)

    val inactiveFeedPanelsLive: LiveData<List<FeedPanelPositionModel>>
        get() = Transformations.distinctUntilChanged(_inactiveFeedPanelsLive)

    val saveResultLive: LiveData<SaveResult?>
        get() = _saveResultLive

    val showLoadingLive: LiveData<Boolean?>
        get() = _showLoadingLive

    /**
     * Positions follow list order: active panels A and B with inactive C are saved as A=0, B=1 and
     * C=-1, all passed in a single savePanelPositions call.
     */
    fun saveFeedPanelsPositions(
        activeFeedPanels: List<FeedPanelPositionModel>,
        inactiveFeedPanels: List<FeedPanelPositionModel>
    ) {
        val newPositionEntities = mutableListOf<FeedPanelPositionEntity>()
        activeFeedPanels.mapIndexedTo(newPositionEntities) { index, panelPosition ->
            FeedPanelPositionEntity(
                panelName = panelPosition.feedPanel.name,
                position = index
            )
        }

        // A position of -1 marks a panel as inactive
        val inactivePositionEntities = inactiveFeedPanels.map {
            FeedPanelPositionEntity(
                panelName = it.feedPanel.name,
                position = -1
            )
        }

        newPositionEntities.addAll(inactivePositionEntities)

        // Raised before the save starts; both callback branches lower it, so loading ends whether
        // the save reports success, failure or an error.
        _showLoadingLive.value = true

        feedConfigRepo.savePanelPositions(newPositionEntities, object : FeedConfigRepository.Callbacks<Boolean> {
            override fun onComplete(success: Boolean) {
                Logger.d(TAG, "saveFeedPanelsPositions.onComplete: $success")

                _showLoadingLive.value = false
                // A false result becomes a failure carrying its own IllegalStateException, so
                // observers get SaveFail for both a false result and a thrown error.
                _saveResultLive.value = if (success) SaveResult.SaveSuccess
                        else SaveResult.SaveFail(IllegalStateException("No panel position saved"))
            }

            override fun onError(e: Throwable) {
                Logger.w(TAG, "saveFeedPanelsPositions.onError", e)

                _showLoadingLive.value = false
                _saveResultLive.value = SaveResult.SaveFail(e)
            }

        })
    }

    /**
     * Outcome posted through saveResultLive once each save finishes.
     */
    sealed class SaveResult {
        object SaveSuccess : SaveResult()
        class SaveFail(e: Throwable) : SaveResult()
    }
}
