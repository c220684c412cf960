/*
 * Supplies the feed's memory panel and feeds it memory-usage figures from a shared BoostViewModel.
 * The class is its own LifecycleOwner: onCreate builds the registry and subscribes to memoryUsage,
 * and onResume, onPause and onDestroy move that registry between states, so LiveData delivers
 * values only while the owner is active. onShow asks the view model to refresh, and each non-null
 * result reaches the panel through the observer. onCreate must run before any other lifecycle
 * call, because lifecycleRegistry is lateinit.
 */
package com.android.launcher3.feed

import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.launcher3.Launcher
import com.android.launcher3.boost.BoostViewModel
import com.android.launcher3.boost.BoostViewModelFactory
import com.android.launcher3.boost.BoostingActivity
import com.android.launcher3.feed.view.FeedMemoryPanel
import com.llp.launcher.R

class LauncherFeedMemoryCallbacks(val launcher: Launcher)
    : ILauncherFeedPanelCallbacks, LifecycleOwner
{

//----------------------------------------------------------------------------------------------
    private val memoryPanelDelegate = lazy{
        // Built on first read of panel; the trash icon launches BoostingActivity.
        return@lazy FeedMemoryPanel(launcher).apply {
            id = R.id.launcher_feed_memory_panel
            setSettingsIconActionListener(object:FeedMemoryPanel.SettingsIconActionListener{
                override fun onClick(view: View)
                {
                    when(view.id){
                        R.id.iv_trash -> {
                            launcher.startActivity(BoostingActivity.newIntent(launcher))
                        }
                    }
                }
            })
        }
    }
//----------------------------------------------------------------------------------------------
    val panel :FeedMemoryPanel by memoryPanelDelegate

//----------------------------------------------------------------------------------------------
    private lateinit var lifecycleRegistry: LifecycleRegistry

//----------------------------------------------------------------------------------------------
    private var viewModel:BoostViewModel? = null

//----------------------------------------------------------------------------------------------
    override fun getLifecycle(): Lifecycle = lifecycleRegistry

//----------------------------------------------------------------------------------------------
    override fun onCreate()
    {
        // Until this runs, getLifecycle and the other state setters would throw for the
        // uninitialized lateinit field.
        lifecycleRegistry = LifecycleRegistry(this)
        // CREATED is not an active state for LiveData, so the observer gets no values until
        // onResume moves to RESUMED.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        setUpViewModel()
    }

//----------------------------------------------------------------------------------------------
    override fun onDestroy()
    {
        // Moving to DESTROYED makes LiveData remove the observer registered in setUpViewModel.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

//----------------------------------------------------------------------------------------------
    override fun onPause()
    {
        // STARTED still counts as active for LiveData, so usage updates keep reaching the panel
        // while paused.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

//----------------------------------------------------------------------------------------------
    override fun onResume()
    {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

//----------------------------------------------------------------------------------------------
    override fun onShow(show: Boolean)
    {
        // Null before onCreate, in which case nothing happens; the refreshed value arrives through
        // the memoryUsage observer.
        viewModel?.refreshMemoryUsage()
    }

//----------------------------------------------------------------------------------------------
    override fun populateCustomContentContainer(): View = panel

//----------------------------------------------------------------------------------------------
    fun setUpViewModel(){
        val application = launcher.application
        // Scoped to the launcher activity, so the provider hands back the existing BoostViewModel
        // for that activity if one was already made.
        viewModel = ViewModelProvider(launcher, BoostViewModelFactory(application))
            .get(BoostViewModel::class.java)
            .apply {
                // Observed with this class as owner, not the launcher, so delivery follows the
                // feed's own lifecycle states.
                memoryUsage.observe(this@LauncherFeedMemoryCallbacks, object :Observer<Int>{
                    override fun onChanged(memoryUsage: Int?)
                    {
                        if (memoryUsage != null) {
                            // Null values are skipped; reading panel here creates it if it does
                            // not exist yet.
                            panel.setMemoryUsage(memoryUsage)
                        }
                    }
                })
            }
    }

//----------------------------------------------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
    }

//----------------------------------------------------------------------------------------------
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
    }
}
