package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Buys count chapters from chapterId on, paid from the balance (with an optional coupon) or by
 * an order.
 */
public class SubscribeBean {
    @SerializedName("book_id")
    public int bookId;
    @SerializedName("chapter_id")
    public int chapterId;
    @SerializedName("count")
    public int count;
    @SerializedName("coupon_id")
    public int couponId;
    @SerializedName("order_id")
    public String orderId;

    public SubscribeBean(int bookId, int chapterId, int count, int couponId, String orderId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.count = count;
        this.couponId = couponId;
        this.orderId = orderId;
    }
}
