package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The splash advertising, shown until endTime ("yyyy-MM-dd HH:mm:ss"). type is "SLOGAN", "BOOK"
 * (opens bookId) or "LINK" (opens url).
 */
public class Advertising implements Serializable {
    @SerializedName("cover")
    public String cover;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("type")
    public String type;
    @SerializedName("book_id")
    public int bookId;
    @SerializedName("url")
    public String url;
}
