/*
 * SDKBridge.sdkInitCall reports success if the config loaded, and otherwise reports failure with a
 * message.
 */
package com.garmevex.sdklib.open;

public interface IZSDKInitCallback {
    void onInitSuccess();

    void onInitFailed(String msg);
}
