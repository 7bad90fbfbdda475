package depend;

import app.webbridge.LoginService2;
import app.webbridge.QuavivelFactory;

/** Starts an asynchronous JS API call of a container; the answer comes through the callback. */
public interface WebDependency {
    boolean handle(String apiName, String params, QuavivelFactory.WebContainerDelegate delegate, LoginService2.LoginCallback callback);
}
