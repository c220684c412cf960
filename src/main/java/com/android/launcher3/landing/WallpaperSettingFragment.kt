/*
 * Runs one landing step where the user either keeps the current system wallpaper or applies a
 * bundled recommended one. The page index comes from the fragment arguments, and the dot indicator
 * shows it against the controller's total step count. Both choices are registered in one
 * SingleSelectGroup, and the current wallpaper is marked as the initial choice once both previews
 * are loaded. Next reads the group's selection. Keeping the current wallpaper reports completion
 * at once, while the recommended one is applied first through WallpaperUtils.
 */
package com.android.launcher3.landing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.launcher3.landing.util.SelectableItem
import com.android.launcher3.landing.util.SingleSelectGroup
import com.android.launcher3.landing.util.WallpaperUtils
import com.android.launcher3.landing.view.SettingItemView
import com.android.launcher3.landing.view.SettingPageDotContainer
import com.android.launcher3.util.BitmapUtils
import com.llp.launcher.R

class WallpaperSettingFragment : Fragment() {

    companion object {
        /**
         * The "selected_page" key written here must match the key read in setUpArguments.
         */
        fun newInstance(selectedPage: Int): WallpaperSettingFragment {
            val fragment = WallpaperSettingFragment()
            val args = Bundle().apply {
                putInt("selected_page", selectedPage)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var pageDotContainer: SettingPageDotContainer
    private lateinit var btnNext: TextView
    private lateinit var itemCurrentWallpaper: SettingItemView
    private lateinit var itemRecommendedWallpaper: SettingItemView

    /**
     * Set only when the host implements ILandingController; otherwise every controller call is
     * skipped and the dot count falls back to 0.
     */
    var controller: ILandingController? = null
    private val singleSelectGroup = SingleSelectGroup()

    private var page: Int = 0

    private fun setUpArguments() {
        // Yields 0 both when there are no arguments and when the key is absent.
        page = arguments?.getInt("selected_page") ?: 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ILandingController) {
            controller = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs before onViewCreated, so page is ready when the dot container reads it.
        setUpArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_landing_wallpaper_setting,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnNext = view.findViewById(R.id.btn_next)
        btnNext.setOnClickListener {
            val selectedItem = singleSelectGroup.getSelectedItem()
            handleSelectedItem(selectedItem)
        }

        itemCurrentWallpaper = view.findViewById(R.id.current_wallpaper)
        itemCurrentWallpaper.setContentClickListener(object : SettingItemView.ContentClickListener {
            override fun onContentClicked() {
                singleSelectGroup.itemSelected(itemCurrentWallpaper)
            }
        })
        itemCurrentWallpaper.setDescription(R.string.landing_wallpaper_description_current)
        singleSelectGroup.addSelectableItem(itemCurrentWallpaper)

        itemRecommendedWallpaper = view.findViewById(R.id.recommended_wallpaper)
        itemRecommendedWallpaper.setContentClickListener(object : SettingItemView.ContentClickListener {
            override fun onContentClicked() {
                singleSelectGroup.itemSelected(itemRecommendedWallpaper)
            }
        })
        itemRecommendedWallpaper.setDescription(R.string.landing_wallpaper_description_recommend)
        singleSelectGroup.addSelectableItem(itemRecommendedWallpaper)

        pageDotContainer = view.findViewById(R.id.dot_container)
        // With no controller attached, the container is given a total of 0 pages.
        pageDotContainer.setTotalPageCount(controller?.totalStepCount ?: 0)
        pageDotContainer.setSelectedPage(page)

        // Both previews are filled before the initial selection is made.
        showRecommendedWallpaper()
        showCurrentWallpaper()
        // Marks the current-wallpaper item as the initial choice.
        singleSelectGroup.itemSelected(itemCurrentWallpaper)
    }

    private fun showCurrentWallpaper() {
        activity?.let {
            // A null wallpaper leaves the item without content and does not stop it from being
            // selected.
            val wallpaper = WallpaperUtils.getCurrentSystemWallpaper(it)
            if (wallpaper != null) {
                itemCurrentWallpaper.setContent(wallpaper)
            }
        }
    }

    private fun showRecommendedWallpaper() {
        activity?.let {
            // The bundled image is requested at the item's pixel size rather than decoded at its
            // own full size.
            val reqWidth = resources.getDimensionPixelSize(R.dimen.landing_setting_item_width)
            val reqHeight = resources.getDimensionPixelSize(R.dimen.landing_setting_item_height)

            val bitmap = BitmapUtils.decodeSampledBitmapFromResource(
                resources,
                R.drawable.recommend_wallpaper,
                reqWidth,
                reqHeight
            )

            if (bitmap != null) {
                itemRecommendedWallpaper.setContent(bitmap)
            }
        }
    }

    /**
     * Does nothing when there is no selection or the fragment has no activity. The `when` compares
     * the item against the two stored views, so any other item is ignored.
     */
    private fun handleSelectedItem(item: SelectableItem?) {
        if (item != null) {
            val context = activity ?: return
            when (item) {
                itemCurrentWallpaper -> {
                    controller?.onWallpaperSettingComplete()
                }
                itemRecommendedWallpaper -> {
                    // Both onComplete and onError report completion, so a failure to apply the
                    // wallpaper still moves landing forward.
                    WallpaperUtils.setDefaultWallpaper(
                        context,
                        object : WallpaperUtils.WallpaperCallback {
                            override fun onComplete() {
                                controller?.onWallpaperSettingComplete()
                            }

                            override fun onError(error: Throwable) {
                                controller?.onWallpaperSettingComplete()
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
