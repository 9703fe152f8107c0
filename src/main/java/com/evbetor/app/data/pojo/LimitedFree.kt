/*
 * Gson-mapped model holding the limit_free flag and the limit_time integer.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

data class LimitedFree(
        @SerializedName("limit_free")
        val free: Boolean,
        @SerializedName("limit_time")
        val time: Int
)
