package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * The premium given to a new user.
 */
data class UserWelfare(
        @SerializedName("premium")
        val premium: Int
)
