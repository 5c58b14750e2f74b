/*
 * Internal hook; ReqLoginCallbackImpl calls onLogin(true) once a backend login succeeds.
 */
package com.garmevex.sdklib.open;

public interface IHandlerCallback {
    void onLogin(boolean isLogin);

    void onRegister(boolean isRegister);
}
