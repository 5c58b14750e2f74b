/*
 * Writes error-level Logcat output under the tag ZSDK unless the caller supplies its own tag.
 */
package com.garmevex.sdklib.utils;

import android.util.Log;

public class ZLog {
    private static final String TAG = "ZSDK";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
