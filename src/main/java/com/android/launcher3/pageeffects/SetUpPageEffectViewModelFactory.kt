/*
 * Makes the page effect view model for ViewModelProviders, always returning a new
 * SetUpPageEffectViewModel whatever class is requested.
 */
package com.android.launcher3.pageeffects

import com.android.launcher3.LauncherApplication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SetUpPageEffectViewModelFactory(application: LauncherApplication) : ViewModelProvider.Factory {

  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return SetUpPageEffectViewModel() as T
  }
}
