package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Navigation implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public String icon;
    @SerializedName("url")
    public String url;
    /**
     * Path of an in-app link (scheme and host of the app's own links are added).
     */
    @SerializedName("app_link")
    public String appLink;
}
