/*
 * Collects the host view model's state into a StateRenderer only while the activity is at least
 * RESUMED. repeatOnLifecycle cancels collection when the activity drops below that state, restarts
 * it on return, and suspends until destruction.
 */
package app.animation

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class LifecycleCollector(private val lifecycleOwner: AppCompatActivity,
                         private val host: CameraOverlayController
) {

    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            host.viewModel.apply {
                // Each restart builds a fresh StateRenderer.
                state.collect(
                        StateRenderer(lifecycleOwner, host)
                )
            }
        }
    }

}
