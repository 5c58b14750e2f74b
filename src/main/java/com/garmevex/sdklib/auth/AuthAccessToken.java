/*
 * Mutable session state held by the SDKBridge singleton: the login flag, the backend user, the
 * last role info and extra order fields.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;

import java.util.HashMap;

/**
 * 当前登录状态、用户、角色信息与扩展数据
 */
public class AuthAccessToken {
    private boolean logged;
    private UserInfo userInfo;
    private RoleInfoReq roleInfoReq;
    /**
     * Null until set. commGetOrder merges these entries after its own fields, so a key such as uid
     * replaces the built-in value.
     */
    private HashMap<String, String> extendData;

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getLoginUid() {
        // Returns an empty string, never null, before any user is set.
        return userInfo == null ? "" : userInfo.getUid();
    }

    public RoleInfoReq getRoleInfoReq() {
        return roleInfoReq;
    }

    public void setRoleInfoReq(RoleInfoReq roleInfoReq) {
        this.roleInfoReq = roleInfoReq;
    }

    public HashMap<String, String> getExtendData() {
        return extendData;
    }

    public void setExtendData(HashMap<String, String> extendData) {
        this.extendData = extendData;
    }
}
