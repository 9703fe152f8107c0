/*
 * Gson form of a boutique entry: its book, cover and read count, with the count kept as text and
 * width and height as ints.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One boutique entry; id is the book id.
 */
public class MainRecommends implements Serializable {
    @SerializedName("book_id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("cover")
    public String cover;
    @SerializedName("read_num")
    public String readNum;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
