package com.evvodex.ocs.customui;

import android.content.Context;

import com.evvodex.ocs.utilities.Utils;

/**
 * One blocking progress dialog shared by all screens; a new Show replaces the one showing (Utils' one too).
 */
public class Make {

    public static class ProgressDialog {

        private static android.app.ProgressDialog sDialog;

        public static void Show(Context context) {
            ShowWithMessage(context, null);
        }

        public static void ShowWithMessage(Context context, String message) {
            Dismiss();
            Utils.RemoveProgressDialog();
            sDialog = new android.app.ProgressDialog(context);
            sDialog.setCancelable(false);
            if (message != null) sDialog.setMessage(message);
            sDialog.show();
        }

        public static void Dismiss() {
            if (sDialog != null && sDialog.isShowing()) sDialog.dismiss();
            sDialog = null;
        }
    }
}
