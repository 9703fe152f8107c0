/*
 * Gson form of a comment with its author, text, time, votes and the chapter it was left on. reply
 * nests the same type, so replies are parsed recursively. isGood and isTop arrive as text, and
 * Gson neither reads nor writes the transient liked.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment {
    @SerializedName("comment_id")
    public String id;
    @SerializedName("user_nick")
    public String userNick;
    @SerializedName("user_avatar")
    public String avatar;
    @SerializedName("content")
    public String content;
    @SerializedName("comment_time")
    public String time;
    @SerializedName("is_good")
    public String isGood;
    @SerializedName("is_top")
    public String isTop;
    @SerializedName("vote_count")
    public int voteCount;
    /**
     * Never sent by the server; the repository sets it from the locally stored likes.
     */
    public transient boolean liked;
    @SerializedName("chapter")
    public Chapter chapter;
    @SerializedName("reply")
    public List<Comment> reply;
}
