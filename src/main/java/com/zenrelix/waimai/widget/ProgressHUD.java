/*
 * Keeps at most one loading dialog, in a static field. Showing a loading or an error message first
 * dismisses any dialog already up, and dismiss clears the field, so a second call does nothing.
 */
package com.zenrelix.waimai.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * One loading dialog at a time, and error messages as toasts.
 */
public class ProgressHUD {
    private static ProgressDialog dialog;

    public static void showLoadingMessage(Context context, String message, boolean cancelable) {
        dismiss();
        dialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void showErrorMessage(Context context, String message) {
        dismiss();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
