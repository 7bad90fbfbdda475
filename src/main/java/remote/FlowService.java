package remote;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.media.JsonArrayCallback;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The engagement SDK's back end, for the user the SDK was started with. Calls run in order off the
 * main thread; answers arrive on the main thread.
 */
public final class FlowService {
    private static final ExecutorService network = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static String endpoint, apiKey, userId;

    private FlowService() {
    }

    public static synchronized void start(String endpoint, String apiKey, String userId) {
        FlowService.endpoint = endpoint;
        FlowService.apiKey = apiKey;
        FlowService.userId = userId;
    }

    /** Posts body (with the API key and user id added) to path; the answer is null when refused or unreachable. */
    public static synchronized void post(String path, JSONObject body, Answer answer) {
        if (apiKey == null) {
            main.post(() -> answer.onAnswer(null));
            return;
        }
        try {
            body.put("apiKey", apiKey).put("userId", userId);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        String url = endpoint + path;
        network.execute(() -> {
            String text = null;
            try {
                HttpRequest request = HttpRequest.post(url).contentType("application/json").send(body.toString());
                if (request.ok()) text = request.body();
            } catch (HttpRequest.HttpRequestException e) {
                // back end unreachable
            }
            String received = text;
            main.post(() -> answer.onAnswer(received));
        });
    }

    /** The flows the back end targets at the user (none when it cannot be asked). */
    public static synchronized void fetch(Activity activity, JsonArrayCallback callback) {
        String url = endpoint + "/v1/flows";
        String key = apiKey, user = userId;
        network.execute(() -> {
            JSONArray flows = new JSONArray();
            try {
                HttpRequest request = HttpRequest.get(url, true, "apiKey", key, "userId", user);
                if (request.ok()) flows = new JSONObject(request.body()).getJSONArray("flows");
            } catch (Exception e) {
                // back end unreachable or answer unreadable
            }
            JSONArray received = flows;
            main.post(() -> callback.onJsonArray(received));
        });
    }

    public interface Answer {
        void onAnswer(String body);
    }
}
