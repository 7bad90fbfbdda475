/*
 * A Function0 that keeps a ComponentActivity and returns its current default CreationExtras on
 * each invoke. Unlike the factory providers, its invoke is declared with the CreationExtras return
 * type rather than Object.
 */
package app.animation;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.activity.ComponentActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
/**
 * Each call returns the owner's default view-model creation extras.
 */
public final class ViewModelCreationExtrasProvider extends Lambda implements Function0 {
   public final ComponentActivity owner;

   public ViewModelCreationExtrasProvider(ComponentActivity owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final CreationExtras invoke() {
      return this.owner.getDefaultViewModelCreationExtras();
   }
}
