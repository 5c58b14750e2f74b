/*
 * Connects a game Activity to the YSDK login and payment APIs and to the shared SDKBridge helper,
 * which handles lifecycle forwarding, backend login, order creation and result callbacks. Login
 * runs through login() or the YSDK user listener, and both paths reach handleLoginResult. That
 * method either commits the login record to the backend or shows a full-screen QQ/WX chooser
 * dialog. Payment runs pay → requestOrder → checkBalance(type 1) → recharge → checkBalance(type
 * 0), and failed checks are stored as pending orders. init() must run first, because it registers
 * the listeners and retries stored orders.
 */
package com.garmevex.openapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.comm.bean.BaseResp;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.BaseCommonApi;
import com.garmevex.sdklib.common.api.ReqLoginCallbackImpl;
import com.garmevex.sdklib.common.api.ReqPayCallbackImpl;
import com.garmevex.sdklib.open.IHandlerCallback;
import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKExitListener;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.Callback;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;
import com.garmevex.sdklib.view.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the Activity given to the constructor; most lifecycle and payment methods ignore their own
 * Activity argument and use this field.
 */
class YsdkManager {

    private final String tag = this.getClass().getSimpleName();
    private Activity activity;

    /**
     * Raw platform number copied from the last saved login record; 1 selects payToken and 2
     * selects refreshToken in saveLoginInfo, and 1 also picks payToken as the balance-check
     * openkey.
     */
    private int platform;
    /**
     * These token and id fields are written only by saveLoginInfo and read later by checkBalance
     * and CheckBalanceApi, so they hold whatever the most recent login or recharge record
     * contained.
     */
    private String accessToken;
    private String refreshToken;
    private String payToken;
    private String openId;
    private String pf;
    private String pfKey;
    /**
     * Stays true until handleLoginResult runs once; after that, each login() call reads the stored
     * YSDK record directly instead of waiting for a notification.
     */
    private boolean firstLogin = true;
    /**
     * Set when OnLoginNotify arrives before login() has been called, so that login() knows a
     * record is already available and can process it immediately.
     */
    private boolean loginCallbackReceived = false;
    /**
     * Once true it is never reset, so every later OnLoginNotify, including those fired by the
     * dialog's QQ/WX buttons, is handled at once.
     */
    private boolean loginRequested = false;

    /**
     * Created lazily once and reused for every later show, so its listeners are attached a single
     * time.
     */
    private Dialog loginDialog;

    YsdkManager(final Activity activity) {
        this.activity = activity;
        // Runs the shared bridge check against the Activity before any other method is used.
        SDKBridge.get().check(activity);
    }

    AuthAccessToken getAccess() {
        return SDKBridge.get().getAccess();
    }

    /**
     * Everything runs on the UI thread, so the YSDK listeners are registered before pending orders
     * are retried in the same runnable.
     */
    void init(final Activity activity, final IZSDKInitCallback callback) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SDKBridge.get().sdkInitCall(activity, callback);
                // Registers a handler callback whose login and register hooks do nothing here.
                SDKBridge.get().setHandlerCallback(new IHandlerCallback() {
                    @Override
                    public void onLogin(boolean isLogin) {

                    }

                    @Override
                    public void onRegister(boolean isRegister) {

                    }
                });

                Log.e(tag, "ysdk init start");
                YSDKApi.onCreate(activity);
                YSDKApi.setBuglyListener(new CrashExtListener());
                YSDKApi.setUserListener(new UserLoginListener());

                // Orders stored after failed post-recharge checks are retried silently at
                // start-up, using the openId and amount saved with each order.
                List<PendingOrder> pendingOrderList = PendingOrderStore.getPendingOrders(YsdkManager.this.activity);
                retryPendingOrders(YsdkManager.this.activity, pendingOrderList);
            }
        });

    }

    void login(final Activity activity) {

        Log.e(tag, "ysdk login ");
        // Posted to the UI thread so the login flags are read and written on the same thread as
        // the dialog and the YSDK callbacks.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An existing session is cleared and YSDK is logged out first, so each login()
                // call starts a fresh login.
                if (getAccess() != null && getAccess().isLogged()) {
                    getAccess().setLogged(false);
                    getAccess().setUserInfo(null);
                    YSDKApi.logout();
                }
                loginRequested = true;
                // Three cases apply. After the first handled result, the record is read directly.
                // On the first call with a notification already buffered, that flag is consumed
                // and the record read. Otherwise nothing happens yet, and the next OnLoginNotify
                // proceeds because loginRequested is now true.
                if (!firstLogin) {
                    ZLog.e(tag, "ysdk login 不是第一次进来了 ");
                    checkLoginRecord();
                } else if (loginCallbackReceived) {
                    loginCallbackReceived = false;
                    checkLoginRecord();
                }
            }
        });
    }

    /**
     * Reads the stored YSDK login record. A nonzero ret logs out and shows the chooser dialog. A
     * zero ret with a platform other than 1 or 2 does nothing, so no dialog appears.
     */
    private void checkLoginRecord() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.ret != 0) {
            YSDKApi.logout();
            showLoginDialog();
        } else {
            // platform 1 and 2 are the two supported login platforms
            if (ret.platform == 1
                    || ret.platform == 2) {
                Log.e(tag, "ysdk-login " + ret.platform);
                handleLoginResult(ret);
            }
        }
    }

    /**
     * Notification path: it mirrors checkLoginRecord, but the platform comes from
     * getLoginPlatform, which reads the record again and maps it to the WX or QQ enum.
     */
    private void handleLoginRet(UserLoginRet ret) {
        if (ret.ret != 0) {
            YSDKApi.logout();
            showLoginDialog();
        } else {
            ePlatform platform = getLoginPlatform();
            Log.e(tag, "ysdk-login " + platform);
            if (platform == ePlatform.WX
                    || platform == ePlatform.QQ) {
                Log.e(tag, "ysdk-callback-login wx or qq");
                handleLoginResult(ret);
            } else {
                Log.e(tag, "ysdk-callback-login no login");
            }
        }
    }

    /**
     * Single place where a login outcome is judged by its flag. Flag 0 commits the login, and
     * every other flag shows a tip and reopens the chooser dialog.
     */
    private void handleLoginResult(UserLoginRet ret) {
        ZLog.e(tag, "ysdk call back thread " + Thread.currentThread().getName());
        // Cleared before the null check, so even a null result moves later login() calls onto the
        // direct-record path.
        firstLogin = false;
        if (ret == null) {
            ToastUtils.showToast(activity, "登录失败");
            return;
        }
        switch (ret.flag) {
            case 0:
                commitLogin();
                break;
            case 1002:
                showLoginTip(1002, "QQ登录失败，请重试");
                showLoginDialog();
                break;
            case 1003:
                showLoginTip(1003, "网络异常，请重试");
                showLoginDialog();
                break;
            case 1004:
                showLoginTip(1004, "手机未安装手Q，请安装后重试");
                showLoginDialog();
                break;
            case 1005:
                showLoginTip(1005, "手机手Q版本太低，请升级后重试");
                showLoginDialog();
                break;
            case 1001:
                showLoginTip(1001, "用户取消授权，请重试");
                showLoginDialog();
                break;
            case 2000:
                showLoginTip(2000, "手机未安装微信，请安装后重试");
                showLoginDialog();
                break;
            case 2001:
                showLoginTip(2001, "手机微信版本太低，请升级后重试");
                showLoginDialog();
                break;
            case 2002:
                showLoginTip(2002, "用户取消授权，请重试");
                showLoginDialog();
                break;
            case 2003:
                showLoginTip(2003, "用户拒绝了授权，请重试");
                showLoginDialog();
                break;
            case 2004:
                showLoginTip(2004, "微信登录失败，请重试");
                showLoginDialog();
                break;
            case 3100:
                showLoginTip(3100, "您尚未登录或者之前的登录已过期，请重试");
                showLoginDialog();
                break;
            case 3101:
                showLoginTip(3101, "您的账号没有进行实名认证，请实名认证后重试");
                showLoginDialog();
                break;
            // Unlisted flags share the generic failure text but pass code 0 to showLoginTip, so
            // the real flag is absent from its log line.
            default:
                showLoginTip(0, "登录失败");
                showLoginDialog();
                break;
        }
    }

    /**
     * Re-reads the record rather than trusting the caller's copy, so the tokens saved are the
     * current ones. A nonzero ret aborts before any backend call.
     */
    private void commitLogin() {

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.ret != 0) {
            ToastUtils.showToast(activity, "登录失败");
            showLoginDialog();
            YSDKApi.logout();
            return;
        }

        saveLoginInfo(ret, 1);

        // Builds the backend login body, for example "a=1&b=<openId>&c=<accessToken>" for platform
        // 1, from the fields that saveLoginInfo has just filled.
        StringBuilder sb = new StringBuilder();
        sb.append("a=").append(platform).append("&b=").append(openId).append("&c=").append(accessToken);

        // Success closes the chooser dialog; the overridden onError toasts, reopens the dialog and
        // logs out of YSDK so the user can choose a platform again.
        SDKBridge.get().commLogin(activity, sb, new ReqLoginCallbackImpl(activity, new ReqLoginCallbackImpl.ILoginCall() {

            @Override
            public void call(String successMsg, UserInfo info) {
                dismissLoginDialog();
            }
        }) {

            @Override
            public void onError(boolean isException) {
                ToastUtils.showToast(mContext, "登录失败");
                showLoginDialog();
                YSDKApi.logout();
            }
        });
    }

    /**
     * Shows the full-screen QQ/WX chooser; it does nothing if the dialog is already showing.
     */
    private void showLoginDialog() {
        ZLog.e(tag, "ysdk show login dialog " + (getAccess() != null));

        ZLog.e(tag, "ysdk show login dialog no login");

        if (loginDialog == null) {
            loginDialog = new Dialog(activity,
                    ResourceUtils.getStyleByName(activity, "zsdk_dialog"));
            // Outside touches are ignored, and the key listener below consumes the back key, so
            // the dialog closes only through dismissLoginDialog after a successful commit.
            loginDialog.setCanceledOnTouchOutside(false);
            View contentView = View.inflate(activity,
                    ResourceUtils.getLayoutByName(activity, "zsdk_ysdk_login_view"), null);
            loginDialog.setContentView(contentView);

            ImageView qqBtn = contentView.findViewById(ResourceUtils.getIdByName(activity, "zsdk_ysdk_qq_btn"));
            ImageView wxBtn = contentView.findViewById(ResourceUtils.getIdByName(activity, "zsdk_ysdk_wx_btn"));

            // Each button starts a YSDK login; the result returns through OnLoginNotify, and
            // because loginRequested is already true it goes straight to handleLoginRet.
            qqBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(activity, "正在调起QQ登录");
                    YSDKApi.login(ePlatform.QQ);
                }
            });

            wxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(activity, "正在调起微信登录");
                    YSDKApi.login(ePlatform.WX);
                }
            });

            loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key marks the event as consumed, which stops the
                    // dialog from being cancelled; all other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

        }
        ZLog.e(tag, "ysdk show login dialog  is show " + loginDialog.isShowing());
        if (!loginDialog.isShowing()) {
            loginDialog.show();
            // Window attributes are set after show() on every display, stretching the dialog to
            // match the parent in both directions.
            Window window = loginDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
            }
        }
    }

    private void dismissLoginDialog() {

        // On API 17 and above, isDestroyed() is also checked, so dismiss is skipped when the
        // Activity is finishing or destroyed; older versions check only that the dialog is
        // showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (loginDialog != null && loginDialog.isShowing() &&
                    !activity.isFinishing() && !activity.isDestroyed()) {
                loginDialog.dismiss();
            }
        } else {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * The toast and logout happen only when an access object exists and is not logged in; with a
     * null access the tip is only logged.
     */
    private void showLoginTip(int flag, String msg) {
        ZLog.e("ysdkLoginTip()-code:" + flag + " msg:" + msg);
        if (getAccess() != null && !getAccess().isLogged()) {
            ToastUtils.showToast(activity, msg);
            YSDKApi.logout();
        }
    }

    /**
     * Receives YSDK user events. Only OnLoginNotify changes state; the other two callbacks log.
     */
    private class UserLoginListener implements UserListener {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            ZLog.e(tag, "ysdk-callback-OnLoginNotify->" + (ret != null ? ret.toString() : ""));
            if (ret == null) {
                return;
            }
            // Marks that a record is available even when login() has not been called yet, so a
            // later login() call can act on it.
            loginCallbackReceived = true;
            // The flag is cleared before handling, so one notification is never processed twice.
            if (loginRequested) {
                loginCallbackReceived = false;
                handleLoginRet(ret);
            }
        }

        /**
         * Wakeup notifications are only logged, and a null one returns early.
         */
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            if (ret == null) {
                ZLog.e(tag, "YSDK-callback-OnWakeupNotify ret null");
                return;
            }
            ZLog.e(tag, "YSDK-callback-OnWakeupNotify->" + ret.toString());

            if (3302 == ret.flag
                    || 3303 == ret.flag) {
                // not handled
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ZLog.e(tag, "YSDK-callback-OnRelationNotify->" + (ret != null ? ret.toString() : ""));
        }

    }

    /**
     * A zero flag maps the record's platform number to its enum; any other flag gives None, which
     * handleLoginRet treats as not logged in.
     */
    ePlatform getLoginPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        } else {
            return ePlatform.None;
        }
    }

    /**
     * Only an active session triggers a YSDK logout; otherwise the call does nothing.
     */
    void logout(Activity activity) {

        if (getAccess() != null && getAccess().isLogged()) {
            YSDKApi.logout();
            clearLoginState();
        }
    }

    /**
     * The logout callback fires only when a logged-in session was actually cleared, so repeated
     * calls notify once.
     */
    private void clearLoginState() {

        if (getAccess() != null && getAccess().isLogged()) {
            getAccess().setLogged(false);
            getAccess().setUserInfo(null);

            if (SDKBridge.get().getZsdkCallback() != null) {
                SDKBridge.get().getZsdkCallback().onLogout();
            }
        }
    }

    /**
     * Validation and the order request run on the UI thread; invalid parameters report failure
     * code 2 and stop there.
     */
    void pay(Activity activity, final OrderReq orderReq) {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!SDKBridge.get().checkOrderParam(YsdkManager.this.activity, orderReq, true)) {
                    SDKBridge.get().payFailedCallback(2, "参数错误");
                    return;
                }
                requestOrder(orderReq);
            }
        });


    }

    /**
     * An empty uid is sent when there is no access object.
     */
    private void requestOrder(final OrderReq orderReq) {
        AuthAccessToken access = SDKBridge.get().getAccess();
        String uid = access == null ? "" : access.getLoginUid();

        SDKBridge.get().commGetOrder(activity, uid, Global.getPackageName(), orderReq,
                new ReqPayCallbackImpl(activity, orderReq, new ReqPayCallbackImpl.IPayCall() {
                    @Override
                    public void call(String message, OrderResp info) {
                        // The raw response supplies the balance-check URL and exchange rate, and
                        // the parsed OrderResp supplies the bill number.
                        String billNo = info.getOrder_id();
                        YSDKOrderExt ext = parseOrderExt(message);
                        int rate = 0;
                        String checkBalanceUrl = "";
                        if (null != ext) {
                            checkBalanceUrl = ext.getCheckBalanceUrl();
                            rate = ext.getExchangeRate();
                        }
                        // A rate of 0, or a null ext, becomes 100, which later leaves the amount
                        // unscaled in recharge.
                        int exchangeRate = rate == 0 ? 100 : rate;
                        // Type 1 is a pre-recharge check: success on the first check ends the
                        // payment, and any other code starts recharge.
                        checkBalance(false, openId, billNo, checkBalanceUrl, orderReq.getAmount(), exchangeRate, 1);
                    }
                }));
    }

    /**
     * Returns null for an empty body or invalid JSON. A body without "data", "url" or
     * "exchange_rate" still returns an ext, with those values left unset.
     */
    private YSDKOrderExt parseOrderExt(String response) {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            YSDKOrderExt ext = new YSDKOrderExt();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (null != data) {
                    if (data.has("url")) {
                        ext.setCheckBalanceUrl(data.getString("url"));
                    }
                    if (data.has("exchange_rate")) {
                        try {
                            // A fractional rate is truncated when cast; 10.9 becomes 10. A parse
                            // error leaves the rate unset and is only logged.
                            double rate = data.getDouble("exchange_rate");
                            ext.setExchangeRate((int) rate);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ZLog.e("ysdk pay exchange_rate exception");
                        }
                    }
                }
            }
            return ext;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the order amount by the rate, starts a YSDK recharge, and on success re-checks the
     * balance with the unscaled amount and type 0.
     */
    private void recharge(final int originAmount, final String billNo, final String url, final int exchangeRate) {
        ZLog.e(tag, "ysdk pay exchange " + exchangeRate);
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        // Re-reads the login record before paying, so the tokens used by the later balance check
        // are current (logged as a token refresh).
        saveLoginInfo(ret, 2);

        // Integer arithmetic: 600 * 100 / 100 = 600, and 600 * 10 / 100 = 60. The division
        // truncates, so 5 * 15 / 100 gives 0.
        int amount = originAmount * exchangeRate / 100;

        ZLog.e(tag, "ysdk pay amount " + amount);

        YSDKApi.recharge("1", amount + "", false, new byte[0], "ysdkExt", new PayListener() {

            @Override
            public void OnPayNotify(PayRet payRet) {
                if (payRet == null) {
                    SDKBridge.get().payFailedCallback(99, "支付失败");
                    return;
                }
                ZLog.e("", "ysdkPay()-ret:" + payRet.ret + " payState:" + payRet.payState + " flag:" + payRet.flag);

                // With ret 0, payState 0 leads to the type 0 balance check; payStates 1, 2 and -1
                // report failure. Any other payState reports nothing.
                if (payRet.ret == 0) {
                    switch (payRet.payState) {
                        case 0:
                            checkBalance(false, openId, billNo, url, originAmount, exchangeRate, 0);
                            break;
                        case 1:
                        case 2:
                        case -1:
                            SDKBridge.get().payFailedCallback(99, "支付失败");
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (payRet.flag) {
                        // An expired login (flag 3100) logs out and reopens the chooser without
                        // calling payFailedCallback; every other nonzero-ret flag reports failure
                        // 99.
                        case 3100:
                            ToastUtils.showToast(activity, "登录过期，请重新登录！");
                            YSDKApi.logout();
                            showLoginDialog();
                            break;
                        case -1:
                            SDKBridge.get().payFailedCallback(99, "支付失败");
                            break;
                        case 4001:
                        case 4002:
                            SDKBridge.get().payFailedCallback(99, "支付失败");
                            break;
                        default:
                            SDKBridge.get().payFailedCallback(99, "支付失败");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Copies the record into the fields. The token not used by the current platform keeps its
     * earlier value, and a null record changes nothing. logType only selects the log text.
     */
    private void saveLoginInfo(UserLoginRet ret, int logType) {
        if (ret == null) {
            return;
        }
        platform = ret.platform;
        accessToken = ret.getAccessToken();
        if (platform == 2) {
            refreshToken = ret.getRefreshToken();
        } else if (platform == 1) {
            payToken = ret.getPayToken();
        }
        openId = ret.open_id;
        pf = ret.pf;
        pfKey = ret.pf_key;

        ZLog.e(tag, "YSDK-" + (logType == 1 ? "zsdkLogin()-YSDK登录成功" : "ysdk refresh token") + " platform:" + platform
                + " pf:" + pf);
    }

    /**
     * Inner class, so it reads platform, payToken, accessToken, pf and pfKey from the manager when
     * the request is built, not when checkBalance was called.
     */
    private class CheckBalanceApi extends BaseCommonApi {

        void requestBalanceCheck(String openId, String billNo, String url, String amount,
                                 int balance, Callback callback) {

            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("openid", openId);
            requestParams.put("openkey", platform == 1 ? payToken : accessToken);
            requestParams.put("pf", pf);
            requestParams.put("pfkey", pfKey);
            requestParams.put("amt", amount);
            requestParams.put("billno", billNo);
            requestParams.put("a", String.valueOf(platform));
            // Carries checkBalance's type, so the server receives 1 for the pre-recharge check and
            // 0 for the post-recharge check.
            requestParams.put("balance", String.valueOf(balance));

            // The request timeout is 120000 ms, which is two minutes.
            post(url, requestParams, 120000L, callback);
        }
    }

    /**
     * silentWhenFinish suppresses the progress dialog and all pay callbacks, and is used for
     * start-up retries. type decides what a non-success reply does: 1 starts recharge, and 0
     * stores a pending order and reports failure.
     */
    private void checkBalance(final boolean silentWhenFinish, final String openId, final String billNo,
                              final String url, final int originAmount, final int exchangeRate, final int type) {

        CheckBalanceApi checkBalanceApi = new CheckBalanceApi();
        // The amount sent is always the unscaled order amount, as a decimal string.
        checkBalanceApi.requestBalanceCheck(openId, billNo, url, String.valueOf(originAmount), type, new StringCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String message) {
                ZLog.e(tag, "llCheckBalance()-onResponse:" + message);

                BaseResp resp = parseResp(message);
                // An empty or unparseable reply yields null here, so no callback fires and no
                // order is stored.
                if (null != resp) {

                    // Only code 1 counts as success; any other code, or a missing one, takes the
                    // else branch.
                    if (1 == resp.getCode()) {
                        if (!silentWhenFinish) {
                            SDKBridge.get().paySuccCallback();
                        }
                    } else {
                        // type 1: balance not yet topped up, start a recharge
                        if (type == 1) {
                            recharge(originAmount, billNo, url, exchangeRate);
                        } else {
                            // The post-recharge check failed, so the order is stored for the next
                            // init() retry.
                            savePendingOrder(openId, billNo, originAmount);

                            if (!silentWhenFinish) {
                                SDKBridge.get().payFailedCallback(99, "支付失败");
                            }

                        }
                    }
                }
            }

            // onBefore shows and onAfter closes the shared progress dialog, but only for
            // non-silent checks.
            @Override
            public void onBefore(Request request) {
                if (!silentWhenFinish) {
                    DialogManager.showProgress(activity);
                }
            }

            @Override
            public void onAfter() {
                if (!silentWhenFinish) {
                    DialogManager.exitDialog(activity, "dialog_progress");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A transport error stores the order whatever the type, including a pre-recharge
                // check that has not charged anything yet.
                savePendingOrder(openId, billNo, originAmount);
                ZLog.e(tag, "call->" + "http code " + call.getHttpCode());

                if (!silentWhenFinish) {
                    SDKBridge.get().payFailedCallback(99, "支付失败");
                }

            }
        });
    }

    /**
     * Missing "code" or "msg" keys leave those fields unset on the returned BaseResp; invalid JSON
     * returns null.
     */
    private BaseResp parseResp(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }

        try {
            BaseResp resp = new BaseResp();
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("code")) {
                resp.setCode(jsonObject.getInt("code"));
            }
            if (jsonObject.has("msg")) {
                resp.setMsg(jsonObject.getString("msg"));
            }
            return resp;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The amount is stored as the string form of the unscaled order amount, which
     * retryPendingOrders parses back into an int.
     */
    private void savePendingOrder(String openId, String billNo, int originAmount) {
        PendingOrder pendingOrder = new PendingOrder(openId, billNo, String.valueOf(originAmount));
        PendingOrderStore.savePendingOrder(activity, pendingOrder);
    }

    /**
     * Each stored order is either skipped, deleted or re-checked silently; a null list or a null
     * entry is ignored.
     */
    private void retryPendingOrders(Context context, List<PendingOrder> pendingOrderList) {

        if (null == pendingOrderList) {
            return;
        }

        int count = pendingOrderList.size();
        for (int i = 0; i < count; i++) {

            PendingOrder pendingOrder = pendingOrderList.get(i);

            if (null == pendingOrder) {
                continue;
            }

            String timestamp = pendingOrder.getTime();
            // The time must be exactly 13 characters, the width of a millisecond value compared
            // with System.currentTimeMillis(); any other length is skipped but not deleted.
            if (StringUtils.isEmpty(timestamp) || timestamp.length() != 13) {
                continue;
            }
            long pendingOrderTime = Long.parseLong(timestamp);
            // The limit is 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which fits in an int. Orders
            // at least that old, or with 10 or more retries, are deleted.
            if (System.currentTimeMillis() - pendingOrderTime >= 1000 * 60 * 60 * 24 * 7 ||
                    pendingOrder.getRetryCount() >= 10) { // 已经过7天或者重试次数达到10次，直接删除
                PendingOrderDao.getInstance(context).delete(pendingOrder.getBillNo());
                continue;
            }
            // Silent type 0 re-check with an empty URL and rate 100. A non-success reply or an
            // error stores the order again through savePendingOrder.
            checkBalance(true, pendingOrder.getOpenId(), pendingOrder.getBillNo(), "",
                    Integer.parseInt(pendingOrder.getAmount()), 100, 0);
        }
    }

    /**
     * This and the following lifecycle hooks forward to SDKBridge and then YSDK using the stored
     * Activity; onStart forwards only to SDKBridge.
     */
    void onStart(Activity activity) {
        SDKBridge.get().onSDKStart(this.activity);
    }

    void onNewIntent(Intent intent) {

        SDKBridge.get().onSDKNewIntent(activity, intent);
        // Passes the intent to YSDK after SDKBridge, so YSDK can process a relaunch.
        YSDKApi.handleIntent(intent);
    }

    void onResume(Activity activity) {

        SDKBridge.get().onSDKResume(this.activity);
        YSDKApi.onResume(this.activity);
        // The floating view is shown on resume and dismissed in onPause, so it is visible only
        // while the Activity is in the foreground.
        SDKBridge.get().showFloatingView(this.activity);
    }

    void onPause(Activity activity) {
        SDKBridge.get().onSDKPause(this.activity);
        YSDKApi.onPause(this.activity);
        dismissFloatingView();
    }

    void onStop(Activity activity) {
        SDKBridge.get().onSDKStop(this.activity);
        YSDKApi.onStop(this.activity);
    }

    void onRestart(Activity activity) {
        SDKBridge.get().onSDKRestart(this.activity);
        YSDKApi.onRestart(this.activity);
    }

    private void dismissFloatingView() {
        SDKBridge.get().dismissFloatingView(activity);
    }

    /**
     * Exit handling is delegated entirely to SDKBridge with the given listeners.
     */
    void exit(Activity activity, IZSDKExitListener exitListener,
              IZSDKExitCallback exitCallback) {
        SDKBridge.get().onExit(activity, exitListener, exitCallback);
    }

    void onConfigurationChanged(Configuration newConfig) {
        SDKBridge.get().onSDKConfigurationChanged(activity, newConfig);
    }

    /**
     * The result goes to SDKBridge and then to YSDK.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        SDKBridge.get().onSDKActivityResult(this.activity, requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    void onKeyBack() {
        SDKBridge.get().onSDKKeyBack(activity);
    }

    void onDestroy(Activity activity) {
        SDKBridge.get().onSDKDestroy(this.activity);
        YSDKApi.onDestroy(this.activity);
    }

    /**
     * Role info is stored only while logged in; extend data below needs only a non-null access
     * object.
     */
    void setRoleInfo(RoleInfoReq info) {
        if (getAccess() != null && getAccess().isLogged()) {
            getAccess().setRoleInfoReq(info);
        }
    }

    void setExtendData(HashMap<String, String> extendData) {
        if (getAccess() != null) {
            getAccess().setExtendData(extendData);
        }
    }

    String getSdkVersion() {
        return SDKBridge.get().getSDKVersion();
    }

    /**
     * Supplies no extra crash data: the message is null and the data is an empty byte array.
     */
    private class CrashExtListener implements BuglyListener {

        @Override
        public String OnCrashExtMessageNotify() {
            Log.e(tag, "ysdk bug OnCrashExtMessageNotify");
            return null;
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            Log.e(tag, "ysdk bug OnCrashExtDataNotify");
            return new byte[0];
        }
    }

}
