/*
 * Backend login user id and token, filled through Gson; there are no setters.
 */
package com.garmevex.sdklib.auth;

public class UserInfo {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
