package app.animation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

class LifecycleCollector(private val lifecycleOwner: LifecycleOwner,
                         private val host: CameraOverlayController
) {

    suspend fun collect() {
        // Collection runs only while RESUMED; it is cancelled on pause and a fresh collect starts
        // on each resume.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            host.viewModel.apply {
                state.collect(
                        StateRenderer(lifecycleOwner, host)
                )
            }
        }
    }

}
