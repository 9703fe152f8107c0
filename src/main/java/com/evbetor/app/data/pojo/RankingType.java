package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankingType implements Serializable {
    @SerializedName("name")
    public String name;
    /**
     * Passed back as the rank_list type.
     */
    @SerializedName("type")
    public String type;
}
