package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A store section: its title, its view style (1 to 5) and its books.
 */
public class Recommend implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public int type;
    @SerializedName("limit_free")
    public boolean limitFree;
    @SerializedName("limit_time")
    public long limitTime;
    @SerializedName("books")
    public List<Book> books;
}
