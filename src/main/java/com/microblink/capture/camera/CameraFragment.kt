/*
 * Shows a CameraX back-camera preview with an overlay supplied by the hosting activity or parent
 * fragment, and feeds camera frames to an analyzer on a background thread. On attach it obtains
 * the overlay; onCreateView builds the view binding by hand, and onViewCreated creates the
 * analyzer executor, adds the overlay's view and either starts the camera or runs the permission
 * flow. Starting the camera fetches the ProcessCameraProvider asynchronously, then posts the bind
 * onto the preview view. Binding builds preview and analysis use-cases from the overlay's
 * resolution config, groups them under the preview's view port, binds them to this fragment's
 * lifecycle and reports the camera and resolutions to the overlay. onDestroyView unbinds
 * everything and shuts the executor down.
 */
package com.microblink.capture.camera

import app.animation.AskPermissionOverlayBinding
import app.animation.CameraFragmentBinding
import app.animation.CameraOverlayController
import app.animation.CameraPermissionHandler
import app.animation.CameraRefreshAction
import app.animation.CameraResolution
import app.animation.CameraResolutions
import app.animation.ConfigurationChangeAction
import app.animation.OverlayProvider
import app.animation.ScanningOverlay
import com.evvodex.jmango.tunetalkimsi.R
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.common.util.concurrent.ListenableFuture
import com.microblink.capture.camera.util.ConfigChangeListenerView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * This [androidx.fragment.app.Fragment] shows camera preview and binds CameraX use-cases
 * to the analyzer of a [CameraOverlayController].<br/><br/>
 * ## [CameraFragment] is responsible for:
 * - inflating the custom overlay using [CameraOverlayController.inflateOverlay] in [onViewCreated],
 * - binding to CameraX through [CameraOverlayController.resolutionConfig] and reporting the bound
 * camera to [CameraOverlayController.onCameraBound],
 * - making sure that camera permission is granted through [CameraPermissionHandler],
 * - re-binding use-cases on config changes reported by [ConfigChangeListenerView].<br/><br/>
 */
class CameraFragment : Fragment() {

    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: CameraFragmentBinding
    /**
     * Single thread the analyzer runs on; a new one is made for each view and shut down in
     * onDestroyView.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Set in onAttach and cast to CameraOverlayController wherever it is used, so the provided
     * overlay must also be one or the cast throws ClassCastException.
     */
    private lateinit var scanningOverlay: ScanningOverlay
    private lateinit var cameraPermissionManager: CameraPermissionHandler

    /**
     * Stays null until the provider future completes; bindUseCases throws IllegalStateException
     * while it is null.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    open override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context is checked first, so an activity implementing OverlayProvider wins over a
        // parent fragment that also does; if neither does, attaching fails with
        // ClassCastException.
        scanningOverlay = when {
            context is OverlayProvider -> context
            parentFragment is OverlayProvider -> parentFragment as OverlayProvider
            else -> throw ClassCastException(
                "${context.javaClass.name} ${parentFragment?.let { "or $it " } ?: ""}must implement ScanningOverlayBinder interface!"
            )
        }.provideOverlay()
        (scanningOverlay as CameraOverlayController).onAttach(this, context)
    }

    open override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate CameraFragment layout and look up every view the binding needs
        val root = layoutInflater.inflate(R.layout.camera_fragment, null, false)
        // viewId and overlayViewId always hold the id of the last lookup tried, so whichever throw
        // is reached names the missing view; e.g. if only cameraPreview is missing, viewId is
        // R.id.cameraPreview when the exception is built.
        var viewId = R.id.overlayContainer
        val overlayContainer = ViewBindings.findChildViewById<FrameLayout>(root, viewId)
        if (overlayContainer != null) {
            viewId = R.id.cameraPermissionOverlay
            val permissionOverlay = ViewBindings.findChildViewById<View>(root, viewId)
            if (permissionOverlay != null) {
                var overlayViewId = R.id.permissionMessage
                // The message TextView is only checked for presence; the binding is built from the
                // overlay root and the button alone.
                if (ViewBindings.findChildViewById<TextView>(permissionOverlay, overlayViewId) != null) {
                    overlayViewId = R.id.permissionButton
                    val permissionButton = ViewBindings.findChildViewById<Button>(permissionOverlay, overlayViewId)
                    if (permissionButton != null) {
                        // The overlay root is cast to FrameLayout, so a view of another type fails
                        // with ClassCastException instead of the missing-view exception.
                        val permissionBinding = AskPermissionOverlayBinding(
                            permissionOverlay as FrameLayout,
                            permissionButton
                        )
                        viewId = R.id.cameraPreview
                        val cameraPreview = ViewBindings.findChildViewById<PreviewView>(root, viewId)
                        if (cameraPreview != null) {
                            viewId = R.id.configChangeListenerView
                            val configChangeListenerView =
                                ViewBindings.findChildViewById<ConfigChangeListenerView>(root, viewId)
                            if (configChangeListenerView != null) {
                                val rootLayout = root as FrameLayout
                                viewBinding = CameraFragmentBinding(
                                    rootLayout,
                                    overlayContainer,
                                    permissionBinding,
                                    cameraPreview,
                                    configChangeListenerView
                                )
                                // The only normal return, reached when every required view was
                                // found.
                                return rootLayout
                            }
                        }
                        // Reached when cameraPreview or configChangeListenerView is missing.
                        throw NullPointerException(
                            "Missing required view with ID: " + root.resources.getResourceName(viewId)
                        )
                    }
                }
                // Reached when the message or button inside the permission overlay is missing; the
                // name is resolved through that overlay's resources.
                throw NullPointerException(
                    "Missing required view with ID: " + permissionOverlay.resources.getResourceName(overlayViewId)
                )
            }
        }
        // Reached when overlayContainer or cameraPermissionOverlay is missing.
        throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(viewId)
        )
    }

    open override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before any bind, because bindUseCases hands this executor to the analyzer.
        cameraExecutor = Executors.newSingleThreadExecutor()
        cameraPermissionManager = CameraPermissionHandler(
            this,
            viewBinding.cameraPermissionOverlay,
            CameraRefreshAction(this)
        )

        // Inflate overlay on top of preview view
        (scanningOverlay as CameraOverlayController)
            .inflateOverlay(layoutInflater)
            ?.let { customOverlay ->
                viewBinding.overlayContainer.addView(customOverlay)
            }

        // With permission granted the camera starts at once and the permission overlay is left as
        // inflated.
        if (ContextCompat.checkSelfPermission(
                cameraPermissionManager.cameraFragment.requireContext(),
                "android.permission.CAMERA"
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            requestCameraProvider()
        } else {
            val permissionManager = cameraPermissionManager
            // When a rationale is due, the overlay is shown and its button is wired to the request
            // listener rather than launching the request directly.
            if (permissionManager.cameraFragment.shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                permissionManager.askPermissionOverlayBinding.root.visibility = View.VISIBLE
                permissionManager.askPermissionOverlayBinding.permissionButton.setOnClickListener(
                    permissionManager.requestClickListener
                )
            } else if (permissionManager.cameraFragment.requireContext()
                    .getSharedPreferences("CameraPermissionManager.prefs", Context.MODE_PRIVATE)
                    .getBoolean("AlreadyDeniedCameraPermission", false)
            ) {
                // Reached only when no rationale is due but the stored flag records an earlier
                // denial; the button then gets the rationale listener instead of the request
                // listener.
                permissionManager.askPermissionOverlayBinding.root.visibility = View.VISIBLE
                permissionManager.askPermissionOverlayBinding.permissionButton.setOnClickListener(
                    permissionManager.rationaleClickListener
                )
            } else {
                // First-time case: no overlay is shown and the system request is launched
                // directly.
                permissionManager.askPermissionOverlayBinding.root.visibility = View.GONE
                // Ask for the permission only once
                if (!permissionManager.requestInFlight.getAndSet(true)) {
                    // getAndSet returns the previous value, so only the first caller to see false
                    // launches; nothing in this class clears the flag.
                    permissionManager.requestLauncher.launch("android.permission.CAMERA")
                }
            }
        }

        // Each config change rebinds all use-cases through the same posted path as the first bind
        // and tells the overlay (ConfigurationChangeAction).
        viewBinding.configChangeListenerView.setConfigChangeListener(ConfigurationChangeAction(this))
    }

    open override fun onDestroyView() {
        // The analyzer thread belongs to this view; a new one is created in onViewCreated.
        cameraProvider?.unbindAll()
        // Shut down after unbindAll so the analyzer is detached from the camera before its
        // executor stops taking work.
        cameraExecutor.shutdown()
        super.onDestroyView()
    }

    private fun requestCameraProvider(){
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // this is called.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // Bind use-cases once the camera provider is available
        cameraProviderFuture.addListener(
            { onCameraProviderFuture(cameraProviderFuture) },
            ContextCompat.getMainExecutor(requireContext())
        )
    }

    private fun onCameraProviderFuture(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        // The listener runs on the main executor after the future completes, so get() returns
        // without waiting and cameraProvider is written on the UI thread; a failed initialization
        // makes get() throw here, outside any catch.
        cameraProvider = cameraProviderFuture.get()
        postBindUseCases()
    }

    /**
     * Posting queues the bind behind pending work on the preview view's UI thread; the first bind
     * and every rebind take this same path.
     */
    private fun postBindUseCases() = viewBinding.cameraPreview.post {
        bindUseCases(this)
    }

    private fun bindUseCases(cameraFragment: CameraFragment) {
        // This check sits outside the try, so a missing provider propagates instead of being
        // logged.
        val cameraProvider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")
        try {
            val overlay = cameraFragment.scanningOverlay as CameraOverlayController

            // The selector is null when the overlay asks for RESOLUTION_DEFAULT, leaving CameraX's
            // default sizing; otherwise it targets the requested size, falling back to the closest
            // higher then lower size, and prefers 16:9.
            val resolutionSelector = overlay.resolutionConfig.run {
              resolution.takeIf { it != CameraResolution.RESOLUTION_DEFAULT }?.run {
                ResolutionSelector.Builder()
                  .setResolutionStrategy(
                    ResolutionStrategy(
                      toSize(),
                      ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER
                    )
                  )
                  .setAspectRatioStrategy(AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY)
                  .build()
              }
            }

            // The same selector is applied to preview and analysis so both request the same target
            // size.
            val preview = Preview.Builder()
                .run {
                    if (resolutionSelector != null)
                        setResolutionSelector(resolutionSelector)
                    else this
                }
                .build()
                .also { preview ->
                    preview.setSurfaceProvider(viewBinding.cameraPreview.surfaceProvider)
                }

            // Always built in this code despite the nullable type; its analyzer runs on
            // cameraExecutor, off the UI thread.
            val imageStreamUseCase: ImageAnalysis? = overlay.resolutionConfig.run {
                ImageAnalysis.Builder()
                    .run {
                        if (resolutionSelector != null)
                            setResolutionSelector(resolutionSelector!!)
                        else this
                    }
                    .build()
                    .apply { setAnalyzer(cameraExecutor, analyzer) }
            }

            // No image capture use-case is created
            val imageCaptureUseCase: ImageCapture? = null
            // Fails if the overlay's view model is not initialized yet
            overlay.viewModel

            // Group use-cases under the view port of the preview
            val groupBuilder = UseCaseGroup.Builder().also {
                // The view port can be null; the group is then bound without one and only an error
                // is logged.
                val viewPort = viewBinding.cameraPreview.viewPort
                if (viewPort != null) {
                    it.setViewPort(viewPort)
                } else
                    Log.e("CameraFragment", "ViewPort is not available!")
                // Preview is always in the group, analysis when built, and capture never, since it
                // is null.
                it.addUseCase(preview)
                imageStreamUseCase?.let { imageStream ->
                    it.addUseCase(imageStream)
                }
                imageCaptureUseCase?.let { imageCapture ->
                    it.addUseCase(imageCapture)
                }
            }
            val useCaseGroup = groupBuilder.build()

            // Unbind use cases before rebinding
            cameraProvider.unbindAll()

            // The fragment itself is the lifecycle owner, so the bound use-cases follow the
            // fragment's lifecycle, not the view's; the back camera is fixed.
            val camera = cameraProvider.bindToLifecycle(
                cameraFragment, CameraSelector.DEFAULT_BACK_CAMERA, useCaseGroup
            )
            // Tap on the preview to focus
            setTapToFocus(viewBinding.cameraPreview, camera.cameraControl)
            // If the preview has no resolution info yet, the !! throws, the catch below logs it,
            // and onCameraBound is not called.
            val resolutions = CameraResolutions(
                preview.resolutionInfo!!,
                imageStreamUseCase?.resolutionInfo,
                imageCaptureUseCase?.resolutionInfo
            )

            // Called only after a successful bind, so the overlay receives the bound camera and
            // the resolutions CameraX chose.
            overlay.onCameraBound(camera, resolutions)
            logResolutions(preview, imageStreamUseCase, imageCaptureUseCase)
        } catch (exc: Exception) {
            // Any failure inside the try is logged and swallowed; a failure after unbindAll leaves
            // no use-cases bound.
            Log.e("CameraFragment", "Camera use case binding failed", exc)
        }
    }

    private fun setTapToFocus(previewView: PreviewView, cameraControl: CameraControl) {
        // Every touch event, including moves, starts a new focus action, since the event's action
        // is not checked; returning false leaves the event unconsumed.
        previewView.setOnTouchListener { v, event ->
            val factory = previewView.meteringPointFactory
            // The factory maps the touch position in view coordinates to a metering point the
            // camera can use.
            val point = factory.createPoint(event.x, event.y)
            val action = FocusMeteringAction.Builder(point)
                // Reset focus after defined seconds
                .setAutoCancelDuration(3, TimeUnit.SECONDS)
                .build()
            cameraControl.startFocusAndMetering(action)
            // performClick keeps click handling and accessibility behaving as for a normal tap.
            v.performClick()
            return@setOnTouchListener false
        }
    }

    private fun logResolutions(
        preview: Preview,
        imageStreamUseCase: ImageAnalysis?,
        imageCaptureUseCase: ImageCapture?
    ) {
        // Debug-only logging of the view size, display rotation and each use-case's resolution.
        Log.d(
            "CameraFragment",
            "PreviewView WxH = ${viewBinding.cameraPreview.width}x${viewBinding.cameraPreview.height}, " +
                    "displayRotation = ${viewBinding.cameraPreview.display.rotation}"
        )
        Log.d(
            "CameraFragment",
            "Camera preview resolution ${preview.resolutionInfo?.resolution}"
        )
        // Lines are logged only for use-cases that exist; with no capture use-case its line is
        // never written.
        imageStreamUseCase?.run {
            Log.d(
                "CameraFragment",
                "Image stream resolution ${resolutionInfo?.resolution}"
            )
        }
        imageCaptureUseCase?.run {
            Log.d(
                "CameraFragment",
                "Image capture resolution ${resolutionInfo?.resolution}"
            )
        }
    }

    companion object {
        @JvmStatic
        fun startCameraFromCallback(fragment: CameraFragment) = fragment.requestCameraProvider()

        /**
         * Rebinds through the same posted path as the first bind.
         */
        @JvmStatic
        fun triggerPostBind(fragment: CameraFragment) = fragment.postBindUseCases()

        @JvmStatic
        fun getScanningOverlay(fragment: CameraFragment) = fragment.scanningOverlay

        @JvmStatic
        fun getViewBinding(fragment: CameraFragment) = fragment.viewBinding
    }
}
