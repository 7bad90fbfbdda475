package app.animation;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Each holder creates its own ViewModelFactory and keeps it in a MutableStateFlow.
 */
public final class LazyHolder {
   public final MutableStateFlow lazy;

   public LazyHolder() {
      this.lazy = StateFlowKt.MutableStateFlow(new ViewModelFactory());
   }

   public final MutableStateFlow getLazy() {
      return this.lazy;
   }

   /**
    * Starts a new session with a fresh ViewModelFactory.
    */
   public final void initialize() {
      this.lazy.setValue(new ViewModelFactory());
   }
}
