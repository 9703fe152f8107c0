/*
 * Gson form of the access and refresh token pair; DatabaseSource keeps both tokens in its
 * authorization table.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Authorization {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
}
