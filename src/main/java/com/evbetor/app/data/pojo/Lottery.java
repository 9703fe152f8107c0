package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A sign-in draw: the amounts on the cards and the premium won.
 */
public class Lottery {
    @SerializedName("list")
    public int[] list;
    @SerializedName("premium")
    public int premium;
}
