/*
 * Receives FrameInfo values; CaptureStreamAnalyzer takes it as its onFrameInfo callback. invoke
 * casts its argument to FrameInfo, so any other type throws ClassCastException, and otherwise
 * returns Unit.
 */
package app.animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ErrorHandler extends Lambda implements Function1 {

    @NotNull
    public final ScanViewModel session;

    public ErrorHandler(@NotNull ScanViewModel session) {
        super(1);
        this.session = session;
    }

    @Override
    public Object invoke(Object obj) {
        FrameInfo frameInfo = (FrameInfo) obj;
        Intrinsics.checkNotNullParameter(frameInfo, "frameInfo");
        // Dereferences stateLock, so a null stateLock throws NullPointerException here.
        session.stateLock.getClass();
        Intrinsics.checkNotNullParameter(frameInfo, "frameInfo");
        return Unit.INSTANCE;
    }
}
