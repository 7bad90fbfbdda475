package core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import model.ElementPosition;

/**
 * Finds a target element of the host app's native UI.
 */
public class StatusMessage {
    /**
     * The view whose id name is elementId, inside the fragment tagged fragmentId when there is one.
     * With a valid position it is looked for in the index-th child of the container view.
     */
    public static View findView(Activity activity, String fragmentId, String elementId, ElementPosition position) {
        View root = activity.findViewById(android.R.id.content);
        if (activity instanceof FragmentActivity && fragmentId != null) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(fragmentId);
            if (fragment != null && fragment.getView() != null) root = fragment.getView();
        }
        if (root != null && ElementPosition.isValid(position)) {
            View container = find(root, position.containerId);
            root = container instanceof ViewGroup ? ((ViewGroup) container).getChildAt(position.index) : null;
        }
        return root == null ? null : find(root, elementId);
    }

    private static View find(View root, String idName) {
        int id = idName == null ? 0 : root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }
}
