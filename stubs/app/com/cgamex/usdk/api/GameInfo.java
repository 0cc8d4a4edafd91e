// Stand-in for the CGamex channel SDK's role info (see CGamexSDK).
package com.cgamex.usdk.api;

public class GameInfo {
    private String roleId;
    private String roldName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String extra;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoldName(String roldName) {
        this.roldName = roldName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "roleId=" + roleId + ", roleName=" + roldName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", extra=" + extra;
    }
}
