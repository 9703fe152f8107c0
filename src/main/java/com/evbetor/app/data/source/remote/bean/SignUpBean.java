/*
 * Request body for sign-up: phone, password, nick and SMS code, each written by Gson under its own
 * name. No device id is carried.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class SignUpBean {
    @SerializedName("phone")
    public String phone;
    @SerializedName("password")
    public String password;
    @SerializedName("nick")
    public String nick;
    @SerializedName("code")
    public String code;

    public SignUpBean(String phone, String password, String nick, String code) {
        this.phone = phone;
        this.password = password;
        this.nick = nick;
        this.code = code;
    }
}
