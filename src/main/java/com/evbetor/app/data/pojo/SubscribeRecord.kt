/*
 * Gson-mapped record of a user's spending on one book, holding the book, the user and book ids,
 * the coin and premium totals, the site, the count and the time of the cost, and a whole-subscribe
 * flag. The primary constructor copies each argument into a mutable property of the same meaning,
 * and isWhole is stored as wholeSubscribe.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class SubscribeRecord(book: Book, userId: String, bookId: String, totalCoin: Int, totalPremium: Int, costSite: String, chapterCount: String, time: String, isWhole: Int) {
    var book: Book
    @SerializedName("user_id") var userId: String
    @SerializedName("book_id") var bookId: String
    @SerializedName("total_cost_coin") var totalCoin: Int = 0
    @SerializedName("total_cost_premium") var totalPremium: Int = 0
    @SerializedName("cost_site") var costSite: String
    /**
     * The cost_num value is kept as a String and is not parsed into a number.
     */
    @SerializedName("cost_num") var chapterCount: String
    @SerializedName("cost_time") var time: String
    @SerializedName("whole_subscribe") var wholeSubscribe = 0


    init {
        this.book = book
        this.userId = userId
        this.bookId = bookId
        this.totalCoin = totalCoin
        this.totalPremium = totalPremium
        this.costSite = costSite
        this.chapterCount = chapterCount
        this.time = time
        this.wholeSubscribe = isWhole
    }

    /**
     * Named values 0 and 1 that match the chapter and book cases for wholeSubscribe.
     */
    companion object {
        const val SUBSCRIBE_CHAPTER = 0
        const val SUBSCRIBE_BOOK = 1
    }
}
