/*
 * Request body carrying only the new nick, written as nick.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class UpdateNick {
    @SerializedName("nick")
    public String nick;

    public UpdateNick(String nick) {
        this.nick = nick;
    }
}
