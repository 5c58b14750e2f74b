/*
 * Base class for web-game activities. onCreate installs a FrameLayout root and registers an
 * IZSDKCallback that turns SDK results into JavaScript calls. It then initialises the SDK, takes
 * the game URL from the config and runs initView, initWebSetting and loadUrl in that order. The
 * overridden lifecycle callbacks forward to ZSDKApi after the framework call. The page reaches the
 * SDK through BaseJsInterface, and back opens the SDK exit flow.
 */
package com.garmevex.webgame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.garmevex.openapi.ZSDKApi;
import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.common.bean.BaseConfig;
import com.garmevex.sdklib.open.IZSDKCallback;
import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKExitListener;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

import org.json.JSONObject;

/**
 * 游戏页面基类：接入SDK，并把SDK结果通过javascript回调给页面
 */
public abstract class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    protected FrameLayout mRootView;
    protected String mUrl;

    protected abstract void initView();

    protected abstract void initWebSetting();

    protected abstract void loadUrl();

    protected abstract void webLoad(String data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set as the content view before initView runs, so subclasses add their views to it.
        mRootView = new FrameLayout(this);
        setContentView(mRootView);
        // Registered through SDKBridge before init, so it is in place before any login or pay
        // result arrives.
        ZSDKApi.setCallback(new IZSDKCallback() {
            @Override
            public void onLogin(UserInfo info) {
                // JSONObject.quote turns each value into a quoted, escaped JS string, so uid u1
                // and token t1 give onLogin("u1","t1").
                callJs("onLogin(" + JSONObject.quote(info.getUid()) + "," + JSONObject.quote(info.getToken()) + ")");
            }

            @Override
            public void onLogout() {
                callJs("onLogout()");
            }

            @Override
            public void onPaySuccess() {
                callJs("onPaySuccess()");
            }

            @Override
            public void onPayFailed(int code, String msg) {
                // The code goes in as a bare number and msg as a quoted string, for example
                // onPayFailed(99,"msg").
                callJs("onPayFailed(" + code + "," + JSONObject.quote(msg) + ")");
            }
        });
        ZSDKApi.init(this, new IZSDKInitCallback() {
            @Override
            public void onInitSuccess() {
                ZLog.e(TAG, "sdk init success");
            }

            @Override
            public void onInitFailed(String msg) {
                ToastUtils.showToast(BaseActivity.this, msg);
            }
        });
        // Read after init; if the config is still null here, mUrl stays null.
        BaseConfig config = SDKBridge.get().getConfig();
        mUrl = config == null ? null : config.getGameurl();
        initView();
        initWebSetting();
        loadUrl();
    }

    private void callJs(final String js) {
        // Results may arrive off the main thread, and a WebView must only be touched on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Prefixed with javascript: so the subclass can load it as a script URL, for
                // example javascript:onLogout().
                webLoad("javascript:" + js);
            }
        });
    }

    /**
     * http和https在WebView中打开，返回false；其他协议交给系统打开，返回true
     */
    protected boolean filterUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ZLog.e(TAG, "no app for " + url);
        }
        // Returns true even when no app matched, so the WebView never tries the URL itself.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle forward below runs after the framework's own callback.
        ZSDKApi.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZSDKApi.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZSDKApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZSDKApi.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZSDKApi.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZSDKApi.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZSDKApi.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZSDKApi.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZSDKApi.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called; the activity closes only through the exit callback.
        ZSDKApi.onKeyBack();
        ZSDKApi.exit(this, new IZSDKExitListener() {
            // Cancel leaves the activity open.
            @Override
            public void onCancel() {
            }
        }, new IZSDKExitCallback() {
            @Override
            public void onExit() {
                finish();
            }
        });
    }

    /**
     * 页面通过 window.android 调用SDK
     */
    public class BaseJsInterface {

        /**
         * JavascriptInterface methods run on a WebView background thread, not the UI thread, and
         * each one forwards directly to ZSDKApi.
         */
        @JavascriptInterface
        public void login() {
            ZSDKApi.login(BaseActivity.this);
        }

        @JavascriptInterface
        public void logout() {
            ZSDKApi.logout(BaseActivity.this);
        }

        @JavascriptInterface
        public void pay(String json) {
            // The JSON keys must match the OrderReq field names: amount, cpOrderId and
            // productName.
            ZSDKApi.pay(BaseActivity.this, new Gson().fromJson(json, OrderReq.class));
        }

        @JavascriptInterface
        public void setRoleInfo(String json) {
            // The keys must match the RoleInfoReq field names: roleId, roleName and serverId.
            ZSDKApi.setRoleInfo(new Gson().fromJson(json, RoleInfoReq.class));
        }
    }
}
