/*
 * A plain holder for one purchase: thirteen private String fields, each with a getter and a setter
 * that store and return values as given, with no validation. Fields the caller never sets stay
 * null, so readers must allow for that; GameActivity, for example, sets only price, cpOrder,
 * goodsID and goodsName.
 */
package com.cyvatix.sdk.inner.base;

/**
 * 支付参数: what a game fills for one purchase.
 */
public class PayParam {

    /**
     * Text, not a number: "6" stays "6", and nothing here checks that it parses or that it is
     * positive.
     */
    private String price;
    private String cpOrder;
    private String goodsID;
    private String goodsName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String extendstr;
    private String notifyURL;
    private String serverId;
    private String serverName;
    /**
     * GameActivity leaves orderId and payUrl unset; they have the same plain setters as the game's
     * fields.
     */
    private String orderId;
    private String payUrl;

    public String getPrice() {
        return price;
    }

    /**
     * Setters return nothing, so the fields are filled one call at a time rather than chained.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtendstr() {
        return extendstr;
    }

    public void setExtendstr(String extendstr) {
        this.extendstr = extendstr;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
