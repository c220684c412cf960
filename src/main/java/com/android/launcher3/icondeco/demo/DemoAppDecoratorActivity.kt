package com.android.launcher3.icondeco.demo

import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.LauncherApplication
import com.android.launcher3.icondeco.demo.dialog.AlphaBlendFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.BoxBlurFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.BrightnessFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.BulgeDistortionFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.ContrastFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.DoubleArgumentSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.EmbossFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.ExposureFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.GammaFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.GlassSphereFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.HazeFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.HighlightShadowFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.HueFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.LookupFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.LuminanceThresholdFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.OpacityFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.PosterizeFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.RGBDilationFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.SaturationFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.SepiaToneFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.SharpenFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.SingleArgumentSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.SobelThresholdFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.SolarizeFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.SphereRefractionFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.SwirlFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.ToonFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.VibranceFilterSetUpDialog
import com.android.launcher3.icondeco.demo.dialog.ZoomBlurFilterSetUpDialog
import com.llp.launcher.R

import f.a.k.d
import f.n.y

import k.a.a.a.a.e.a1
import k.a.a.a.a.e.b0
import k.a.a.a.a.e.c
import k.a.a.a.a.e.d0
import k.a.a.a.a.e.d1
import k.a.a.a.a.e.e_2
import k.a.a.a.a.e.f_2
import k.a.a.a.a.e.g0
import k.a.a.a.a.e.h0
import k.a.a.a.a.e.i0
import k.a.a.a.a.e.k0
import k.a.a.a.a.e.k_2
import k.a.a.a.a.e.l0
import k.a.a.a.a.e.m0
import k.a.a.a.a.e.m_2
import k.a.a.a.a.e.n_2
import k.a.a.a.a.e.p_2
import k.a.a.a.a.e.q0
import k.a.a.a.a.e.s0
import k.a.a.a.a.e.t
import k.a.a.a.a.e.t0
import k.a.a.a.a.e.u0
import k.a.a.a.a.e.w0
import k.a.a.a.a.e.x
import k.a.a.a.a.e.z

/**
 * Demo screen that lists every icon decorator in a 4-column grid, where tapping one opens the
 * setup dialog for its filter type.
 */
class DemoAppDecoratorActivity : d() {
    private lateinit var rvAppDecorator: RecyclerView
    private lateinit var appDecoratorAdapter: AppDecoratorDemoAdapter
    private lateinit var viewModel: AppDecoratorDemoViewModel

    companion object {
        private val TAG = DemoAppDecoratorActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setUpViews must run first because the observer added in setUpViewModel writes to
        // appDecoratorAdapter, a lateinit that throws if read before assignment.
        setUpViews()
        setUpViewModel()
    }

    fun setUpViewModel() {
        // The ViewModel is built through the factory so the repository comes from the
        // application's container, and the cast throws if application is not a
        // LauncherApplication.
        viewModel = y.a(
            this,
            AppDecoratorDemoViewModelFactory(application as LauncherApplication)
        ).a(AppDecoratorDemoViewModel::class.java)

        // The observer is bound to this activity's lifecycle, and a null value is skipped, so the
        // adapter keeps its last list.
        viewModel.decorList.observe(this, {
            if (it != null) {
                Log.d("GGG", "decorList: $it")
                appDecoratorAdapter.setDecoratorFilterList(it)
            }
        })
    }

    fun setUpViews() {
        setContentView(R.layout.activity_demo_app_decorator)
        rvAppDecorator = findViewById(R.id.rv_icon_style_list)
        appDecoratorAdapter = AppDecoratorDemoAdapter(this)
        appDecoratorAdapter.setDecoratorClickListener(object :
            AppDecoratorDemoAdapter.DecoratorClickListener {
            override fun onDecoratorClicked(filter: p_2) {
                Log.d("GGG", "onDecoratorClicked: $filter")
                showSetUpFilterDialog(filter)
            }
        })
        rvAppDecorator.adapter = appDecoratorAdapter
        // The span count of 4 must match the 4 given to the item decoration, or the outer-column
        // spacing lands on the wrong items.
        rvAppDecorator.layoutManager = GridLayoutManager(this, 4)
        rvAppDecorator.addItemDecoration(
            AppDecoratorDemoItemDecoration(
                4,
                resources.getDimensionPixelSize(R.dimen.app_decorator_item_vertical_space),
                resources.getDimensionPixelSize(R.dimen.app_decorator_item_horizontal_space)
            )
        )
    }

    fun showSetUpFilterDialog(filter: p_2) {
        // Branches are tested in order, so if one listed filter type extends another, the earlier
        // branch wins.
        val dialog = when (filter) {
            is c -> {
                AlphaBlendFilterSetUpDialog.newInstance()
            }
            is k.a.a.a.a.e.d -> {
                BoxBlurFilterSetUpDialog.newInstance()
            }
            is e_2 -> {
                BrightnessFilterSetUpDialog.newInstance()
            }
            is f_2 -> {
                BulgeDistortionFilterSetUpDialog.newInstance()
            }
            is k_2 -> {
                ContrastFilterSetUpDialog.newInstance()
            }
            is m_2 -> {
                EmbossFilterSetUpDialog.newInstance()
            }
            is n_2 -> {
                ExposureFilterSetUpDialog.newInstance()
            }
            is k.a.a.a.a.e.r -> {
                GammaFilterSetUpDialog.newInstance()
            }
            is t -> {
                GlassSphereFilterSetUpDialog.newInstance()
            }
            is k.a.a.a.a.e.w -> {
                HazeFilterSetUpDialog.newInstance()
            }
            is x -> {
                HighlightShadowFilterSetUpDialog.newInstance()
            }
            is z -> {
                HueFilterSetUpDialog.newInstance()
            }
            is b0 -> {
                LookupFilterSetUpDialog.newInstance()
            }
            is d0 -> {
                LuminanceThresholdFilterSetUpDialog.newInstance()
            }
            is g0 -> {
                OpacityFilterSetUpDialog.newInstance()
            }
            is h0 -> {
                PosterizeFilterSetUpDialog.newInstance()
            }
            is i0 -> {
                RGBDilationFilterSetUpDialog.newInstance()
            }
            is k0 -> {
                SaturationFilterSetUpDialog.newInstance()
            }
            is l0 -> {
                SepiaToneFilterSetUpDialog.newInstance()
            }
            is m0 -> {
                SharpenFilterSetUpDialog.newInstance()
            }
            is q0 -> {
                SobelThresholdFilterSetUpDialog.newInstance()
            }
            is s0 -> {
                SolarizeFilterSetUpDialog.newInstance()
            }
            is t0 -> {
                SphereRefractionFilterSetUpDialog.newInstance()
            }
            is u0 -> {
                SwirlFilterSetUpDialog.newInstance()
            }
            is w0 -> {
                ToonFilterSetUpDialog.newInstance()
            }
            is a1 -> {
                VibranceFilterSetUpDialog.newInstance()
            }
            is d1 -> {
                ZoomBlurFilterSetUpDialog.newInstance()
            }
            else -> {
                // A filter type not listed above opens no dialog.
                null
            }
        }
        if (dialog != null) {
            // The listener type follows how many values the dialog collects, and a dialog of
            // neither kind is shown without a listener.
            if (dialog is SingleArgumentSetUpDialog) {
                dialog.setSetUpListener(object : SingleArgumentSetUpDialog.SetUpListener {
                    override fun onSetUp(arg: Float) {
                        Log.d("GGG", "onSetUp: $arg")
                    }

                    override fun onCancel() {
                        Log.d("GGG", "SingleArgumentSetUpDialog.onCancel")
                    }
                })
            } else if (dialog is DoubleArgumentSetUpDialog) {
                dialog.setSetUpListener(object : DoubleArgumentSetUpDialog.SetUpListener {
                    override fun onSetUp(arg1: Float, arg2: Float) {
                        Log.d("GGG", "onSetUp, args1: $arg1, args2: $arg2")
                    }

                    override fun onCancel() {
                        Log.d("GGG", "DoubleArgumentSetUpDialog.onCancel")
                    }

                })
            }
            dialog.show(supportFragmentManager, "setup_filter")
        }
    }
}
