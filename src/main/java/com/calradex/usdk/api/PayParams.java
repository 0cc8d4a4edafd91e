/*
 * Carries one purchase from the game into the payment flow. It holds the game's order, role and
 * server data, plus serverPayData and flagMsg, which OrderManager.pay fills in after a successful
 * pay-data request and before the plugin's pay runs. Every field is a String or an int, so default
 * Java serialization covers the whole object when it is put into an Intent.
 */
package com.calradex.usdk.api;

import java.io.Serializable;

/**
 * 支付参数. 作为Intent的extra传递, 所以需要可序列化.
 */
public class PayParams implements Serializable {
    /**
     * Whole-number price. OrderManager.createOrder sends it unchanged as the price parameter, e.g.
     * 6 goes out as 6.
     */
    private int price;
    private String orderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String ext1;
    private String ext2;
    /**
     * sdk服务器返回的支付数据, 由OrderManager填充.
     */
    private String serverPayData;
    /**
     * Set together with serverPayData by OrderManager.pay, from the same response that supplied
     * the pay data.
     */
    private String flagMsg;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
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

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }
}
