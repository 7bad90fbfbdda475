/*
 * Supplier that returns the activity's ViewModelStore on each call, so the store is fetched when
 * the supplier is invoked, not when it is built.
 */
package app.animation;

import androidx.activity.ComponentActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final ComponentActivity owner;

    public ViewModelStoreProvider(ComponentActivity owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return this.owner.getViewModelStore();
    }
}
