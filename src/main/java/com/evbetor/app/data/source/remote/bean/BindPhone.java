/*
 * Request body pairing a phone number with its SMS code, which Gson writes as phone and code.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class BindPhone {
    @SerializedName("phone")
    public String phone;
    @SerializedName("code")
    public String code;

    public BindPhone(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
