/*
 * Gson form of the pay request fields returned for an order. The JSON key package maps to
 * packageValue because package is a Java keyword, and timestamp arrives as text.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The fields of a WeChat pay request for an order.
 */
public class WechatPay {
    @SerializedName("appid")
    public String appId;
    @SerializedName("partnerid")
    public String partnerId;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("package")
    public String packageValue;
    @SerializedName("noncestr")
    public String nonceStr;
    @SerializedName("timestamp")
    public String timeStamp;
    @SerializedName("sign")
    public String sign;
}
