/*
 * SDKBridge.onExit calls onCancel when the user presses cancel in its exit dialog.
 */
package com.garmevex.sdklib.open;

public interface IZSDKExitListener {
    void onCancel();
}
