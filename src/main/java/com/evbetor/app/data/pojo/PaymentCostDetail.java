/*
 * Gson form of one chapter purchase: the chapter title, when it was bought, and the coins and
 * premium it cost.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * What was spent on one chapter.
 */
public class PaymentCostDetail {
    @SerializedName("id")
    public String id;
    @SerializedName("chapter_title")
    public String chapterTitle;
    @SerializedName("cost_time")
    public String time;
    @SerializedName("cost_coin")
    public int coin;
    @SerializedName("cost_premium")
    public int premium;
}
