/*
 * Holds the game's order: goods, custom message, the game's own order id, and role and server
 * identity. It is Parcelable so it can travel in an Intent extra. Every field is a nullable
 * String, and Parcel's writeString and readString carry null through unchanged.
 */
package com.misaza.global;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order, handed to the pay screens as the "data" extra.
 */
public class OrderInfo implements Parcelable {
    private String goodsId;
    private String customMsg;
    private String cpOrder;
    private String roleId;
    private String serverId;
    private String roleName;
    private String serverName;

    /**
     * For the game to create an order and fill it through the setters.
     */
    public OrderInfo() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together, or values land in the wrong fields.
     */
    protected OrderInfo(Parcel in) {
        goodsId = in.readString();
        customMsg = in.readString();
        cpOrder = in.readString();
        roleId = in.readString();
        serverId = in.readString();
        roleName = in.readString();
        serverName = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild OrderInfo objects from a Parcel.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(customMsg);
        dest.writeString(cpOrder);
        dest.writeString(roleId);
        dest.writeString(serverId);
        dest.writeString(roleName);
        dest.writeString(serverName);
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
