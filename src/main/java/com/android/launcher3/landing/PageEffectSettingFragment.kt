/*
 * Lets the user pick a page transition effect from a horizontally paging demo list, then stores it
 * and tells the host controller the step is done. The list is filled from getTransitionEffects(),
 * and a PagerSnapHelper settles one demo at a time. SnapOnScrollListener reports the snapped item
 * once scrolling stops, which updates the adapter's selection, the scroll indicator and
 * selectedEffect. A view model can also push an effect, which scrolls the list to it. The Next
 * button saves selectedEffect, notifies the controller and logs the choice, while the page index
 * from arguments drives the step dots.
 */
package com.android.launcher3.landing

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.android.launcher3.landing.view.PageEffectListScrollIndicator
import com.android.launcher3.landing.view.PageEffectSettingDemoAdapter
import com.android.launcher3.landing.view.SettingPageDotContainer
import com.android.launcher3.pageeffects.PageEffectDemoRecyclerView
import com.android.launcher3.pageeffects.PageTransformEffect
import com.android.launcher3.pageeffects.SetUpPageEffectViewModel
import com.android.launcher3.pageeffects.getTransitionEffects
import com.android.launcher3.pageeffects.saveCachedTransitionEffect
import com.android.launcher3.util.Tracker
import com.llp.launcher.R

class PageEffectSettingFragment : Fragment() {

    private lateinit var mPageEffectDemoSnapHelper: PagerSnapHelper
    private lateinit var mPageEffectDemoAdapter: PageEffectSettingDemoAdapter
    private lateinit var mRvPageEffect: PageEffectDemoRecyclerView
    private lateinit var mViewModel: SetUpPageEffectViewModel
    private lateinit var mEffectScrollIndicator: PageEffectListScrollIndicator
    private lateinit var btnNext: TextView
    private lateinit var pageDotContainer:SettingPageDotContainer
    /**
     * Starts at DEFAULT and is overwritten by each snap and each view-model update; it is the
     * value Next saves and the target a resize scrolls back to.
     */
    var selectedEffect = PageTransformEffect.DEFAULT
    /**
     * Step index of this screen in the landing flow, read from arguments in onCreate and shown by
     * the dot container.
     */
    private var page = 0
    /**
     * Set in onAttach only when the host implements ILandingController; while null, completion is
     * not reported and the dots get a total of 0.
     */
    var controller: ILandingController? = null

    companion object{
        val TAG = PageEffectSettingFragment::class.java.simpleName
        /**
         * The page is stored under "selected_page", the same key setUpArguments reads back.
         */
        fun newInstance(page:Int):PageEffectSettingFragment{
            return PageEffectSettingFragment().apply {
                arguments = Bundle().apply {
                    putInt("selected_page",page)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is ILandingController){
            controller = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer registered here uses the lateinit list and adapter, which is workable
        // because LiveData delivers only once the fragment is started, after onViewCreated has
        // assigned them.
        setUpViewModel()
        setUpArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_page_effect_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = activity!!
        mRvPageEffect = view.findViewById(R.id.rv_page_effect)
        val adapter = PageEffectSettingDemoAdapter(context).also {
            it.setItemClickListener(object :PageEffectSettingDemoAdapter.EffectItemClickListener{
                override fun onEffectItemCheckClicked(effect: PageTransformEffect) {
                }
            })
        }
        mRvPageEffect.adapter = adapter
        mPageEffectDemoAdapter = adapter
        val layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        mRvPageEffect.layoutManager = layoutManager

        // Settles the horizontal list so one demo item is centred after each drag or fling.
        mPageEffectDemoSnapHelper = PagerSnapHelper().also { it.attachToRecyclerView(mRvPageEffect) }

        mRvPageEffect.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                // Each side gets half the inner padding, so two neighbours add up to the full
                // value; for example, a 24px padding gives 12px per side and 24px between items.
                outRect.right =
                    resources.getDimensionPixelOffset(R.dimen.page_effect_demo_item_inner_padding) / 2
                outRect.left = outRect.right
            }
        })

        // Idle-only notification means the selection changes once the list comes to rest, not for
        // every item that passes during a fling.
        mRvPageEffect.addOnScrollListener(SnapOnScrollListener(mPageEffectDemoSnapHelper,
            SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
            object : SnapOnScrollListener.OnSnapPositionChangeListener {
                override fun onSnapPositionChange(view: View) {
                    // The effect comes from the snapped view's tag; views without a
                    // PageTransformEffect tag change nothing.
                    val effect: PageTransformEffect? = view.getTag() as? PageTransformEffect
                    effect?.run {
                        mPageEffectDemoAdapter.setSelectedEffect(effect)
                        // The indicator position is read back from the adapter after
                        // setSelectedEffect, so the two stay in agreement.
                        val selectedPosition = mPageEffectDemoAdapter.getSelectedPosition()
                        mEffectScrollIndicator.setPage(selectedPosition)

                        selectedEffect = effect
                    }
                }
            }))

        mRvPageEffect.setSizeChangeListener(object : PageEffectDemoRecyclerView.SizeChangeListener {
            override fun onSizeChanged(w: Int, h: Int) {
                // After a size change, the list is scrolled back to the current effect so that
                // another item does not stay snapped; a negative position means the effect is not
                // in the list, and it is skipped.
                val dest = mPageEffectDemoAdapter.getItemPosition(selectedEffect)
                if (dest >= 0) {
                    mRvPageEffect.smoothScrollToPosition(dest)
                }
            }
        })

        // The list is loaded after the listeners are attached, and its size sets the indicator's
        // page count.
        val dynamicTransitionEffects = getTransitionEffects()
        mPageEffectDemoAdapter.setPageEffectList(dynamicTransitionEffects.asList())

        mEffectScrollIndicator = view.findViewById(R.id.effect_scroll_indicator)
        mEffectScrollIndicator.setPageCount(dynamicTransitionEffects.size)

        btnNext = view.findViewById(R.id.btn_next)
        btnNext.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
               //save transitionEffect
                saveCachedTransitionEffect(selectedEffect)
                // The effect is stored before the controller is told the step is complete.
                controller?.onPageEffectSettingComplete()

                Tracker.logEvent(TAG, Bundle().also { it.putString("Apply_Page_Effect",selectedEffect.getKey()) })
            }
        })
        pageDotContainer = view.findViewById(R.id.dot_container)
        pageDotContainer.setTotalPageCount(controller?.totalStepCount ?: 0)
        pageDotContainer.setSelectedPage(page)
    }

    fun setUpArguments(){
        // Falls back to page 0 when the fragment was created without arguments.
        page = arguments?.getInt("selected_page") ?: 0
    }

    fun setUpViewModel(){
        mViewModel = ViewModelProviders.of(this).get(SetUpPageEffectViewModel::class.java)
        mViewModel.currentEffectLive.observe(this, object : Observer<PageTransformEffect> {
            override fun onChanged(t: PageTransformEffect?) {
                if (t != null) {
                    // A pushed effect replaces the selection and scrolls the list, and the snap
                    // listener then updates the adapter and indicator when the scroll goes idle.
                    selectedEffect = t
                    val dest = mPageEffectDemoAdapter.getItemPosition(selectedEffect)
                    mRvPageEffect.smoothScrollToPosition(dest)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    /**
     * Reports the view a SnapHelper would snap to, but only when its adapter position differs from
     * the last one reported; behavior chooses whether the check runs on every scroll callback or
     * only when scrolling becomes idle.
     */
    class SnapOnScrollListener(
        private val snapHelper: SnapHelper,
        var behavior: Behavior,
        var onSnapPositionChangeListener: OnSnapPositionChangeListener?
    ) : RecyclerView.OnScrollListener() {

        enum class Behavior {
            NOTIFY_ON_SCROLL,
            NOTIFY_ON_SCROLL_STATE_IDLE
        }

        /**
         * Starts at NO_POSITION, so the first snap view found is reported.
         */
        private var snapPosition = RecyclerView.NO_POSITION

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                maybeNotifySnapPositionChange(recyclerView)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (behavior == Behavior.NOTIFY_ON_SCROLL) {
                maybeNotifySnapPositionChange(recyclerView)
            }
        }

        /**
         * Returns without notifying when there is no layout manager or no snap view, as with an
         * empty list. For example, if item 2 was last reported and the list comes to rest on 4,
         * the listener receives 4's view and 4 is remembered, so a later idle stop on 4 is not
         * reported again.
         */
        fun maybeNotifySnapPositionChange(recyclerView: RecyclerView) {
            val layoutManager = recyclerView.layoutManager ?: return
            val snapView = snapHelper.findSnapView(layoutManager)

            if (snapView == null) {
                return
            }

            val newSnapPosition = layoutManager.getPosition(snapView)

            if (snapPosition != newSnapPosition) {

                if (onSnapPositionChangeListener != null) {

                    onSnapPositionChangeListener!!.onSnapPositionChange(snapView)
                }

                // Updated even without a listener, so a listener set later hears only of later
                // changes.
                snapPosition = newSnapPosition
            }
        }

        interface OnSnapPositionChangeListener {
            fun onSnapPositionChange(snapView: View)
        }
    }
}
