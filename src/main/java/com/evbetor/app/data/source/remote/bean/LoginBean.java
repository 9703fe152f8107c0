package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.User;

/**
 * The signed-in user with the tokens of the session.
 */
public class LoginBean {
    @SerializedName("user")
    public User user;
    @SerializedName("authorization")
    public Authorization authorization;
}
