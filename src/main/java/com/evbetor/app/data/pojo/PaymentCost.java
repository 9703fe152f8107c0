/*
 * Gson form of one book's spending record: the book as an object and as a text id, the time, the
 * chapter count (from cost_num), and the coin and premium totals.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * What was spent on one book.
 */
public class PaymentCost {
    @SerializedName("book")
    public Book book;
    @SerializedName("book_id")
    public String bookId;
    @SerializedName("cost_time")
    public String time;
    @SerializedName("cost_num")
    public int chapterCount;
    @SerializedName("total_cost_coin")
    public int totalCoin;
    @SerializedName("total_cost_premium")
    public int totalPremium;
}
