package depend;

import app.webbridge.QuavivelFactory;

import org.json.JSONObject;

/** Answers a synchronous JS API call of a container. */
public interface SessionDependency {
    JSONObject handle(String apiName, String params, QuavivelFactory.WebContainerDelegate delegate);
}
