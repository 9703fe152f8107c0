package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A gift event: the coupons a user can take with its id.
 */
public class ActivityEvent implements Serializable {
    @SerializedName("event_id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("gift_url")
    public String giftUrl;
    @SerializedName("coupons")
    public List<Coupon> coupons;
}
