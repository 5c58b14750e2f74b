/*
 * Deserialized by Gson; commGetOrder sends its fields as role_id, role_name and server_id.
 */
package com.garmevex.sdklib.open.reqinfo;

public class RoleInfoReq {
    private String roleId;
    private String roleName;
    private String serverId;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }
}
