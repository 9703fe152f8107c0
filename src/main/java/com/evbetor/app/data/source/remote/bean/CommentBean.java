/*
 * Request body for posting a comment on a chapter of a book. Gson writes the constructor's values
 * as book_id, chapter_id and content.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class CommentBean {
    @SerializedName("book_id")
    public int bookId;
    @SerializedName("chapter_id")
    public int chapterId;
    @SerializedName("content")
    public String content;

    public CommentBean(int bookId, int chapterId, String content) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.content = content;
    }
}
