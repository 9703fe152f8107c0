package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A tip of amount coins to the author of a book.
 */
public class RewardBean {
    @SerializedName("book_id")
    public int bookId;
    @SerializedName("amount")
    public int amount;

    public RewardBean(int bookId, int amount) {
        this.bookId = bookId;
        this.amount = amount;
    }
}
