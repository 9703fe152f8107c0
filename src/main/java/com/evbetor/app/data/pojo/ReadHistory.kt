package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * Where a book was last read. readTime is when it was read, syncTime when it was last uploaded
 * (0 = never), both in ms.
 */
data class ReadHistory(
        @SerializedName("book_id")
        val bookId: Int,
        @SerializedName("chapter_id")
        val chapterId: Int,
        @SerializedName("chapter_title")
        val chapterTitle: String?,
        @SerializedName("position")
        val position: Int,
        @SerializedName("read_time")
        val readTime: Long,
        @SerializedName("sync_time")
        val syncTime: Long
)
