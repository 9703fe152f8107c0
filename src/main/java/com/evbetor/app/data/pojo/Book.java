/*
 * Holds one book both as parsed from the server and as stored on the device: Gson fills the
 * annotated fields from the matching JSON keys, while transient fields are skipped by Gson and
 * Java serialization and are set from the local database instead. clone returns a shallow copy and
 * toString renders most fields as text.
 */
package com.evbetor.app.data.pojo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Book implements Serializable, Cloneable {
    @SerializedName("book_id")
    public int id;
    @SerializedName("book_name")
    public String name;
    @SerializedName("book_cover")
    public String cover;
    @SerializedName("book_status")
    public int status;
    @SerializedName("book_update")
    public String updateTime;
    @SerializedName("author_name")
    public String authorName;
    @SerializedName("user_id")
    public int authorId;
    @SerializedName("class_name")
    public String category;
    @SerializedName("subclass_name")
    public String subcategory;
    @SerializedName("book_intro")
    public String intro;
    @SerializedName("book_vip")
    public String vip;
    @SerializedName("book_price")
    public int price;
    @SerializedName("book_chapters")
    public int chapterCount;
    @SerializedName("book_words")
    public int wordsCount;
    /**
     * Being transient, favorite never comes from JSON; BookMapper reads and writes it through the
     * "favorite" column.
     */
    public transient boolean favorite;
    @SerializedName("book_subscribe")
    public boolean subscribe;
    @SerializedName("book_last_read_time")
    public String lastReadTime;
    @SerializedName("book_download")
    public String download;
    @SerializedName("last_chapter_id")
    public int lastChapterId;
    @SerializedName("last_chapter_title")
    public String lastChapterTitle;
    @SerializedName("vote_number")
    public int voteNumber;
    @SerializedName("book_label")
    public String label;
    @SerializedName("book_short_intro")
    public String shortIntro;
    @SerializedName("read_num")
    public int readNum;
    @SerializedName("book_tags")
    public String tags;

    //database
    public transient int lastReadChapter;
    /**
     * lastReadChapterTitle and lastReaderPosition map to the "lastReadTitle" and
     * "lastReadPosition" columns, names that differ from the fields.
     */
    public transient String lastReadChapterTitle;
    public transient long lastReaderPosition;
    public transient String chapterUpdateTime;
    /**
     * autoSubscribe and newUpdate are only read from the database ("auto_subscribe",
     * "new_update"); BookMapper.toValues does not write them.
     */
    public transient boolean autoSubscribe;
    /**
     * dirty is written and read as an int, while deleted is written as a boolean and read back as
     * true only when the column holds 1.
     */
    public transient int dirty;
    public transient boolean deleted;
    public transient int newUpdate;

    /**
     * super.clone copies every field, so the copy shares String references with this book; since
     * Book implements Cloneable the catch does not run, and the result would otherwise be null.
     */
    @Override
    public Book clone() {
        Book book = null;
        try {
            book = (Book) super.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return book;
    }

    @Override
    public String toString() {
        return "Book{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", status=" + status +
                ", updateTime='" + updateTime + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorId=" + authorId +
                ", category='" + category + '\'' +
                ", subcategory='" + subcategory + '\'' +
                ", intro='" + intro + '\'' +
                ", vip='" + vip + '\'' +
                ", price=" + price +
                ", chapterCount=" + chapterCount +
                ", wordsCount=" + wordsCount +
                ", favorite=" + favorite +
                ", subscribe=" + subscribe +
                ", lastReadTime='" + lastReadTime + '\'' +
                ", download='" + download + '\'' +
                ", lastChapterId=" + lastChapterId +
                ", lastChapterTitle='" + lastChapterTitle + '\'' +
                ", voteNumber=" + voteNumber +
                ", label='" + label + '\'' +
                ", shortIntro='" + shortIntro + '\'' +
                ", lastReadChapter=" + lastReadChapter +
                ", lastReadChapterTitle='" + lastReadChapterTitle + '\'' +
                ", lastReaderPosition=" + lastReaderPosition +
                ", chapterUpdateTime='" + chapterUpdateTime + '\'' +
                ", autoSubscribe=" + autoSubscribe +
                '}';
    }
}
