/*
 * Implements the platform factory by passing each request to a concrete class. Game views are
 * built either embedded in the caller's layout or launched in their own container activity. Plain
 * URLs open in a web container activity, and embeddable web containers are views built around the
 * caller's dependency object.
 */
package factory;

import android.content.Context;

import com.quavivel.android.sdk.platform.api.IJoliWebContainerDepend;
import com.quavivel.android.sdk.platform.api.IQuavivelCall;
import com.quavivel.android.sdk.platform.api.JoliWebContainer;
import com.quavivel.android.sdk.platform.api.QuavivelConfig;
import com.quavivel.android.sdk.platform.api.QuavivelStatusListener;
import com.quavivel.android.sdk.platform.api.QuavivelView;
import com.quavivel.android.sdk.platform.biz.container.QuavivelContainerActivity;
import com.quavivel.android.sdk.platform.biz.container.thirdpartyweb.WebContainerActivity;

import app.quavivel.view.QuavivelViewImpl;
import app.webbridge.QuavivelFactory;
import app.webcontainer.WebContainerView;

/** Game views (embedded or in their own activity) and web containers. */
public class JoliboxFactoryImpl implements QuavivelFactory {

    @Override
    public QuavivelView createView(Context context, ConfigConverter configConverter) {
        return new QuavivelViewImpl(context, configConverter, null);
    }

    @Override
    public IQuavivelCall createCall(Context context, ContainerConfig containerConfig, QuavivelConfig config, QuavivelStatusListener listener) {
        // The call object comes from the activity's start helper, so this game runs in a new
        // activity rather than inside the caller's view.
        return QuavivelContainerActivity.start(context, containerConfig, config, listener);
    }

    @Override
    public void openUrl(Context context, String url) {
        // Nothing is returned; the URL opens in an activity of its own.
        WebContainerActivity.start(context, url);
    }

    @Override
    public JoliWebContainer createWebContainer(Context context, IJoliWebContainerDepend depend) {
        // The dependency passed in is handed to the view, which it serves for this container.
        return new WebContainerView(context, depend);
    }
}
