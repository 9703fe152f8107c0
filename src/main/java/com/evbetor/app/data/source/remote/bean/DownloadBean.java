/*
 * Request body naming the chapters to fetch for one book. The list is kept by reference, so
 * changes to it before serialization show up in the JSON.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The chapters to download, by id.
 */
public class DownloadBean {
    @SerializedName("book_id")
    public int bookId;
    @SerializedName("chapter_ids")
    public List<Integer> chapterIds;

    public DownloadBean(int bookId, List<Integer> chapterIds) {
        this.bookId = bookId;
        this.chapterIds = chapterIds;
    }
}
