package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Books pushed to the bookshelf in one batch, dated "yyyy-MM-dd".
 */
public class BookPush {
    @SerializedName("batch_time")
    public String batchTime;
    @SerializedName("books")
    public List<Book> books;
}
