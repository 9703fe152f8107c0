/*
 * Gson form of a subscription reply, naming the chapter the purchase ended at.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class SubscribeResult {
    @SerializedName("end_chapter_name")
    public String endChapterName;
    /**
     * Coins spent.
     */
    @SerializedName("coin")
    public int coin;
}
