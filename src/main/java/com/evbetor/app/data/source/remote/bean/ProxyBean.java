package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An action of the app's web pages with its parameters (JSON text).
 */
public class ProxyBean {
    @SerializedName("action")
    public String action;
    @SerializedName("params")
    public String params;

    public ProxyBean(String action, String params) {
        this.action = action;
        this.params = params;
    }
}
