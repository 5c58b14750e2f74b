/*
 * Process-wide application context. getPackageName needs setContext to have run first, which
 * ZSDKApplication.onCreate does.
 */
package com.garmevex.sdklib.common;

import android.content.Context;

public class Global {
    private static Context context;

    public static void setContext(Context context) {
        Global.context = context.getApplicationContext();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
