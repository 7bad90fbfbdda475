/*
 * Declares what an ad source provides: a JSON array, a loaded list of flow elements, an ad view
 * whose bounds arrive through a callback, and a directly built view.
 */
package app.media;

import android.app.Activity;
import android.view.View;

import java.util.List;

import model.ElementPosition;

public interface AdProvider {
    void loadJson(Activity activity, JsonArrayCallback callback);
    void loadAds(Activity activity, List<FlowElement> ads, ListCallback callback);
    void loadAdView(Activity activity, String code, String adLabel, ElementPosition options, ResultCallback callback);
    View createView(Activity activity, String code, String adLabel, ElementPosition options);
}
