/*
 * Gson form of one reward record: the book name, its time, and the coins and premium spent.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Reward {
    @SerializedName("id")
    public String id;
    @SerializedName("book_name")
    public String bookName;
    @SerializedName("cost_time")
    public String costTime;
    @SerializedName("cost_coin")
    public int costCoin;
    @SerializedName("cost_premium")
    public int costPremium;
}
