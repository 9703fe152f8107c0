package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A recharge order: its type and fee, the pay channel and an optional coupon.
 */
public class OrderBean {
    @SerializedName("type")
    public String type;
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("order_fee")
    public String orderFee;
    @SerializedName("user_coupon_id")
    public String couponId;

    public OrderBean(String type, String channelId, String orderFee, String couponId) {
        this.type = type;
        this.channelId = channelId;
        this.orderFee = orderFee;
        this.couponId = couponId;
    }
}
