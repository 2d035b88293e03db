/*
 * Shows a ProgressDialog at once and returns it, so the caller keeps the handle and later passes
 * it to closeDialog.
 */
package com.gardarel.live.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Small loading dialog with a message.
 */
public class DialogLoading {
    public static Dialog showWaitDialog(Context context, String message, boolean isCancelable, boolean isCancelOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelOutside);
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing for null or an already hidden dialog, so it can be called more than once.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
