/*
 * Handles the backend order reply. A success envelope is parsed into OrderResp and handed with the
 * raw text to payCall, which continues payment. Network failures and non-success replies both
 * report code 99 to the game.
 */
package com.garmevex.sdklib.common.api;

import android.app.Activity;

import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;

/**
 * 后台下单回调：成功时交给IPayCall继续支付，失败时通知游戏
 */
public class ReqPayCallbackImpl extends StringCallback {

    public interface IPayCall {
        void call(String message, OrderResp info);
    }

    private final OrderReq orderReq;
    private final IPayCall payCall;

    public ReqPayCallbackImpl(Activity activity, OrderReq orderReq, IPayCall payCall) {
        this.orderReq = orderReq;
        this.payCall = payCall;
    }

    @Override
    public void onError(Call call, Exception e) {
        // Any transport or HTTP-status failure reaches the game as 99, whatever its original code.
        SDKBridge.get().payFailedCallback(99, "网络异常");
    }

    @Override
    public void onResponse(Object response) {
        OrderResp info = BaseCommonApi.successData(response, OrderResp.class);
        if (info == null) {
            // Logged with the game's order id and the raw reply before the failure callback.
            ZLog.e("order failed " + orderReq.getCpOrderId() + " " + response);
            SDKBridge.get().payFailedCallback(99, "下单失败");
            return;
        }
        payCall.call((String) response, info);
    }
}
