/*
 * No-argument callback that returns the activity's default ViewModel creation extras, read from
 * the activity on each invoke.
 */
package app.animation;

import androidx.activity.ComponentActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class DefaultCreationExtras extends Lambda implements Function0 {
   public final ComponentActivity owner;

   public DefaultCreationExtras(ComponentActivity owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      return this.owner.getDefaultViewModelCreationExtras();
   }
}
