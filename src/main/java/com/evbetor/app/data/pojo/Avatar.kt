/*
 * Gson holder of an avatar url, which DatabaseSource writes into the user row.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

data class Avatar(
        @SerializedName("url")
        val url: String
)
