package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The newest apk: below minVersionCode an update is forced; hash is the SHA-1 of the apk.
 */
public class Update {
    @SerializedName("version_code")
    public int versionCode;
    @SerializedName("min_version_code")
    public int minVersionCode;
    @SerializedName("version_name")
    public String versionName;
    @SerializedName("note")
    public String note;
    @SerializedName("url")
    public String url;
    @SerializedName("hash")
    public String hash;
}
