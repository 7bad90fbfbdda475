/*
 * Handles the button on SimManualActivity's invalid-SIM alert; a click only dismisses the dialog.
 */
package com.evvodex.ocs;

import android.content.DialogInterface;

class SimManualDismissListener implements DialogInterface.OnClickListener {

    final SimManualActivity activity;

    SimManualDismissListener(SimManualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
