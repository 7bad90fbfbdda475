/*
 * Receives an untyped List through a single callback method.
 */
package app.media;

import java.util.List;

public interface ListCallback {
    void onList(List list);
}
