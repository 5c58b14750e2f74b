/*
 * Keeps at most one dialog per tag in a static map. showProgress first closes any earlier progress
 * dialog, then shows a non-cancelable one under its fixed tag.
 */
package com.garmevex.sdklib.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 按tag保存正在显示的对话框
 */
public class DialogManager {
    private static final Map<String, Dialog> DIALOGS = new HashMap<>();

    public static void showProgress(Activity activity) {
        exitDialog(activity, "dialog_progress");
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("请稍候...");
        dialog.setCancelable(false);
        dialog.show();
        DIALOGS.put("dialog_progress", dialog);
    }

    public static void exitDialog(Activity activity, String tag) {
        Dialog dialog = DIALOGS.remove(tag);
        // The entry is removed either way; dismiss is skipped when the dialog is hidden or the
        // activity is finishing.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
