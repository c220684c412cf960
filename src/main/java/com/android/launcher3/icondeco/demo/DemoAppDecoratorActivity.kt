/*
 * Shows a four-column grid of icon decorator previews fed by a view model, and opens a setup
 * dialog that matches the type of a tapped filter. onCreate builds the views and adapter first,
 * then obtains the view model and observes its decorator list, pushing each non-null update into
 * the adapter. A tap travels from the adapter's listener to showSetUpFilterDialog. That method
 * picks a dialog by the filter's class, attaches a one- or two-value listener depending on the
 * dialog's base type, and shows it. The values a user confirms are only logged.
 */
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

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelThresholdFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter

class DemoAppDecoratorActivity : AppCompatActivity() {
    private lateinit var rvAppDecorator: RecyclerView
    private lateinit var appDecoratorAdapter: AppDecoratorDemoAdapter
    /**
     * All three are assigned in onCreate through setUpViews and setUpViewModel, and reading one
     * before that throws.
     */
    private lateinit var viewModel: AppDecoratorDemoViewModel

    companion object {
        private val TAG = DemoAppDecoratorActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setUpViews must come first, because the list observer registered next writes to
        // appDecoratorAdapter, which is only assigned there.
        setUpViews()
        setUpViewModel()
    }

    fun setUpViewModel() {
        // The factory is used only when no view model is stored for this activity yet; after a
        // configuration change, the existing instance and its LiveData are returned.
        viewModel = ViewModelProviders.of(
            this,
            AppDecoratorDemoViewModelFactory(application as LauncherApplication)
        ).get(AppDecoratorDemoViewModel::class.java)

        // The observer follows the activity lifecycle: it receives the current list and later
        // changes only while the activity is started, and it is removed on destroy. Null values
        // are skipped.
        viewModel.decorList.observe(this, {
            if (it != null) {
                // Logs the full list through its toString on every update.
                Log.d("GGG", "decorList: $it")
                // Each update replaces the adapter's whole list rather than merging into it.
                appDecoratorAdapter.setDecoratorFilterList(it)
            }
        })
    }

    fun setUpViews() {
        // The layout must be set before findViewById; otherwise no view is found, and assigning
        // that null to the non-null property throws.
        setContentView(R.layout.activity_demo_app_decorator)
        rvAppDecorator = findViewById(R.id.rv_icon_style_list)
        // The activity serves as the context for inflating cells and for each holder's GPUImage.
        appDecoratorAdapter = AppDecoratorDemoAdapter(this)
        // The anonymous listener holds a reference to this activity and is kept by the adapter for
        // as long as the adapter lives.
        appDecoratorAdapter.setDecoratorClickListener(object :
            AppDecoratorDemoAdapter.DecoratorClickListener {
            // Runs on each cell tap and receives that cell's filter instance.
            override fun onDecoratorClicked(filter: GPUImageFilter) {
                Log.d("GGG", "onDecoratorClicked: $filter")
                showSetUpFilterDialog(filter)
            }
        })
        // The adapter is attached before the view model exists, so the grid stays empty until the
        // first list arrives.
        rvAppDecorator.adapter = appDecoratorAdapter
        // This span count of 4 must match the 4 given to the item decoration, whose column math
        // assumes it; changing only one misplaces the edge spacing.
        rvAppDecorator.layoutManager = GridLayoutManager(this, 4)
        rvAppDecorator.addItemDecoration(
            AppDecoratorDemoItemDecoration(
                4,
                resources.getDimensionPixelSize(R.dimen.app_decorator_item_vertical_space),
                resources.getDimensionPixelSize(R.dimen.app_decorator_item_horizontal_space)
            )
        )
    }

    /**
     * Only the filter's runtime type is used here, and each branch builds its dialog from a
     * no-argument newInstance. Branches are tested top to bottom and the first is-match wins, so a
     * class that extends more than one listed type gets the earliest one's dialog.
     */
    fun showSetUpFilterDialog(filter: GPUImageFilter) {
        val dialog = when (filter) {
            is GPUImageAlphaBlendFilter -> {
                AlphaBlendFilterSetUpDialog.newInstance()
            }
            is GPUImageBoxBlurFilter -> {
                BoxBlurFilterSetUpDialog.newInstance()
            }
            is GPUImageBrightnessFilter -> {
                BrightnessFilterSetUpDialog.newInstance()
            }
            is GPUImageBulgeDistortionFilter -> {
                BulgeDistortionFilterSetUpDialog.newInstance()
            }
            is GPUImageContrastFilter -> {
                ContrastFilterSetUpDialog.newInstance()
            }
            is GPUImageEmbossFilter -> {
                EmbossFilterSetUpDialog.newInstance()
            }
            is GPUImageExposureFilter -> {
                ExposureFilterSetUpDialog.newInstance()
            }
            is GPUImageGammaFilter -> {
                GammaFilterSetUpDialog.newInstance()
            }
            is GPUImageGlassSphereFilter -> {
                GlassSphereFilterSetUpDialog.newInstance()
            }
            is GPUImageHazeFilter -> {
                HazeFilterSetUpDialog.newInstance()
            }
            is GPUImageHighlightShadowFilter -> {
                HighlightShadowFilterSetUpDialog.newInstance()
            }
            is GPUImageHueFilter -> {
                HueFilterSetUpDialog.newInstance()
            }
            is GPUImageLookupFilter -> {
                LookupFilterSetUpDialog.newInstance()
            }
            is GPUImageLuminanceThresholdFilter -> {
                LuminanceThresholdFilterSetUpDialog.newInstance()
            }
            is GPUImageOpacityFilter -> {
                OpacityFilterSetUpDialog.newInstance()
            }
            is GPUImagePosterizeFilter -> {
                PosterizeFilterSetUpDialog.newInstance()
            }
            is GPUImageRGBDilationFilter -> {
                RGBDilationFilterSetUpDialog.newInstance()
            }
            is GPUImageSaturationFilter -> {
                SaturationFilterSetUpDialog.newInstance()
            }
            is GPUImageSepiaToneFilter -> {
                SepiaToneFilterSetUpDialog.newInstance()
            }
            is GPUImageSharpenFilter -> {
                SharpenFilterSetUpDialog.newInstance()
            }
            is GPUImageSobelThresholdFilter -> {
                SobelThresholdFilterSetUpDialog.newInstance()
            }
            is GPUImageSolarizeFilter -> {
                SolarizeFilterSetUpDialog.newInstance()
            }
            is GPUImageSphereRefractionFilter -> {
                SphereRefractionFilterSetUpDialog.newInstance()
            }
            is GPUImageSwirlFilter -> {
                SwirlFilterSetUpDialog.newInstance()
            }
            is GPUImageToonFilter -> {
                ToonFilterSetUpDialog.newInstance()
            }
            is GPUImageVibranceFilter -> {
                VibranceFilterSetUpDialog.newInstance()
            }
            is GPUImageZoomBlurFilter -> {
                ZoomBlurFilterSetUpDialog.newInstance()
            }
            else -> {
                // Any filter type that is not listed yields null, and the tap opens nothing.
                null
            }
        }
        if (dialog != null) {
            // The listener kind follows the dialog's base type: single-value dialogs report one
            // Float and two-value dialogs report two. A dialog of neither type is shown without a
            // listener.
            if (dialog is SingleArgumentSetUpDialog) {
                dialog.setSetUpListener(object : SingleArgumentSetUpDialog.SetUpListener {
                    override fun onSetUp(arg: Float) {
                        // Confirmed values and cancellations are only logged; nothing is written
                        // back to the filter, the adapter or the repository.
                        Log.d("GGG", "onSetUp: $arg")
                    }

                    override fun onCancel() {
                        Log.d("GGG", "SingleArgumentSetUpDialog.onCancel")
                    }
                })
            } else if (dialog is DoubleArgumentSetUpDialog) {
                dialog.setSetUpListener(object : DoubleArgumentSetUpDialog.SetUpListener {
                    override fun onSetUp(arg1: Float, arg2: Float) {
                        // Two-value dialogs work the same way: arg1 and arg2 are logged and not
                        // applied.
                        Log.d("GGG", "onSetUp, args1: $arg1, args2: $arg2")
                    }

                    override fun onCancel() {
                        Log.d("GGG", "DoubleArgumentSetUpDialog.onCancel")
                    }

                })
            }
            // Each call adds a new dialog under the fixed tag setup_filter, and nothing here
            // checks whether one is already showing.
            dialog.show(supportFragmentManager, "setup_filter")
        }
    }
}
