/*
 * Hosts the filter grid and connects it to a WallpaperImageFilterViewModel taken from the hosting
 * activity's store, so any fragment of the same activity gets the same instance. The view model's
 * filter list flows through an observer into the adapter. A click flows back through
 * setCurrentWallpaperFilter and then onSelectWallpaper on the host. Order matters: onViewCreated
 * builds the adapter before onActivityCreated registers the observer that writes into it. The
 * click handler reads viewModel, which is only set later, but it runs only when the user taps.
 */
package com.android.launcher3.wallpaper

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.llp.launcher.R
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class WallpaperPickerFragment : Fragment() {

    /**
     * Assigned only in initViewModel, and only when an activity is present.
     */
    private lateinit var viewModel: WallpaperImageFilterViewModel
    private lateinit var rvWallpaperList: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var wallpaperListAdapter: WallpaperListAdapter

    /**
     * Stays null when the host does not implement the interface, and then the host calls are
     * skipped.
     */
    private var wallpaperDelegate: ISetUpWallpaperDelegate? = null

    companion object {
        fun newInstance() = WallpaperPickerFragment()
    }

    private fun initViewModel() {
        activity?.let {
            viewModel =
                ViewModelProviders.of(
                    it,
                    WallpaperImageFilterViewModelFactory()
                ).get(WallpaperImageFilterViewModel::class.java).apply {
                    // The fragment itself, not its view lifecycle, is the owner, so lists arrive
                    // only while the fragment is started. A null list is ignored.
                    this.wallpaperFilterListLive
                        .observe(this@WallpaperPickerFragment, Observer { filterList ->
                            filterList?.let {
                                wallpaperListAdapter.setGPUImageFilterList(it)
                            }
                        })
                }
        }

    }

    /**
     * Runs after onViewCreated, so wallpaperListAdapter is already assigned when the observer
     * first delivers.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is checked once, at attach.
        if (context is ISetUpWallpaperDelegate) {
            this.wallpaperDelegate = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallpaper_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All view setup depends on the activity. Without one, the lateinit views and the adapter
        // stay unassigned.
        activity?.let {
            toolbar = view.findViewById(R.id.toolbar)

            (it as? AppCompatActivity)?.let {
                it.setSupportActionBar(toolbar)
                it.supportActionBar?.apply {
                    setDisplayHomeAsUpEnabled(true)
                }
            }

            rvWallpaperList = view.findViewById(R.id.rv_wallpaper_list)
            wallpaperListAdapter = WallpaperListAdapter(it).apply {
                setWallpaperItemClickListener(
                    object : WallpaperListAdapter.WallpaperItemClickListener {
                        override fun onWallpaperItemClicked(gpuImageFilter: GPUImageFilter?) {
                            // The choice is stored before the host is told, so anything the host
                            // does in onSelectWallpaper can already read the new filter from the
                            // view model.
                            viewModel.setCurrentWallpaperFilter(gpuImageFilter)
                            wallpaperDelegate?.onSelectWallpaper()
                        }
                    })
            }
            rvWallpaperList.adapter = wallpaperListAdapter
            // Three columns.
            rvWallpaperList.layoutManager = GridLayoutManager(it, 3)
            // Every item gets the same offset on all four sides, so the gap between neighbours is
            // twice the dimension. For example, 8px horizontal padding gives 16px between columns
            // but only 8px at the grid edges.
            rvWallpaperList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Both dimensions are read again on every getItemOffsets call.
                    val paddingVertical = resources.getDimensionPixelOffset(
                        R.dimen.wallpaper_item_inner_padding_vertical
                    )
                    val paddingHorizontal = resources.getDimensionPixelOffset(
                        R.dimen.wallpaper_item_inner_padding_horizontal
                    )
                    outRect.top = paddingVertical
                    outRect.bottom = paddingVertical
                    outRect.left = paddingHorizontal
                    outRect.right = paddingHorizontal
                }
            })
        }

    }

    /**
     * Only delegates to super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
