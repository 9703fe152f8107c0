/*
 * Request body for phone and password sign-in with the device id. Gson names the fields phone,
 * password and device_id.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class SignInBean {
    @SerializedName("phone")
    public String phone;
    @SerializedName("password")
    public String password;
    @SerializedName("device_id")
    public String deviceId;

    public SignInBean(String phone, String password, String deviceId) {
        this.phone = phone;
        this.password = password;
        this.deviceId = deviceId;
    }
}
