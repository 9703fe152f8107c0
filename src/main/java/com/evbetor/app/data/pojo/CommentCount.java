/*
 * Gson holder of a single comment total sent by the server.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class CommentCount {
    @SerializedName("count")
    public int count;
}
