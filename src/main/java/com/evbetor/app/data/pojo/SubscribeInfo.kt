/*
 * Gson-mapped subscription offer holding a title, a summary, an integer price and the
 * whole_subscribe integer, exposed as Whole.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

data class SubscribeInfo (
        @SerializedName("title")
        val title : String,
        @SerializedName("summary")
        val summary: String,
        @SerializedName("price")
        val price: Int,
        @SerializedName("whole_subscribe")
        val Whole: Int
)
