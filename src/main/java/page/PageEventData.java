package page;

import org.json.JSONException;
import org.json.JSONObject;

/** An event about the page itself, sent to it by the container. */
public class PageEventData {
    public final String name;
    public final long timestamp;

    public PageEventData(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    /** The page's DOM is ready; the SDK script answers with onDocumentReady. */
    public static PageEventData create() {
        return new PageEventData("onPageDomReady", System.currentTimeMillis());
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", timestamp);
        } catch (JSONException e) {
            // not thrown for a long
        }
        return json;
    }
}
