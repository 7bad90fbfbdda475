/*
 * Callback that applies styling to a TextView passed to it.
 */
package app.animation;

import android.widget.TextView;

public interface TextStyler {
    void apply(TextView textView);
}
