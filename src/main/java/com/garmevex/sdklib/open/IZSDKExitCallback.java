/*
 * SDKBridge.onExit calls onExit when the user confirms its exit dialog.
 */
package com.garmevex.sdklib.open;

public interface IZSDKExitCallback {
    void onExit();
}
