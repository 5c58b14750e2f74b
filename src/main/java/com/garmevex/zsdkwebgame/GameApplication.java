/*
 * Starts the app with the parent's cache setup, then reads the SDK config and, for some channels,
 * starts the X5 browser core. The config comes from SDKBridge's current copy or, when that is
 * null, from readConfig. With no config at all, onCreate returns before any X5 setup.
 */
package com.garmevex.zsdkwebgame;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.garmevex.sdklib.common.bean.BaseConfig;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.webgame.WebApplication;

public class GameApplication extends WebApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseConfig baseConfig = SDKBridge.get().getConfig();
        Log.e("Application", "config ");
        if (baseConfig == null) {
            baseConfig = SDKBridge.get().readConfig(this, BaseConfig.class);
        }
        if (baseConfig == null) {
            return;
        }
        Log.e("Application", "channel " + baseConfig.getZsdkcl());
        // X5 is set up only when the channel is none of "101", "112" or "602"; those three skip
        // it.
        if (!"101".equals(baseConfig.getZsdkcl()) && !"112".equals(baseConfig.getZsdkcl()) && !"602".equals(baseConfig.getZsdkcl())) {
            Log.e("Application", "channel not 101 602 ysdk 112 ysdk single");
            // 初始化x5内核，仅记录加载结果
            Log.e("Application","load x5");
            // The callback only logs whether view init ended on the X5 core, and the core-finished
            // event is ignored.
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isX5) {
                    ZLog.e("GameApplication", "X5 load " + isX5);
                }

                @Override
                public void onCoreInitFinished() {

                }
            };
            QbSdk.initX5Environment(this.getApplicationContext(), cb);
        }
    }
}
