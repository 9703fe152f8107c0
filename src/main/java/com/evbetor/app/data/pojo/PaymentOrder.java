package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A recharge order.
 */
public class PaymentOrder {
    @SerializedName("id")
    public String id;
    @SerializedName("order_fee")
    public String orderFee;
    @SerializedName("coin")
    public int coin;
    /**
     * Bonus premium, as text.
     */
    @SerializedName("premium")
    public String premium;
    /**
     * "2" for an annual membership.
     */
    @SerializedName("order_type")
    public String orderType;
    @SerializedName("create_time")
    public String createTime;
}
