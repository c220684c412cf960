/*
 * Gives a ViewModelProvider a FeedConfigViewModel built around the factory's repository, cast to
 * the requested type.
 */
package com.android.launcher3.feed.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.launcher3.feed.repo.FeedConfigRepository

class FeedConfigViewModelFactory constructor(
    private val feedConfigRepo: FeedConfigRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FeedConfigViewModel(feedConfigRepo) as T
    }
}
