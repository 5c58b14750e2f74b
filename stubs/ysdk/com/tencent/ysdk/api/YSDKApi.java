/* Stand-in for Tencent YSDK, a sign-in and billing service: called members only. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * Keeps one login record; notifies on the main looper. recharge answers unpaid unless a test
 * has called setPaidForTest(true).
 */
public class YSDKApi {
    private static UserListener userListener;
    private static UserLoginRet record;
    private static boolean paid;

    public static void setPaidForTest(boolean paid) {
        YSDKApi.paid = paid;
    }

    public static void onCreate(Activity activity) {
        notifyLogin();
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    /**
     * Unlike YSDK, which hands off to QQ or WeChat sign-in, this stub makes up random tokens at
     * once and posts the notify to the main looper.
     */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.ordinal();
        ret.open_id = newToken();
        ret.pf = "ysdk-stand-in";
        ret.pf_key = newToken();
        ret.accessToken = newToken();
        ret.payToken = platform == ePlatform.QQ ? newToken() : null;
        ret.refreshToken = platform == ePlatform.WX ? newToken() : null;
        record = ret;
        notifyLogin();
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            return;
        }
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
        ret.refreshToken = record.refreshToken;
    }

    public static void logout() {
        record = null;
    }

    /**
     * Unlike YSDK, which opens its payment screen, this stub ignores every argument but the
     * listener and posts a result at once.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        final PayRet ret = new PayRet();
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
        } else {
            ret.payState = paid ? 0 : 1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void notifyLogin() {
        post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                getLoginRecord(ret);
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
