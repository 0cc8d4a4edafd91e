/*
 * Holds the role data a game reports to the SDK as plain strings, read and written through getters
 * and setters, and toString joins all six fields into one line of key=value pairs.
 */
package com.calradex.usdk.api;

/**
 * 游戏上报给sdk的角色信息.
 */
public class GameInfo {
    private String roleId;
    private String roldName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String extra;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoldName() {
        return roldName;
    }

    public void setRoldName(String roldName) {
        this.roldName = roldName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // The roldName field is printed under the key roleName, and a null field shows as the text
        // null, e.g. roleId=null, roleName=hero, ...
        return "roleId=" + roleId + ", roleName=" + roldName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", extra=" + extra;
    }
}
