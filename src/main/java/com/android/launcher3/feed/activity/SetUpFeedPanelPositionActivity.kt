/*
 * Lets the user order feed panels in an active list by dragging and move panels between the active
 * and inactive lists by tapping each item's action. Panel lists arrive from FeedConfigViewModel
 * LiveData into two FeedPanelPositionAdapter instances, which then hold the edited state. On back
 * or toolbar up, the current contents of both adapters are handed to saveFeedPanelsPositions. The
 * page closes only when saveResultLive reports success; a failure shows a toast and keeps the page
 * open. While an item is dragged, the inactive section is hidden and the active list is stretched
 * to the bottom, then restored when dragging ends.
 */
package com.android.launcher3.feed.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.LauncherApplication
import com.android.launcher3.feed.model.FeedPanelPositionModel
import com.android.launcher3.feed.repo.FeedConfigRepository
import com.android.launcher3.feed.view.FeedPanelPositionAdapter
import com.android.launcher3.feed.viewmodel.FeedConfigViewModel
import com.android.launcher3.feed.viewmodel.FeedConfigViewModelFactory
import com.android.launcher3.views.LoadingView
import com.llp.launcher.R

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper

/**
 * 信息流面板设置页面
 */
class SetUpFeedPanelPositionActivity : AppCompatActivity() {

    /** 信息流面板设置ViewModel */
    private lateinit var feedConfigViewModel: FeedConfigViewModel

    /** ConstraintLayout根布局，用于动态设置ConstraintLayout约束 */
    private lateinit var clRoot: ConstraintLayout

    /** Toolbar */
    private lateinit var toolbar: Toolbar

    /** 删除的面板标题 */
    private lateinit var tvInactiveTitle: TextView

    /** 活跃面板列表 */
    private lateinit var rvActiveFeedPanels: RecyclerView

    /** 活跃面板列表适配器 */
    private lateinit var feedPanelPositionAdapter: FeedPanelPositionAdapter

    /** 被删除面板列表 */
    private lateinit var rvInactiveFeedPanels: RecyclerView

    /** 被删除面板列表适配器 */
    private lateinit var inactiveFeedPanelPositionAdapter: FeedPanelPositionAdapter

    /** 加载动画 */
    private lateinit var vLoading: LoadingView

    /**
     * 返回键触发时调用
     */
    override fun onBackPressed() {
        // While the loading view is visible, back presses are ignored entirely: nothing is saved
        // and the page stays open.
        if (vLoading.visibility == View.VISIBLE) return

        // 退出时保存数据
        val feedPanels = feedPanelPositionAdapter.getFeedPanels()
        // Both lists are read straight from the adapters, so the save reflects every drag, delete
        // and restore made on this screen.
        val inactiveFeedPanels = inactiveFeedPanelPositionAdapter.getFeedPanels()

        // super.onBackPressed is not called, so back never closes the page directly; finish
        // happens only in the saveResultLive observer on SaveSuccess, and SaveFail leaves the user
        // here with a toast.
        feedConfigViewModel.saveFeedPanelsPositions(
            feedPanels, inactiveFeedPanels
        )
    }

    /**
     * 在创建Activity时调用
     * @param savedInstanceState 状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setUpView()
        // The observers registered here write into the adapters and vLoading, which are lateinit
        // fields assigned by setUpView, so this order must be kept.
        setUpViewModel()
    }

    /**
     * 选项菜单条目点击时调用
     * @param item 点击的条目
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home id comes from the up arrow enabled in setUpView; it goes through the same
        // save-then-close path as the back key.
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * 设置View
     */
    fun setUpView() {
        setContentView(R.layout.activity_setup_feed_panel_position)

        clRoot = findViewById(R.id.cl_root)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // 活跃条目列表
        val tvActiveTitle: TextView = findViewById(R.id.tv_active_title)

        tvInactiveTitle = findViewById(R.id.tv_inactive_title)

        rvActiveFeedPanels =
            findViewById(R.id.rv_active_feed_panels)

        // The second constructor argument is true for the active list and false for the inactive
        // one built further down.
        feedPanelPositionAdapter =
            FeedPanelPositionAdapter(this, true)
        rvActiveFeedPanels.adapter =
            feedPanelPositionAdapter.apply {
                // Tapping an active item's action moves it to the inactive list, after two guards:
                // the count check, then the Settings check.
                setFeedPanelItemListener(object :
                    FeedPanelPositionAdapter.FeedPanelItemListener {
                    override fun onItemActionClicked(
                        model: FeedPanelPositionModel
                    ) {
                        // 如果还剩两个面板，则不允许删除
                        if (feedPanelPositionAdapter.itemCount <= 2) {
                            // For example, with 3 active panels a tap moves one and leaves 2; with
                            // 2 panels the tap does nothing, so this path never drops the active
                            // list below 2.
                            return
                        }

                        // Settings面板不允许删除
                        if (model.feedPanel == FeedConfigRepository.FeedPanel.Settings) return

                        // 删除自己
                        feedPanelPositionAdapter.onItemDelete(model)
                        // 送到别人家
                        inactiveFeedPanelPositionAdapter.onItemAddBack(model)
                    }
                })
            }
        rvActiveFeedPanels.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // 条目间隔（两个列表共用）
        val verticalPadding = resources.getDimensionPixelSize(
            R.dimen.setup_feed_panel_item_vertical_padding
        )
        // This single decoration instance is added to both lists. It puts verticalPadding above
        // and below each item, so adjacent items are separated by twice the padding, e.g. 8px
        // padding gives a 16px gap.
        val itemDecoration = object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = verticalPadding
                outRect.bottom = verticalPadding
            }
        }
        rvActiveFeedPanels.addItemDecoration(itemDecoration)

        // 拖动排序
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
            ): Int {
                // 仅允许上下拖动（UP | DOWN），不允许滑动
                return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
                )
            }

            // The Boolean from onItemMoved is returned to ItemTouchHelper as whether the move took
            // place.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // The drag rearranges only the active adapter; the inactive list has no touch
                // helper and cannot be reordered.
                val fromPosition = viewHolder.adapterPosition
                val targetPosition = target.adapterPosition
                return feedPanelPositionAdapter.onItemMoved(
                    fromPosition, targetPosition
                )
            }

            // Swipe flags are 0 in getMovementFlags, so this is never invoked.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun onSelectedChanged(
                viewHolder: RecyclerView.ViewHolder?,
                actionState: Int
            ) {
                // Drag start and drag end drive the layout switch in setUpViewsByDragState; the
                // swipe branch stays empty because swiping is disabled.
                super.onSelectedChanged(viewHolder, actionState)

                // 0: 空闲, 1: 滑动, 2: 拖动
                when (actionState) {
                    ItemTouchHelper.ACTION_STATE_IDLE -> {
                        setUpViewsByDragState(false)
                    }
                    ItemTouchHelper.ACTION_STATE_SWIPE -> {
                    }
                    ItemTouchHelper.ACTION_STATE_DRAG -> {
                        setUpViewsByDragState(true)
                    }
                }
            }

            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                super.clearView(recyclerView, viewHolder)
                // ItemTouchHelper calls clearView once the interaction with this item has
                // finished, and the adapter is notified at that point.
                feedPanelPositionAdapter.onClearView()
            }
        })
        itemTouchHelper.attachToRecyclerView(rvActiveFeedPanels)

        // 被删除的条目列表
        rvInactiveFeedPanels =
            findViewById(R.id.rv_inactive_feed_panels)

        // The inactive adapter gets the same listener type; its decoration and layout manager
        // match the active list's.
        inactiveFeedPanelPositionAdapter =
            FeedPanelPositionAdapter(this, false)
        rvInactiveFeedPanels.adapter =
            inactiveFeedPanelPositionAdapter
                .apply {
                    setFeedPanelItemListener(
                        object :
                            FeedPanelPositionAdapter.FeedPanelItemListener {
                            // Restoring has no guards: any inactive panel can be moved back to the
                            // active list.
                            override fun onItemActionClicked(
                                model: FeedPanelPositionModel
                            ) {
                                // 删除自己
                                inactiveFeedPanelPositionAdapter
                                    .onItemDelete(model)

                                // 添加到别人家
                                feedPanelPositionAdapter.onItemAddBack(model)
                            }
                        })
                }
        rvInactiveFeedPanels.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvInactiveFeedPanels.addItemDecoration(itemDecoration)

        vLoading = findViewById(R.id.v_loading)
    }

    /**
     * 设置ViewModel
     */
    fun setUpViewModel() {
        // The cast requires the app's Application class to be LauncherApplication; the repository
        // is taken from its appContainer and passed into the factory.
        val launcherApplication =
            (application as LauncherApplication)
        val feedConfigViewModelFactory = FeedConfigViewModelFactory(
            launcherApplication.appContainer.feedConfigRepo
        )

        // ViewModelProvider scoped to this activity returns the same FeedConfigViewModel across
        // configuration changes, so loaded data and save state are kept.
        feedConfigViewModel = ViewModelProvider(
            this, feedConfigViewModelFactory
        ).get(FeedConfigViewModel::class.java)

        // 活跃面板数据
        feedConfigViewModel.activeFeedPanelsLive.observe(this, { feedPanelsModel ->
            feedPanelsModel?.let {
                // Null values are skipped; each non-null list replaces the adapter's contents,
                // including any unsaved edits.
                feedPanelPositionAdapter.setFeedPanels(it)
            }
        })

        // 被删除面板数据
        feedConfigViewModel.inactiveFeedPanelsLive.observe(this, {
            it?.let { panels ->
                inactiveFeedPanelPositionAdapter.setFeedPanels(panels)
            }
        })

        // 加载动画数据
        feedConfigViewModel.showLoadingLive.observe(this, { showLoadingModel ->
            showLoadingModel?.let {
                // This visibility also decides whether onBackPressed does anything.
                vLoading.visibility = if (it) View.VISIBLE else View.GONE
            }
        })

        // 保存结果监听
        feedConfigViewModel.saveResultLive.observe(this, { saveResultModel ->
            saveResultModel?.let {
                // Only success closes the page. On failure the adapters keep their edited lists,
                // so pressing back again retries the save with the same data.
                when (it) {
                    is FeedConfigViewModel.SaveResult.SaveSuccess -> {
                        finish()
                    }
                    is FeedConfigViewModel.SaveResult.SaveFail -> {
                        Toast.makeText(
                            this,
                            R.string.feed_panel_position_save_fail_msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * 设置各个view状态，根据不同的拖动状态
     * @param isDragging 是否正在拖动（否则为取消拖动）
     */
    fun setUpViewsByDragState(isDragging: Boolean) {
        // 约束边：3 = TOP, 4 = BOTTOM, 0 = PARENT_ID
        if (isDragging) {
            // 隐藏删除的面板条目以及标题
            tvInactiveTitle.visibility = View.GONE
            rvInactiveFeedPanels.visibility = View.GONE

            // The current constraints are cloned from clRoot, changed, and applied back, so
            // constraints not touched here are kept.
            val constraintSet = ConstraintSet()
            constraintSet.clone(clRoot)
            constraintSet.connect(
                R.id.rv_active_feed_panels, ConstraintSet.TOP,
                R.id.tv_active_title, ConstraintSet.BOTTOM
            )
            // With the bottom anchored to the parent and a height of MATCH_CONSTRAINT, the active
            // list fills the space between its title and the bottom of the screen, including the
            // area left by the hidden inactive views.
            constraintSet.connect(
                R.id.rv_active_feed_panels, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
            constraintSet.applyTo(clRoot)

            // 设置为0dp（match_constraint）
            (rvActiveFeedPanels.layoutParams as ConstraintLayout.LayoutParams).height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        } else {
            // 重新显示删除的面板条目列表和标题
            tvInactiveTitle.visibility = View.VISIBLE
            // This branch runs when ItemTouchHelper reports ACTION_STATE_IDLE after a drag.
            rvInactiveFeedPanels.visibility = View.VISIBLE

            val constraintSet = ConstraintSet()
            constraintSet.clone(clRoot)
            constraintSet.connect(
                R.id.rv_active_feed_panels, ConstraintSet.TOP,
                R.id.tv_active_title, ConstraintSet.BOTTOM
            )
            // The bottom anchor set during dragging is removed so the list can go back to
            // WRAP_CONTENT height and size itself to its items.
            constraintSet.clear(
                R.id.rv_active_feed_panels, ConstraintSet.BOTTOM
            )
            // The inactive title is placed again just below the active list, so the inactive
            // section follows the active list's height.
            constraintSet.connect(
                R.id.tv_inactive_title, ConstraintSet.TOP,
                R.id.rv_active_feed_panels, ConstraintSet.BOTTOM
            )
            constraintSet.applyTo(clRoot)
            (rvActiveFeedPanels.layoutParams as ConstraintLayout.LayoutParams).height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * newIntent builds an explicit Intent for this activity; the caller starts it.
     */
    companion object {

        /**
         * 创建Intent
         * @param context 上下文
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, SetUpFeedPanelPositionActivity::class.java)
        }
    }

}
