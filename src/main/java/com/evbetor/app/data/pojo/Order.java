/*
 * Gson holder of the id the server gives a created order.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Order {
    @SerializedName("order_id")
    public String orderId;
}
