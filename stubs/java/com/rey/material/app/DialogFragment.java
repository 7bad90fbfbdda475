// Stand-in for rey5137 Material's DialogFragment (the served AARs are built on the old support library): shows the dialog its builder makes.
package com.rey.material.app;

import android.os.Bundle;

public class DialogFragment extends androidx.fragment.app.DialogFragment {
    private Dialog.Builder builder;

    public static DialogFragment newInstance(Dialog.Builder builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.builder = builder;
        return fragment;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder == null ? super.onCreateDialog(savedInstanceState) : builder.build(requireContext(), this);
    }

    @Override
    public Dialog getDialog() {
        return (Dialog) super.getDialog();
    }
}
