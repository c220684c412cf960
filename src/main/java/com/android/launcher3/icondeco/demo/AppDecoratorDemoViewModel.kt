/*
 * Exposes the repository's live decorator list. As a ViewModel, it is kept across configuration
 * changes, so the list is not requested again on rotation.
 */
package com.android.launcher3.icondeco.demo

import androidx.lifecycle.LiveData

import com.android.launcher3.icondeco.AppDecoratorRepository
import com.android.launcher3.icondeco.IconDecoratorCompact

import androidx.lifecycle.ViewModel

class AppDecoratorDemoViewModel(private val appDecorRepo: AppDecoratorRepository) : ViewModel() {

    val decorList: LiveData<List<IconDecoratorCompact>> = appDecorRepo.getAllIconDecoratorListLive()
}
