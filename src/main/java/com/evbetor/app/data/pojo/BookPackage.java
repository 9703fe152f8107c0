/*
 * Gson form of one package purchase record: when it was bought and its cost, split into coins and
 * premium.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A bought book package.
 */
public class BookPackage {
    @SerializedName("id")
    public String id;
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("cost_time")
    public String costTime;
    @SerializedName("cost_coin")
    public int costCoin;
    @SerializedName("cost_premium")
    public int costPremium;
}
