/*
 * Request body with a book id and a vote count. The count is written under the name votes.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Praise votes for a book.
 */
public class VoteBean {
    @SerializedName("book_id")
    public int bookId;
    @SerializedName("votes")
    public int votes;

    public VoteBean(int bookId, int votes) {
        this.bookId = bookId;
        this.votes = votes;
    }
}
