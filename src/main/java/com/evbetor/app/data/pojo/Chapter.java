package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Chapter implements Serializable {
    @SerializedName("book_id")
    public int bookId;
    @SerializedName("chapter_id")
    public int chapterId;
    @SerializedName("chapter_title")
    public String title;
    /**
     * 1 for a paid (VIP) chapter.
     */
    @SerializedName("chapter_vip")
    public int vip;
    @SerializedName("chapter_subscribe")
    public boolean subscribe;
    /**
     * Base64 of the GZIP'd text from the server; the repository stores it decoded.
     */
    @SerializedName("chapter_content")
    public String content;
    @SerializedName("chapter_note")
    public String note;
}
