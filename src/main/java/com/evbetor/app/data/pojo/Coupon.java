package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Serializable {
    @SerializedName("coupon_id")
    public String id;
    @SerializedName("coupon_name")
    public String couponName;
    /**
     * Amount text starting with its digits, e.g. "5元".
     */
    @SerializedName("coupon_value")
    public String couponValue;
    @SerializedName("valid_desc")
    public String validDesc;
    /**
     * "money" for a green background, anything else red.
     */
    @SerializedName("bg_color")
    public String bgColor;
    @SerializedName("expired_time")
    public String expiredTime;
    @SerializedName("status_desc")
    public String statusDesc;
}
