/*
 * A Function0 wrapper around a ComponentActivity. The factory is fetched on every invoke, not
 * captured in the constructor, so nothing is read from the activity until called.
 */
package app.animation;

import androidx.activity.ComponentActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
/**
 * Each call returns the owner's default view-model provider factory.
 */
public final class DefaultFactoryProvider extends Lambda implements Function0 {
   public final ComponentActivity owner;

   public DefaultFactoryProvider(ComponentActivity owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      return this.owner.getDefaultViewModelProviderFactory();
   }
}
