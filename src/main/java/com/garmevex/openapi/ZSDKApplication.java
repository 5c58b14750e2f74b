/*
 * At process start, stores the application context in Global so that Global.getPackageName works
 * without an activity.
 */
package com.garmevex.openapi;

import android.app.Application;

import com.garmevex.sdklib.common.Global;

public class ZSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Global.setContext(this);
    }
}
