/*
 * Process-wide singleton. check loads the asset config once, and sdkInitCall then reports whether
 * it loaded. commLogin and commGetOrder build form parameters and post them to paths under the
 * configured zsdkurl, with results arriving through the given Callback. The shared AuthAccessToken
 * carries login state and role data into order requests. The pay result helpers forward to the
 * game's IZSDKCallback when one is set. It also owns a single floating view and the exit
 * confirmation dialog.
 */
package com.garmevex.sdklib.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.common.api.BaseCommonApi;
import com.garmevex.sdklib.common.bean.BaseConfig;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.Callback;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK的核心：配置、登录状态、与后台的请求和给游戏的回调
 */
public class SDKBridge {
    private static final String SDK_VERSION = "1.0.0";
    /**
     * Every backend post uses this 30-second timeout, which covers the whole call.
     */
    private static final long TIMEOUT_MS = 30000L;
    private static final SDKBridge INSTANCE = new SDKBridge();

    /**
     * Null until check succeeds. A failed read leaves it null, so the next check tries again.
     */
    private BaseConfig config;
    private final AuthAccessToken access = new AuthAccessToken();
    private IHandlerCallback handlerCallback;
    private IZSDKCallback zsdkCallback;
    private View floatingView;

    public static SDKBridge get() {
        return INSTANCE;
    }

    public void check(Activity activity) {
        if (config == null) {
            config = readConfig(activity, BaseConfig.class);
        }
    }

    public BaseConfig getConfig() {
        return config;
    }

    public <T> T readConfig(Context context, Class<T> cls) {
        // Reads zsdk_config.json from assets as UTF-8, and try-with-resources closes the stream on
        // every path.
        try (Reader reader = new InputStreamReader(context.getAssets().open("zsdk_config.json"), "UTF-8")) {
            return new Gson().fromJson(reader, cls);
        } catch (Exception e) {
            ZLog.e("read zsdk_config.json failed " + e);
            return null;
        }
    }

    public AuthAccessToken getAccess() {
        return access;
    }

    public IHandlerCallback getHandlerCallback() {
        return handlerCallback;
    }

    public void setHandlerCallback(IHandlerCallback handlerCallback) {
        this.handlerCallback = handlerCallback;
    }

    public IZSDKCallback getZsdkCallback() {
        return zsdkCallback;
    }

    public void setZsdkCallback(IZSDKCallback zsdkCallback) {
        this.zsdkCallback = zsdkCallback;
    }

    public void sdkInitCall(Activity activity, IZSDKInitCallback callback) {
        // Only meaningful after check has run; without it config is still null and init always
        // fails.
        if (config != null) {
            callback.onInitSuccess();
        } else {
            callback.onInitFailed("SDK配置读取失败");
        }
    }

    /**
     * 后台登录，body为 a=平台&b=openId&c=accessToken
     */
    public void commLogin(Activity activity, CharSequence body, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // Splits on '&' and then on the first '=' only, so a=1&b=x&c=y=z gives a to 1, b to x and
        // c to y=z. A repeated key keeps its last value, and values are taken as-is without URL
        // decoding.
        for (String pair : body.toString().split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        // Needs config to be loaded; the URL is zsdkurl followed directly by login.
        new BaseCommonApi().post(config.getZsdkurl() + "login", params, TIMEOUT_MS, callback);
    }

    public void commGetOrder(Activity activity, String uid, String packageName, OrderReq orderReq, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("package", packageName);
        // Sent as a decimal integer string, so 600 stays 600; no unit conversion happens here.
        params.put("amount", String.valueOf(orderReq.getAmount()));
        params.put("cp_order_id", orderReq.getCpOrderId());
        params.put("product_name", orderReq.getProductName());
        RoleInfoReq role = access.getRoleInfoReq();
        // Role fields are sent only after setRoleInfoReq has been called, and a null field inside
        // is later dropped by BaseCommonApi.
        if (role != null) {
            params.put("role_id", role.getRoleId());
            params.put("role_name", role.getRoleName());
            params.put("server_id", role.getServerId());
        }
        if (access.getExtendData() != null) {
            // Added last, so an extend key equal to a fixed one, such as amount, overrides it.
            params.putAll(access.getExtendData());
        }
        new BaseCommonApi().post(config.getZsdkurl() + "order", params, TIMEOUT_MS, callback);
    }

    public boolean checkOrderParam(Activity activity, OrderReq orderReq, boolean needLogin) {
        // Worked cases: a null order, an amount of 0 or an empty cpOrderId give false. With
        // needLogin false, the login flag is ignored.
        return orderReq != null && orderReq.getAmount() > 0 && !StringUtils.isEmpty(orderReq.getCpOrderId())
                && (!needLogin || access.isLogged());
    }

    public void paySuccCallback() {
        if (zsdkCallback != null) {
            zsdkCallback.onPaySuccess();
        }
    }

    public void payFailedCallback(int code, String msg) {
        if (zsdkCallback != null) {
            zsdkCallback.onPayFailed(code, msg);
        }
    }

    public void showFloatingView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // If the view is already attached to this activity's content, there is nothing to do. A
        // view left in another activity is removed and rebuilt below.
        if (floatingView != null && floatingView.getParent() == content) {
            return;
        }
        dismissFloatingView(activity);
        // 40 dp converted to pixels; for example, a density of 2.0 gives 80.
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        floatingView = new View(activity);
        floatingView.setBackgroundColor(Color.parseColor("#CCFF8C00"));
        // Square, pinned to the start edge and centred vertically in the content frame.
        content.addView(floatingView,
                new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void dismissFloatingView(Activity activity) {
        // Detaches the view from whichever parent holds it, and the reference is cleared even when
        // it was never attached.
        if (floatingView != null && floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
        floatingView = null;
    }

    public void onExit(Activity activity, final IZSDKExitListener exitListener, final IZSDKExitCallback exitCallback) {
        // Not cancelable, so only a button closes it and exactly one of the two callbacks runs.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallback.onExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitListener.onCancel();
                    }
                })
                .show();
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    // 以下生命周期回调SDK本身无需处理

    public void onSDKStart(Activity activity) {
    }

    public void onSDKNewIntent(Activity activity, Intent intent) {
    }

    public void onSDKResume(Activity activity) {
    }

    public void onSDKPause(Activity activity) {
    }

    public void onSDKStop(Activity activity) {
    }

    public void onSDKRestart(Activity activity) {
    }

    public void onSDKConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onSDKActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSDKKeyBack(Activity activity) {
    }

    public void onSDKDestroy(Activity activity) {
    }
}
