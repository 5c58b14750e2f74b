/*
 * Handles the backend login reply. A reply whose envelope code is 1 is parsed into UserInfo and
 * stored as the logged-in user. It is then announced to the internal and game callbacks and passed
 * with the raw text to loginCall. Any other result ends in the abstract onError(boolean) that
 * subclasses implement.
 */
package com.garmevex.sdklib.common.api;

import android.content.Context;

import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;

/**
 * 后台登录回调：成功时记录登录用户并通知游戏
 */
public abstract class ReqLoginCallbackImpl extends StringCallback {

    public interface ILoginCall {
        void call(String successMsg, UserInfo info);
    }

    protected Context mContext;
    private final ILoginCall loginCall;

    public ReqLoginCallbackImpl(Context context, ILoginCall loginCall) {
        this.mContext = context;
        this.loginCall = loginCall;
    }

    /**
     * true means the request itself failed; false means a reply arrived but was not a success
     * envelope.
     */
    public abstract void onError(boolean isException);

    @Override
    public void onError(Call call, Exception e) {
        onError(true);
    }

    @Override
    public void onResponse(Object response) {
        UserInfo info = BaseCommonApi.successData(response, UserInfo.class);
        if (info == null) {
            onError(false);
            return;
        }
        // Session state is updated before any callback fires, so listeners already see isLogged as
        // true.
        AuthAccessToken access = SDKBridge.get().getAccess();
        access.setUserInfo(info);
        access.setLogged(true);
        if (SDKBridge.get().getHandlerCallback() != null) {
            SDKBridge.get().getHandlerCallback().onLogin(true);
        }
        if (SDKBridge.get().getZsdkCallback() != null) {
            SDKBridge.get().getZsdkCallback().onLogin(info);
        }
        loginCall.call((String) response, info);
    }
}
