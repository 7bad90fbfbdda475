/*
 * Contract for objects that expose a name and build an insertion-ordered map of parameters.
 */
package app.payload;

import java.util.LinkedHashMap;

public interface ParamBuilder {
    String getName();

    LinkedHashMap build();
}
