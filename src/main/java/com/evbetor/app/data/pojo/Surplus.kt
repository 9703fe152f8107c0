/*
 * Plain holder that pairs a coin count with a premium count.
 */
package com.evbetor.app.data.pojo

data class Surplus(
        val coin: Int,
        val premium: Int
)
