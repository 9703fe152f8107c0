/*
 * Gson form of a banner with its image and a type that picks which of id and url applies.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {
    /**
     * The book id of a BOOK banner.
     */
    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public Type type;
    @SerializedName("url")
    public String url;
    @SerializedName("image")
    public String image;

    /**
     * Gson maps the type text onto these constants by name and leaves null for any other text.
     */
    public enum Type {
        BOOK, LINK
    }
}
