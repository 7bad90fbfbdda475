package app.quavivel.view;

import androidx.camera.core.n_2;

import java.util.List;

public abstract class ObjectLists {
    /**
     * Puts the single argument in a one-element array before passing it on.
     */
    public static List wrapInList(Object arg) {
        return n_2.a(new Object[]{arg});
    }
}
