/*
 * Gson-mapped holder of a code and a device id, written and read under the JSON keys code and
 * device_id.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class WechatBean {
    @SerializedName("code")
    public String code;
    @SerializedName("device_id")
    public String deviceId;

    public WechatBean(String code, String deviceId) {
        this.code = code;
        this.deviceId = deviceId;
    }
}
