/*
 * Zero-argument supplier that returns the given activity's ViewModelStore on every invocation, so
 * the store is read only when it is needed, not when the supplier is created.
 */
package app.animation;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider2 extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public ViewModelStoreProvider2(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        return activity.getViewModelStore();
    }
}
