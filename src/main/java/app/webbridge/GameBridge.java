/*
 * Declares the game-facing service that lists loaded packages and creates a QuavivelView or an
 * IQuavivelCall for an activity Context.
 */
package app.webbridge;

import android.content.Context;

import com.quavivel.android.sdk.platform.api.IQuavivelCall;
import com.quavivel.android.sdk.platform.api.QuavivelConfig;
import com.quavivel.android.sdk.platform.api.QuavivelStatusListener;
import com.quavivel.android.sdk.platform.api.QuavivelView;

import service.ServiceLocator;
import service.ServiceModule;

import java.util.List;

public interface GameBridge extends ServiceModule {

    static GameBridge get() {
        return ServiceLocator.getService(GameBridge.class);
    }

    /** Get list of loaded packages. */
    List listPackages();

    /** Create a QuavivelView. */
    QuavivelView createViewForGame(Context activityContext);

    /**
     * Passes a null listener, so every createCallWithListener implementation must accept a null
     * QuavivelStatusListener.
     */
    default IQuavivelCall createCall(Context activityContext, QuavivelConfig jcConfig) {
        return this.createCallWithListener(activityContext, jcConfig, null);
    }

    /** Create a IQuavivelCall with optional event listener. */
    IQuavivelCall createCallWithListener(Context activityContext, QuavivelConfig jcConfig, QuavivelStatusListener listener);

}
