/*
 * Request body for QQ sign-in: the SDK's access token and open id with the device id, written as
 * access_token, open_id and device_id.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class QqBean {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("open_id")
    public String openId;
    @SerializedName("device_id")
    public String deviceId;

    public QqBean(String accessToken, String openId, String deviceId) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.deviceId = deviceId;
    }
}
