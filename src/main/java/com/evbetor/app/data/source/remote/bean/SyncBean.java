package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bookshelf changes made on the device: books added and books removed.
 */
public class SyncBean {
    @SerializedName("add_ids")
    public List<Integer> addIds;
    @SerializedName("delete_ids")
    public List<Integer> deleteIds;

    public SyncBean(List<Integer> addIds, List<Integer> deleteIds) {
        this.addIds = addIds;
        this.deleteIds = deleteIds;
    }
}
