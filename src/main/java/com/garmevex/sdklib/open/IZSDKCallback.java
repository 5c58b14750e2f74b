/*
 * Results for the game; every call site here checks for null before invoking one.
 */
package com.garmevex.sdklib.open;

import com.garmevex.sdklib.auth.UserInfo;

/**
 * 游戏接收SDK结果的回调
 */
public interface IZSDKCallback {
    void onLogin(UserInfo info);

    void onLogout();

    void onPaySuccess();

    void onPayFailed(int code, String msg);
}
