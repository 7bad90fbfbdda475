/*
 * Wraps one object, which may be null, in a fixed-size one-element list.
 */
package app.quavivel.view;

import java.util.Arrays;
import java.util.List;

public abstract class ObjectLists {
    public static List wrapInList(Object arg) {
        return Arrays.asList(new Object[]{arg});
    }
}
