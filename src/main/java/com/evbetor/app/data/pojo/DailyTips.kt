/*
 * Gson holder of one tip text, the desc field of the reply.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

data class DailyTips(
        @SerializedName("desc")
        val desc: String
)
