/*
 * Public static facade that the game calls. init builds a YsdkManager, stores it in a static field
 * and hands it the init callback. Every later call except setCallback goes through that manager,
 * so init must run first. setCallback goes straight to SDKBridge and can be called at any time.
 * Lifecycle and back-key hooks are forwarded unchanged.
 */
package com.garmevex.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmevex.sdklib.open.IZSDKCallback;
import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKExitListener;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;

import java.util.HashMap;

/**
 * 游戏调用SDK的入口，由YSDK渠道实现
 */
public class ZSDKApi {
    /**
     * Null until init runs, and each init call replaces it with a new manager built from the given
     * activity.
     */
    private static YsdkManager manager;

    public static void init(Activity activity, IZSDKInitCallback initCallback) {
        manager = new YsdkManager(activity);
        manager.init(activity, initCallback);
    }

    public static void setCallback(IZSDKCallback callback) {
        // Stored in the SDKBridge singleton, which delivers login and pay results to it.
        SDKBridge.get().setZsdkCallback(callback);
    }

    public static void login(Activity activity) {
        manager.login(activity);
    }

    public static void logout(Activity activity) {
        manager.logout(activity);
    }

    public static void pay(Activity activity, OrderReq orderReq) {
        manager.pay(activity, orderReq);
    }

    public static void setRoleInfo(RoleInfoReq info) {
        manager.setRoleInfo(info);
    }

    public static void setExtendData(HashMap<String, String> extendData) {
        manager.setExtendData(extendData);
    }

    public static String getSdkVersion() {
        return manager.getSdkVersion();
    }

    /**
     * The exit flow is left to the manager, and the listener and callback are passed through
     * untouched.
     */
    public static void exit(Activity activity, IZSDKExitListener exitListener, IZSDKExitCallback exitCallback) {
        manager.exit(activity, exitListener, exitCallback);
    }

    public static void onKeyBack() {
        manager.onKeyBack();
    }

    /**
     * The lifecycle forwards below take no action of their own, so the host activity must call
     * each one from its matching callback.
     */
    public static void onStart(Activity activity) {
        manager.onStart(activity);
    }

    public static void onNewIntent(Intent intent) {
        manager.onNewIntent(intent);
    }

    public static void onResume(Activity activity) {
        manager.onResume(activity);
    }

    public static void onPause(Activity activity) {
        manager.onPause(activity);
    }

    public static void onStop(Activity activity) {
        manager.onStop(activity);
    }

    public static void onRestart(Activity activity) {
        manager.onRestart(activity);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        manager.onConfigurationChanged(newConfig);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onDestroy(Activity activity) {
        manager.onDestroy(activity);
    }
}
